package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import tasks.AsyncExecutors;

/**
 * Tasks common executor
 */
public final class TaskExecutors {

   /**
    * Built at class load, so the background executor exists as soon as TaskExecutors is first
    * used.
    */
   public static final TaskExecutors INSTANCE = new TaskExecutors();

   public final ExecutorService backgroundExecutor = AsyncExecutors.newBackgroundExecutor();

   /**
    * Runs tasks directly on the calling thread
    */
   public final Executor directExecutor = new DirectExecutor();

   public final Executor mainExecutor = AsyncExecutors.getMainExecutor();

   /**
    * Get {@link ExecutorService} instance
    *
    * @return ExecutorService
    */
   public static ExecutorService getBackgroundExecutor() {
       return INSTANCE.backgroundExecutor;
   }

   /**
    * Get the {@link Executor} instance
    *
    * @return Executor
    */
   public static Executor getMainExecutor() {
       return INSTANCE.mainExecutor;
   }

   /**
    * Executor of the listeners added without one: it posts to the main thread.
    *
    * @return Executor
    */
   public static Executor uiThread() {
       return INSTANCE.mainExecutor;
   }

    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // Runs synchronously on the calling thread, and exceptions from the runnable reach the
            // caller of execute.
            runnable.run();
        }
    }
}
