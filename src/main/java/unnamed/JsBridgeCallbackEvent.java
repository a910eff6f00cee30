package unnamed;

/** EventBus: data to hand back to the web page's pending bridge callback. */
public class JsBridgeCallbackEvent {
    public final String data;

    public JsBridgeCallbackEvent(String data) {
        this.data = data;
    }
}
