/*
 * Starts an ad's app download through the system DownloadManager, records it in the advertisement
 * table with its download id, and logs ad events as JSON adEvent entries. queryDownloadSuccessAds
 * later checks each table row against DownloadManager's status and returns the ads whose download
 * finished. deleteAdRecord drops an ad's rows. Every database path skips quietly when NewsDatabase
 * gives no database.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.wellatro.nanshen.HipuApplication;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * App-download ads: starts the download, keeps it in the advertisement table until the app is
 * installed, and logs the ad events (view, click, download, install).
 */
public class AdDownloadTracker {
	private static final String TABLE = "advertisement";

	public static void startDownload(Context context, AdRecord ad, String title, String fileName) {
		// With no action URL there is no download.
		if (ad == null || ad.actionUrl == null || ad.actionUrl.length() == 0)
			return;
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(ad.actionUrl));
		req.setTitle(title);
		// The file lands in the shared Downloads directory under fileName.
		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		long downloadId = dm.enqueue(req);

		// The row keeps the ad's ids, the start time and the download id that later status checks
		// look up; its event is always "download" here.
		ContentValues values = new ContentValues();
		values.put("aid", ad.aid);
		values.put("eid", ad.eid);
		values.put("tid", ad.tid);
		values.put("event", "download");
		values.put("time", System.currentTimeMillis());
		values.put("template", ad.template);
		values.put("packageName", ad.pushName);
		values.put("download_id", downloadId);
		values.put("dlManager", 1);
		SQLiteDatabase db = NewsDatabase.getWritableDb();
		// Without a database the download still runs and is logged, but queryDownloadSuccessAds
		// never finds it.
		if (db != null)
			db.insert(TABLE, null, values);
		trackEvent(ad, "download");
	}

	public static boolean isPackageInstalled(String pkg, Context context) {
		if (pkg == null || pkg.length() == 0)
			return false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which turns
			// into false. Null or empty names are false without any lookup.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void trackEvent(AdRecord ad, String event) {
		JSONObject json = new JSONObject();
		JsonUtil.putLong(json, "aid", ad.aid);
		JsonUtil.putString(json, "eid", ad.eid);
		JsonUtil.putString(json, "tid", ad.tid);
		JsonUtil.putString(json, "event", event);
		LogEvent log = new LogEvent();
		log.putSubTypeAndContext("adEvent", json);
		ReportLogger.writeLog(log.toString());
	}

	/**
	 * Ads whose download has finished; extraTime holds when the download was started.
	 */
	public static ArrayList<AdRecord> queryDownloadSuccessAds() {
		ArrayList<AdRecord> list = new ArrayList<AdRecord>();
		DownloadManager dm = (DownloadManager) HipuApplication.getInstance()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		SQLiteDatabase db = NewsDatabase.getReadableDb();
		// the database may fail to open; then nothing is tracked
		if (db == null)
			return list;
		// The column indexes below follow this projection, from 0 for aid through 6 for
		// download_id.
		Cursor c = db.query(TABLE,
				new String[] {"aid", "eid", "tid", "time", "template", "packageName", "download_id"},
				null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// Rows whose download is unfinished, failed or unknown to DownloadManager are
				// skipped.
				if (!isDownloaded(dm, c.getLong(6)))
					continue;
				AdRecord ad = new AdRecord();
				ad.aid = c.getLong(0);
				ad.eid = c.getString(1);
				ad.tid = c.getString(2);
				ad.extraTime = c.getLong(3);
				ad.template = c.getInt(4);
				ad.pushName = c.getString(5);
				list.add(ad);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static boolean isDownloaded(DownloadManager dm, long downloadId) {
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			// False when the id matches nothing or the status is anything other than successful,
			// such as pending, running or failed.
			return c != null && c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
					== DownloadManager.STATUS_SUCCESSFUL;
		} finally {
			if (c != null)
				c.close();
		}
	}

	public static void deleteAdRecord(long aid) {
		SQLiteDatabase db = NewsDatabase.getWritableDb();
		if (db != null)
			db.delete(TABLE, "aid = ?", new String[] {String.valueOf(aid)});
	}
}
