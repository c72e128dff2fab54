/*
 * Posts a JSON array as the raw request body of an issue report and ignores the server's reply.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportIssueAPI extends BaseRequest {

	String reportBody = null;

	public ReportIssueAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ReportIssueAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		
		request = new BaseServerUrls("proxy/report-issue");
		setPost(true);
		request.setMethod("POST");
	}

	@Override
	protected void writeRequest(OutputStream dos) {
		// setReportBody must be called first, because this reads reportBody, which starts as null.
		writeBytes(dos, reportBody.getBytes());
	}

	public void setReportBody(JSONArray jsonArray) {
		// The array is serialized when it is set, so later changes to it are not sent.
		reportBody = jsonArray.toString();
		Logger.debug("InternalReportAPI", reportBody);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
	}

}
