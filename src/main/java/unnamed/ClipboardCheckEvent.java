package unnamed;

/** EventBus: asks ClipboardInviteChecker to read the clipboard now. */
public class ClipboardCheckEvent {
}
