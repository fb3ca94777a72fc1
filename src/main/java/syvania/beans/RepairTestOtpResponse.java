package syvania.beans;

/**
 * The answer to RepairTestOtpRequest.
 */
public class RepairTestOtpResponse extends BaseResponse {
}
