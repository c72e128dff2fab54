/*
 * Fetches channel news lists over HTTP and turns the JSON result array into NewsItem objects. Each
 * public fetch method builds a GET URL with the cstart and cend range and a fixed field list, then
 * runs the base fetch. That fetch calls onJsonParsed on a successful reply, and the parsed list is
 * read afterwards through getChannelNews.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsListTask
        extends BaseHttpTask {
    static final String newsListLogTag = ChannelNewsListTask.class.getSimpleName();
    /**
     * Stays null until a reply with a result array is parsed; each such parse replaces it with a
     * new list.
     */
    LinkedList channelNews = null;

    public LinkedList getChannelNews() {
        return this.channelNews;
    }

    @Override
    protected void onJsonParsed(JSONObject jsonResult) {
        if (jsonResult == null)
            return;
        try {
            JSONArray jsonNewsList = jsonResult.getJSONArray("result");
            this.channelNews = new LinkedList();
            // If an element fails to parse partway through, the items added so far are kept and
            // the error is only logged.
            for (int i = 0; i < jsonNewsList.length(); i++) {
                NewsItem news = NewsItem.parse(jsonNewsList.getJSONObject(i));
                this.channelNews.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn(newsListLogTag, "parse get channel news list json result failed");
        }
        return;

    }

    public boolean fetchBestChannelNews(int start, int endPos) {
        // cstart and cend carry the start and end positions exactly as given, so start 0 and end
        // 20 produce ?cstart=0&cend=20; all three fetch methods use the same query pattern.
        String params = "?cstart=" + start;
        String posTerm = "&cend=" + endPos;
        String baseUrl = "http://api.newsapp.example/Website/" + "channel/news-list-for-best-channel";
        String commandLine = baseUrl + params + posTerm + "&cover_image=true&fields=docid&fields=category&fields=date&fields=image&fields=image_urls&fields=keyword_selected&fields=like&fields=source&fields=title&fields=url&fields=summary&fields=comment_count&image_list=true&refresh=-1&version=010902";

        Logger.debug(newsListLogTag, "url:\n" + commandLine);
        return fetch(commandLine);
    }

    public boolean fetchChannelNews(int start, int endPos, String channelId) {
        String params = "?cstart=" + start;
        String posTerm = "&cend=" + endPos;
        // The channel id is appended without URL encoding, so it must not contain reserved
        // characters; only spaces are escaped later in openConnection.
        String channelTerm = "&channel_id=" + channelId;

        String baseUrl = "http://api.newsapp.example/Website/" + "channel/news-list-for-channel";
        String commandLine = baseUrl + params + posTerm + channelTerm + "&cover_image=true&fields=docid&fields=category&fields=date&fields=image&fields=image_urls&fields=keyword_selected&fields=like&fields=source&fields=title&fields=url&fields=summary&fields=comment_count&image_list=true&refresh=-1&version=010902";

        Logger.debug(newsListLogTag, "url:\n" + commandLine);
        return fetch(commandLine);
    }

    public boolean fetchHotChannelNews(int start, int endPos) {
        String params = "?cstart=" + start;
        String posTerm = "&cend=" + endPos;
        String baseUrl = "http://api.newsapp.example/Website/" + "channel/news-list-for-hot-channel";

        String commandLine = baseUrl + params + posTerm + "&cover_image=true&fields=docid&fields=category&fields=date&fields=image&fields=image_urls&fields=keyword_selected&fields=like&fields=source&fields=title&fields=url&fields=summary&fields=comment_count&image_list=true&refresh=-1&version=010902";

        Logger.debug(newsListLogTag, "url:\n" + commandLine);
        return fetch(commandLine);
    }
}
