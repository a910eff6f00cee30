package unnamed;

import com.app.bfb.start_up.entities.VersionsInfo;

/** EventBus (sticky): a newer app version is available. */
public class NewVersionEvent {
    private final VersionsInfo versionInfo;

    public NewVersionEvent(VersionsInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public VersionsInfo getVersionInfo() {
        return versionInfo;
    }
}
