/*
 * Completion callback: the offset fetched, a success flag, and a string resource id or -1.
 */
package unnamed;

public interface FetchListener
{

    public abstract void onFetchCompleted(int i, boolean flag, int j);
}
