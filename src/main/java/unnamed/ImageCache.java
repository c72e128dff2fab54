/*
 * Keeps downloaded image bytes in an SQLite table named "image", keyed by a string, along with the
 * byte count and the insert time in milliseconds. Both database handles are opened lazily through
 * ImageDbHelper and held in static fields. A shared read-write lock lets exists and get run
 * together, while put, delete, clearAll and deleteExpired each run alone. A disk I/O error in put,
 * exists or get makes closeAll drop both handles, so the next call opens fresh ones. Other
 * failures are swallowed, and callers see false or null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ImageCache {
	private static final String logTag = ImageCache.class.getSimpleName();
	static SQLiteDatabase writableDb = null;
	static SQLiteDatabase readableDb = null;
	
	static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Returns null when opening fails, so every caller checks for null before using the result.
	 */
	public static SQLiteDatabase getWritableDb() {
		if (writableDb == null) {
			ImageDbHelper helper = new ImageDbHelper(HipuApplication.getInstance()
					.getBaseContext());
			try {
				writableDb = helper.getWritableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return writableDb;
	}
	
	public static void deleteExpired( int expriedDay )
	{
		if ( expriedDay < 1 )
			expriedDay = 1 ;
		long currentTime = System.currentTimeMillis() ;

		// The cutoff is the current time minus the age in days. For example, 7 days gives
		// 7*24*3600*1000 = 604800000 ms. An age of 0 or less is raised to 1 day first, which is
		// 86400000 ms.
		String sqlCmd = "delete from image where date < " + ( currentTime - expriedDay* 24*3600 * 1000L  ) +";" ;
		SQLiteDatabase db = getWritableDb();
		if ( db != null )
		{
			lock.writeLock().lock();
			try {
				db.execSQL(sqlCmd) ;
			}
			catch(final Exception e){}
			lock.writeLock().unlock();
		}
	}

	public static void put(String url, byte[] data) {

		if (data == null)
			return;
		// The lock is taken before the handle is fetched, so a lazy open happens under exclusive
		// access. The early return must unlock, or every later reader and writer would block.
		lock.writeLock().lock();
		SQLiteDatabase db = getWritableDb();

		if (db == null) {
			lock.writeLock().unlock() ;
			return;
		}
		final ContentValues contentValues = new ContentValues();
		contentValues.put("image_hash", url);
		contentValues.put("size", data.length);
		contentValues.put("data", data);
		contentValues.put("date",
				System.currentTimeMillis());
		try {
			
			// The unique index on image_hash makes replace overwrite an existing row. Each key
			// therefore keeps one row, and putting it again refreshes its date.
			db.replace("image", null, contentValues);

		}catch ( Exception e )
		{
			if ( e instanceof SQLiteDiskIOException )
			{
				ImageCache.closeAll() ;
			}
		} 
		lock.writeLock().unlock();
	}

	public static boolean exists(String url) {

		if (TextUtils.isEmpty(url))
			return false;

		lock.readLock().lock();

		boolean ret = false;

		SQLiteDatabase db = getReadableDb();
		if (db != null) {

			Cursor c = null;
			try {
				c = db.rawQuery("select count(*) from image where "
						+ "image_hash" + " = ?",
						new String[] { url });

				if (c != null) {
					// A count above zero means the key is present. An empty cursor also counts as
					// absent.
					ret = c.moveToFirst() && (c.getInt(0) > 0);
				}

			} catch (final Exception e) {
				if ( e instanceof SQLiteDiskIOException )
				{
					ImageCache.closeAll() ;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}

		}

		lock.readLock().unlock();

		return ret;
	}

	public static SQLiteDatabase getReadableDb() {
		if (readableDb == null) {
			ImageDbHelper helper = new ImageDbHelper(HipuApplication.getInstance()
					.getBaseContext());
			try {
				readableDb = helper.getReadableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return readableDb;
	}

	public static void delete(String imageHash) {
		if (TextUtils.isEmpty(imageHash))
			return;

		lock.writeLock().lock();

		SQLiteDatabase db = getWritableDb();
		if (db != null) {

			try {
				db.delete("image", "image_hash" + " = ?",
						new String[] { imageHash });
			} catch (final Exception e) {
			} 

		}

		lock.writeLock().unlock();
	}

	/**
	 * Takes no lock itself, because it is called from inside sections that already hold the lock.
	 */
	public static void closeAll() {

		if (writableDb != null) {
			writableDb.close();
			writableDb = null;
		}

		if (readableDb != null) {
			readableDb.close();
			readableDb = null;
		}

	}

	public static byte[] get(String url) {
		if (TextUtils.isEmpty(url))
			return null;

		lock.readLock().lock();

		byte[] data = null;

		SQLiteDatabase db = getReadableDb();
		if (db != null) {

			Cursor c = null;
			try {
				c = db.query("image",
						new String[] { "data" },
						"image_hash" + "= ?",
						new String[] { url }, null, null, null);
				if (c != null) {
					// Returns the blob from the first matching row, or null when no row matches.
					data = c.moveToFirst() ? c.getBlob(0) : null;
				}

			} catch (final Exception e) {
				if ( e instanceof SQLiteDiskIOException )
				{
					ImageCache.closeAll() ;
				}
			} finally {
				if (c != null) {
					c.close();
				} 
			}

		}

		lock.readLock().unlock();

		return data;
	}
	
	public static void clearAll()
	{
		lock.writeLock().lock();
		SQLiteDatabase db = getWritableDb();

		if (db == null) {
			lock.writeLock().unlock() ;
			return;
		}
		try{
			// Removes every row but keeps the table and its index.
			db.execSQL( "delete from " + "image" ) ;
		}catch( SQLiteException e )
		{
			e.printStackTrace() ;
		}
		
		lock.writeLock().unlock() ;
	}
}
