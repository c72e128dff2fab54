/*
 * Base request with no callback or parent that discards whatever the server returns.
 */
package unnamed;

import org.json.JSONObject;

public class IgnoreResponseAPI extends BaseRequest {

	protected IgnoreResponseAPI() {
		super(null, null);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
	}

}
