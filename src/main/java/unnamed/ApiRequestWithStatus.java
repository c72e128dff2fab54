/*
 * Reuses the login request and its credential handling, but sends it to the user info update path
 * with a fixed distribution parameter added.
 */
package unnamed;

public class ApiRequestWithStatus extends ApiResponse {

	private static final String TAG8 = ApiRequestWithStatus.class.getSimpleName();
	
	public ApiRequestWithStatus(RequestCallback callback) {
		this(callback, null);
	}

	public ApiRequestWithStatus(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request.setPath("user/update-info");
		request.putString("distribution", "zhushou.360.cn");
	}

}
