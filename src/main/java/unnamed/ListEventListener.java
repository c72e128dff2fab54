package unnamed;

/**
 * Handlers for user-driven list events: retrying, refreshing and the swipe back.
 */
public abstract interface ListEventListener {
    public abstract void onSwipeBack();

    public abstract void onRetry();

    public abstract void onRefresh();
}
