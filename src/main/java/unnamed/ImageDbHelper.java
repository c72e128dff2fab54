/*
 * Opens the image database at a path given by StorageUtil and creates the image table with a
 * unique index on image_hash. That index is what lets ImageCache keep one row per key. Any version
 * change, up or down, drops the table and recreates it, so all cached images are lost. An error
 * while creating is logged rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDbHelper extends SQLiteOpenHelper {
	private static final String logTag = ImageDbHelper.class.getSimpleName();
	private static final int version = 2;
	
	public ImageDbHelper(Context ctx) {
		super(ctx, StorageUtil.getDatabasePath("image.db"), null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			final String createTable = "CREATE TABLE image (_id INTEGER PRIMARY KEY AUTOINCREMENT," +  
			        "image_hash TEXT," +
			        "size INTEGER," +
			        "date INTEGER," +
			        "data blob " +
			        ")";  

			db.execSQL(createTable);


			final String createIndex = "CREATE UNIQUE INDEX IF NOT EXISTS image_table_index  ON image( image_hash )";
			db.execSQL(createIndex);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.warn(logTag, "create table failed.");
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int arg1, int version) {
		this.onUpgrade(db, arg1, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS image");
		this.onCreate(db);
	}
}
