/*
 * Runs a callback's loading step on a new thread and then, on that same worker thread, calls
 * finished once loading has returned.
 */
package com.bratalin.core.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class FutureTaskUtils {

    public static void start(final TaskCallback taskCallback) {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // With a null callback the task still completes and returns true, but it does
                // nothing.
                if (taskCallback != null) {
                    taskCallback.loading();
                }
                return true;
            }
        };

        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(callable) {
            @Override
            protected void done() {
                // get() rethrows any exception thrown by loading, wrapped in ExecutionException,
                // so finished runs only when loading returned normally; otherwise the stack trace
                // is printed.
                try {
                    get();
                    if (taskCallback != null) {
                        taskCallback.finished();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // start returns at once, and each call creates its own thread rather than using a pool.
        new Thread(futureTask).start();
    }

    public interface TaskCallback {
        void loading();

        void finished();
    }
}
