package syvania.communication;

/**
 * The outcome of an asynchronous request: the parsed body of a 200, another status code, an
 * exception, or the request's cancelation.
 */
public interface CommunicationCallback<T> {

    void onSuccess(T body);

    void onFailure(int status);

    void onException(Throwable throwable);

    void onCanceled();
}
