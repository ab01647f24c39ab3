// Stand-in for com.google.firebase.messaging.RemoteMessage: carries the data map of a push message.
// The public constructor lets the push host (or a test) build one.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? new HashMap<String, String>(data) : new HashMap<String, String>();
    }

    public Map<String, String> getData() {
        return data;
    }
}
