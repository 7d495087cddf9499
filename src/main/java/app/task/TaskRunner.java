package app.task;

/**
 * Runs a {@link Task} and returns its result.
 */
public interface TaskRunner {
    /**
     * Returns whatever the task's execute() yields.
     */
    Object runTask(Task task);

    /**
     * A single unit of work.
     */
    interface Task {
        Object execute();
    }
}
