/*
 * Continuation for the Unity rewarded video; showUnityAd runs it after a completed or failed ad,
 * and it then sends the saved permission step through the cellular-data warning.
 */
package com.quavaria.ayi;

public class UnityAdsThenCellularCheckRunnable implements Runnable
    {
        public final DownloadButtonClickListener listener;
        public final Runnable baslat;

        @Override
        public void run(){
            listener.page.runAfterCellularWarning(baslat);
        }

        public UnityAdsThenCellularCheckRunnable(DownloadButtonClickListener listener, Runnable runnable) {
            this.listener = listener;
            baslat = runnable;
        }
    }
