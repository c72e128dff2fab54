package unnamed;

public class TaskRunnable implements Runnable {

    Task2 task;

    public TaskRunnable(Task2 t) {
        task = t;
    }

    @Override
    public void run() {
        // A failed task ends with its error as status and still finishes, so its callback hears of it.
        try {
            task.execute();
        } catch (StatusResult e) {
            task.setError(e);
        } catch (RuntimeException e) {
            Logger.error("TaskRunnable", "task failed", e);
            task.setError(new TaskException(ErrorCodes.OTHER));
        }
        RequestManager.getInstance().onTaskFinished(task);
        RequestManager.getInstance().setIdle(true);
    }

}
