/*
 * Lazily builds one shared pool of four threads that takes work from a bounded queue of 20
 * runnables. getInstance checks, locks the class, then checks again, so concurrent first callers
 * get one instance. reset empties the pending work and recreates the queue or pool only if it is
 * null.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {
	
	private static DownloadExecutor instance = null ;
	private ThreadPoolExecutor executor = null ;
	private ArrayBlockingQueue queue = null ;
	
	private DownloadExecutor(){
		
		queue = new ArrayBlockingQueue<Runnable>(20 ) ;
		// Because the core and maximum sizes are both four, a fifth task waits in the queue. Once
		// all 20 slots are full, the default policy rejects further submissions with
		// RejectedExecutionException.
		executor = new ThreadPoolExecutor( 4, 4, 1200, TimeUnit.MILLISECONDS, queue) ;
		
	}
	
	public static DownloadExecutor getInstance()
	{
		if ( instance == null )
		{
			synchronized( DownloadExecutor.class )
			{
				if ( instance == null )
					instance = new DownloadExecutor() ;
			}
		}
		
		return instance ;
	}
	
	public ThreadPoolExecutor getExecutor()
	{
		return this.executor ;
	}
	
	public void reset()
	{
		if ( this.queue != null )
			this.queue.clear() ;
		else
			this.queue = new ArrayBlockingQueue<Runnable>(20 ) ;
		
		if ( this.executor != null )
			this.executor.purge() ;
		else
			this.executor = new ThreadPoolExecutor( 4, 4, 1200, TimeUnit.MILLISECONDS, this.queue) ;
	}
	
}
