// Stand-in for com.nononsenseapps.filepicker.Utils (nononsense file picker; no registry serves it to
// this build). Only the members the app calls. Reads back what the stand-in FilePickerActivity returns:
// the chosen folder as a file:// Uri in the result's data.
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static List<Uri> getSelectedFilesFromResult(Intent data) {
        List<Uri> result = new ArrayList<Uri>();
        if (data != null && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    public static File getFileForUri(Uri uri) {
        return new File(uri.getPath());
    }
}
