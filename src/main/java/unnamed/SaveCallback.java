package unnamed;

/** Outcome of saving pictures to the album. */
public interface SaveCallback {
    void onSuccess();

    void onFailure();
}
