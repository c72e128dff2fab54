/*
 * Builds and sends login requests. Credentials are set as query parameters before execution, and
 * on success handleJson turns the reply into an Account2, stores the session cookie and fills in a
 * nickname. hashPassword derives the password that is sent: it appends the hex MD5 of a salt to a
 * string, then applies SHA-1 a thousand times over the hex text. Subclasses reuse this setup and
 * change only the request path.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ApiResponse extends BaseRequest {

	private static final String TAG4 = ApiResponse.class.getSimpleName();

	private String password = null;
	private String username = null;
	Account2 user = null;

	public ApiResponse(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("user/login");

	}

	/**
	 * Each byte is masked to 0..255 and left-padded to two hex digits, so the output is always
	 * twice as long as the input. For example, {0x0A, (byte)0xFF} gives "0aff", and an empty array
	 * gives an empty string.
	 */
	public static String toHex(byte[] input) {
		String output = "";
		for (int i = 0; i < input.length; i++) {
			String str = Integer.toHexString(0xFF & input[i]);
			if (str.length() == 1) {
				str = "0" + str;
			}
			output += str;
		}

		return output;
	}

	/**
	 * Returns null if either digest step fails. A null salt throws inside the first try and is
	 * caught by the general handler, so it also returns null.
	 */
	public static String hashPassword(String credit, String salt) {
		byte[] bytes = null;
		MessageDigest sha1;
		int i = 0;
		try {
			bytes = MessageDigest.getInstance("MD5").digest(salt.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG4, "MD5 aglorithm not support");
			return null;
		} catch (Exception e) {
			Logger.error(TAG4, "Generate digest failed.");
			return null;
		}

		credit = credit + toHex(bytes);

		try {
			sha1 = MessageDigest.getInstance("sha-1");
			// Each round hashes the hex text of the previous digest, not its raw bytes. After the
			// loop, bytes holds the thousandth digest, so the result is 40 lowercase hex digits.
			while (i < 1000) {
				bytes = sha1.digest(credit.getBytes());
				credit = toHex(bytes);
				i++;
			}

			String result = toHex(bytes);
			Logger.info(TAG4, "credit generated");
			return result;
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG4, "MD5 aglorithm not support");
		} catch (Exception e) {
			Logger.error(TAG4, "Generate digest failed.");
		}
		return null;
	}

	/**
	 * If either argument is null nothing is set, so the request keeps any earlier parameters.
	 * Otherwise the password goes into the query exactly as given, without hashing.
	 */
	public void setCredentials(String username, String password) {
		if (username == null || password == null) {
			return;
		}

		this.username = username;
		request.putString("username", this.username);

		this.password = password;
		request.putString("password", this.password);
		request.putString("appid", "nanshen");
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			user = Account2.fromJson(json);
			String cookie = JsonUtil.optString(json, "cookie");
			if (user != null) {
				user.username = username;
				user.credits = password;
				if (!TextUtils.isEmpty(cookie)) {
					SessionManager.getInstance().setCookie(cookie);
				}
			}

			if (user != null && user.nickname == null) {
				int i = username.indexOf("@");
				if (i > 0) {
					user.nickname = username.substring(0, i);
				} else {
					user.nickname = username;
				}
			}
			// The push token is bound whenever a cookie came back, even if Account2.fromJson
			// returned null.
			if (!TextUtils.isEmpty(cookie)) {
				SessionManager.getInstance().setCookie(cookie);
				// Bind process
				HipuApplication.getInstance().bindPushToken();
			}
		}
	}

	public void setHashedCredentials(String username, String credits) {
		// Usernames that start with HG_ and contain no '@' keep their case; all others are
		// lowercased before sending. The hash, however, always uses the lowercased username as the
		// credit and the given credits as the salt, so the raw credits never reach the request.
		if (username.startsWith("HG_") && !username.contains("@")) {
			this.username = username;
		} else {
			this.username = username.toLowerCase();
		}

		request.putString("username", this.username);
		this.password = credits;

		this.password = hashPassword(username.toLowerCase(), password);
		request.putString("password", this.password);
	}

	public Account2 getUser() {
		return user;
	}

}
