/*
 * Downloads one image over HTTP and keeps it in one of two ways, chosen by the inMemory flag. In
 * memory, the bytes go into params.data and into ImageCache. Otherwise they are written to a file
 * under StorageUtil. setParams must be called before execute, because it builds the request that
 * execute turns into a URL. pause, resume and addPendingItems share one monitor, so the queue
 * hands out a task only when it is not paused, and at most once.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * for load image.
 * 
 */

public class ImageLoadTask extends BaseRequest {
	private static final String logTag = ImageLoadTask.class.getSimpleName();
	
	protected String localPath = null;
	private boolean inMemory = false;
	public ImageLoadParams params;
	// paused while its screen is in the background; taken once handed to the request queue
	private boolean paused = false;
	private boolean taken = false;

	public ImageLoadTask(RequestCallback requestCallback) {
		this(requestCallback, null);
	}

	public ImageLoadTask(RequestCallback requestCallback, CompositeTask parent) {
		super(requestCallback, parent);
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

	private void readImage( InputStream is ) throws IOException
	{
		if ( inMemory ) 
			this.cacheToMemory( is ) ;
		else
			this.saveToFile( is ) ;
		
	}
	
	private void cacheToMemory( InputStream is ) throws IOException
	{
		// request must be an ImageRequest, which setParams guarantees.
		ImageRequest request = (ImageRequest) this.request;
		localPath = StorageUtil.getImageFileName(request.url, request.sizeType);
		
		// The starting buffer size depends on the file-name suffix, and the buffer grows as bytes
		// are appended. For example, a name ending in "_m" starts at 15*1024 bytes, and one with
		// no known suffix starts at 6*1024.
		int estimateSize = 6*1024 ;
		if ( localPath.endsWith( "_s" ) )
			estimateSize = 10*1024 ;
		else if ( localPath.endsWith( "_m" ) )
			estimateSize = 15*1024 ;
		else if ( localPath.endsWith( "_l" ) )
			estimateSize = 50*1024 ;
		else if ( localPath.endsWith( "_n" ) )
			estimateSize = 50*1024 ;
		
		ByteArrayBuffer bab = new ByteArrayBuffer(estimateSize);
		
		byte[] buffer = new byte[4096];
		int len = 0;
		try{
		while (( len = is.read(buffer)) > -1) {

			bab.append(buffer, 0, len);
		}
		is.close();
		}catch( IOException e )
		{
			is.close();
			throw e;
		}
		
		this.params.data = bab.toByteArray() ;
		
		// The cache key is the file name, not the URL. The same image at another size type
		// therefore gets its own row.
		ImageCache.put( localPath, this.params.data) ;
	}

	private void saveToFile( InputStream is ) throws IOException 
	{
		ImageRequest request = (ImageRequest) this.request;
		localPath = StorageUtil.getImageFilePath(request.url, request.sizeType);
		
		// Bytes are written to the path with "_" appended, and renamed only after the stream ends.
		// A file at localPath therefore appears only once it is complete, and execute deletes the
		// leftover "_" file on failure.
		String downloadingFile = localPath + "_";
		
		File lf = new File( downloadingFile ) ;
		
		if ( !lf.exists() )
		  lf.createNewFile() ;
		FileOutputStream fos = null ;
		try {
		  fos = new FileOutputStream( downloadingFile);
		  byte[] buffer = new byte[2048];
		  int len = 0;
		  while ((len = is.read(buffer)) > -1) {

			  fos.write(buffer, 0, len);
		  }
		  fos.close();
		  is.close();
		  lf.renameTo( new File( localPath ) );
		} 
		catch ( IOException e ) {
		  fos.close();
		  is.close();
		  throw e ;
		}
		
		 
	}
	
	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
	}

	// Offers this download to the request queue, unless paused or already taken.
	public synchronized void addPendingItems(List items, int limit) {
		// With a limit of 4 and four items already in the list, the task is not added and stays
		// untaken, so a later call can still add it.
		if (!paused && !taken && items.size() < limit) {
			taken = true;
			items.add(this);
		}
	}

	public void setParams( ImageLoadParams params , boolean noSpecialServer){
		this.params = params;
		this.inMemory = params.inMemory ;
		
		// Type 5 builds a request with an explicit width and height. Every other type passes the
		// type as the size code.
		if (params.type == 5) {
			request = new ImageRequest(params.url, params.width, params.height);
		} else {
			request = new ImageRequest(params.url, params.type);
		}
		
		if ( noSpecialServer )
		{
			ImageRequest request = (ImageRequest) this.request;
			// A null server makes buildUrl return the raw URL unchanged.
			request.setServer( null );
		}
	}

	@Override
	public void execute() throws AuthException {
		Logger.info(logTag, "image task execute");
		HttpURLConnection conn = null;
		URL url = null;
		
		try {
			// A malformed URL becomes an AuthException with ErrorCodes.MALFORMED_URL.
			url = new URL(request.buildUrl());
			Logger.debug(logTag, "image url=" + url.toString());
		}catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw new AuthException(ErrorCodes.MALFORMED_URL);
		}

		try
		{		
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(30 * 1000);
	
				InputStream is = new BufferedInputStream(conn.getInputStream());
	
				int resCode = conn.getResponseCode();
	
				// A response other than 200 returns without an exception, so neither params.data
				// nor any file is set.
				if ( resCode != HttpURLConnection.HTTP_OK) {
					Logger.info(logTag, "http error code:" + resCode + "\nerror message:"
							+ conn.getResponseMessage());
					return;
				}
	
				readImage(is);
			} catch (Exception e) {
				File lf = new File( localPath + "_" ) ;
				if ( lf.exists() )
				{
					lf.delete() ;
				}
				e.printStackTrace();
				throw new AuthException(2);
			}
		}
		finally
		{
			// Runs on every path, including the early return, so the connection is always
			// disconnected.
			if ( conn != null )
				conn.disconnect() ;//free resources 
		}//end of try

	}
}
