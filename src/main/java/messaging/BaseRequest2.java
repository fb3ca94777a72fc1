/*
 * Extends BaseRequest with a name field; both constructors set it to requestId, though the second
 * passes only succeed to super.
 */
package messaging;

import request.BaseRequest;

public abstract class BaseRequest2<DATA, REQUEST extends BaseRequest> extends BaseRequest<DATA, REQUEST> {

    public String name;

    public BaseRequest2(String requestId) {
        super(requestId);
        name = requestId;
    }

    public BaseRequest2(String requestId, long succeed) {
        super(succeed);
        name = requestId;
    }
}
