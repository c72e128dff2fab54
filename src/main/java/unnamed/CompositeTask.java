/*
 * A task that owns child tasks and finishes only once its last active child has been handled.
 * Children report back through handleChildFinished, which moves each one from children to
 * finishedChildren. It passes the child to doHandleChild unless failing on child errors is on and
 * the child failed. When no active children remain, it marks this task finished and notifies.
 * Cancelling this task cancels all active children, and a cancelled parent aborts itself the next
 * time a child reports. The methods that touch the child lists synchronize on the instance, so the
 * bookkeeping and the count seen by toString stay consistent.
 */
package unnamed;

import java.util.List;

public class CompositeTask extends Task2 {
    private static final String TAG = CompositeTask.class.getSimpleName();
    // collection of active child tasks
    protected List children;
    protected List finishedChildren;
    private Boolean failOnChildError;

    //Synchronized method to get the child count
    public synchronized int getChildCount() {
        return children.size();
    }

    /**
     * Visits children in order and lets each one append to list. The quota for the next child is
     * childLevel minus what the previous child alone added, and the walk stops once one child adds
     * exactly childLevel entries or the children run out. For example, with childLevel 3, a first
     * child adding 1 gives the second child 2, and if that one adds 3 the quota becomes 0 and the
     * walk stops. The empty check is needed because the do-while always reads the first child.
     */
    @Override
    public synchronized void collectChildren(List list, int childLevel) {
        if (children.isEmpty()) {
            return;
        }
        int i = 0;
        int nodeNum = childLevel;
        do {
            int listCount2 = list.size();
            Task2 task = (Task2) children.get(i);
            task.collectChildren(list, nodeNum);
            int childCount = list.size() - listCount2;
            nodeNum = childLevel - childCount;
            i++;
        } while (nodeNum != 0 && i < children.size());

    }

    protected CompositeTask() {
        super(null, null);
    }

    // handle child completion
    synchronized void detachChild(Task2 child) throws TaskException {
        finishedChildren.add(child);
        if (children.size() == 0) {
            throw new TaskException(ErrorCodes.NO_CHILDREN);
        }
        if (!children.remove(child)) {
            throw new TaskException(ErrorCodes.CHILD_NOT_FOUND);
        }
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        for (Task2 t : (List<Task2>) children) {
            t.cancel();
        }
    }

    // Cancels the children still running, without cancelling this task.
    protected synchronized void cancelChildren() {
        for (Task2 t : (List<Task2>) children) {
            t.cancel();
        }
    }

    /**
     * A child must be done before it reports. If this task was cancelled, the remaining children
     * are cancelled and this task aborts without handling the child. Otherwise, a child that fails
     * while failOnChildError is set turns into a CHILD_FAILED error, and the parent does not
     * finish here. Any other child is handled, with its TaskException stored as this task's error,
     * and then destroyed; the parent finishes only when the count after detaching reaches zero.
     */
    synchronized void handleChildFinished(Task2 child) throws TaskException {
        Logger.info(TAG, "handleFinishedChild" + "  " + this.toString() + " child:" + child.toString());
        if (!child.isDone()) {
            throw new TaskException(ErrorCodes.CHILD_NOT_FINISHED);
        }
        if (!isCanceled()) {
            detachChild(child);
            if (!shouldFailOnChildError() || child.getStatus().isSuccess()) {
                try {
                    doHandleChild(child);
                } catch (TaskException e) {
                    setError(e);
                }
                // destroy child task.
                destroyChild(child);
                if (getChildCount() == 0) {// All done.
                    markFinished();
                    notifyFinished();
                }
            } else {
                setError(new TaskException(ErrorCodes.CHILD_FAILED));
            }
        } else {
            cancelChildren();
            // Then abort self;
            abort();
            return;
        }
    }

    public void doHandleChild(Task2 child) {
        throw new NullPointerException();
    }

    protected boolean shouldFailOnChildError() {
        // A null failOnChildError counts as off.
        return Boolean.TRUE.equals(failOnChildError);
    }

    @Override
    public String toString() {
        return super.toString() + " childNum:" + getChildCount();
    }
}
