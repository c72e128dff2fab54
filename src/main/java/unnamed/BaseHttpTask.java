/*
 * Base for HTTP tasks that open a connection, read the body and hand the parsed JSON to a
 * subclass. fetch drives the flow: openConnection builds the connection with timeouts, gzip
 * acceptance and the session cookie; handleStream checks the status code and content encoding;
 * readResponse either delegates to readBinary or decodes UTF-8 text. In text mode it extracts the
 * JSON object and calls onJsonParsed when the server reports success. The connection, URL and
 * response body are instance fields overwritten by every fetch, so one instance serves one request
 * at a time.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpTask {
    static final String logTag = BaseHttpTask.class.getSimpleName();
    protected HttpURLConnection connection = null;
    protected URL url = null;
    protected String responseBody = null;
    /**
     * When true, readResponse hands the raw stream to readBinary instead of parsing text;
     * subclasses that set it must override readBinary, whose default always throws.
     */
    protected boolean binary = false;

    private JSONObject parseJson(String json)
            throws ErrorCode {
        Logger.debug(logTag, "task finished");
        try {
            // Keeps the text from the first '{' to the last '}' and drops any wrapper, so
            // cb({"a":1}); becomes {"a":1}. With no braces indexOf gives -1 and substring throws,
            // which becomes PARSE_ERROR.
            String mJsonString = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(mJsonString);
            return jobj;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            throw new ErrorCode(ErrorCodes.PARSE_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so both malformed and brace-less input end as
        // PARSE_ERROR.
        throw new ErrorCode(ErrorCodes.PARSE_ERROR);
    }

    /**
     * Returns true only when onJsonParsed ran or readBinary succeeded. Any exception, checked or
     * not, is rethrown unchecked through sneakyThrow and reaches the catch in fetch.
     */
    private boolean readResponse(InputStream in) {
        try {
            boolean result = false;
            if (this.binary) {
                result = readBinary(in);
            } else {
                StringBuilder txtBuffer = new StringBuilder();
                try {
                    InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                    char[] buffer = new char[2048];
                    int charsRead = 0;
                    do {
                        charsRead = reader.read(buffer);
                        if (charsRead > 0)
                            txtBuffer.append(buffer, 0, charsRead);
                    } while (charsRead > -1);
                    in.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.error(logTag, "readAll  threw an exception");
                    // A failed read still goes on with the partial text if at least 20 chars
                    // arrived; shorter fragments abort the task.
                    if (txtBuffer.length() < 20) {
                        throw new Exception();
                    }
                }
                try {
                    this.responseBody = txtBuffer.toString();
                } catch (Exception exception) {
                    this.responseBody = null;
                }
                if ((this.responseBody == null) || (this.responseBody.length() < 1)) {
                    Logger.warn(logTag, "empty response occur. API:\n" + this.url.getPath());
                    throw new Exception();
                }
                JSONObject jsonResult = parseJson(this.responseBody);
                String status = JsonUtil.optString(jsonResult, "status");
                int statusCode = JsonUtil.optInt(jsonResult, "code", -1);
                JsonUtil.optString(jsonResult, "reason");
                // Success is either a numeric code of 0 or a status of success in any letter case;
                // any other reply leaves result false without calling onJsonParsed.
                if ((statusCode == 0) || (status.equalsIgnoreCase("success"))) {
                    onJsonParsed(jsonResult);
                    result = true;
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected abstract void onJsonParsed(JSONObject jsonResult);

    protected boolean handleStream(InputStream in)
            throws IOException {
        int responseCode = this.connection.getResponseCode();
        // Any status other than 200 disconnects and returns false without reading the stream.
        if (responseCode != 200) {
            Logger.info(logTag, "http error code:" + responseCode + "\nerror message:" + this.connection.getResponseMessage());
            this.connection.disconnect();
        } else {
            String encoding = this.connection.getHeaderField("Content-Encoding");
            if (encoding == null) {
                return readResponse(in);
            }
            // Only a missing Content-Encoding or gzip is decoded; any other encoding falls through
            // to false.
            if (encoding.equalsIgnoreCase("gzip")) {
                return readResponse(new GZIPInputStream(in));
            }
        }
        return false;
    }

    /**
     * Returns false when the connection cannot be set up or when an exception escapes reading;
     * such exceptions are printed, not propagated.
     */
    protected boolean fetch(String url) {
        boolean result = false;
        if (!openConnection(url, false)) {
            Logger.debug(logTag, "Init httpUrlConnection failed");
            return result;
        }
        try {
            InputStream in = this.connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
            boolean status = handleStream(bufferedInputStream);
            result = status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected boolean openConnection(String url, boolean isPost) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            Logger.debug(logTag, "empty url");
            return result;
        }
        try {
            // Spaces are the only characters escaped here, so the rest of the URL must already be
            // encoded.
            url = url.replace(" ", "%20");
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return result;
        }
        try {
            this.connection = ((HttpURLConnection) this.url.openConnection());
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        // Timeouts are in milliseconds: 10 s to connect and 50 s for each read.
        this.connection.setConnectTimeout(10000);
        this.connection.setReadTimeout(50000);
        if (isPost) {
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            try {
                this.connection.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(false);
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        this.connection.addRequestProperty("Accept-Encoding", "gzip, deflate");

        // When a session cookie exists it is attached to every request, both GET and POST.
        String cookie = SessionManager.getInstance().getCookie();

        if (cookie != null) {
            this.connection.setRequestProperty("Cookie", cookie);
        }
        result = true;

        return result;
    }

    /**
     * Default for text-only tasks: it always throws, so raw downloads work only in subclasses that
     * set binary and override this.
     */
    protected boolean readBinary(InputStream in) {
        throw sneakyThrow(new Exception());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
