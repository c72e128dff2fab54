/*
 * Callbacks marking the start and the end of a list operation.
 */
package unnamed;

public abstract interface ListLifecycleListener {
    public abstract void onStart();

    public abstract void onFinish();
}
