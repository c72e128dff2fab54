/*
 * Represents one feed entry. parse reads either a news article or, for any other "ctype", a card
 * built by CardFactory and given a docId made from its JSON. Items compare equal by docId, and
 * parseAuthors turns a JSON array string into Author objects. ChannelManager stores lists of these
 * items and clears content before saving them.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Serializable {
  public static String TAG10 = NewsItem.class.getSimpleName();
  public String content;
  /**
   * 0 for news entries; for card entries it holds the card's type, such as 5 for a match list.
   */
  public int type2 = 0 ;
  public String docId = null;
  public String date = null;
  public String subtitle = null;
  public String image = null;
  public boolean isFavorite = false;
  public boolean isLiked = false;
  public boolean pinned = false;
  public int dtype = 0;
  public int mtype = 0;
  public int imageType = 0;	// 1: has an image stored
  public int tagType = 0;	// 0: None, 1: Weibo, 2: candidate
  
  public List imageUrls =  new LinkedList<String>();;
  
  public int likeCount = 0;
  public int commentCount = 0;
  
  public String source = null;
  public String title = null;
  public String url = null;
  public String channelId = null;
  public String channelName = null;
  public String relatedWeiboUsers = null;
  public String summary = null;
  public String meta = null;
  // filled from the contents/content answer; cached = detail stored offline
  public boolean contentLoaded = false, cached = false, flag = false;
  public String contentInfo = null, detailData = null, attributes = null, extraText = null;
  
  public ListItem card = null;

  public NewsItem () {
    this.isLiked = false;
    this.tagType = 0;
  }

  /**
   * Two distinct items are equal only when both docIds are non-empty and identical, so items
   * without a docId never equal another instance.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
        return true;
    }
    if (obj == null) {
        return false;
    }
    if (!(obj instanceof NewsItem)) {
        return false;
    }
    NewsItem that = (NewsItem)obj;
   if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(that.docId)) {
   return this.docId.equals(that.docId);
   } else {
   return false;
   }
  }

   /**
    * A ctype other than "news" makes the entry a card. The docId is the hash of the whole JSON
    * text, so identical card JSON gives the same id, and equals treats the two as the same item.
    */
   public static NewsItem parse (JSONObject item)
	{
		NewsItem itemnew = new NewsItem();
	try
		{
		 String ctype = JsonUtil.optString(item, "ctype");
		 
		if (ctype != null && !"news".equals(ctype))
			{
			ListItem card = CardFactory.createCard(item, ctype);
			if (card != null) {
				itemnew.docId = String.valueOf (item.toString().hashCode());
				itemnew.card = card;
				itemnew.type2 = card.type;
				return itemnew;
			}
			// An entry whose card type the factory cannot build is dropped.
			return null;
	    }
	   else
			{			

			itemnew.content = JsonUtil.optString(item, "content");
			
			// When the "content" key is non-empty, content ends up holding the whole item's JSON
			// text rather than that key's value.
			if (!TextUtils.isEmpty(itemnew.content)) {
			
			itemnew.content = item.toString();
			
			}
			
		   itemnew.docId = JsonUtil.optString(item, "docid");
		   itemnew.image = JsonUtil.optString(item, "image");
	       itemnew.isFavorite = JsonUtil.optBoolean(item, "is_favorite", false);
	       itemnew.isLiked = JsonUtil.optBoolean(item, "is_like",  false);
	       itemnew.commentCount = JsonUtil.optInt(item, "comment_count", 0);	  
	       itemnew.likeCount = JsonUtil.optInt(item, "like", 0);	 
	       itemnew.channelId = JsonUtil.optString(item, "channel_id");
	       itemnew.channelName = JsonUtil.optString(item, "channel_name");
		    itemnew.date = JsonUtil.optString(item, "date");
		    itemnew.source = JsonUtil.optString(item, "source");
		    itemnew.url = JsonUtil.optString(item, "url");
		    itemnew.title = JsonUtil.optString(item, "title");
		    itemnew.meta = JsonUtil.optString(item, "meta");
		    itemnew.dtype = item.optInt("dtype", 0);
		    itemnew.summary = JsonUtil.optString(item, "summary");
		    
			//tags：[“tag_weibo_pop”]：微博出处，[“tag_personalize”]：个性化候选 	    
		    try {
			    // Only the first tag is checked. A missing "tags" key is swallowed here, so the
			    // remaining fields are still read.
			    JSONArray tags = item.getJSONArray("tags");
			    if (tags != null && tags.length() > 0) {
			    	String tag = tags.getString(0);
			    	if (tag.equals("tag_personalize")) {
			    		itemnew.tagType = 2;
			    	} else if (tag.equals("tag_weibo_pop")) {
			    		itemnew.tagType = 1;
			    	}
			    }
		    } catch (Exception e) {
		    	// Lack of a required attribute.
		    }
		    	    		    
		    // image_urls must be an array of strings. An error here jumps to the outer catch and
		    // leaves mtype unread, but the item is still returned because docId is already set.
		    if (item.has("image_urls")) { 
			JSONArray images = item.getJSONArray("image_urls");
		    for(int i = 0; i < images.length(); i++) {
		    	itemnew.imageUrls.add( images.getString(i));
		        }     
		    }
		    		    
		    if (item.has("related_weibo_users")) { 
		    	JSONArray relatedUsers = item.getJSONArray("related_weibo_users");
		    	if (relatedUsers != null) {
		    		// Kept as the array's JSON text rather than parsed.
		    		itemnew.relatedWeiboUsers = relatedUsers.toString();
		    	}
		    }
		    
		    itemnew.mtype = JsonUtil.optInt(item, "mtype", 0);
		    
		}
	}
		catch (Exception e)
		{
		    e.printStackTrace();
			Logger.error(TAG10, "parse News item failed");
		}
		// Entries without a docId, including those that failed before "docid" was read, are
		// returned as null.
		if (null == itemnew.docId) {
			itemnew = null;	
		}
	  
       return itemnew;
	}

	/**
	 * Expects a JSON array of objects with "uid" and "screen_name". Text that is not such an array
	 * gives null, and avatarUrl is left null.
	 */
	public static Author[] parseAuthors (String authors)
	{
	Author[] rc = null;
	try 
	{
	JSONArray jauthors = new JSONArray (authors);
	rc = new Author[jauthors.length()];
	for(int i = 0; i < jauthors.length(); i++) 
	{
	JSONObject jauthor = jauthors.getJSONObject(i);
	Author author = new Author ();
	rc [i] = author;
	
	author.userId = JsonUtil.optString(jauthor, "uid");
	author.screenName = JsonUtil.optString(jauthor, "screen_name");
	}     
	}
	catch (JSONException e)
	{
	rc = null;
	}
	
	return rc;
	}

  
}
