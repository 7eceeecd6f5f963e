// Stand-in for the executor factory of the maker's realtime (rti) common library: one shared
// background thread that runs tasks in order.
package com.facebook.rti.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ExecutorFactory {

  private static final ExecutorFactory INSTANCE = new ExecutorFactory();

  private final TaskExecutor executor;

  private ExecutorFactory() {
    final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "rti-executor");
        thread.setDaemon(true);
        return thread;
      }
    });
    this.executor = new TaskExecutor() {
      @Override
      public void execute(Runnable command) {
        service.execute(command);
      }
    };
  }

  public static ExecutorFactory getInstance() {
    return INSTANCE;
  }

  public TaskExecutor getExecutor() {
    return executor;
  }
}
