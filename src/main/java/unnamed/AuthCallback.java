/*
 * Callback pair a caller implements to learn whether authorisation succeeded or failed.
 */
package unnamed;

/**
 * Outcome of a third-party (Weibo) authorisation.
 */
public interface AuthCallback {
	void onAuthSuccess();

	void onAuthFailed();
}
