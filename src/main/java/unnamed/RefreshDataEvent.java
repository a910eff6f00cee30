package unnamed;

/** EventBus: shows or hides the feeds' new-message banner. */
public class RefreshDataEvent {
    private final boolean newMessage;

    public RefreshDataEvent(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }
}
