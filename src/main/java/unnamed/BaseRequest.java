/*
 * Runs one HTTP call for a request subclass. execute checks the network, builds the URL from the
 * request's BaseServerUrls, opens a connection, writes a body through writeRequest if needed, and
 * reads the reply. readResponse and readStream decode the UTF-8 body, cut out the JSON object and
 * derive a status code; on success they pass the JSON to the subclass's handleJson, then store an
 * ApiResponse2 in response. Subclasses must assign request in their constructor, and may override
 * writeRequest, or parseText together with jsonResponse for replies that are not JSON. Failures
 * surface as AuthException codes, and finish guarantees that response is non-null.
 */
package unnamed;

import android.os.Build;

import com.wellatro.nanshen.HipuApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends Task2 {

	private static final String TAG = BaseRequest.class.getSimpleName();

	/**
	 * Set by each subclass constructor; every method here dereferences it without a null check.
	 */
	protected BaseServerUrls request = null;

	protected ApiResponse2 response = null;

	/**
	 * A non-GET request writes a body only when this is true; it is set by setPost or by subclass
	 * constructors.
	 */
	protected boolean post = false;
	
	protected boolean cancelled = false;
	
	/**
	 * When false, readStream hands the body to parseText instead of parsing it as JSON.
	 */
	protected boolean jsonResponse = true;

	public BaseRequest(RequestCallback callback, CompositeTask task) {
		super(callback, task);
	}

	private void unsupportedHttps(URL url) throws Exception {
		throw new Exception("not realized https");
	}

	/**
	 * Keeps only the text from the first '{' to the last '}', which drops any wrapper around the
	 * object; for example, cb({"code":0}) becomes {"code":0}. Text with no braces, or with '}'
	 * before '{', makes substring throw. That case, like a JSON syntax error, is reported as
	 * PARSE_JSON_FAILED.
	 */
	private JSONObject parseJson(String input) throws ErrorCode {

		JSONObject top = null;

		boolean success = false;

		Logger.debug(TAG, "task finished");

		try {
			int iStart = input.indexOf("{");
			int iEnd = input.lastIndexOf("}");
			input = input.substring(iStart, iEnd + 1);

			try {
				top = new JSONObject(input);
				success = true;
			} catch (JSONException jsone) {
				if (!success) {
					throw jsone;
				} else {
					top = null;
				}
			}

		} catch (StringIndexOutOfBoundsException sioobe) {
			sioobe.printStackTrace();
			throw new ErrorCode(ErrorCodes.PARSE_JSON_FAILED);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorCode(ErrorCodes.PARSE_JSON_FAILED);
		}

		return top;
	}

	/*
	 * The low level interface for reading data from server, it's synchronous so
	 * keep clear where it is called
	 */
	private void readResponse(InputStream input) throws ErrorCode {
		// Code 33 in the reply triggers an automatic login. The relogin and register tasks are
		// excluded, so a login reply does not start yet another login.
		readStream(input);
		if (response != null) {
			if (response.getCode() == 33 && !(this instanceof ReloginTask)
					&& !(this instanceof RegisterTask)) {
				HipuApplication.getInstance().autoLogin();
			}
		}

		return;
	}

	protected int parseText(String text) throws AuthException {
		throw new AuthException(ErrorCodes.NOT_IMPLEMENTED);
	}

	protected void readStream(InputStream stream) throws ErrorCode {
		StringBuilder sb = new StringBuilder();

		try {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			char[] cbuf = new char[2048];
			int read = 0;

			while (true) {
				// read returns a positive count while data remains and -1 at end of stream. The
				// loop appends positive counts and stops at -1.
				if ((read = reader.read(cbuf)) > 0) {
					sb.append(cbuf, 0, read);
				}
				if (read <= -1) {
					break;
				}
			}

			stream.close();
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.error(TAG, "readAll  threw an exception");
			if (sb.length() < 20) {
				throw new ErrorCode(ErrorCodes.READ_FAILED);
			}
		}

		String input = sb.toString();
		Logger.debug(TAG, "api:  " + request.getPath() + "  ++++ api reponse:\n" + input);

		if (input == null || input.length() < 1) {
			Logger.warn(TAG, "empty response occur. API:\n" + request.getPath());
			throw new ErrorCode(ErrorCodes.READ_FAILED);
		}
		
		if(this.jsonResponse){
			JSONObject json = parseJson(input);
			String statusName = JsonUtil.optString(json, "status");
			// A missing code defaults to -1. A code of 0, or a status of "success" in any case,
			// counts as success: the code is set to 0 and the JSON goes to handleJson before
			// response is built, so {"status":"success","code":5} ends as code 0. A code below 0
			// builds the success-only ApiResponse2 without calling handleJson, so a reply with
			// neither a code nor a success status still reports success.
			int code = JsonUtil.optInt(json, "code", -1);
			String reason = JsonUtil.optString(json, "reason");
			if(code == 0 || "success".equalsIgnoreCase(statusName)){
				code = 0;
				handleJson(json);
			}
			if(code > -1){
				response = new ApiResponse2(code, reason, json);
			}else{
				response = new ApiResponse2(json);
			}
		}else{
			Logger.debug(TAG, "need to handle none json result");
			try{
				// For a reply that is not JSON, the code comes from parseText. The base version
				// always throws, which becomes PARSE_TEXT_FAILED.
				int code = parseText(input);
				response = new ApiResponse2(code, "", null);
			}catch(AuthException e){
				throw new ErrorCode(ErrorCodes.PARSE_TEXT_FAILED);
			}
		}

	}

	// only part of API need to send request json to server (for non-get
	// request)
	protected void writeRequest(OutputStream ot) throws AuthException {
		throw new AuthException(ErrorCodes.NOT_IMPLEMENTED);
	}

	// writes a body, gzipped when the request says so
	protected void writeBytes(OutputStream ot, byte[] input) {
		// When the request has gzip enabled, the body is compressed in memory and written in one
		// piece instead of raw.
		if (request.isGzip()) {
			writeGzip(ot, input);
			return;
		}
		try {
			ot.write(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The GZIP stream must be closed before toByteArray so that its trailer is in the bytes
	 * written.
	 */
	protected void writeGzip(OutputStream ot, byte[] input) {
		ByteArrayOutputStream out = null;
		GZIPOutputStream gzipOut = null;
		byte[] gzipByte = null;
		try {
			out = new ByteArrayOutputStream();
			gzipOut = new GZIPOutputStream(out);
			gzipOut.write(input);
			gzipOut.close();
			gzipByte = out.toByteArray();
			out.close();

			ot.write(gzipByte);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// set to true if there are request json to write, default is false
	public void setPost(boolean enable) {
		post = enable;
	}

	protected abstract void handleJson(JSONObject json);

	public ApiResponse2 getResponse() {
		return response;
	}

	@Override
	public void execute() throws RequestException, AuthException {
		Logger.info(TAG, "execute");
		boolean https = false;

		URL url = null;

		if (SessionManager.getInstance().getAccount() == null) {
		}

		if (NetworkUtils.isNetworkAvailable()) {
			try {
				String apiUrl = request.getUrl();
				if (apiUrl.toLowerCase().startsWith("https://")) {
					https = true;
				} else {
					https = false;
				}
				// Only spaces are escaped, as %20, before the URL is parsed; other characters pass
				// through unchanged.
				url = new URL(apiUrl.replace(" ", "%20"));
			} catch (MalformedURLException mue) {
				mue.printStackTrace();
				throw new AuthException(ErrorCodes.MALFORMED_URL);
			}
		} else { // network is unavailable
			// With no network, the request fails with code 3 before any connection is attempted.
			throw new AuthException(3);
		}

		HttpURLConnection connection = null;
		if (https) {
			try {
				unsupportedHttps(url);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RequestException();
			}
		} else {
			try {
				connection = (HttpURLConnection) url.openConnection();
				// Connect timeout is 6 s and read timeout 20 s. Accept-Encoding lets the server
				// compress, and the reply is unwrapped after the status check.
				connection.setConnectTimeout(6000);
				connection.setReadTimeout(20000);
				connection.addRequestProperty("Accept-Encoding", "gzip, deflate");

				// Keep-alive is switched off process-wide, but only on platform levels below 8.
				if (Build.VERSION.SDK_INT < 8) {
					System.setProperty("http.keepAlive", "false");
				}
				// The session cookie, when one is stored, goes on every request.
				String cookie = SessionManager.getInstance().getCookie();
				if (cookie != null) {
					connection.setRequestProperty("Cookie", cookie);
				}
				InputStream input;
				OutputStream output;
				// GET requests carry everything in the query string. Other methods send a
				// form-encoded body only when post is true, and always read the reply.
				if (request.getMethod().equalsIgnoreCase("GET")) {
					input = new BufferedInputStream(connection.getInputStream());
				} else {
					if (post) {
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setUseCaches(false);
						connection.setInstanceFollowRedirects(false);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
						// This header only announces gzip; the subclass's writeRequest must
						// compress the body itself, as BindingLocationTask does.
						if(request.isGzip()){
							connection.setRequestProperty("Content-Encoding", "gzip");
						}

						output = new BufferedOutputStream(connection.getOutputStream());
						writeRequest(output);
						output.flush();
						output.close();
					}

					input = new BufferedInputStream(connection.getInputStream());
				}

				// Statuses other than 200 are only logged, so response stays null and finish later
				// fills in code -9999.
				int code = connection.getResponseCode();
				if (code != 200) {
					Logger.info(TAG, "http error code:" + code + "\nerror message:"
							+ connection.getResponseMessage());
				} else {
					String encoding = connection.getHeaderField("Content-Encoding");
					// Replies marked as gzip are wrapped in a decompressing stream before they are
					// read.
					if ("gzip".equalsIgnoreCase(encoding)) {
						input = new GZIPInputStream(input);
					}
					readResponse(input);

				}
			} catch (ErrorCode ec) {
				// Receive and parse failures, and unknown hosts, map to code 4; any other
				// exception maps to code 2. The finally block disconnects in every case.
				Logger.error(TAG, "API failed by receive data or parsing json");
				throw new AuthException(4);
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
				throw new AuthException(4);
			} catch (Exception ce) {
				ce.printStackTrace();
				throw new AuthException(2);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

		}

	}

	@Override
	public void finish() {
		// A request that never stored a reply ends with code -9999, so getResponse is non-null
		// after finish.
		if (response == null) {
			response = new ApiResponse2(-9999, null, null);
		}

		super.finish();
	}

	public void acquire() {

		// Tries to register with RequestManager up to four times, 10 ms apart. The method returns
		// without reporting whether any attempt succeeded.
		boolean acquired = RequestManager.getInstance().addTask(this);
		int count = 3;
		while (!acquired && count > 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			acquired = RequestManager.getInstance().addTask(this);
			count--;
		}
	}

}
