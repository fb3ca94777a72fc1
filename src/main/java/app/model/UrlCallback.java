package app.model;

/**
 * Told the answer to a request for a file's address: the address, or why there is none.
 */
public interface UrlCallback {
    void onSuccess(UrlResponse response);

    void onError(String error);
}
