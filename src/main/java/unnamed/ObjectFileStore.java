/*
 * Saves and loads single objects with Java serialization, writing through a temporary sibling
 * file. Every failure is reported as false or null rather than thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in files.
 */
public class ObjectFileStore {

	public static boolean save(Object obj, String path) {
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			// Parent directories are created as needed; a bare file name has no parent to create.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
			// written aside first, so a failed write leaves the old copy
			return tmp.renameTo(file);
		} catch (Exception e) {
			Logger.warn("ObjectFileStore", "save failed: " + path, e);
			// Deletes a partly written temporary file so the next save starts clean.
			tmp.delete();
			return false;
		}
	}

	// null when the file is missing or unreadable
	public static Object load(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// The stream is closed even when reading fails, and callers cast the result to the
				// type they saved.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.warn("ObjectFileStore", "load failed: " + path, e);
			return null;
		}
	}
}
