package unnamed;

/** EventBus: a platform authorisation finished successfully. */
public class AuthSuccessEvent {
}
