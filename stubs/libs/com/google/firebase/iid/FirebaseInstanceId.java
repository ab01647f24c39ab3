// Stand-in for com.google.firebase.iid.FirebaseInstanceId. Only the members the app calls. The token is
// made once per install (a random UUID kept in the app's SharedPreferences) and handed back in a real
// play-services Task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String tokenWithoutContext;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String t = token();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return t;
            }
        });
    }

    private synchronized String token() {
        // Like the real library, no Context is passed in; the running application is used.
        Context context = null;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ignored) {
        }
        if (context == null) {
            if (tokenWithoutContext == null) {
                tokenWithoutContext = UUID.randomUUID().toString();
            }
            return tokenWithoutContext;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
