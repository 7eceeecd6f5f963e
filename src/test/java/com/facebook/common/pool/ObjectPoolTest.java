/*
 * Checks ObjectPool through a CountingAllocator that records each create and release. A pool built
 * with ObjectPoolBuilder or with its constructor is driven with acquire and release, and the tests
 * assert which instance comes back and how the allocator's counters move. The Clock always reads
 * 0, so every call sees the same time.
 */
package com.facebook.common.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.facebook.common.time.Clock;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The pool hands out the most recently released item, asks its allocator only when empty, and
 * tells the allocator of every release, keeping at most maxSize items.
 */
public class ObjectPoolTest {

  public static final class Item {
  }

  private static final Clock CLOCK = new Clock() {
    @Override
    public long now() {
      return 0;
    }
  };

  /** Counts what it makes and what it is given back. */
  private static final class CountingAllocator implements Allocator<Item> {
    /**
     * Grows by one on every create, which tells whether an acquire reused a pooled item or made a
     * new one.
     */
    int created;
    final List<Item> released = new ArrayList<>();

    @Override
    public Item create() {
      created++;
      return new Item();
    }

    @Override
    public void release(Item o) {
      released.add(o);
    }
  }

  @Test
  public void releasedItemIsHandedOutAgain() {
    CountingAllocator allocator = new CountingAllocator();
    ObjectPool<Item> pool = new ObjectPoolBuilder<>(Item.class, CLOCK).setAllocator(allocator).build();

    Item first = pool.acquire();
    assertEquals(1, allocator.created);
    pool.release(first);
    // The pool reports the release to the allocator even though it keeps the item.
    assertEquals(1, allocator.released.size());

    assertSame(first, pool.acquire());
    assertEquals("no new item while one was pooled", 1, allocator.created);
    // The pool is empty again once first has gone back out, so this acquire makes a second item.
    assertNotSame(first, pool.acquire());
    assertEquals(2, allocator.created);
  }

  @Test
  public void lastReleasedComesOutFirst() {
    ObjectPool<Item> pool =
        new ObjectPoolBuilder<>(Item.class, CLOCK).setAllocator(new CountingAllocator()).build();
    Item a = pool.acquire();
    Item b = pool.acquire();
    pool.release(a);
    pool.release(b);
    assertSame(b, pool.acquire());
    assertSame(a, pool.acquire());
  }

  @Test
  public void poolKeepsNoMoreThanMaxSize() {
    CountingAllocator allocator = new CountingAllocator();
    // Built directly so that the pool keeps only two released items; the other arguments are not
    // what this test checks.
    ObjectPool<Item> pool = new ObjectPool<>(Item.class, 0, 2, 1, 60000, allocator, CLOCK);
    Item a = pool.acquire();
    Item b = pool.acquire();
    Item c = pool.acquire();
    pool.release(a);
    pool.release(b);
    pool.release(c);
    assertEquals("the allocator hears every release", 3, allocator.released.size());

    // Traced: a and b are kept, with b on top, and c finds the pool full and is not kept. So b
    // comes out first, then a.
    assertSame(b, pool.acquire());
    assertSame(a, pool.acquire());
    assertEquals(3, allocator.created);
    pool.acquire();
    assertEquals("c was not kept, so a new item is made", 4, allocator.created);
  }

  @Test
  public void withoutAnAllocatorItemsAreMadeFromTheirClass() {
    ObjectPool<Item> pool = new ObjectPoolBuilder<>(Item.class, CLOCK).build();
    Item item = pool.acquire();
    assertNotNull(item);
    pool.release(item);
    assertSame(item, pool.acquire());
  }

  @Test(expected = IllegalArgumentException.class)
  public void builderNeedsAClock() {
    new ObjectPoolBuilder<>(Item.class, null).build();
  }
}
