/*
 * Hook that a ChannelNewsRequest calls with itself once it has parsed an answer.
 */
package unnamed;

/** Told when a news list response is parsed, before the request's own callback. */
public interface ChannelDataCallback {
	void onResponse(ChannelNewsRequest request);
}
