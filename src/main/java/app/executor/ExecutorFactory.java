package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Factory abstraction for creating {@link ExecutorService} instances.
 */
public interface ExecutorFactory {

    /**
     * Creates a new {@link ExecutorService} configured with the supplied
     * {@link ThreadFactory} and {@link PowerMode}.
     *
     * @param threadFactory factory used to create threads for this executor
     * @param powerMode     power-mode hint
     * @return a new executor service instance
     */
    ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode powerMode);
}
