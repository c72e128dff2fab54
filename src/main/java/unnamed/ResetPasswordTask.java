/*
 * Requests a password reset for the username given through setUsername. Only the reply's status
 * matters, since handleJson does nothing.
 */
package unnamed;

import org.json.JSONObject;

public class ResetPasswordTask extends BaseRequest {

	public ResetPasswordTask(RequestCallback callback) {
		this(callback, null);
	}

	public ResetPasswordTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("user/reset-password");
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

	public void setUsername(String email) {
		request.putString("username", email);
		return;
	}

}
