/*
 * Holds the outcome of one request: a numeric code, a reason text and the parsed JSON body. The
 * one-argument constructor always marks success with code 0.
 */
package unnamed;

import org.json.JSONObject;

public class ApiResponse2 implements ResultInfo {

	private boolean success = false;
	private int code = 0;
	private String reason;
	private JSONObject json = null;

	/**
	 * Only code 0 counts as success here, and the stored reason is always the one passed in.
	 */
	public ApiResponse2(int code, String reason, JSONObject jObj) {
		if (code == 0) {
			success = true;
			this.reason = "success";
		}
		this.code = code;
		this.reason = reason;
		this.json = jObj;
	}

	public ApiResponse2(JSONObject jObj) {
		success = true;
		this.json = jObj;
		this.code = 0;
		this.reason = "success";
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}

}
