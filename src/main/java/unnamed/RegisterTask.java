/*
 * Sends the login request's credentials to the registration path with a fixed distribution
 * parameter, and reuses the login reply handling.
 */
package unnamed;

public class RegisterTask extends ApiResponse {

	public RegisterTask(RequestCallback callback) {
		this(callback, null);
	}

	public RegisterTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request.setPath("user/register");
		request.putString("distribution", "zhushou.360.cn");
	}

}
