package unnamed;

public class TaskRunnable implements Runnable {

    Task2 task;

    public TaskRunnable(Task2 t) {
        task = t;
    }

    @Override
    public void run() {
        // Notifies RequestManager and marks it idle only after execute returns normally; if
        // execute throws, neither call happens.
        task.execute();
        RequestManager.getInstance().onTaskFinished(task);
        RequestManager.getInstance().setIdle(true);
    }

}
