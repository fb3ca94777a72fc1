package syvania.onboard;

import syvania.data.DataCenter;

/**
 * Helper class for extracting the Data Center from the activation code.
 *
 */
public class DataExtractorFromActivationCode {

    /**
     * This method gets a DataCenter enum element by the corresponding activation code.
     *
     * @param activationCode the activation code
     * @return the matching DataCenter, or null if none matches
     */
    public static DataCenter getDataCenterFromActivationCode(String activationCode) {
        // Any length other than 12 or 13 gives null, as does a 13-character code whose first
        // character matches no prefix. A null code throws, because length() is called on it.
        DataCenter dc = null;
        // A 12-character code carries no prefix and always maps to US.
        if (activationCode.length() == 12) {
            dc = DataCenter.US;
        } else if (activationCode.length() == 13) {
            // For 13 characters, the first character is compared with each prefix, and the first
            // match in declaration order wins.
            for (DataCenter tempDC : DataCenter.values()) {
                if (activationCode.charAt(0) == tempDC.getPrefix())
                    return tempDC;
            }
        }
        return dc;
    }

    /**
     * This method validates the activation code format.
     *
     * @param activationCode the activation code
     * @return true if the activation code format is valid. false otherwise.
     */
    public static boolean validateActivationCodeFormat(String activationCode) {
        boolean valid = false;

        if (activationCode == null)
            return false;
        // check length
        if ((activationCode.length() < 12) || (activationCode.length() > 13)) {
            return false;
        }
        // check digits
        for (int i = 0; i < activationCode.length(); i++) {
            if (!Character.isDigit(activationCode.charAt(i))) {
                return false;
            }
        }
        // check prefix for 13 digits
        if (activationCode.length() == 13) {
            // Only 13-digit codes must start with a known data center prefix. 12-digit codes pass
            // without any prefix check.
            for (DataCenter tempDC : DataCenter.values()) {
                if (activationCode.charAt(0) == tempDC.getPrefix()) {
                    valid = true;
                    break;
                }
            }
            return valid;
        }
        return true;
    }
}
