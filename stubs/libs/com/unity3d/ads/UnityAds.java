// Stand-in for com.unity3d.ads.UnityAds (Unity Ads 3.x). Only the members the app calls: every placement
// is ready, and a shown placement starts and finishes COMPLETED. As in the real library, every listener
// added so far hears every placement; callbacks run on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<IUnityAdsListener>();

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return true;
    }

    public static void show(Activity activity, final String placementId) {
        final List<IUnityAdsListener> current;
        synchronized (UnityAds.class) {
            current = new ArrayList<IUnityAdsListener>(listeners);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : current) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : current) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
