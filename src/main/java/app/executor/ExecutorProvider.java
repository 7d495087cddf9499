package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Global entry point for acquiring the {@link ExecutorFactory}.
 */
public abstract class ExecutorProvider {

    private static final ExecutorFactory defaultFactory =
            new DefaultExecutorFactory();

    /**
     * Volatile so a replaced factory becomes visible to all threads without locking.
     */
    private static volatile ExecutorFactory factory = defaultFactory;

    /**
     * Returns the currently configured {@link ExecutorFactory}.
     *
     * @return the active factory
     */
    public static ExecutorFactory getFactory() {
        return factory;
    }

    // -------------------------------------------------------------------------
    // Default implementation
    // -------------------------------------------------------------------------

    /**
     * Default factory producing single-thread pools whose core thread times out
     * after 60 seconds of idle. The {@link PowerMode} hint is ignored.
     */
    private static class DefaultExecutorFactory implements ExecutorFactory {

        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory,
                                           PowerMode powerMode) {
            // Always one thread, so tasks on each executor run one after another in submission
            // order.
            return createPool(1, threadFactory, powerMode);
        }

        public ExecutorService createPool(int coreSize,
                                           ThreadFactory threadFactory,
                                           PowerMode powerMode) {
            // Core equals max with an unbounded queue, so extra tasks queue up and the pool never
            // grows past coreSize.
            ThreadPoolExecutor tp = new ThreadPoolExecutor(
                    coreSize,
                    coreSize,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    threadFactory
            );
            // Lets even the core thread exit after 60 s idle, so an unused executor holds no
            // threads.
            tp.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back and change
            // pool sizes.
            return Executors.unconfigurableExecutorService(tp);
        }
    }
}
