package responses;

/**
 * What the service answered to a failed connect step: its status code and body.
 */
public class TaskResponse {
    public final int statusCode;
    public final String body;

    public TaskResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        return "TaskResponse{" + statusCode + ", " + body + "}";
    }
}
