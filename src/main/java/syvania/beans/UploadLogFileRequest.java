/*
 * Request of type upload_log naming a local log file and an export file name, implemented directly
 * on Request rather than on BaseRequest.
 */
package syvania.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UploadLogFileRequest implements Request {

	private String localLogFileName;

	private String exportFileName;

	public String getExportFileName() {
		return this.exportFileName;
	}

	public String getLocalLogFileName() {
		return this.localLogFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public void setLocalLogFileName(String localLogFileName) {
		this.localLogFileName = localLogFileName;
	}

	@Override
	public String toFilteredJsonString() {
		// Neither field carries SecureField, so this output equals toJsonString, for example
		// {"localLogFileName":"a.log","exportFileName":"b.log"}.
		return new GsonBuilder().setExclusionStrategies(new SecureFieldExclusionStrategy()).create().toJson(this);
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/**
	 * The type is a fixed return value, not a field, so it appears in neither JSON output.
	 */
	@Override
	public String getRequestType() {
		return "upload_log";
	}
}
