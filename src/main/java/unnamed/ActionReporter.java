/*
 * Records each user action in two places at once. Each method builds a JSON context and wraps it
 * in a LogEvent, which carries the common account and device fields. The serialized event is
 * written through ReportLogger.writeLog, and most methods then also send an event name and a small
 * string map to StatsReporter. Many methods copy the application singleton's currentUrl into
 * src_pvid and its previousUrl into dst_pvid, so those values depend on that shared state at the
 * moment of the call. The two places often get different detail: the JSON log holds the full
 * context, while the stats map holds at most a few keys. The class keeps no state of its own and
 * needs no call order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionReporter {

    /**
     * Logs a new_session event with a fixed duration of 1200000 ms, which is 20 minutes. Only the
     * local log is written; no stats event is sent.
     */
    public static void logNewSession() {
        LogEvent log = new LogEvent();
        // duration in ms
        log.put("duration", "1200000");
        log.putSubType("new_session");
        ReportLogger.writeLog(log.toString());
    }

    /**
     * The context holds only the two page ids, and the stats side gets the bare signOff name with
     * no parameters.
     */
    public static void logSignOff(Context context) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("signOff", phaseJson);
        ReportLogger.writeLog(log.toString());
        // report the signOff trace event
        StatsReporter.report(context, "signOff");
    }


    /**
     * The JSON log keeps the raw size index, while the stats map gets a text label chosen by the
     * switch below.
     */
    public static void logFontSize(Context context, int size) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putInt(phaseJson, "fontSize", size);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("fontSize", phaseJson);
        ReportLogger.writeLog(log.toString());

        HashMap<String, String> map = new HashMap<String, String>();
        String fontSize = "normal";
        // Indexes 0 to 3 map to small, middle, large and xlarge, and any other value, such as 4 or
        // -1, keeps the default normal. For example, size 2 is logged as fontSize 2 and reported
        // as size=large.
        switch (size) {
            case 0:
                fontSize = "small";
                break;
            case 1:
                fontSize = "middle";
                break;
            case 2:
                fontSize = "large";
                break;
            case 3:
                fontSize = "xlarge";
                break;
        }
        map.put("size", fontSize);
        StatsReporter.reportWithMap(context, "fontSize", map);
    }


    /**
     * Logs the event name with an empty context object, so the entry carries only the common
     * fields and the subType. The same name is then reported to stats.
     */
    public static void logSimpleEvent(Context context, String eventName) {
        JSONObject phaseJson = new JSONObject();
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext(eventName, phaseJson);
        ReportLogger.writeLog(log.toString());
        StatsReporter.report(context, eventName);
    }


    /**
     * The context gets actionSrc only when from is non-null, but the stats map always gets a from
     * key. With a null from, that key maps to null, which HashMap accepts.
     */
    public static void logActionEvent(Context context, String eventName, String from) {
        JSONObject phaseJson = new JSONObject();
        if (from != null) {
            JsonUtil.putString(phaseJson, "actionSrc", from);
        }
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext(eventName, phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        StatsReporter.reportWithMap(context, eventName, map);

    }

    /**
     * Works like logActionEvent, but also copies every entry of values into both the JSON context
     * and the stats map. In the map the value entries are put after from, so a value whose key is
     * from replaces the from argument.
     */
    public static void logActionEventWithValues(Context context, String eventName, String from, ContentValues values) {
        JSONObject phaseJson = new JSONObject();
        if (from != null) {
            JsonUtil.putString(phaseJson, "actionSrc", from);
        }
        if (values != null) {
            // The JSON side casts each value to String. The stats loop below converts with
            // String.valueOf instead, so a null value becomes the text null there.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                JsonUtil.putString(phaseJson, entry.getKey(), (String) entry.getValue());
            }
        }
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext(eventName, phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StatsReporter.reportWithMap(context, eventName, map);
    }


    /**
     * The reserve pair is added to the JSON only when both key and value are non-empty. It is
     * always passed to reportWithParam, however, so the stats event can carry an empty or null key
     * or value.
     */
    public static void logPvidEvent(Context context, String eventName, String reserveKey, String reserveValue) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        if (!TextUtils.isEmpty(reserveKey) && !TextUtils.isEmpty(reserveValue)) {
            JsonUtil.putString(phaseJson, reserveKey, reserveValue);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext(eventName, phaseJson);
        ReportLogger.writeLog(log.toString());
        StatsReporter.reportWithParam(context, eventName, reserveKey, reserveValue);
    }

    /**
     * The JSON gets both channel ids, the position, actionSrc and the page ids. The stats event
     * keeps only actionSrc, so the channel ids appear in the local log alone.
     */
    public static void logClickChannel(Context context, String channelId, String srcChannelId, String position, String actionSource) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "channelid", channelId);
        JsonUtil.putString(phaseJson, "srcChannelid", srcChannelId);
        JsonUtil.putString(phaseJson, "actionSrc", actionSource);
        JsonUtil.putString(phaseJson, "position", position);
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("clickChannel", phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("actionSrc", actionSource);
        StatsReporter.reportWithMap(context, "clickChannel", map);

    }

    /**
     * The actionSource argument is stored under the word key, and meta is added only when
     * non-empty. The stats map carries just the destination.
     */
    public static void logShare(Context context, String docId, String srcChannelId, String actionSource, String destination, String meta) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "channelid", srcChannelId);
        JsonUtil.putString(phaseJson, "docid", docId);
        JsonUtil.putString(phaseJson, "word", actionSource);
        JsonUtil.putString(phaseJson, "destination", destination);
        if (!TextUtils.isEmpty(meta)) {

            JsonUtil.putString(phaseJson, "meta", meta);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("share", phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("destination", destination);
        StatsReporter.reportWithMap(context, "share", map);
    }


    /**
     * The allScope array goes into the context under allScope. The stats side gets only the
     * createChannel name.
     */
    public static void logCreateChannel(Context context, String channelId, String channelName, String word, String from, String[] allScope) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "actionSrc", from);
        JsonUtil.putString(phaseJson, "channelid", channelId);
        JsonUtil.putString(phaseJson, "channelName", channelName);
        JsonUtil.putString(phaseJson, "word", word);
        JsonUtil.putStringArray(phaseJson, "allScope", allScope);
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("createChannel", phaseJson);
        ReportLogger.writeLog(log.toString());
        StatsReporter.report(context, "createChannel");
    }


    /**
     * The next document id is stored under the word key. docidList is added only when non-null and
     * meta only when non-empty, and stats receives only the name.
     */
    public static void logSwipeNews(Context context, String docId, String srcChannelId, String nextDocId, String actionSrc, String[] docIdList, String meta) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "docid", docId);
        JsonUtil.putString(phaseJson, "srcChannelid", srcChannelId);
        JsonUtil.putString(phaseJson, "word", nextDocId);
        JsonUtil.putString(phaseJson, "actionSrc", actionSrc);

        if (docIdList != null) {
            JsonUtil.putStringArray(phaseJson, "docidList", docIdList);
        }
        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(phaseJson, "meta", meta);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("swipeNews", phaseJson);
        ReportLogger.writeLog(log.toString());

        StatsReporter.report(context, "swipeNews");
    }

    /**
     * The actionSrc argument is stored under word and the from argument under actionSrc, and from
     * is also sent as the stats type parameter. The two list arrays are added only when non-null,
     * and meta only when non-empty.
     */
    public static void logClickDoc(Context context, String docId, String srcChannelId, String actionSrc, String from, String[] docIdList, String[] channelList, String position, String meta) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "docid", docId);
        JsonUtil.putString(phaseJson, "srcChannelid", srcChannelId);
        JsonUtil.putString(phaseJson, "word", actionSrc);
        JsonUtil.putString(phaseJson, "actionSrc", from);


        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(phaseJson, "meta", meta);
        }
        JsonUtil.putString(phaseJson, "position", position);
        if (docIdList != null) {
            JsonUtil.putStringArray(phaseJson, "docidList", docIdList);
        }
        if (channelList != null) {
            JsonUtil.putStringArray(phaseJson, "channelidList", channelList);
        }

        JsonUtil.putString(phaseJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(phaseJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("clickDoc", phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        StatsReporter.reportWithParam(context, "clickDoc", "type",from);
    }


    /**
     * The selected option index goes only to stats, as text under option, so selected 2 becomes
     * option=2. The JSON context holds the ids, actionSrc and a non-empty meta.
     */
    public static void logDeleteNews(Context context, String docId, String srcChannelId, String actionSource, int selected, String meta) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "docid", docId);
        JsonUtil.putString(phaseJson, "channelid", srcChannelId);
        JsonUtil.putString(phaseJson, "actionSrc", actionSource);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(phaseJson, "meta", meta);
        }

        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("deleteNews", phaseJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", actionSource);
        map.put("option", String.valueOf(selected));
        StatsReporter.reportWithMap(context, "deleteNews", map);
    }

    /**
     * channelIdList must not be null, because its length is read before anything else. This event
     * goes only to the local log, with no stats call.
     */
    public static void logBookMultiChannel(Context context, String[] channelIdList, String[] allChannelIdArr, String actionSrc) {
        int channel_list_count = channelIdList.length;
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putStringArray(phaseJson, "channelidList", channelIdList);
        JsonUtil.putStringArray(phaseJson, "allScope", allChannelIdArr);
        JsonUtil.putString(phaseJson, "actionSrc", actionSrc);

        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("bookMultiChannel", phaseJson);
        ReportLogger.writeLog(log.toString());

    }

    /**
     * Logs only the channel id, then reports the bare deleteChannel name to stats.
     */
    public static void logDeleteChannel(Context context, String channelId) {
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putString(phaseJson, "channelid", channelId);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("deleteChannel", phaseJson);
        ReportLogger.writeLog(log.toString());

        StatsReporter.report(context, "deleteChannel");

    }

    /**
     * The from argument is stored under the word key next to the ids and page ids. Stats gets only
     * the readComment name.
     */
    public static void logReadComment(Context context, String docId, String srcChannelId, String from) {
        JSONObject wordJson = new JSONObject();
        JsonUtil.putString(wordJson, "channelid", srcChannelId);
        JsonUtil.putString(wordJson, "docid", docId);
        JsonUtil.putString(wordJson, "word", from);
        JsonUtil.putString(wordJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(wordJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("readComment", wordJson);
        ReportLogger.writeLog(log.toString());

        StatsReporter.report(context, "readComment");
    }

    /**
     * The local log subType is clickWord but the stats event name is clickKeyword, so the two
     * places use different names for this action.
     */
    public static void logClickWord(Context context, String word, String docId, String srcChannelId, String from) {
        JSONObject wordJson = new JSONObject();
        JsonUtil.putString(wordJson, "word", word);
        JsonUtil.putString(wordJson, "docid", docId);
        JsonUtil.putString(wordJson, "srcChannelid", srcChannelId);
        JsonUtil.putString(wordJson, "actionSrc", from);
        JsonUtil.putString(wordJson, "src_pvid", HipuApplication.getInstance().currentUrl);
        JsonUtil.putString(wordJson, "dst_pvid", HipuApplication.getInstance().previousUrl);
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("clickWord", wordJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        StatsReporter.reportWithMap(context, "clickKeyword", map);
    }

    /**
     * All three fields are added only when path is non-null, and otherwise the event carries an
     * empty context. The title argument is stored under actionSrc and path under rtype.
     */
    public static void logReadPushContent(Context context, String rid, String path, String title) {
        JSONObject wordJson = new JSONObject();
        if (path != null) {
            JsonUtil.putString(wordJson, "actionSrc", title);
            JsonUtil.putString(wordJson, "rtype", path);
            JsonUtil.putString(wordJson, "rid", rid);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("readPushContent", wordJson);
        ReportLogger.writeLog(log.toString());

        StatsReporter.report(context, "readPushContent");

    }

    /**
     * The stats map always carries like=true next to from.
     */
    public static void logLikeNews(Context context, String docId, String srcChannelId, String from, String meta) {
        JSONObject wordJson = new JSONObject();
        JsonUtil.putString(wordJson, "docid", docId);
        JsonUtil.putString(wordJson, "channelid", srcChannelId);
        JsonUtil.putString(wordJson, "actionSrc", from);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(wordJson, "meta", meta);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("likeNews", wordJson);
        ReportLogger.writeLog(log.toString());

        //stat
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        map.put("like", "true");
        StatsReporter.reportWithMap(context, "likeNews", map);
    }

    /**
     * Builds the same context as logLikeNews under the disLikeNews subType, but writes only the
     * local log and sends no stats event.
     */
    public static void logDisLikeNews(Context context, String docId, String srcChannelId, String from, String meta) {

        JSONObject wordJson = new JSONObject();
        JsonUtil.putString(wordJson, "docid", docId);
        JsonUtil.putString(wordJson, "channelid", srcChannelId);
        JsonUtil.putString(wordJson, "actionSrc", from);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(wordJson, "meta", meta);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("disLikeNews", wordJson);
        ReportLogger.writeLog(log.toString());

    }

    /**
     * The four fields are added only when city is non-null, so a null city gives an empty context
     * even when the other values are set. Nothing is sent to stats.
     */
    public static void logNewsListLatency(Context context, String city, String sim, String latency, String networkType) {
        JSONObject wordJson = new JSONObject();
        if (city != null) {
            JsonUtil.putString(wordJson, "city", city);
            JsonUtil.putString(wordJson, "operator", sim);
            JsonUtil.putString(wordJson, "latency", latency);
            JsonUtil.putString(wordJson, "network", networkType);
        }
        LogEvent log = new LogEvent();
        log.putSubTypeAndContext("newsListLatency", wordJson);
        ReportLogger.writeLog(log.toString());
    }

}
