/*
 * Request with no callback or parent whose response handler does nothing.
 */
package unnamed;

import org.json.JSONObject;

public class SilentAPI extends BaseRequest {

	protected SilentAPI() {
		super(null, null);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {

	}

}
