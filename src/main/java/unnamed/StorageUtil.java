/*
 * Resolves where the app keeps its images, database and other files: the .nanshen folder on
 * external storage when that is mounted, the internal files dir otherwise. It also cleans those
 * locations. getStorageRoot is the base for the image and db paths, so the location they name
 * follows the current mount state. getImageDir creates the image folder on each call, which lets
 * clearCache delete it outright. Image file names are a CRC32 of the image key plus a size suffix,
 * and ShareHelper uses the same names.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import com.wellatro.nanshen.HipuApplication;

import java.io.File;

public class StorageUtil {
	private static final String tag = StorageUtil.class.getSimpleName();

	/**
	 * 获取数据库文件名字
	 * 
	 * @param filename
	 * @return
	 */
	public static String getDatabasePath(String filename) {
		// On SDK 7 or lower, or when external storage is not mounted, the bare filename is
		// returned for the caller to resolve.
		if (Build.VERSION.SDK_INT > 7 && isExternalStorageMounted()) {
			return getExternalAppDir() + File.separator + "db" + File.separator + filename;
		} else {
			return filename;
		}
	}

	public static final String getImageFilePath(String key, int size) {
		return getImageDir() + "/" + getImageFileName(key, size);
	}

	// 图片缓存目录中清除至少days天以前的文件
	public static void clearOldFiles(int days) {
		// Days below 1 are raised to 1. The cutoff is now minus days times 86,400,000 ms, e.g. 7
		// days gives 604,800,000 ms, and only plain files modified before it are deleted, never
		// subfolders.
		if (days < 1)
			days = 1;
		long sec = System.currentTimeMillis() - days * 24 * 3600 * 1000l;
		String path = getImageDir();
		File curDir = new File(path);
		if (curDir.isDirectory() && !path.endsWith("splash")) {
			final String[] files = curDir.list();
			for (int i = 0; i < files.length; i++) {
				final File f = new File(curDir, files[i]);
				if (f.isDirectory())
					continue;
				else {
					if (f.lastModified() < sec) {
						f.delete();
					}
				}

			}
		}
	}

	/**
	 * Removes only directories: each file is deleted and each subfolder recursed into, then the
	 * now-empty folder itself is deleted. A plain file passed in is left in place, and a failed
	 * file delete is logged without stopping the walk.
	 */
	public static void deleteRecursively(File f) {
		Logger.debug("***", "delete folder" + f.getAbsolutePath());
		Logger.debug(tag, "Going to delete path:\n" + f.getPath());
		if (f.isDirectory()) {
			String[] files = f.list();
			for (int i = 0; i < files.length; ++i) {
				File curF = new File(f, files[i]);
				if (curF.isDirectory()) {
					deleteRecursively(curF);
				} else if (!curF.delete()) {
					Logger.debug(tag, "delete file failed:" + curF.getAbsolutePath());
				}

			}
			f.delete();
		}
	}

	/**
	 * Return whether the external storage for the current package is currently
	 * writeable; if the underlying OS doesn't have a filesystem, will return
	 * false since it's not writeable.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Sums file lengths recursively through subfolders; a path that does not exist gives 0.
	 */
	public static long getFolderSize(final File file) {
		long size = 0;
		if (file.exists()) {
			File[] flist = file.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory())
					size += getFolderSize(flist[i]);
				else
					size += flist[i].length();
			}
		}
		return size;
	}

	public static String getInternalFilesDir() {
		return HipuApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * The suffix follows size: 0 gives _o, 1 gives _l, 2 gives _m, 3 gives _s, 6 gives _n and any
	 * other value gives _t.
	 */
	public static final String getImageFileName(final String key, final int size) {
		final String crc = HashUtil.computeCrc32(key);
		String fn = null;
		switch (size) {
		case 0:
			fn = crc + "_o";
			break;
		case 1:
			fn = crc + "_l";
			break;
		case 3:
			fn = crc + "_s";
			break;
		case 2:
			fn = crc + "_m";
			break;
		case 6:
			fn = crc + "_n";
			break;
		default:
			fn = crc + "_t";
			break;
		}
		return fn;
	}


	/**
	 * Delete a path in internal files dir.
	 * 
	 * @param path
	 */
	public static void deleteInternalPath(final String path) {
		final String dir = HipuApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/"
				+ path;
		final File pathFile = new File(dir);
		deleteRecursively(pathFile);
	}

	public static String getExternalAppDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".nanshen";
	}

	public static String getImageDir() {
		final String root = getStorageRoot();
		final String imageDir = root + File.separator + "image";
		final File imageDirFile = new File(imageDir);
		// The folder is created on demand, so callers get an existing path whenever mkdirs
		// succeeds.
		if (!imageDirFile.exists()) {
			imageDirFile.mkdirs();
		}
		return imageDir;
	}

	public static String getStorageRoot() {
		String root = getInternalFilesDir();
		if (isExternalStorageMounted()) {
			root = getExternalAppDir();
		}
		return root;
	}

	/**
	 * Make sure the storage directories are created.
	 */
	public static void ensureDirs() {
		final String imageDir = getImageDir();
		final File imageDirFile = new File(imageDir);
		if (!imageDirFile.exists()) {
			imageDirFile.mkdirs();
		}
		final String root = getStorageRoot();
		final String dbDir = root + File.separator + "db";
		final File dbDirFile = new File(dbDir);
		// Called unconditionally; mkdirs just returns false when the folder already exists.
		dbDirFile.mkdirs();
	}

	/**
	 * The whole image folder is deleted, then only the plain files directly under the root, so
	 * subfolders such as db stay. Errors while listing the root are swallowed.
	 */
	public static void clearCache() {
		String path = StorageUtil.getImageDir();
		File imgDirFile = new File(path);
		deleteRecursively(imgDirFile);
		try {
			String root = getStorageRoot();
			File rootFile = new File(root);
			String[] files = rootFile.list();
			for (int i = 0; i < files.length; i++) {
				File f = new File(rootFile, files[i]);
				if (!f.isDirectory())
					f.delete();
			}
		} catch (Exception ex) {
		}
	}
}
