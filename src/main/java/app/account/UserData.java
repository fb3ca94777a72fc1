/*
 * Parses a JSON profile string into picture URL, nickname, full name, employee id and email, and
 * splits the full name into first and last name.
 */
package app.account;

import android.text.TextUtils;

import app.logging.EvdeDex;
import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

	public String pictureUrl;
	public String nickname;
	public String firstName;
	public String lastName;
	public String fullName;
	public String employeeId;
	public String email;

    private static final String PARAM_PICTURE_URL = "pictureUrl";
    private static final String PARAM_NICK_NAME = "nickname";
    private static final String PARAM_FULL_NAME = "fullName";
    private static final String PARAM_EMPLOYEE_ID = "employeeId";
    private static final String PARAM_EMAIL = "email";
	private static final String TAG = "AcUserData";

    /**
	 * Instantiates a new user data object
	 */
	public UserData(String userProfileDataFromJS) {
		try {
			// If this parse throws a JSONException, every field stays null, because nothing is
			// assigned before it.
			JSONObject data = new JSONObject(userProfileDataFromJS);
			this.pictureUrl = data.optString(PARAM_PICTURE_URL);
			this.nickname = data.optString(PARAM_NICK_NAME);
			this.firstName = this.lastName = "";
			this.fullName = data.optString(PARAM_FULL_NAME);
			if(!TextUtils.isEmpty(this.fullName)){
				// Splits on runs of whitespace, so "Ann Marie Lee" gives first name Ann and last
				// name Marie and later tokens are dropped; a single word leaves lastName empty.
				String[] names = this.fullName.split("\\s+");
				this.firstName = names[0];
				if(names.length>=2){
					this.lastName = names[1];
				}
			}
			this.employeeId = data.optString(PARAM_EMPLOYEE_ID);
			this.email = data.optString(PARAM_EMAIL);
		} catch (JSONException e) {
			EvdeDex.errorWithCause(TAG, ErrorCode.ERR_000000D2, "JSONException", e);
		}
	}
	
}
