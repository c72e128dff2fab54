/*
 * Posts the device location as a gzip-compressed body to the location binding path. The reply's
 * content is ignored beyond its status.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONObject;

public class BindingLocationTask extends BaseRequest {

	public BindingLocationTask(RequestCallback callback) {
		this(callback, null);
	}

	public BindingLocationTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("user/binding-location");
		request.setMethod("POST");
		post = true;
		request.setGzip(true);
	}

	@Override
	protected void handleJson(JSONObject json) {

	}

	@Override
	protected void writeRequest(OutputStream ost) throws AuthException {
		String json = null;

		// If no location is available, the write fails with code 2 before any bytes are sent.
		// writeGzip is called directly, matching the Content-Encoding header that the gzip flag
		// makes execute send.
		json = LocationUtils.getLocationJson();

		if (json == null) {
			throw new AuthException(2);
		}

		writeGzip(ost, json.getBytes());
	}
}
