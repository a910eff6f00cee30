package unnamed;

/** EventBus: the user's profile data changed; screens showing it reload. */
public class RefreshEvent {
}
