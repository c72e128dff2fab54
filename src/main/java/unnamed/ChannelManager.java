/*
 * Keeps the current user's list of Channel objects in memory and stores each channel's articles in
 * per-user files under the internal files directory. Lookups scan the list by id or name and
 * return the first match. saveChannelData writes a channel only when it is marked dirty, and
 * restoreChannelData refills an empty channel through loadFromCache. userId must be set before any
 * file method runs, since it is part of every path.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChannelManager implements Serializable {
  private static final String TAG = ChannelManager.class.getSimpleName();
  private LinkedList channels = new LinkedList();
  public int userId = -1;
  public String imageQuality = "medium"; // default

  /**
   * Deletes <files dir>/<userId>/<docId> if it exists; any exception is printed and swallowed.
   */
  private void deleteCacheFile(String docId) {
    try {
      String dir = StorageUtil.getInternalFilesDir() + "/" + userId;
      String fname = dir + "/" + docId;
      File f = new File(fname);
      if (f.exists()) {
        f.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getCount() {
    return this.channels.size();
  }

  public void removeChannel (String channelId) {
    for(Channel channel : (LinkedList<Channel>)channels) {
      if (channel.channelId != null && channel.channelId.equals(channelId))
      {
        // The loop stops right after the removal, because continuing a for-each over a list it has
        // just modified would throw ConcurrentModificationException.
        channels.remove(channel);
        deleteCacheFile(channelId);
        break;
      }
    }
  }

  /**
   * Appends each new channel that contains() does not already find, keeping the existing order. A
   * null argument changes nothing, and a null list is replaced with all of the new channels.
   */
  public void merge (List newChannels) {
    if ( null != newChannels ) {
      if (null == this.channels) {
        this.channels = new LinkedList();
        this.channels.addAll(newChannels);
      }
      else {
        Iterator iter = newChannels.iterator();
        while ( iter.hasNext() ){
          Channel channel = (Channel)iter.next();
          if (!channels.contains(channel)) {
            this.channels.add(channel);
          }
        }
      }
    }
  }

  /**
   * Removes the first channel whose id matches, with two null ids counting as equal, and appends
   * the new one at the end, so replacing b in [a, b, c] gives [a, c, b'].
   */
  public void addOrReplace (Channel newChannel) {
    for (int i = 0; i < channels.size(); i ++) {
      Channel ch = (Channel)channels.get(i);
      if (TextUtils.equals(ch.channelId, newChannel.channelId)) {
        channels.remove(i);
        break;
      }
    }
    channels.add(newChannel);
  }

  public void setChannelList(LinkedList list) {
    // Keeps the caller's list object itself, so later changes made through this manager show up in
    // that list.
    channels = list;
  }

  public LinkedList getChannels()
  {
    if (null == channels) {
      channels = new LinkedList();
    }
    return channels;
  }
  
  /**
   * Only a channel whose articles are null or empty is refilled; if no cache file loads, the
   * channel is left as it is.
   */
  public void restoreChannelData(Channel channel) {
    boolean need2Restore = false;
    if (null == channel.articles) {
      need2Restore = true;
    } else if (channel.articles.size() < 1) {
      need2Restore = true;
    }

    if (need2Restore) {
      Channel localChannel = loadFromCache(channel.channelId);
      if (localChannel != null) {
        channel.articles = localChannel.articles;
        Logger.debug(TAG, "restore channel data from cache file success");
      }
    }
  }

  // drops a channel's stored news, in memory and in its cache file
  public void clearArticles(Channel channel) {
    // Expects articles to be non-null, since clearing a null list throws.
    channel.articles.clear();
    channel.markDirty();
    new File(StorageUtil.getInternalFilesDir() + "/users/" + userId + "/" + channel.channelId).delete();
  }

  public boolean containsId (String channelId)  {
    boolean contains = false;
    for( Channel channel : (LinkedList<Channel>)this.channels ) {
      if (channel.channelId != null && channel.channelId.equals(channelId)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  public void saveChannelData(Channel channel) {
    if (channel.dirty == false) {
      return;
    }

    // Clearing dirty before writing means a second call with no new changes skips the write.
    channel.dirty = false;

    String dir = StorageUtil.getInternalFilesDir() + "/users/" + userId;
    File f = new File(dir);
    if (!f.exists())
      f.mkdirs();

      // Article bodies are set to null on the live items too, so the saved channel carries no
      // bodies and the in-memory content is gone afterwards.
      if (null != channel.articles) {
        for (NewsItem doc : (LinkedList<NewsItem>) channel.articles)
          doc.content = null;
      }

      String fname = dir + "/" + channel.channelId;
      ObjectFileStore.save(channel, fname);
  }

  public boolean containsName (String channelName)  {
	    boolean contains = false;
	    for( Channel channel : (LinkedList<Channel>)this.channels ) {
	      if (channel.channelName != null && channel.channelName.equals(channelName)) {
	        contains = true;
	        break;
	      }
	    }
	    return contains;
	  }

  /**
   * Returns the first channel whose non-null id equals channelId, or null; a null channelId never
   * matches.
   */
  public Channel findById (String channelId)
  {
    Channel channel = null;
    Iterator iter = this.channels.iterator();
    while ( iter.hasNext() )
    {
      Channel tmp = (Channel)iter.next();
      if (tmp.channelId != null && tmp.channelId.equals(channelId))
      {
        channel = tmp;
        break;
      }
    }
    return channel;
  }

  public Channel findByName (String channelName)
  {
    if (TextUtils.isEmpty(channelName)) {
      return null;
    }
    Channel channel = null;
    Iterator iter = this.channels.iterator();
    while ( iter.hasNext() )
    {
      Channel tmp = (Channel)iter.next();
      if ( null != tmp && null != tmp.channelName && tmp.channelName.equals(channelName) )
      {
        channel = tmp;
        break;
      }
    }
    return channel;
  }

  public Channel loadFromCache(String channelId) {
    String fname = StorageUtil.getInternalFilesDir() + "/users/" + userId + "/" + channelId;
    Channel channel = (Channel) ObjectFileStore.load(fname);
    return channel;
  }

}
