/*
 * Repeats a login on the same path as its parent. BaseRequest recognises this type and does not
 * start an automatic login when the reply carries code 33.
 */
package unnamed;

public class ReloginTask extends ApiResponse {

	private String password = null;

	private String username = null;

	public ReloginTask(RequestCallback callback) {
		this(callback, null);
	}

	public ReloginTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request.setPath("user/login");
	}

	@Override
	public Account2 getUser() {
		return user;
	}

}
