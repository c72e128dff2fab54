package unnamed;

import org.json.JSONObject;

public class UnbindRequest extends BaseRequest {

	@Override
	protected void handleJson(JSONObject json) {
	}

	protected UnbindRequest() {
		super(null, null);
	}
}
