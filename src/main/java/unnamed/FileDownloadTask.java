package unnamed;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * The params are the source URL and the output file path. The task returns the path on success,
 * cancel or error, and null when the file cannot be opened or the read breaks off.
 */
public class FileDownloadTask extends AsyncTask<String, String, String>{
	
	private static final String logTag = FileDownloadTask.class.getSimpleName();

	
	HttpURLConnection connection = null ;
	TimeoutTask timeoutTask = null ;
	InputStream input = null ;
	int progress =0 ;
	Timer timer = null ;
	
	

	protected String downloadFile( String... params )
	{
		String outPath = params[1];
		try {
			URL url = new URL(params[0]);
			connection =
					(HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");

			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(40 * 1000);
			connection.setDoInput(true);

			connection.connect();
			final int lenghtOfFile = connection.getContentLength();
			// download the file
			input = new BufferedInputStream(connection.getInputStream());

			
			OutputStream output = new FileOutputStream( outPath );

			byte data[] = new byte[4096];//Dont make it too large

			long total = 0;
			int count = 0;
			this.timer = new Timer() ;
			this.timeoutTask = new TimeoutTask( this ) ;
			// After 180 s the timer disconnects the connection, which makes the blocked read fail
			// and end the loop.
			timer.schedule( timeoutTask , 180*1000 ) ;
			try{
			while ((count = input.read(data)) != -1) {
				if (this.isCancelled()) {
					break;
				}
				total += count;
				// When the server sends no length, lenghtOfFile is -1 and progress goes negative.
				// It is 0 ends the loop with a divide error.
				int newProgress = (int) (total * 100 / lenghtOfFile);
				if (newProgress != progress) {
					progress = newProgress;
					this.publishProgress("" + progress );
				}
				
				if ( count > 0 )
					output.write(data, 0, count);
				
				// Stops once the declared length has been read, so the loop does not wait for the
				// end of the stream.
				if ( lenghtOfFile > 0 && total >= lenghtOfFile )
					break ;
			}
			}catch( IOException e ){
				e.printStackTrace() ;
				outPath = null ;
			}
			
			// flushing output
			output.flush();
			// closing streams
			output.close();
			input.close();

			connection.disconnect() ;
			
			// A cancelled or broken off download leaves a partial file, so it is deleted.
			if (this.isCancelled() || outPath == null) {
				Logger.warn("**", "mbCancelled detected");

				File f = new File(params[1]);
				f.delete();
			}
		} catch( FileNotFoundException e )
		{
			return null ;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if ( this.timer != null )
		{
			timer.cancel() ;
		}

		
		return outPath ;
	}
	

					
	@Override
	protected String doInBackground(String... params) {
		return this.downloadFile(params) ;
	}
}
