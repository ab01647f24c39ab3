// Stand-in for com.nononsenseapps.filepicker.Utils (nononsense file picker; no registry serves it to
// this build). Only the members the app calls. Reads back what the stand-in FilePickerActivity returns:
// file:// Uris, in the result's data (one pick) or its ClipData (several).
package com.nononsenseapps.filepicker;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static List<Uri> getSelectedFilesFromResult(Intent data) {
        List<Uri> result = new ArrayList<Uri>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    result.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    public static File getFileForUri(Uri uri) {
        String path = uri.getPath();
        // The real picker hands out content Uris of the form .../root/<absolute path>.
        if (!"file".equals(uri.getScheme()) && path != null && path.startsWith("/root/")) {
            path = path.substring("/root".length());
        }
        return new File(path);
    }
}
