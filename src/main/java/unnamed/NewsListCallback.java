/*
 * Callbacks for changes in the news list's loading state, keyword and refresh state.
 */
package unnamed;

public abstract interface NewsListCallback {
    public abstract void onLoadingChanged(boolean paramBoolean);

    public abstract void onKeywordChanged(String paramString);

    public abstract void onRefreshStateChanged(boolean paramBoolean);
}
