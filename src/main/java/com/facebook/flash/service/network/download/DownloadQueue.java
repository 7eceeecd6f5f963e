package com.facebook.flash.service.network.download;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The work queue of the download executor. Download tasks come out by priority, highest first,
 * and in queue-number order within a priority. A task's place is fixed when it goes in, so
 * reorder puts the tasks of states whose priority changed in again.
 */
final class DownloadQueue extends PriorityBlockingQueue<Runnable> {

  private static final Comparator<Runnable> ORDER = new Comparator<Runnable>() {
    @Override
    public int compare(Runnable a, Runnable b) {
      int priorityA = priorityOf(a);
      int priorityB = priorityOf(b);
      if (priorityA != priorityB) {
        return priorityB - priorityA;
      }
      return Integer.compare(queueNumberOf(a), queueNumberOf(b));
    }
  };

  DownloadQueue() {
    super(11, ORDER);
  }

  private static int priorityOf(Runnable runnable) {
    return runnable instanceof DownloadTask ? ((DownloadTask) runnable).state.priority.value : 0;
  }

  private static int queueNumberOf(Runnable runnable) {
    return runnable instanceof DownloadTask ? ((DownloadTask) runnable).state.queueNumber : 0;
  }

  final void reorder(DownloadState[] states) {
    Set<DownloadState> changed = new HashSet<>(Arrays.asList(states));
    List<Runnable> moved = new ArrayList<>();
    for (Runnable runnable : toArray(new Runnable[0])) {
      if (runnable instanceof DownloadTask && changed.contains(((DownloadTask) runnable).state)
          && remove(runnable)) {
        moved.add(runnable);
      }
    }
    addAll(moved);
  }
}
