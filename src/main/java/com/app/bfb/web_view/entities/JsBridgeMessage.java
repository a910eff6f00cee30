package com.app.bfb.web_view.entities;

import com.google.gson.JsonObject;

/**
 * A call from a web page through the JS bridge.
 */
public class JsBridgeMessage {
    public String bridgeCallback;
    public String command;
    public JsonObject params;
}
