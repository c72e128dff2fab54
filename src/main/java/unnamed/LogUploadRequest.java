/*
 * Uploads log data with a POST request, either as a serialized event held in memory or as a file
 * that is gzip-compressed before sending. Callers choose the mode with setContent or setFilePath
 * before dispatch, and writeRequest then streams the body. If sending inline content fails, the
 * content is written to the local log instead.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class LogUploadRequest extends BaseRequest {
    private final static String TAG = LogUploadRequest.class.getSimpleName();
    String logContent;
    boolean contentInline;
    String filePath;

    public LogUploadRequest(RequestCallback callback) {
        this(callback, null);
    }

    /**
     * Starts from the default server URL set and sets POST on both this request and the inner
     * request object.
     */
    public LogUploadRequest(RequestCallback callback, CompositeTask parent) {
        super(callback, parent);
        request = new DefaultServerUrls();
        setPost(true);
        request.setMethod("POST");
    }

    private void saveOfflineFile() {
        ReportLogger.writeLog(logContent);
        Logger.debug(TAG, "save to offline file when send failed");
    }

    @Override
    protected void writeRequest(OutputStream out) {
        try {
            if (contentInline) {
                // Inline content is written as bytes in the platform default charset, without
                // compression.
                out.write(logContent.getBytes());
            } else {
                final File file = new File(filePath);
                // A missing file leaves the request body empty.
                if (file.exists()) {
                    byte[] buffer = new byte[4096];
                    BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
                    String zipName = filePath + ".zip";
                    File zipFile = new File(zipName);
                    // Any leftover archive is removed so the compressed copy is built from
                    // scratch. For a path such as x.log, the copy is x.log.zip.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    GZIPOutputStream zipOut = new GZIPOutputStream(new FileOutputStream(zipName));
                    int len = reader.read(buffer);
                    while (len > 0) {
                        zipOut.write(buffer, 0, len);
                        len = reader.read(buffer);
                    }
                    zipOut.flush();
                    reader.close();
                    zipOut.close();
                    // The finished archive is read back and copied to the request stream in chunks
                    // of up to 4096 bytes, flushing after each chunk.
                    reader = new BufferedInputStream(new FileInputStream(zipName));
                    len = reader.read(buffer);
                    while (len > 0) {
                        out.write(buffer, 0, len);
                        out.flush();
                        len = reader.read(buffer);
                    }
                    reader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only inline content is saved locally on failure; in file mode the source file is
            // left where it is.
            if (contentInline) {
                saveOfflineFile();//if we can not send the log text successfully then write to offline file
            }
        }
    }


    public void setContent(String content, boolean inline) {
        logContent = content;
        contentInline = inline;
    }

    /**
     * The response body is ignored here.
     */
    @Override
    protected void handleJson(JSONObject json) {

    }

    /**
     * Switches to file mode and turns on gzip for the inner request. A later setContent call with
     * inline true would switch back to inline mode.
     */
    public void setFilePath(String logPath) {
        request.setGzip(true);
        filePath = logPath;
        contentInline = false;
    }

}
