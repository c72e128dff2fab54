/*
 * Reports offset 0 and success to the fetcher's listener, reading it when run;
 * NewsFetcher.notifyListener posts this to the main thread.
 */
package unnamed;

class NotifyCompletedRunnable
    implements Runnable
{

    NotifyCompletedRunnable(NewsFetcher newsfetcher)
    {
        owenr = newsfetcher;
    }

    @Override
    public void run()
    {
        owenr.listener.onFetchCompleted(0, true, -1);
    }

    final NewsFetcher owenr;
}
