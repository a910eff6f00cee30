package unnamed;

/**
 * One answer of CommunityRepository: SUCCESS with data, FAILURE with message, NEED_AUTH with the
 * authorization data in data, or PROCESSING with a progress text in message (more answers follow).
 */
public class ApiResult<T> {

    public enum Status {
        SUCCESS, FAILURE, NEED_AUTH, PROCESSING
    }

    public Status status;
    public T data;
    public String message;
    /** loadList only: the server has more pages. */
    public boolean hasMore;

    public ApiResult(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }
}
