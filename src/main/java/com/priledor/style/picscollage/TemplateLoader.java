/*
 * Loads the collage templates for a given face count off the main thread and hands them to a
 * listener on the main thread. load starts an AsyncTask that tries up to ten layout names for that
 * count and keeps the valid ones. Only one task is live at a time, because every load or cancel
 * call cancels the previous task. The static helpers turn a template name into its picture and
 * JSON paths.
 */
package com.priledor.style.picscollage;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateLoader {

    private OnTemplatesLoadedListener listener;
    private LoadTask loadTask;
    private static String templateDirName = "collageTemplates";


    public void load(int faceCount, OnTemplatesLoadedListener listener) {
        // The listener field is replaced on every call, and a task still running from an earlier
        // call is cancelled first so it delivers nothing.
        cancel();
        this.listener = listener;
        loadTask = new LoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{faceCount});
    }


    /**
     * Returns the absolute path "<files dir>/collageTemplates/<name>.png" and creates the folder
     * if needed. If the folder cannot be made, it logs the failure and returns the empty string.
     */
    public static String getPicturePath(String templateName){
        File fileRoot = new File(getFilesRoot(), templateDirName);
        String retTemplatePath = "";

        if(!fileRoot.exists()) {
            if(!fileRoot.mkdirs())
                Logger.log("Make template picture dirs failed");
            else{
                retTemplatePath = fileRoot.getAbsolutePath() + "/" + templateName + ".png";
            };
        }else
            retTemplatePath = fileRoot.getAbsolutePath() + "/" + templateName + ".png";

        return retTemplatePath;
    }

    private static String getFilesRoot() {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Unlike the picture path, this path is relative and has no files-directory prefix.
     */
    public static String getJsonPath(String templateName) {
        return templateDirName + "/" + templateName + ".json";
    }

    private static String getLayoutName(int faceCount, int position) {
        // The position is padded to three digits for 1 to 99: faceCount 3 with position 2 gives
        // "layout_p3_002", and position 10 gives "layout_p3_010".
        return "layout_p" + faceCount + "_" + (position < 10 ? "00" + position : "0" + position);
    }


    public void cancel() {
        if (loadTask != null) {
            // cancel(true) may interrupt the worker. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so its result never reaches the listener.
            loadTask.cancel(true);
        }
    }


    class LoadTask extends AsyncTask<Integer, Void, List<CollageTemplate>> {

        @Override
        protected List<CollageTemplate> doInBackground(Integer... params) {
            return loadTemplates(params);
        }


        @Override
        protected void onPostExecute(List<CollageTemplate> templates) {
            deliverResult(templates);
        }


        protected List<CollageTemplate> loadTemplates(Integer... params) {
            List<CollageTemplate> templates = new ArrayList<>();
            int faceCount = params[0];
            // Positions run from 1 to 10, so the list holds at most ten templates and may be
            // empty.
            for (int position = 1; position <= 10; position++) {
                String templateName = getLayoutName(faceCount, position);
                CollageTemplate template = new CollageTemplate(templateName);
                if(!template.isInvalid())//if this is wrong file, do not add it into list
                    templates.add(template);
            }
            return templates;
        }


        protected void deliverResult(List<CollageTemplate> templates) {
            if (listener != null) {
                listener.onLoaded(templates);
            }
        }


    }

    public interface OnTemplatesLoadedListener {
        void onLoaded(List<CollageTemplate> templates);
    }


}
