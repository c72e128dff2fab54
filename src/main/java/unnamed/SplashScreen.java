/*
 * Describes one splash screen read from JSON: its id, active time window, frequency, duration, and
 * image and click URLs. INSTANCE is a shared object with id 0, and equality depends only on id, so
 * configurations are matched by id alone.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class SplashScreen implements Serializable {
  public static String TAG = SplashScreen.class.getSimpleName();
  public long id = -1;
  public Date startTime = null;
  public Date endTime = null;
  public int duration = 0;
  public int frequency = 0;
  public String imageUrl = null;
  // the downloaded copy of imageUrl, and how often it was shown
  public String image = null;
  public int displayCount = 0;
  public String caption = null;
  public String clickUrl = null;
  public boolean report = false;
  public int type = -1;
  public boolean enabled = true;
  public int version = 0;

  /**
   * There is no null check on json. The times go through DateUtils.parseDate, and frequency
   * defaults to 1 here although the field starts at 0. image, displayCount, caption and version
   * are not set by parse.
   */
  public static SplashScreen parse (JSONObject json) {
    SplashScreen splash = null;
    try
    {
      splash = new SplashScreen();
      splash.id = JsonUtil.optLong(json, "id", -1);

      splash.startTime = DateUtils.parseDate(JsonUtil.optString(json, "start_time"));
      splash.endTime = DateUtils.parseDate(JsonUtil.optString(json, "end_time"));
      Logger.debug(TAG, "Start Time:"+splash.startTime+" End Time:"+splash.endTime);
      splash.frequency = JsonUtil.optInt(json, "frequency", 1);
      splash.duration = JsonUtil.optInt(json, "duration", 0);
      splash.report = JsonUtil.optBoolean(json, "report", false);
      splash.type = JsonUtil.optInt(json, "type", -1);

      splash.imageUrl = JsonUtil.optString(json, "image_url");
      splash.clickUrl = JsonUtil.optString(json, "click_url");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(TAG, "Parse SplashScreenConfig failed.");
    }
    return splash;
  }

  public static SplashScreen INSTANCE = new SplashScreen();
  static {
    INSTANCE.id = 0;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
        return true;
    }
    if (obj == null) {
        return false;
    }
    if (!(obj instanceof SplashScreen)) {
        return false;
    }
    SplashScreen that = (SplashScreen)obj;
    // Only the ids are compared, so two configurations with id 5 but different images count as
    // equal.
    if (this.id != that.id) {
      return false;
    }

    return true;
  }
}
