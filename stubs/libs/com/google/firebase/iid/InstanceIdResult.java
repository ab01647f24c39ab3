// Stand-in for com.google.firebase.iid.InstanceIdResult. Only the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
