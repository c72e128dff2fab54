/*
 * Defines and manages the app's local SQLite store for article metadata, article content,
 * favorites, recommendations, pending operations, splash screens and advertisement records. The
 * framework calls onCreate on a fresh database, and calls onUpgrade or onDowngrade when the stored
 * version differs from DATABASE_VERSION. Both of those drop every table and rebuild the schema
 * through onCreate, so any version change discards all stored data.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticleDatabase extends SQLiteOpenHelper {
	private static final String TAG = ArticleDatabase.class.getSimpleName();
	
	/**
	 * Changing this number in either direction makes the framework run onUpgrade or onDowngrade on
	 * the next open, which wipes and recreates every table.
	 */
	private static final int DATABASE_VERSION = 11;
	private static final String DATABASE_NAME = "hipu.db";
	
	public ArticleDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All statements run in one try block. If one throws, the later tables and indexes are
			// not created and the failure is only logged, so the rebuild in onUpgrade can also
			// leave a partial schema.
			db.execSQL("CREATE TABLE doc_meta" +
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +	
					"docid TEXT," + 
					"title TEXT," +
					"category TEXT," +
					"comment_count INTEGER," +
					"url TEXT," +
					"date TEXT," +
					"source TEXT," +
					"like_count INTEGER," +
					"is_like INTEGER," +
					"is_favorite INTEGER," +
					"image TEXT," +
					"summary TEXT" +
					" )");
					
					
			db.execSQL("CREATE TABLE doc_content" + 
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"docid TEXT," +
					"related_news TEXT," +
					"recommend_channels TEXT," +
					"extend1 TEXT," + 
					"extend2 TEXT," + 
					"extend3 TEXT," +
					"content blob" +
					" )");		
			
			db.execSQL("CREATE TABLE favorite_docs" + 
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"docid TEXT," +
					"comment_count INTEGER," +
					"title TEXT," +
					"date TEXT," +
					"source TEXT," +
					"like_count INTEGER," +
					"is_like INTEGER," +
					"is_favorite INTEGER," +
					"image TEXT," +	
					"summary TEXT" +
					" )");
			
			db.execSQL("CREATE TABLE recommend_docs" +
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"docid TEXT," +
					"comment_count INTEGER," +
					"title TEXT," +
					"date TEXT," +
					"source TEXT," +
					"like_count INTEGER," +
					"is_like INTEGER," +
					"is_favorite INTEGER," +
					"image TEXT," +	
					"summary TEXT" +
					" )");
			
			db.execSQL("CREATE TABLE penging_operation" +
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"operation INTEGER," +
					"params TEXT," +
					"retry INTEGER," +
					"no_retry_limit INTEGER" +
					" )"
					);
			
			db.execSQL(new StringBuilder()
					.append("CREATE TABLE ").append("splash_screens").append(" (")
					.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append("id").append(" INTEGER,")
					.append("start_time").append(" INTEGER,")
					.append("end_time").append(" INTEGER,")
					.append("duration").append(" INTEGER,")
					.append("frequency").append(" INTEGER,")
					.append("image_url").append(" TEXT,")
					.append("image").append(" TEXT,")
					.append("click_url").append(" TEXT,")			
					.append("report").append(" INTEGER,")
					.append("type").append(" INTEGER,")
					.append("is_valid").append(" INTEGER,")
					.append("display_count").append(" INTEGER")
	
					.append(" )").toString()
					);
			
			db.execSQL(new StringBuilder()
					.append("CREATE TABLE ").append("advertisement").append(" (")
					.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append("aid").append(" INTEGER,")
					.append("eid").append(" TEXT,")
					.append("tid").append(" TEXT,")
					.append("net").append(" TEXT,")
					.append("event").append(" TEXT,")
					.append("time").append(" INTEGER,")
	
					.append("template").append(" INTEGER,")
					.append("packageName").append(" TEXT,")
					.append("download_id").append(" INTEGER,")
					.append("dlManager").append(" INTEGER")		
					
					.append(" )").toString()
					);
			
			// The unique indexes on docid allow at most one row per document in each of these
			// tables. A second insert with the same docid fails unless the caller picks a conflict
			// strategy such as replace.
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_meta_data_index " +
					 " ON doc_meta( docid )");
			
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_content_index " +
					 " ON doc_content( docid )");	
			
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS favorite_docs_index " +
					 " ON favorite_docs( docid )");	
			
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS recommend_docs_index " +
					 " ON recommend_docs( docid )");				
			
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS pending_opt_index " +
					 " ON penging_operation( _id )");	
			
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS splash_index " +
					 " ON splash_screens( id )");	
			
			// Only one advertisement row may hold a given download_id. SQLite treats NULLs as
			// distinct, so rows without a download_id do not conflict.
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS advertisement_index " +
					 " ON advertisement( download_id )");	
			

		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(TAG, "create table failed.");
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrades take the same destructive path as upgrades. Without this override, opening
		// with a lower version would raise an exception from the framework.
		onUpgrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops use IF EXISTS, so a database that is missing any of these tables still rebuilds
		// without error. This list must stay in step with the tables created in onCreate.
		db.execSQL("DROP TABLE IF EXISTS doc_meta");
		db.execSQL("DROP TABLE IF EXISTS doc_content");
		db.execSQL("DROP TABLE IF EXISTS favorite_docs");
		db.execSQL("DROP TABLE IF EXISTS recommend_docs");
		db.execSQL("DROP TABLE IF EXISTS penging_operation");
		db.execSQL("DROP TABLE IF EXISTS splash_screens");
		db.execSQL("DROP TABLE IF EXISTS advertisement");
		onCreate(db);
	}

}
