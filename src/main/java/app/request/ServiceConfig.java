/*
 * Holds the account id, consumer id, host and certificate pin list used to address and pin REST
 * requests.
 */
package app.request;

import android.text.TextUtils;

import java.util.List;

public class ServiceConfig {

    public String accountId;

    public String consumerId;

    public String host;

    public List<String> headers;

    public boolean isIncomplete() {
        return TextUtils.isEmpty(accountId) || TextUtils.isEmpty(host) || TextUtils.isEmpty(consumerId);
    }

}
