/*
 * Fetches the user's saved documents from interact/get-like, one page at a time. setRequestParams
 * must run before sending to set the paging values and the field list. handleJson then parses the
 * result into NewsItem objects flagged as favorites, publishes the total to SessionManager and
 * marks the favorite list flag when the total is positive.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListRequest extends BaseRequest
{
    LinkedList favorites = null;

    private int total = 0;

    public FavoriteListRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public FavoriteListRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls("interact/get-like");
    }

    public void setRequestParams(String reference, int cend, String type, boolean hasExtra)
    {
        this.request.put("last_docid", reference);
        this.request.put("count", cend);
        this.request.put("doc_type", type);
        // The first field is written bare and each later one after "&fields=", the same joined
        // form ChannelNewsRequest builds.
        this.request.put("fields",
                "title&fields=source&fields=date&fields=image&fields=image_urls&fields=comment_count&fields=like&fields=url&fields=category&fields=summary");
        this.request.put("preload", Boolean.valueOf(hasExtra));
    }

    @Override
    protected void handleJson(JSONObject data)
    {
        if (data != null)
        {
            // A new list is made for each non-null response; a null response keeps the previous
            // list.
            this.favorites = new LinkedList();
            try
            {
                this.total = JsonUtil.optInt(data, "total", 0);
                // The total is shared through SessionManager.recommendTotal, so other code can
                // read it without this request.
                SessionManager.getInstance().recommendTotal = this.total;
                JSONArray result = data.getJSONArray("result");
                if (result != null)
                {
                    for (int idx = 0; idx < result.length(); idx++)
                    {
                        JSONObject item = result.getJSONObject(idx);
                        NewsItem news = NewsItem.parse(item);
                        if (news != null)
                        {
                            // Every parsed item is marked favorite, since all of them come from
                            // this list.
                            news.isFavorite = true;
                            this.favorites.add(news);
                        }
                    }
                }
                if (this.total > 0)
                {
                    // Skipped when a parse error is thrown earlier, even if the total was
                    // positive.
                    CacheStateStore.markFlag(FeatureKey.FAVORITE_LIST);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public LinkedList getFavorites()
    {
        return this.favorites;
    }
}
