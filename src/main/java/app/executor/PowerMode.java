package app.executor;

/**
 * Power-mode hint passed to {@link ExecutorFactory#newExecutor}.
 */
public enum PowerMode {

    /**
     * Only a hint; the default factory ignores it.
     */
    LOW_POWER,

    HIGH_SPEED
}
