// Stand-in for Tencent X5's GeolocationPermissionsCallback (a page's location permission answer);
// the X5 stand-in hands it on to android.webkit.GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
