/*
 * Serializable state of one offline channel: its id and name, whether the user picked it, and its
 * progress percentage as set from the service's broadcasts.
 */
package unnamed;

import java.io.Serializable;

/**
 * One channel of the offline download list: its selection and download progress (0-100).
 */
public class OfflineChannel implements Serializable {
	public String channelId;
	public String name;
	public boolean selected = false;
	public int progress = 0;

	public OfflineChannel(String channelId, String name) {
		this.channelId = channelId;
		this.name = name;
	}
}
