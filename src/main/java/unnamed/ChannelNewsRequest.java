/*
 * Fetches a page of news from one of several feeds: best news, a channel, a keyword, the hot
 * channel or a media source. Each load method writes its paging parameters, refresh flag and
 * endpoint path into the shared request and then calls prepareRequest, which appends the requested
 * field names and records the send time. handleJson turns the response into NewsItem objects, a
 * fresh count and an optional banner, and reports latency for a small sample of responses. finish
 * then hands the request to the listener before the base class finishes.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsRequest extends BaseRequest
{
    private final String TAG = ChannelNewsRequest.class.getSimpleName();

    /**
     * Holds the field names added so far; fieldCount says how many of the 20 slots are in use.
     */
    public String[] fieldNames = new String[20];

    private int fieldCount = 0;

    private String channelId = null;

    private ChannelDataCallback listener;

    private int totalCount = 0;

    /**
     * Parsed items of the last response; stays null until handleJson reads a "result" array.
     */
    LinkedList news = null;

    int freshCount = 0;

    /**
     * Endpoint path kept for the latency report.
     */
    String requestUrl = null;

    /**
     * Set by prepareRequest and read by handleJson to measure how long the response took.
     */
    private long requestTime = 0;

    /**
     * Page start of the current load; handleJson adds the banner only when it is 0.
     */
    private int startIndex = 0;

    public ChannelNewsRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public ChannelNewsRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls(null);
        // always_summary is set for every request this class builds.
        this.request.put("always_summary", Boolean.valueOf(true));
    }

    /**
     * Sends as POST with the body from writeRequest; cend gets the page size count as passed, and
     * refresh is 0 when loadLatest is true and 1 otherwise.
     */
    public void loadBestNews(int start, int count, boolean loadMore, boolean loadLocal, boolean loadLatest)
    {
        this.startIndex = start;
        this.request.put("cstart", Integer.valueOf(start));
        this.request.put("cend", Integer.valueOf(count));
        this.request.put("infinite", "true");
        this.request.setPath("channel/best-news");
        this.request.put("refresh", Integer.valueOf(loadLatest ? 0 : 1));
        this.requestUrl = "channel/best-news";
        this.request.setMethod("POST");
        setPost(true);
        prepareRequest();
    }

    @Override
    protected void writeRequest(OutputStream out)
    {
        // The body is the application's client info string, encoded with the platform default
        // charset by getBytes.
        String body = HipuApplication.getInstance().getClientInfo();
        writeBytes(out, body.getBytes());
    }

    public void loadChannelNews(String channelId, int start, int count, boolean loadMore, boolean includeSticky,
            boolean loadLatest)
    {
        this.startIndex = start;
        // channel_id is put only when an id is given.
        if (channelId != null)
        {
            this.request.put("channel_id", channelId);
        }
        this.channelId = channelId;
        this.request.put("cstart", Integer.valueOf(start));
        this.request.put("cend", Integer.valueOf(count));
        this.request.put("infinite", "true");
        this.request.put("refresh", Integer.valueOf(loadLatest ? 0 : 1));
        this.request.setMethod("POST");
        setPost(true);

        this.request.setPath("channel/news-list-for-channel");
        this.requestUrl = "channel/news-list-for-channel";
        prepareRequest();
    }

    /**
     * Only a non-empty keywordId and keyword are sent, each URL-encoded first; cend again receives
     * the count.
     */
    public void loadKeywordNews(String channelId, String docId, String keywordId, String keyword, String type, int start,
            int count, boolean loadMore, boolean includeSticky, boolean loadLatest)
    {
        this.startIndex = start;
        if (!TextUtils.isEmpty(keywordId))
        {
            this.request.put("word_id", URLEncoder.encode(keywordId));
        }
        if (channelId != null)
        {
            this.request.put("channel_id", channelId);
        }
        if (docId != null)
        {
            this.request.put("docid", docId);
        }
        // word_type falls back to "token" when no type is given.
        if (type != null)
        {
            this.request.put("word_type", type);
        }
        else
        {
            this.request.put("word_type", "token");
        }
        if (!TextUtils.isEmpty(keyword))
        {
            this.request.put("display", URLEncoder.encode(keyword));
        }
        this.request.put("cstart", Integer.valueOf(start));
        this.request.put("cend", Integer.valueOf(count));
        this.request.put("refresh", Integer.valueOf(loadLatest ? 0 : 1));

        this.request.setPath("channel/news-list-for-keyword");
        this.requestUrl = "channel/news-list-for-keyword";
        prepareRequest();
    }

    public void setListener(ChannelDataCallback listener)
    {
        this.listener = listener;
    }

    @Override
    protected void handleJson(JSONObject data)
    {
        if (data != null)
        {
            long now = System.currentTimeMillis();
            long duration = now - this.requestTime;
            Random random = new Random();
            // Report the list latency for a small random sample of responses
            if (random.nextInt(99) == 3)
            {
                String city = LocationUtils.getCity();
                // The report is skipped when no city is known.
                if (!TextUtils.isEmpty(city))
                {
                    HashMap extra = new HashMap();
                    extra.put("city", new String(city));
                    extra.put("operator", HipuApplication.getInstance().serviceProvider);
                    String subType = NetworkUtils.getSubType();
                    extra.put("subType", subType);
                    // Milliseconds become seconds shown with one decimal, so a 1234 ms round trip
                    // is reported as "1.2".
                    float durationInSeconds = (float)duration / 1000.0F;
                    extra.put("latency", String.format("%.1f", new Object[] { Float.valueOf(durationInSeconds)}));
                    extra.put("url", this.requestUrl);
                    ActionReporter.logNewsListLatency(null, city, HipuApplication.getInstance().serviceProvider,
                            String.format("%.1f", new Object[] { Float.valueOf(durationInSeconds)}), subType);
                }
            }
            try
            {
                // Both counts default to 0 when absent.
                this.totalCount = JsonUtil.optInt(data, "total_count", 0);
                this.freshCount = JsonUtil.optInt(data, "fresh_count", 0);
                JSONArray result = data.getJSONArray("result");

                // A fresh list replaces the previous one on every parse.
                this.news = new LinkedList();
                for (int idx = 0; idx < result.length(); idx++)
                {
                    JSONObject item = result.getJSONObject(idx);
                    if (item != null)
                    {
                        NewsItem news = NewsItem.parse(result.getJSONObject(idx));
                        // Items of type2 1, 2 or 5 whose card holds no entries are dropped, while
                        // an item with a null card is kept; for example type2 2 with an empty card
                        // is skipped, but type2 3 with an empty card stays.
                        boolean skipTextDoc = ((news != null) && ((news.type2 == 1) || (news.type2 == 2) || (news.type2 == 5)) && (news.card != null) && (news.card.getItemCount() < 1));
                        if ((news != null) && (!skipTextDoc))
                        {
                            this.news.add(news);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // A parse error ends the loop, keeping the items added before it, and the question
                // and banner steps below still run.
                e.printStackTrace();
                Logger.error(TAG, "parse get channel news list json result failed");
            }
            try
            {
                JSONArray questions = data.getJSONArray("questions");
                // Only the first question is used, and it replaces the shared readState on
                // SessionManager.
                if (questions.length() > 0)
                {
                    StyledDescription desc = StyledDescription.fromJson(questions.getJSONObject(0));
                    SessionManager.getInstance().readState = desc;
                }
            }
            catch (JSONException e)
            {
            }
            BannerCard banner = BannerCard.parse(data);
            // The banner goes in only on the first page, at index 0, so it leads the list.
            if ((banner != null) && (this.startIndex == 0))
            {
                NewsItem item = new NewsItem();
                // type2 6 marks this built-in banner item.
                item.type2 = 6;
                item.card = banner;
                // The timestamp suffix gives each banner a distinct docId.
                item.docId = ("banner_" + System.currentTimeMillis());
                this.news.add(0, item);
            }
        }
    }

    /**
     * Loads the hot channel feed; refresh maps true to 0 and false to 1.
     */
    public void loadHotChannelNews(int cstart, int cend, boolean latest, boolean nocache, boolean refresh)
    {
        this.startIndex = cstart;
        this.request.put("cstart", Integer.valueOf(cstart));
        this.request.put("cend", Integer.valueOf(cend));
        this.request.put("infinite", "true");
        this.request.setPath("channel/news-list-for-hot-channel");
        this.request.put("refresh", Integer.valueOf(refresh ? 0 : 1));
        this.requestUrl = "channel/news-list-for-hot-channel";
        prepareRequest();
    }

    /**
     * Rebuilds the whole "fields" value on each call: the first name goes in bare and each later
     * one is joined as "&fields=" plus the name, so after docid, category and date the value is
     * "docid&fields=category&fields=date".
     */
    public void addField(String key)
    {
        this.fieldNames[this.fieldCount] = key;
        this.fieldCount += 1;
        StringBuilder builder = new StringBuilder();
        builder.append(this.fieldNames[0]);
        for (int i = 1; i < this.fieldCount; i++)
        {
            builder.append("&");
            builder.append("fields=" + this.fieldNames[i]);
        }
        this.request.put("fields", builder.toString());
    }

    /**
     * mediaId is URL-encoded before it is put; cend gets pageSize.
     */
    public void loadSourceNews(String mediaId, int cstart, int pageSize, boolean includeLocal, boolean oneScreen,
            boolean refresh)
    {
        this.startIndex = cstart;
        this.request.put("source", URLEncoder.encode(mediaId));
        this.request.put("cstart", Integer.valueOf(cstart));
        this.request.put("cend", Integer.valueOf(pageSize));
        this.request.setPath("channel/news-list-for-source");
        this.request.put("refresh", Integer.valueOf(refresh ? 0 : 1));
        this.requestUrl = "channel/news-list-for-source";
        prepareRequest();
    }

    /**
     * Returns null until a response with a "result" array has been parsed.
     */
    public LinkedList getNews()
    {
        return this.news;
    }

    public int getFreshCount()
    {
        return this.freshCount;
    }

    /**
     * Called at the end of every load method; it adds the twelve standard fields and stamps
     * requestTime, so the latency in handleJson is measured from here.
     */
    public void prepareRequest()
    {
        addField("docid");
        addField("category");
        addField("date");
        addField("image");
        addField("image_urls");
        addField("keyword_selected");
        addField("like");
        addField("source");
        addField("title");
        addField("url");
        addField("comment_count");
        addField("summary");

        this.requestTime = System.currentTimeMillis();
    }

    @Override
    public void finish()
    {
        // A placeholder error with code -9999 is set when no answer came.
        if (this.response == null)
        {
            this.response = new ApiResponse2(-9999, null, null);
        }
        // The listener sees the request, including any placeholder response, before the base class
        // finishes.
        if (this.listener != null)
            this.listener.onResponse(this);
        super.finish();
    }
}
