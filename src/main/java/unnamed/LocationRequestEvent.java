package unnamed;

/** EventBus: the web page asks for the device location. */
public class LocationRequestEvent {
}
