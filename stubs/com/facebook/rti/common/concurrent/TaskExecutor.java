// Stand-in for the task executor of the maker's realtime (rti) common library.
package com.facebook.rti.common.concurrent;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
