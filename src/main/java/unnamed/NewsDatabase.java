/*
 * Provides static read and write helpers over an SQLite database opened through ArticleDatabase.
 * It stores article lists in a favorites table and a recommended table, plus per-document
 * metadata, gzip-compressed article bodies and splash-screen records. getWritableDb and
 * getReadableDb each open one handle lazily and cache it in a static field that every method
 * shares; closeDatabases closes both and clears the fields, so the next call opens them again. A
 * queryType of 0 selects favorite_docs and any other value selects recommend_docs, both when
 * reading and when writing. Most methods end quietly when no handle can be opened or SQLite fails,
 * returning null, false, an empty result or nothing, and at most print a stack trace.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NewsDatabase {

	private static final String TAG = NewsDatabase.class.getSimpleName();
    /**
     * Cached write handle. It stays null until getWritableDb first opens it successfully, and
     * becomes null again after closeDatabases.
     */
    static SQLiteDatabase writableDb = null;
    /**
     * Cached read handle, managed by getReadableDb and closeDatabases in the same way as
     * writableDb.
     */
    static SQLiteDatabase readableDb = null;

    public NewsDatabase() {
    }

    /**
     * Opens the database with the application's base context on the first call. If opening throws
     * SQLiteException, the field stays null and null is returned, so the next call tries again;
     * callers must check for null.
     */
    public static SQLiteDatabase getWritableDb() {
        if (writableDb == null) {
            ArticleDatabase articledatabase = new ArticleDatabase(HipuApplication.getInstance().getBaseContext());
            try {
                writableDb = articledatabase.getWritableDatabase();
            } catch (SQLiteException e) {
            }				
        }
        return writableDb;
    }

    /**
     * Reads recommend_docs, which queryDocs orders newest first by _id.
     */
    public static LinkedList getRecommendDocs(int offset, int limit)
    {
    	return queryDocs(offset, limit, 1);
    }
    
    /**
     * Skips offset rows and returns at most limit items as NewsItem objects. It returns null only
     * when no readable handle exists; an offset past the end or a SQLite error gives an empty
     * list. Example: with 25 rows, offset 20 and limit 10 return the rows at positions 20 to 24,
     * which is five items.
     */
    public static LinkedList queryDocs(int offset, int limit, int queryType)
    {
    	Cursor cursor = null;
    	SQLiteDatabase database = getReadableDb();
    	if(database != null)
    	{
    		// There is no selection clause, so this empty argument array binds nothing.
    		String as[] = new String[0];
    	         
    		LinkedList linkedlist = new LinkedList();
    	     
    		String docTableName;
    		if(queryType == 0)
    			docTableName = "favorite_docs";
    		else
    			docTableName = "recommend_docs";


    		// The order of these columns fixes the cursor indices 0 to 9 read below; change both
    		// together.
    		String columns[] = { "docid", "title", "date", "source","image", "comment_count", "like_count", "is_like","is_favorite", "summary" };
    		try
    		{
    			// favorites keep the table order, recommended docs come newest first
    			cursor = database.query(docTableName, columns, null, as, null, null, queryType == 0 ? null : "_id DESC");
    			// moveToPosition returns false for a negative offset or one at or beyond the row
    			// count, so the list stays empty.
    			if (cursor != null && cursor.moveToPosition(offset))
    			{
    				int count = 0;
    				do
    				{
    					// Stops at the end of the cursor or once limit items are collected. A
    					// limit of 0 or less returns an empty list.
    					if(cursor.isAfterLast() || count >= limit)
    						break;

    					NewsItem newsitem = new NewsItem();
    					newsitem.docId = cursor.getString(0);
    					newsitem.title = cursor.getString(1);
    					newsitem.date = cursor.getString(2);
    					newsitem.source = cursor.getString(3);
    					newsitem.image = cursor.getString(4);
    					newsitem.commentCount = cursor.getInt(5);
    					newsitem.likeCount = cursor.getInt(6);
    					// Only a stored value of exactly 1 counts as true; replaceDocs and
    					// insertDoc write these flags as Boolean values, which SQLite keeps as 1
    					// or 0.
    					newsitem.isLiked = cursor.getInt(7) == 1;
    					newsitem.isFavorite = cursor.getInt(8) == 1;
    					newsitem.summary = cursor.getString(9);
    					// imageType is set to 1 only for a non-empty image path. Otherwise it
    					// keeps whatever NewsItem gives it by default.
    					if (newsitem.image != null && !newsitem.image.equals(""))
    						newsitem.imageType = 1;
    					linkedlist.add(newsitem);
    					cursor.moveToNext();
    					count++;
    				} while (true);
    			}
    		}
    		catch (SQLiteException sqlliteexception)
    		{
    			sqlliteexception.printStackTrace();
    		}
    		finally
    		{
    			// The cursor is closed on every path, including after a SQLite error.
    			if (cursor != null)
    				cursor.close();
    		}
    		return linkedlist;
    	}
    	return null;
    }
    
    /**
     * Returns null for a null or empty docid. Otherwise it returns a NewsItem whose content is set
     * only when a doc_content row exists and decompresses without an IOException; other failures
     * are swallowed by the outer catch.
     */
    public static NewsItem getDocContent(String docid)
    {
    	SQLiteDatabase database = getReadableDb();
    	NewsItem docContent= null;
    	
    	if(docid != null && docid.length() >= 1)
    	{
    		docContent = new NewsItem();
    		String as[] = { "content" };
    		String as1[] = { docid };
    		
    		Cursor cursor = null;
    		try
    		{
    			// Only the first matching row is used.
    			cursor = database.query("doc_content", as, "docid= ?", as1, null, null, null);
    			if (cursor != null && cursor.moveToFirst())
    			{
    				try
    				{
    					// The blob holds gzip data as written by saveDocContent. Its bytes are
    					// decoded as UTF-8 in chunks of up to 512 characters.
    					GZIPInputStream gzipinputstream = new GZIPInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
    					StringBuilder stringbuilder = new StringBuilder();
    					Reader reader = new InputStreamReader(gzipinputstream, "UTF-8");
    					char cBuff[] = new char[512];
    					
    					int numRead = -1;
    					do
    					{
    						// read returns -1 at the end of the stream, which ends the loop; a
    						// read of 0 appends nothing.
    						numRead = reader.read(cBuff);	
    						if (numRead > 0)
    							stringbuilder.append(cBuff, 0, numRead);
    					} while (numRead > -1);
    					// Closing the gzip stream releases its inflater once the text is fully
    					// built.
    					gzipinputstream.close();
    					docContent.content = stringbuilder.toString();
    				}
    				catch (IOException ioexception)
    				{
    					ioexception.printStackTrace();
    				}
    			}
    		}catch(Exception ioexception){ }
    		finally
    		{
    			if (cursor != null)
    				cursor.close();
    		}
    	}
    	return docContent; 
    }

    /**
     * Despite its name, the parameter is a splash-screen id. For each row with that id, the method
     * deletes the image file whose path is in column 2 and then deletes the row. A file that
     * cannot be deleted is only logged, and the row is still removed.
     */
    public static void deleteSplashScreen(long already_shown_strSplashUrl)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		Cursor cursor = null;
    		// Of these columns, only image (index 2) is read below.
    		String as[] = new String[3];
    		as[0] = "id";
    		as[1] = "end_time";
    		as[2] = "image";

    		try
    		{
    			cursor = sqlitedatabase.query("splash_screens", as, "id = ?", new String[] { Long.toString(already_shown_strSplashUrl) }, null, null, null);
    			if (cursor != null)
    			{
    				if (cursor.moveToFirst())
    					do
    					{
    						String strImageFile = cursor.getString(2);
    						File file = new File(strImageFile);
    						
    						// File.delete returns false both when the file is absent and when it
    						// cannot be removed; both cases log the same "not found" warning.
    						if (!file.delete())
    							Logger.warn(NewsDatabase.TAG, (new StringBuilder("File ")).append(strImageFile).append(" not found.").toString());
    						
    						// The id is formatted into the SQL text. Example: id 42 gives "delete
    						// from splash_screens where id = '42'".
    						String sql = String.format("delete from %s where %s = '%s'", new Object[] { "splash_screens", "id", Long.valueOf(already_shown_strSplashUrl) });
    						Logger.debug(TAG, sql);
    						try
    						{
    							sqlitedatabase.execSQL(sql);
    						}
    						catch (Exception e)
    						{
    							e.printStackTrace();
    							Logger.debug(NewsDatabase.TAG, "remove splash screen record failed");
    						}
    					}
    					while (cursor.moveToNext());
    			}
    		}
    		catch (SQLiteException sqlliteexception)
    		{	
    			sqlliteexception.printStackTrace();
    		}
    		finally
    		{
    			if (cursor != null)
    				cursor.close();
    		}
    	}
    }

    /**
     * Does nothing when content is null or empty, or when no writable handle exists. Otherwise it
     * stores the gzip of the content as a blob keyed by docid. replace runs INSERT OR REPLACE, so
     * a row that clashes on a unique constraint is replaced instead of raising an error.
     */
    public static void saveDocContent(String docId, String content)
    {
    	android.database.sqlite.SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null && !TextUtils.isEmpty(content))
    	{
    		ContentValues contentvalues = new ContentValues();
    		contentvalues.put("docid", docId);
    		
    		try
    		{
    			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    			GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
    			// getBytes uses the platform default charset, which is UTF-8 on Android and
    			// matches the UTF-8 decoding in getDocContent.
    			gzipoutputstream.write(content.getBytes());
    			// The stream must be closed before toByteArray so the gzip trailer is written;
    			// reading the bytes earlier would store an incomplete stream.
    			gzipoutputstream.close();	
    			// If compression throws, the content key is never added and the row is written
    			// with only the docid.
    			contentvalues.put("content", bytearrayoutputstream.toByteArray());
    		}
    		catch(Exception e){}
    		
    		try
    		{
    			sqlitedatabase.replace("doc_content", null, contentvalues);
    		}catch(Exception sqlexception){}
    	}
    }

    /**
     * Batch form of saveDocContent for a list of NewsItem objects, run inside one transaction.
     * Each item is compressed the same way and written with replace, keyed by docid.
     */
    public static void saveDocContents(LinkedList linkedlist)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		try
    		{
    			sqlitedatabase.beginTransaction();
    			sqlitedatabase.setTransactionSuccessful();
    			for(NewsItem newsitem : (LinkedList<NewsItem>) linkedlist)
    			{
    				ContentValues contentvalues = new ContentValues();
    				contentvalues.put("docid", newsitem.docId);
    				
    				try
    				{
    					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    					GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
    					gzipoutputstream.write(newsitem.content.getBytes());
    					gzipoutputstream.close();
    					contentvalues.put("content", bytearrayoutputstream.toByteArray());
    				}
    				catch(Exception e){}
    				// Runs even when compression failed for this item, in which case the row
    				// carries only the docid.
    				sqlitedatabase.replace("doc_content", null, contentvalues);
    			}

    			sqlitedatabase.endTransaction();
    		}
    		catch (Exception sqlexception){}
    	}
    }

    /**
     * Writes every item of the list into favorite_docs (queryType 0) or recommend_docs with
     * replace, inside one transaction. Iteration runs from the last item to the first, so the
     * list's first item is written last and gets the highest _id. Example: [A, B, C] is written as
     * C, B, A, and recommend_docs read with "_id DESC" returns A, B, C again.
     */
    public static void replaceDocs(LinkedList linkedlist, int queryType)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		try
    		{
    			sqlitedatabase.beginTransaction();
    			sqlitedatabase.setTransactionSuccessful();
    			
    			// For an empty list this is -1, so the loop body never runs.
    			int newsItemsCount = linkedlist.size() - 1;
    			for(int i = newsItemsCount; i > -1; i--)
    			{
    				NewsItem newsitem = (NewsItem)linkedlist.get(i);
    				ContentValues contentvalues = new ContentValues();
    				contentvalues.put("docid", newsitem.docId);
    				contentvalues.put("title", newsitem.title);
    				contentvalues.put("comment_count", Integer.valueOf(newsitem.commentCount));
    				contentvalues.put("date", newsitem.date);
    				contentvalues.put("source", newsitem.source);
    				contentvalues.put("image", newsitem.image);
    				contentvalues.put("like_count", Integer.valueOf(newsitem.likeCount));
    				// ContentValues binds a Boolean as 1 or 0, which is what queryDocs compares
    				// with 1.
    				contentvalues.put("is_like", Boolean.valueOf(newsitem.isLiked));
    				contentvalues.put("is_favorite", Boolean.valueOf(newsitem.isFavorite));
    				contentvalues.put("summary", newsitem.summary);
    				
    				if(queryType == 0)
    					sqlitedatabase.replace("favorite_docs", null, contentvalues);
    				else
    					sqlitedatabase.replace("recommend_docs", null, contentvalues);
    			}
    			sqlitedatabase.endTransaction();
    		}
    		catch (Exception sqlexception){}
    	}
    }

    /**
     * Inserts one row into doc_meta with category always set to an empty string. The like and
     * favorite flags are written as explicit 1/0 integers. The image is not written here even
     * though getDocMeta reads an image column. insert does not overwrite an existing row, and any
     * exception it raises is swallowed.
     */
    public static void insertDocMeta(NewsItem newsitem)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		ContentValues contentvalues = new ContentValues();
    		contentvalues.put("docid", newsitem.docId);
    		contentvalues.put("category", "");
    		contentvalues.put("comment_count", Integer.valueOf(newsitem.commentCount));
    		contentvalues.put("title", newsitem.title);
    		contentvalues.put("url", newsitem.url);
    		contentvalues.put("date", newsitem.date);
    		contentvalues.put("source", newsitem.source);
    		contentvalues.put("like_count", Integer.valueOf(newsitem.likeCount));
    		contentvalues.put("is_like", Integer.valueOf(newsitem.isLiked ? 1 : 0));
    		contentvalues.put("is_favorite", Integer.valueOf(newsitem.isFavorite ? 1 : 0));
    		contentvalues.put("summary", newsitem.summary);
    		
    		try
    		{
    			sqlitedatabase.insert("doc_meta", null, contentvalues);
    		}
    		catch(Exception sqlexception){}
    	}
    }

    /**
     * Single-row form of the mapping in replaceDocs. It uses insert instead of replace, so a
     * clashing row is left as it is.
     */
    public static void insertDoc(NewsItem newsitem, int queryType)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		ContentValues contentvalues = new ContentValues();
    		contentvalues.put("docid", newsitem.docId);
    		contentvalues.put("title", newsitem.title);
    		contentvalues.put("comment_count", Integer.valueOf(newsitem.commentCount));
    		contentvalues.put("date", newsitem.date);
    		contentvalues.put("source", newsitem.source);
    		contentvalues.put("image", newsitem.image);
    		contentvalues.put("like_count", Integer.valueOf(newsitem.likeCount));
    		contentvalues.put("is_like", Boolean.valueOf(newsitem.isLiked));
    		contentvalues.put("is_favorite", Boolean.valueOf(newsitem.isFavorite));
    		contentvalues.put("summary", newsitem.summary);
    		
    		try
    		{
    			if(queryType == 0)
    				sqlitedatabase.insert("favorite_docs", null, contentvalues);
    			else
    				sqlitedatabase.insert("recommend_docs", null, contentvalues);
    		}
    		catch(Exception sqlexception){}
    	}
    }

    /**
     * Sets cached to true on each array item whose docid has a row in doc_content. Null entries
     * are skipped, and items without content are left untouched rather than reset to false.
     */
    public static void markCachedDocs(NewsItem anewsitem[])
    {
    	if(anewsitem != null)
    	{
    		Cursor cursor = null;
    		SQLiteDatabase sqlitedatabase = getReadableDb();
    		String s1 = "select docid from doc_content where docid in ";
    		
    		StringBuilder sbDocIDs = new StringBuilder();
    		List<String> docIds = new ArrayList<String>();
    		for(int i = 0; i < anewsitem.length; i++)
    		{
    			if(anewsitem[i] == null)
    				continue;
    			// Adds one "?" placeholder per non-null item, bound below to docIds, so ids never
    			// appear in the SQL text.
    			sbDocIDs.append("?,");
    			// String.valueOf turns a null docId into the string "null".
    			docIds.add(String.valueOf(anewsitem[i].docId));
    		}

    		String s2 = sbDocIDs.toString();
    		// Empty when the array is empty or holds only nulls; no query runs then.
    		if(!TextUtils.isEmpty(s2))
    		{
    			// Drops the trailing comma. Example: three items give "?,?,?," which becomes
    			// "(?,?,?)".
    			String s3 = (new StringBuilder()).append("(").append(s2.substring(0, s2.length() - 1)).append(")").toString();
    			String s4 = (new StringBuilder()).append(s1).append(s3).toString();
    			try
    			{
    				cursor = sqlitedatabase.rawQuery(s4, docIds.toArray(new String[0]));
    				if (cursor != null && cursor.moveToFirst())
    					while(!cursor.isAfterLast())
    					{
    						String s5 = cursor.getString(0);
    						for(int j = 0; j < anewsitem.length; j++)
    						{
    							// The break stops at the first item with this docid, so a docid
    							// repeated in the array marks only its first occurrence for each
    							// returned row.
    							if(anewsitem[j] == null || anewsitem[j].docId == null || !anewsitem[j].docId.equals(s5))
    								continue;
    							anewsitem[j].cached = true;
    							break;
    						}
    						cursor.moveToNext();
    					}
    			} catch (Exception e) { }
    			finally
    			{
    				if (cursor != null)
    					cursor.close();
    			}
    		}
    	}
    }

    /**
     * Returns false when there is no writable handle or splashscreen is null. startTime and
     * endTime must be non-null, because getTime is called before the try. Times are stored as
     * epoch milliseconds and booleans as 1/0. true means only that insert did not throw.
     */
    public static boolean insertSplashScreen(SplashScreen splashscreen)
    {
    	boolean status;
    	
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase == null || splashscreen == null)
    		status = false;
    	else
    	{
    		ContentValues contentValues = new ContentValues();
    		contentValues.put("id", Long.valueOf(splashscreen.id));
    		contentValues.put("start_time", Long.valueOf(splashscreen.startTime.getTime()));
    		contentValues.put("end_time", Long.valueOf(splashscreen.endTime.getTime()));
    		contentValues.put("duration", Integer.valueOf(splashscreen.duration));
    		contentValues.put("frequency", Integer.valueOf(splashscreen.frequency));
    		contentValues.put("image_url", splashscreen.imageUrl);
    		contentValues.put("image", splashscreen.image);
    		contentValues.put("click_url", splashscreen.clickUrl);
    		contentValues.put("report", Integer.valueOf(splashscreen.report ? 1 : 0));
    		contentValues.put("type", Integer.valueOf(splashscreen.type));
    		contentValues.put("display_count", Integer.valueOf(splashscreen.displayCount));
    		contentValues.put("is_valid", Integer.valueOf(splashscreen.enabled ? 1 : 0));
    		
    		try
    		{
    			sqlitedatabase.insert("splash_screens", null, contentValues);
    			status = true;
    		} catch(Exception sqlexception) { sqlexception.printStackTrace();
    			status = false; }
    	}
    	
    	return status;
    }

    /**
     * Read-side twin of getWritableDb, with the same lazy opening, retry on failure and null
     * return.
     */
    public static SQLiteDatabase getReadableDb() {
        if (readableDb == null) {
            ArticleDatabase articledatabase = new ArticleDatabase(HipuApplication.getInstance().getBaseContext());
            try {
            	readableDb = articledatabase.getReadableDatabase();
            } catch (SQLiteException e) {
            }
        }
        return readableDb;
    }

    /**
     * Reads favorite_docs in the table's own order, with no ORDER BY.
     */
    public static LinkedList getFavoriteDocs(int offset, int limit)
    {
    	return queryDocs(offset, limit, 0);
    }

    /**
     * Returns null when there is no handle, no matching row, or a SQLite error. Otherwise it
     * builds the item from the first row with this docid.
     */
    public static NewsItem getDocMeta(String docId)
    {
    	NewsItem obj = null;
    	SQLiteDatabase sqlitedatabase = getReadableDb();
    	
    	if(sqlitedatabase == null)
    		obj = null;
    	else
    	{
    		// These columns map to cursor indices 0 to 10 below.
    		String as[] = { "docid", "title", "url", "date", "source", "image", "comment_count", "like_count", "is_like", "is_favorite", "summary" };
    		String as1[] = { docId };
    		
    		Cursor cursor = null;
    		try
    		{
    			cursor = sqlitedatabase.query("doc_meta", as, "docid= ?", as1, null, null, null);
    			if (cursor != null && cursor.moveToFirst())
    			{
    				obj = new NewsItem();
    				obj.docId = cursor.getString(0);
    				obj.title = cursor.getString(1);
    				obj.url = cursor.getString(2);
    				obj.date = cursor.getString(3);
    				obj.source = cursor.getString(4);
    				obj.image = cursor.getString(5);
    				obj.commentCount = cursor.getInt(6);
    				obj.likeCount = cursor.getInt(7);
    				obj.isLiked = cursor.getInt(8) == 1;
    				obj.isFavorite = cursor.getInt(9) == 1;
    				obj.summary = cursor.getString(10);
    			}
    		}catch (SQLiteException sqlliteexception){
    			sqlliteexception.printStackTrace();
    		}
    		finally
    		{
    			if (cursor != null)
    				cursor.close();
    		}
    	}
    	return obj;
    }

    /**
     * Writes the list into recommend_docs in reverse order through replaceDocs.
     */
    public static void saveRecommendDocs(LinkedList linkedlist)
    {
    	replaceDocs(linkedlist, 1);
    }

    /**
     * Inserts one item into recommend_docs through insertDoc.
     */
    public static void insertRecommendDoc(NewsItem newsitem)
    {
    	insertDoc(newsitem, 1);
    }

    /**
     * Clearing the fields makes the next getter open a fresh handle. Any handle a caller obtained
     * earlier is closed by this call.
     */
    public static void closeDatabases()
    {
        if(writableDb != null)
        {
        	writableDb.close();
        	writableDb = null;
        }
        
        if(readableDb != null)
        {
        	readableDb.close();
        	readableDb = null;
        }
    }

    /**
     * The docid is bound as a parameter. A failure is logged and printed but not thrown.
     */
    public static void deleteDocMeta(String docid)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		String s1 = String.format("delete from %s where %s = ?", new Object[] { "doc_meta", "docid" });
    		Logger.debug(TAG, s1);
    		try
    		{
    			sqlitedatabase.execSQL(s1, new Object[] { docid });
    		}
    		catch (Exception sqlexception)
    		{
    			sqlexception.printStackTrace();
    			Logger.debug(TAG, "remove favorite records failed.");
    		}
    	}
    }

    public static void saveFavoriteDocs(LinkedList linkedlist)
    {	
    	replaceDocs(linkedlist, 0);
    }

    /**
     * Trims doc_content first and then doc_meta, and skips both when no writable handle can be
     * opened.
     */
    public static void purgeOldData()
    {
    	if(getWritableDb() != null)
    	{
    		purgeDocContent();
    		purgeDocMeta();
    	}
    }

    /**
     * Deletes every recommend_docs row with this docid. Failures are only logged.
     */
    public static void deleteRecommendDoc(String docid)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		String s1 = String.format("delete from %s where %s = ?", new Object[] { "recommend_docs", "docid" });
    		Logger.debug(TAG, s1);
    		try
    		{
    			sqlitedatabase.execSQL(s1, new Object[] { docid });
    		}
    		catch (Exception sqlexception)
    		{
    			sqlexception.printStackTrace();
    			Logger.debug(TAG, "remove favorite records failed.");
    		}
    	}
    }

    /**
     * Removes every recommended row. A SQLiteException is ignored.
     */
    public static void clearRecommendDocs()
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		try
    		{
    			sqlitedatabase.execSQL("delete from recommend_docs");
    		}
    		catch (SQLiteException sqlliteexception){}
    	}
    }

    /**
     * Checks that at least one row with this docid exists before deleting. Only then is
     * SessionManager.recommendTotal decremented, and by exactly one even if several rows matched.
     */
    public static void deleteRecommendRecord(String docid)
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		try
    		{
    			String as[] = new String[1];
    			as[0] = "_id";
    			Cursor cursor = sqlitedatabase.query("recommend_docs", as, "docid=?", new String[] { docid }, null, null, null);
    			if (cursor != null && cursor.getCount() > 0)
    			{
    				String sql = String.format("delete from %s where %s = ?", new Object[] { "recommend_docs", "docid" });
    				Logger.debug(TAG, sql);
    				sqlitedatabase.execSQL(sql, new Object[] { docid });
                    SessionManager sessionmanager = SessionManager.getInstance();
                    sessionmanager.recommendTotal--;
    			}
    			if (cursor != null)
    				cursor.close();
    		}catch (Exception e){
    			e.printStackTrace();
    			Logger.debug(TAG, "remove favorite records failed.");
    		}
    	}
    }

    /**
     * Removes every row from favorite_docs. Failures are logged and printed, not thrown.
     */
    public static void clearFavoriteDocs()
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		String s1 = String.format("delete from %s ", new Object[] {"favorite_docs"});
    		Logger.debug(TAG, s1);
    		try
    		{
    			sqlitedatabase.execSQL(s1);
    		}
    		catch (Exception sqlexception)
    		{
    			sqlexception.printStackTrace();
    			Logger.debug(TAG, "clear favorite records failed.");
    		}
    	}
    }
    
    /**
     * @return A set that contains the ids of all valid splash screens.
     */
    public static Set getValidSplashIds() {
        // Holds the ids as Long values, autoboxed from cursor.getLong.
        Set validSplashIds = new HashSet();
        SQLiteDatabase db = NewsDatabase.getReadableDb();
        if (db != null) {            
            // Get all records where is_valid=1.
            Cursor cursor = db.query("splash_screens", new String[] { "id" }, "is_valid= 1", null, null, null, null);
    
            // Unlike most methods here, this query is not wrapped in a try, so a SQLiteException
            // reaches the caller.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    validSplashIds.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return validSplashIds;
    }
    
    /**
     * Returns the valid splash screens whose time window contains the current time, ordered by id.
     * It returns an empty array, never null, when there is no handle, no match, or a SQLite error.
     * Example: start 1000, end 5000 and now 3000 match; now 6000 does not.
     */
    public static SplashScreen[] getActiveSplashScreens() {
        SplashScreen[] splashScreens = new SplashScreen[0];
        SQLiteDatabase db = NewsDatabase.getReadableDb();
        
        if (db != null) {
            
            long cur = System.currentTimeMillis();
                        
            String columns[] = { "id", "start_time", "end_time", "duration",
                    "frequency", "image_url", "image", "click_url", "report",
                    "type", "display_count", "is_valid" };
            Cursor cursor = null;
            try {            
                String curStr = Long.toString(cur);
                // select from splash_screens where start_time <= cur AND end_time >= cur AND is_valid=1
                cursor = db.query("splash_screens", columns,
                        "start_time <= ? AND end_time >= ? AND is_valid=1",
                        new String[] { curStr, curStr }, null, null,
                        "id", null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (cursor.moveToFirst()) {
                        // The array is sized from getCount and filled in cursor order, one entry
                        // per row.
                        splashScreens = new SplashScreen[count];
                        for (int i = 0; i < count; i++) {
                            SplashScreen mySplashScreen = new SplashScreen();
                            mySplashScreen.id = cursor.getLong(0);
                            mySplashScreen.startTime = new Date(cursor
                                    .getLong(1));
                            mySplashScreen.endTime = new Date(cursor.getLong(2));
                            mySplashScreen.duration = cursor.getInt(3);
                            mySplashScreen.frequency = cursor.getInt(4);
                            mySplashScreen.imageUrl = cursor.getString(5);
                            mySplashScreen.image = cursor.getString(6);
                            mySplashScreen.clickUrl = cursor.getString(7);
                            // Any nonzero value counts as true here, while queryDocs accepts only
                            // 1.
                            mySplashScreen.report = cursor.getInt(8) != 0;
                            mySplashScreen.type = cursor.getInt(9);
                            mySplashScreen.displayCount = cursor.getInt(10);
                            mySplashScreen.enabled = cursor.getInt(11) != 0;
                            splashScreens[i] = mySplashScreen;
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return splashScreens;
    }

    /**
     * Keeps about the newest 10000 rows. It takes the first row's _id and the row count, and
     * deletes every _id below first + count - 10000, which is exact only when the ids run without
     * gaps from the first one. Example: first _id 501 and 12000 rows give a threshold of 2501,
     * which removes ids 501 to 2500.
     */
    private static void purgeDocContent()
    {
    	SQLiteDatabase sqlitedatabase = getWritableDb();
    	if(sqlitedatabase != null)
    	{
    		Cursor cursor = null;
    		String as[] = new String[1];
    		as[0] = "_id";
    		try
    		{
    			cursor = sqlitedatabase.query("doc_content", as, null, null, null, null, null);
    			if (cursor != null && cursor.moveToFirst())
    			{
    				int recordCount = cursor.getCount();
    				int recordId = cursor.getInt(0);
    				// The cursor is closed before the delete and set to null so the finally block
    				// does not close it again.
    				cursor.close();
    				cursor = null;
    				Logger.info(TAG, (new StringBuilder("in purge news: record count:")).append(recordCount).append("   first record Id=").append(recordId).toString());
    				// keep only the newest 10000 contents
    				if (recordCount > 10000)
    				{
    					recordId = (recordId + recordCount) - 10000;
    					// With a threshold of 1 or less, no delete is issued.
    					if (recordId > 1)
    						sqlitedatabase.execSQL("delete from doc_content where _id < " + recordId);
    				}
    			}
    		}
    		catch (SQLiteException sqlliteexception)
    		{
    			sqlliteexception.printStackTrace();
    			if (cursor != null)
    				cursor.close();
    			cursor = null;
    		}
    		finally
    		{
    			if (cursor != null)
    				cursor.close();
    		}
    	}
    }

    /**
     * Reads the _id of the last row the unordered query returns and subtracts 30 from it when the
     * result stays positive. When doc_meta holds more than 2000 rows, every row below that
     * threshold is deleted. Example: 2500 rows with a last _id of 9000 give a threshold of 8970,
     * so ids 8970 to 9000 remain.
     */
    private static void purgeDocMeta() {
        SQLiteDatabase sqlitedatabase = getWritableDb();
        if (sqlitedatabase != null) {
            String columns[] = new String[1];
            columns[0] = "_id";
            Cursor cursor = null;
            
            try {            
                cursor = sqlitedatabase.query("doc_meta", columns, null, null,
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        int count = cursor.getCount();
                        int recordId = cursor.getInt(0);
                        // An _id of 30 or less is used unchanged. Example: 25 deletes rows with
                        // _id below 25.
                        if ((recordId - 30) > 0) {
                            recordId = recordId - 30;
                        }
                        // Closed before the delete; the finally block closes it again, since the
                        // variable is not set to null.
                        cursor.close();
                        Logger.info(TAG, (new StringBuilder(
                                "in purge news: record count:")).append(count)
                                .append("   last record Id=").append(recordId)
                                .toString());
                        // The row count and the id both come from doc_meta, and the delete
                        // runs against doc_meta.
                        if (count > 2000) {
                            sqlitedatabase
                                    .execSQL("delete from doc_meta where _id < " + recordId);
                        }
                    }
                }
            } catch (SQLiteException sqlliteexception) {
                sqlliteexception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
