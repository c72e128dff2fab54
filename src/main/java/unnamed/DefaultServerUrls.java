/*
 * Supplies one fixed base address for both the server URL and the API URL, and passes null to the
 * base class.
 */
package unnamed;

public class DefaultServerUrls extends BaseServerUrls {

    public DefaultServerUrls() {
        super(null);
    }

    public String getServerUrl() {
        return "http://news.example/android/";
    }

    @Override
    public String getApiUrl() {
        return "http://news.example/android/";
    }
}
