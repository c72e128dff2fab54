/*
 * Collects analytics events in an in-memory EventQueue and moves them to and from local storage
 * keyed by the device id. The add and clear methods lock on the instance. persistEvents merges the
 * memory queue into the stored queue, clears memory and writes the result back, while
 * restoreEvents merges stored events into memory. exportEvents serializes the queue to JSON.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class EventTracker2 {
    private EventQueue eventStore = new EventQueue();
    private HashMap timedEvents = new HashMap();
    private HashMap durationEvents = new HashMap();
    /**
     * isOverLimit reports true once more than this many entries are queued, that is from 11 on.
     */
    private int maxStoredEvents = 10;

    public int getStoredCount() {
        return this.eventStore.size();
    }

    public void persistEvents(Context context) {
        if (getStoredCount() > 0) {
            String deviceId = DeviceIdProvider.getDeviceId(context);
            JSONObject storedData = LocalStorage.read(context, deviceId);
            EventQueue eventsFromFile = new EventQueue();
            if (storedData != null) {
                eventsFromFile.fromJson(storedData);
            }
            // Merging and clearing under one lock means no event can be added between them and
            // then lost; reading and writing the file happen outside the lock.
            synchronized (this) {
                eventsFromFile.merge(this.eventStore);
                this.eventStore.clear();
            }
            LocalStorage.write(context, eventsFromFile, deviceId);
        }
    }

    public synchronized void addHandler(EventHandler eventHandler) {
        this.eventStore.add(eventHandler);
    }

    public synchronized void addEvent(String eventId, String label, String paramName, long timestamp, int durationMillis) {
        this.eventStore.add(new EventRecord(eventId, label, paramName, durationMillis, timestamp));
    }

    public synchronized void addTimedEvent(String eventId, String label, HashMap params, long timestamp) {
        this.eventStore.add(eventId, new TimedEventRecord(label, params, timestamp));
    }
    public synchronized void addSessionEvent(LaunchResponse launchResponse) {
        this.eventStore.add(launchResponse);
    }

    public synchronized void addErrorRecord(ErrorRecord errorRecord) {
        this.eventStore.add(errorRecord);
    }

    public void restoreEvents(Context context) {
        JSONObject jsonFromFile = null;
        jsonFromFile = LocalStorage.read(context, DeviceIdProvider.getDeviceId(context));

        // A missing or empty stored object leaves the memory queue untouched.
        if ((jsonFromFile == null) || (jsonFromFile.length() == 0)) {
            return;
        }
        EventQueue eventsFromFile = new EventQueue();
        eventsFromFile.fromJson(jsonFromFile);
        synchronized (this) {
            this.eventStore.merge(eventsFromFile);
            return;
        }
    }

    public boolean isOverLimit() {
        return this.eventStore.size() > this.maxStoredEvents;
    }

    public boolean hasEvents() {
        return this.eventStore.hasEvents();
    }

    public synchronized JSONObject exportEvents() {
        JSONObject toJsonResult = null;
        try {
            toJsonResult = new JSONObject();
            this.eventStore.toJson(toJsonResult);
        } catch (Exception ex) {
            // Any serialization failure yields null instead of a partial object.
            toJsonResult = null;
            Log.d("MobclickAgent", "", ex);
        }
        return toJsonResult;
    }

    public synchronized void clearEvents() {
        this.eventStore.clear();
    }
}
