/*
 * Writes the leak text as UTF-8 into a new file in a leak_reports folder under the app's private
 * files directory, naming it by the current time in milliseconds, then logs the file name.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps memory-leak reports of debug builds for upload: each report is written to
 * files/leak_reports/leak-TIME.txt and logged.
 */
public class LeakReporter {

    public static void upload(String leakInfo) {
        Context context = BaseApplication.getContext();
        File dir = new File(context.getFilesDir(), "leak_reports");
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws an IOException, which is only logged.
        dir.mkdirs();
        File file = new File(dir, "leak-" + System.currentTimeMillis() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // String.valueOf turns a null report into the text "null" instead of throwing.
            out.write(String.valueOf(leakInfo).getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("LeakReporter", "cannot save leak report: " + e);
        }
        // This runs after the try block, so the name is logged whether or not the write succeeded.
        Logger.debug("LeakReporter", "leak report " + file.getName());
    }
}
