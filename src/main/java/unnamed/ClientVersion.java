/*
 * Reads the client version record from a JSON object: the version string, download URL,
 * description, minimum version and a force-update flag.
 */
package unnamed;

import org.json.JSONObject;

// The version information of the client
public class ClientVersion {
  public String version = null;
  public String url = null;
  public String description = null;
  public String miniVersion = null;
  public boolean forceUpdate = false;

  public static ClientVersion parse (JSONObject json) {
    ClientVersion rc = null;
    if (null == json) {
      return rc;
    }

    rc = new ClientVersion();

    rc.version = JsonUtil.optString(json, "version");
    rc.url = JsonUtil.optString(json, "url");
    rc.description = JsonUtil.optString(json, "description");
    // This key uses a hyphen while force_update uses an underscore. A missing force_update leaves
    // the flag false.
    rc.miniVersion = JsonUtil.optString(json, "mini-version");
    rc.forceUpdate = JsonUtil.optBoolean(json, "force_update", false);

    return rc;
  }
}
