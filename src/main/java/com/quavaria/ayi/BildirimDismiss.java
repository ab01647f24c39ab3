/*
 * Handles the broadcast sent when a notification is acted on. It clears the badge count and reads
 * a command string of the form "type|id". If the command is not empty, it resets the stored
 * counter file and starts either Launcher, with the id as app_id when the type is "app", or a
 * browser view of the id when the type is "site". Any exception while doing this is swallowed.
 */
package com.quavaria.ayi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.listing.AppUtils;

public class BildirimDismiss extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        AppUtils.setBadgeCount(context, 0);

        Bundle extras = intent.getExtras();
        String komut = extras.getString("com.quavaria.ayi.bildirim_genel");

        if (!komut.equals("")) {
            try {
                // Reset counter
                AppUtils.writeFile(context, "yeni_bildirim.txt", "0");

                String komut_tur = "";
                String komut_id = "";

                // The pipe is escaped because split takes a regular expression. For example,
                // "app|123" gives the type "app" and the id "123". Any other number of parts
                // leaves both empty, which falls through to a plain Launcher start.
                String[] komut_array = komut.split("\\|");
                if (komut_array.length == 2) {
                    komut_tur = komut_array[0];
                    komut_id = komut_array[1];
                }

                Intent intent_start;

                if (komut_tur.equals("app")) {
                    intent_start = new Intent(context, Launcher.class);
                    intent_start.putExtra("app_id", komut_id);
                } else if (komut_tur.equals("site")) {
                    intent_start = new Intent(Intent.ACTION_VIEW);
                    intent_start.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no component and no selector, the intent is resolved only by its
                    // action, category and data URI.
                    intent_start.setComponent(null);
                    intent_start.setSelector(null);
                    intent_start.setData(Uri.parse(komut_id));
                } else {
                    intent_start = new Intent(context, Launcher.class);
                }

                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
                // reuses an existing instance of the activity, closing any activities above it in
                // the task.
                intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent_start);

            } catch (Exception e) {
            }
        }
    }
}
