// Stand-in for JD Kepler's OpenAppAction (the result callback of opening a JD page).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int STATUS_OPENED = 0;
    int STATUS_NO_APP = -1;

    void onStatus(int status, String url);
}
