package unnamed;

import java.util.TimerTask;

/**
 * When a Timer runs it, this disconnects the owning download's connection, if one has been opened.
 */
class TimeoutTask extends TimerTask {
	
	final FileDownloadTask owner ;
	
	TimeoutTask( FileDownloadTask task )
	{
		this.owner = task ;
	}
	
	private void abortConnection()
	{
		if ( owner.connection != null )
			owner.connection.disconnect() ;
	}
	
	@Override
	public void run() {
		abortConnection() ;
	}
	
}
