/*
 * Requests full documents for a list of doc ids in one GET call and collects the parsed NewsItems
 * from the reply's documents array into a new list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListTask
        extends BaseHttpTask {
    LinkedList documents = null;

    public LinkedList getDocuments() {
        return this.documents;
    }

    @Override
    protected void onJsonParsed(JSONObject jsonResult) {
        if (jsonResult == null) {
            return;
        }
        // A new empty list replaces any earlier result before parsing, so a reply without a
        // documents array leaves an empty list rather than null.
        this.documents = new LinkedList();
        try {
            JSONArray jsonNewsList = jsonResult.getJSONArray("documents");
            if ((jsonNewsList != null) && (jsonNewsList.length() >= 1)) {
                for (int i = 0; i < jsonNewsList.length(); i++) {
                    NewsItem news = NewsItem.parse(jsonNewsList.getJSONObject(i));
                    if (news == null) {
                        continue;
                    }
                    this.documents.add(news);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean fetchDocuments(String[] docIdList) {
        if (docIdList == null) {
            return false;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://api.newsapp.example/Website/");
        urlBuilder.append("contents/content");
        urlBuilder.append("?bottom_channels=true&docid=");
        int i = 0;
        // Ids are joined with commas and the loop stops at the first null or empty id, so
        // {"a","b",null} gives docid=a,b. A null array returns false and sends no request.
        while ((i < docIdList.length) && (!TextUtils.isEmpty(docIdList[i]))) {
            urlBuilder.append(docIdList[i]);
            if ((i < docIdList.length - 1) &&
                    (docIdList[(i + 1)] != null)) {
                urlBuilder.append(",");
            }
            i++;
        }
        urlBuilder.append("&offline_download=true");
        urlBuilder.append("&related_docs=true");
        urlBuilder.append("&bottom_comments=true");

        urlBuilder.append("&version=010902");

        Logger.debug(logTag, "url:\n" + urlBuilder.toString());
        return fetch(urlBuilder.toString());
    }
}
