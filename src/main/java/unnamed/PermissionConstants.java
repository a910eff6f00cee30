package unnamed;

import android.Manifest;

/** Permission groups handed to PermissionUtils. */
public class PermissionConstants {

    public static class STORAGE {
        public static final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static class Location {
        public static final String[] FINE_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
