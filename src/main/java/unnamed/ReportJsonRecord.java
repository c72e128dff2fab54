/*
 * JSON object for report data that adds itself to its ReportManager's recordSink as soon as it is
 * built.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * report data
 * */
class ReportJsonRecord extends JSONObject {
    /**
     * Parent report manager object.
     */
    final ReportManager owner;
    
    ReportJsonRecord(final ReportManager reportManager) throws JSONException {
        owner = reportManager;
        // Added during construction, before any fields are put, so the sink holds the record while
        // it is still empty.
        owner.recordSink.add(this);
    }
    
}
