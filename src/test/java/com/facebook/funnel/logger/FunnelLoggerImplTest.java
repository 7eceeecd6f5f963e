/*
 * Tests FunnelLoggerImpl with a sink that collects funnels into a list, an in-memory registry, and
 * the main looper as the handler's looper. Each logging call only posts work. Every test therefore
 * makes its calls, idles the main looper to apply them in order, and then inspects what reached
 * the sink. The cases are: steps and events kept on an ended funnel, a cancelled funnel dropped, a
 * step before the start ignored, and a second funnel under the same key leaving the first one sent
 * unchanged.
 */
package com.facebook.funnel.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A funnel goes through the logger's handler: started, added to with steps and events, and ended,
 * it reaches the sink as a copy; a cancelled funnel does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunnelLoggerImplTest {

  private static final class Key extends FunnelKey {
    Key(String name) {
      super(name);
    }
  }

  /**
   * Filled by the sink during idle(), which runs on the test thread.
   */
  private final List<Funnel> received = new ArrayList<>();
  private FunnelLoggerImpl logger;

  @Before
  public void setUp() {
    // JUnit creates a new test instance for each test, so the list and the registry start empty
    // every time.
    logger = new FunnelLoggerImpl(
        new FunnelSink() {
          @Override
          public void accept(Funnel f) {
            received.add(f);
          }
        },
        new InMemoryFunnelRegistry(),
        new LooperProvider() {
          @Override
          public Looper getLooper() {
            // The main looper runs posted messages only when a test idles it, which lets a test
            // check the state both before and after.
            return Looper.getMainLooper();
          }
        });
  }

  @Test
  public void startedStepsAndEventsReachTheSinkWhenEnded() {
    FunnelKey key = new Key("media_send");
    EventParams params = EventParams.create().put("size", "12");

    logger.logStart(key, 1000L);
    logger.logStep(key, 1100L, "picked");
    logger.logStep(key, 1200L, "uploaded");
    logger.logEventDetails(key, 1300L, "retry", "network", params);
    // A second retry with another tag and no params: the sink shows two events, with the first at
    // count 1 and this one at count 2.
    logger.logEventDetails(key, 1400L, "retry", "timeout", null);
    logger.logEnd(key, 1500L);
    assertTrue("nothing is applied before the looper runs", received.isEmpty());

    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, received.size());
    Funnel funnel = received.get(0);
    assertEquals("media_send", funnel.getKeyName());
    assertEquals(key, funnel.getKey());
    // The key hash is the name's String hashCode cast to short, which keeps its low 16 bits.
    assertEquals((short) "media_send".hashCode(), funnel.getKeyHash());
    assertEquals(1000L, funnel.getCreatedAt());
    assertEquals(1, funnel.getVersion());
    assertEquals(Arrays.asList("picked", "uploaded"), funnel.getNames());
    assertEquals(2, funnel.getEvents().size());
    FunnelEvent first = funnel.getEvents().get(0);
    assertEquals("retry", first.name);
    assertEquals("network", first.tag);
    assertEquals(1, first.count);
    assertEquals("12", first.params.getValues().get("size"));
    assertNull(first.detail);
    assertEquals(2, funnel.getEvents().get(1).count);
    // The last update time is the last event's, 1400, not the end time 1500, so logEnd does not
    // change it.
    assertEquals(1400L, funnel.getLastUpdatedAt());
  }

  @Test
  public void cancelledFunnelNeverReachesTheSink() {
    FunnelKey key = new Key("login");
    logger.logStart(key, 10L);
    logger.logStep(key, 20L, "typed");
    // After a cancel with a reason, the following logEnd sends nothing to the sink.
    logger.logCancel(key, "back");
    logger.logEnd(key, 30L);

    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(received.isEmpty());
  }

  @Test
  public void stepsForAFunnelThatWasNotStartedAreDropped() {
    FunnelKey key = new Key("orphan");
    // Logged before logStart for this key, the step is dropped; a funnel with no steps has null
    // names rather than an empty list.
    logger.logStep(key, 5L, "lost");
    logger.logStart(key, 10L);
    logger.logEnd(key, 20L);

    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, received.size());
    assertNull(received.get(0).getNames());
  }

  @Test
  public void sinkGetsACopyThatLaterFunnelsDoNotChange() {
    FunnelKey key = new Key("share");
    logger.logStart(key, 1L);
    logger.logStep(key, 2L, "one");
    logger.logEnd(key, 3L);
    // The same key is started again after the first funnel ended; the first funnel the sink
    // received still holds only "one", so it got a copy and not the live object.
    logger.logStart(key, 4L);
    logger.logStep(key, 5L, "two");
    logger.logEnd(key, 6L);

    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, received.size());
    assertEquals(Arrays.asList("one"), received.get(0).getNames());
    assertEquals(Arrays.asList("two"), received.get(1).getNames());
  }
}
