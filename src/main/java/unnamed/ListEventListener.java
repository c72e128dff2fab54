package unnamed;

/**
 * Handlers for user-driven list events: retrying, refreshing and registering the top UI receiver.
 */
public abstract interface ListEventListener {
    public abstract void registerTopUiReceiver();

    public abstract void onRetry();

    public abstract void onRefresh();
}
