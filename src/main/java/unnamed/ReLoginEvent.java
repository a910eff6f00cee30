package unnamed;

/** EventBus: the session expired; the user must log in again. */
public class ReLoginEvent {
}
