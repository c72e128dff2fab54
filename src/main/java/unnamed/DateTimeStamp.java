package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A date and time pair stored in JSON under the keys "date" and "time".
 */
public class DateTimeStamp {
    final protected String dateKey = "date";
    final protected String timeKey = "time";
    public String date = null;
    public String time = null;


    public DateTimeStamp(){
        // Expects DateUtils.now() to contain a space between date and time. With no space, cmdArray
        // has one element and reading index 1 throws.
        String str = DateUtils.now();
        String[] cmdArray = str.split(" ");
        date = cmdArray[0];
        time = cmdArray[1];
    }
    
    /**
     * Both keys are required. A missing key makes getString throw JSONException.
     */
    public void fromJson(JSONObject jo)throws JSONException{
        date = jo.getString(dateKey);
        time = jo.getString(timeKey);
    }
    
    public void toJson(JSONObject jo)throws JSONException{
        jo.put(dateKey, date);
        jo.put(timeKey, time);
    }
    
    /**
     * Returns false if either part is null and logs a warning.
     */
    public boolean isValid(){
        if(date == null || time == null){
            Logger.warn("MobclickAgent", "Date or Time is not initialized");
            return false;
        }
        return true;
    }
}
