/*
 * Downloads a URL as raw bytes through the base HTTP flow, either into a file or into the
 * in-memory image cache. Setting binary in the constructor makes readResponse call readBinary.
 * download stores the target path and mode in fields that readBinary reads afterwards.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class FileDownloadTask2
        extends BaseHttpTask {
    String requestUrl = null;
    String savePath = null;
    boolean internal = false;

    public FileDownloadTask2() {
        this.binary = true;
    }

    @Override
    protected void onJsonParsed(JSONObject jsonResult) {
    }

    public boolean download(String url, String path, boolean toMemory) {
        this.requestUrl = url;
        this.savePath = path;
        this.internal = toMemory;
        return fetch(this.requestUrl);
    }

    @Override
    protected boolean readBinary(InputStream in) {
        try {
            boolean jsonParsed = false;
            // File mode creates the file if needed and overwrites its contents, copying 4096-byte
            // chunks until read returns -1.
            if (!this.internal) {
                File file = new File(this.savePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fo = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                do {
                    bytesRead = in.read(buffer);
                    if (bytesRead > -1) {
                        fo.write(buffer, 0, bytesRead);
                    }
                } while (bytesRead > -1);
                in.close();
                fo.flush();
                fo.close();
                jsonParsed = true;
            } else {
                // Memory mode collects the whole body in a growable buffer that starts at 30720
                // bytes.
                ByteArrayBuffer imageBuffer = new ByteArrayBuffer(30720);
                byte[] buffer = new byte[4096];
                try {
                    int bytesRead = 0;
                    do {
                        bytesRead = in.read(buffer);
                        if (bytesRead > -1) {
                            imageBuffer.append(buffer, 0, bytesRead);
                        }
                    } while (bytesRead > -1);
                    in.close();
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
                // The cache key is the path relative to the image directory: with directory /d/img
                // and path /d/img/a.jpg the key is a.jpg. savePath must therefore begin with that
                // directory plus one separator.
                String key = this.savePath.substring(StorageUtil.getImageDir().length() + 1);
                ImageCache.put(key, imageBuffer.toByteArray());
                jsonParsed = true;
            }
            return jsonParsed;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
