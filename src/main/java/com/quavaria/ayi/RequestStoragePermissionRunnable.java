/*
 * Last step before the download: asks the page to check storage permission, which runs
 * pendingPermissionAction now or once permission is granted.
 */
package com.quavaria.ayi;

public class RequestStoragePermissionRunnable implements Runnable
    {
        public final DownloadButtonClickListener listener;

        @Override
        public void run(){
            listener.page.checkStoragePermission();
        }

        public RequestStoragePermissionRunnable(DownloadButtonClickListener listener) {
            this.listener = listener;
        }
    }
