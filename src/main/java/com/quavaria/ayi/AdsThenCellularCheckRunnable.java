/*
 * Continuation handed to the AdMob rewarded-ad flow; when that flow runs it, the saved
 * storage-permission step goes through the page's cellular-data warning before it starts.
 */
package com.quavaria.ayi;

public class AdsThenCellularCheckRunnable implements Runnable
    {
        public final DownloadButtonClickListener listener;
        public final Runnable baslat;

        @Override
        public void run(){
            listener.page.runAfterCellularWarning(baslat);
        }

        public AdsThenCellularCheckRunnable(DownloadButtonClickListener listener, Runnable runnable) {
            this.listener = listener;
            baslat = runnable;
        }
    }
