package unnamed;

/**
 * Request codes of activities started for a result.
 */
public class ActivityRequestCodes {
	// the Xiaomi OAuth page
	public static final int xiaomiLoginRequest = 401;
	// the side menu starts the Xiaomi login through its activity, which hands the result back
	public static final int MENU_REQUEST = xiaomiLoginRequest;
	// results for the guide's active fragment
	public static final int FRAGMENT_REQUEST = 402;
}
