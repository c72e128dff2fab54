/*
 * Holds the inputs and results of one image load: the target view through a weak reference, the
 * URL, a size type, a requested size of 68 by 68 by default, and whether the bytes stay in memory.
 * It also has slots for the task and the loaded bytes.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public class ImageLoadParams {

	public WeakReference viewRef ;
	public String url ;
	public int contextHash ;
	public int type ;
	public int width;
	public int height;
	
	public boolean loadPending;
	public ImageLoadTask task;
	public boolean inMemory = false ;
	public byte[] data;
	
	public ImageLoadParams( View view ,String _url , int _type )
	{
		viewRef = null ;
		if ( view != null )
		{
			viewRef = new WeakReference( view ) ;
		}
		
		width = 68;
		height = 68;
		
		loadPending = false ;
		contextHash = 0 ;
		
		if ( view != null )
			contextHash = view.getContext().hashCode() ;
		
		url = _url ;
		type = _type ;
		
		task = null;
		
		data = null;
		
	}
	
	public ImageLoadParams( String _url , int _type )
	{
		viewRef = null ;
		width = 68;
		height = 68;
		
		loadPending = false ;
		contextHash = 0 ;
		
		url = _url ;
		type = _type ;
		
		task = null;
		
		data = null;
		
	}
	
}
