package unnamed;

/**
 * Reply of one ApiClient call, delivered on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
