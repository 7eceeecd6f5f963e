package com.facebook.inject;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.facebook.common.time.TimeModule;
import com.facebook.content.ContentModule;

import org.junit.Before;
import org.junit.Test;

/**
 * The static path: an InjectionKeys id resolves through StaticBindingDispatcher to the case of
 * StaticBindings that returns its type, and that case calls the module factory it names.
 */
public class StaticBindingDispatcherTest {

  private InjectionRegistry injector;

  @Before
  public void setUp() {
    injector = InjectionRegistry.create((Context) null);
  }

  @Test
  public void bindingComesFromTheModuleThatItsCaseNames() {
    assertSame(
        TimeModule.provideClock(injector),
        StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector));
    assertSame(
        ContentModule.getInstance_com_facebook_content_DataSourceHolder(injector),
        StaticBindingDispatcher.getBinding(InjectionKeys.DATA_SOURCE_HOLDER, injector));
  }

  @Test
  public void singletonComesBackAsTheSameInstanceTwice() {
    Object first = StaticBindingDispatcher.getBinding(InjectionKeys.DATA_SOURCE_HOLDER, injector);
    assertNotNull(first);
    assertSame(first, StaticBindingDispatcher.getBinding(InjectionKeys.DATA_SOURCE_HOLDER, injector));
    // An unscoped binding is built anew on every lookup.
    assertNotSame(
        StaticBindingDispatcher.getBinding(InjectionKeys.EXTERNAL_LAUNCH_HANDLER, injector),
        StaticBindingDispatcher.getBinding(InjectionKeys.EXTERNAL_LAUNCH_HANDLER, injector));
  }

  @Test(expected = IllegalArgumentException.class)
  public void idOfAnotherCategoryThrows() {
    // Bits 11 to 15 pick the category; only category 0, StaticBindings, exists.
    StaticBindingDispatcher.getBinding(1 << 11, injector);
  }

  @Test(expected = IllegalArgumentException.class)
  public void idPastTheLastCaseThrows() {
    // High table index 88 has no case.
    StaticBindingDispatcher.getBinding(128 + 88, injector);
  }

  @Test(expected = IllegalArgumentException.class)
  public void idOfAThirdTableThrows() {
    // Bits 7 to 10 pick the low (0) or high (1) table; 2 has none.
    StaticBindingDispatcher.getBinding(2 << 7, injector);
  }
}
