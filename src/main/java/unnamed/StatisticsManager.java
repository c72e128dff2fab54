/*
 * Holds the offline-download channel list in a single lazily created instance and loads it from a
 * file in the app's files directory on first use. Changes set dirty until save writes the whole
 * list back with Java serialization. flush empties the list and deletes the file.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * Offline download state shared by the download screen and service: the channel list with each
 * channel's selection and progress, kept in a file so a scheduled download finds it.
 */
public class StatisticsManager {
	private static StatisticsManager instance = null;

	public LinkedList channels = new LinkedList();
	public boolean running = false;
	public boolean restartRequested = false;
	public boolean dirty = false;

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
			// load runs inside the synchronized getInstance, so the file is read at most once per
			// process.
			instance.load();
		}
		return instance;
	}

	private static File getFile() {
		return new File(HipuApplication.getInstance().getFilesDir(), "offline_channels");
	}

	private void load() {
		try {
			// Any exception, such as a missing file or unreadable data, leaves the empty list from
			// the field initializer in place.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile()));
			try {
				channels = (LinkedList) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no saved state yet
		}
	}

	public void addChannel(String channelId) {
		// No check is made for an existing entry, so adding the same id twice gives two entries.
		OfflineChannel ch = new OfflineChannel(channelId, null);
		ch.selected = true;
		channels.add(ch);
		dirty = true;
	}

	public OfflineChannel findChannel(String channelId) {
		for (Object o : channels) {
			OfflineChannel ch = (OfflineChannel) o;
			// Channels with a null id are skipped, so a null argument finds nothing.
			if (ch.channelId != null && ch.channelId.equals(channelId)) {
				return ch;
			}
		}
		return null;
	}

	public synchronized void save() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
			try {
				out.writeObject(channels);
			} finally {
				out.close();
			}
			// dirty is cleared only when the write succeeded.
			dirty = false;
		} catch (Exception e) {
			Logger.warn("offline", "save offline channels failed", e);
		}
	}

	// Called on sign-off: the channels belong to the user who left.
	public synchronized void flush() {
		running = false;
		channels = new LinkedList();
		getFile().delete();
		dirty = false;
	}
}
