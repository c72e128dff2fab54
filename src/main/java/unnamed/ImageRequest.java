package unnamed;

import android.net.ConnectivityManager;

import com.wellatro.nanshen.HipuApplication;

/**
 * Builds the URL for one image request. Without a server base, the raw image URL is returned
 * unchanged. With one, the result is the base, then a type parameter chosen by sizeType, then the
 * escaped-free image URL, then a net parameter that is "wifi" or "2g" depending on the current
 * network type.
 */
public class ImageRequest extends BaseServerUrls {
	
	private static final String logTag = ImageRequest.class.getSimpleName();
	
	private String baseUrl = "http://images.example/image.php?";
	public int sizeType ;
	public String url;
	
	
	public int width ;
	public int height ;
	
	public ImageRequest( String _url, int size ) {
		super(null);
		sizeType = size ;
		url = _url ;
	}
	
	public ImageRequest( String _url, int w, int h ) {
		super(null);
		sizeType = 5 ;
		width = w ;
		height = h ;
		url = _url ;
	}

	public void setServer(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	@Override
	public String buildUrl() {
		
		if ( baseUrl == null || baseUrl.length() < 1 )
			return url ;
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(baseUrl);
		
		switch( sizeType )
		{
		case 0:
			// Size type 0 removes the base again, so the result starts with "url=".
			strBuilder.delete(0, baseUrl.length()) ;
			strBuilder.append("") ;
			break ;
			
		case 1://提取大图
		 
		    if ( HipuApplication.getInstance().isTestBuild() )
			  strBuilder.append("type=thumbnail_960x284&");
		    else
		      strBuilder.append("type=thumbnail_640x390&");
			break ;
			
		case 2://提取中图
			strBuilder.append("type=thumbnail_290x150&");
			break ;
			
		case 3://提取小图
			strBuilder.append("type=thumbnail_180x120&");
			break ;
		case 4://提取小图
			strBuilder.append("type=thumbnail_136x136&");
			break ;
		case 5:
			// For example, a width of 120 and a height of 80 append "type=thumbnail_120x80&".
			strBuilder.append("type=thumbnail_" + 
			                  width+"x"+height+"&");
			break ;
			
		case 6:
			strBuilder.append("type=thumbnail_580x000&");
			break ;
		// Unknown size types add no type parameter, but still add the url and net parameters.
		default:
			break ;
		}
		
		strBuilder.append("url=");
		strBuilder.append(url);
		strBuilder.append("&");
		
		strBuilder.append("net=");
		if (HipuApplication.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI)
			strBuilder.append("wifi");
		else
			strBuilder.append("2g");
		
		return strBuilder.toString();
	}
	
}
