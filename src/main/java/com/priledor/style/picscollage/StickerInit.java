/*
 * Adapts the STMobileHumanActionNative handle to the FaceDetector interface. init checks the
 * license, then creates the handle and adds two sub-models from assets, in an AsyncTask for source
 * type 100 and inline otherwise. detect sends frame bytes or a Bitmap converted to BGR together
 * with the stored rotation; release destroys the handle.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.utils.FileUtils;
import com.sensetime.stmobile.utils.STLicenseUtils;
import com.sensetime.stmobile.utils.STUtils;

public class StickerInit extends FaceDetector {

    final private STMobileHumanActionNative humanAction = new STMobileHumanActionNative();
    private int rotation;

    @Override
    public String init(Context context, int sourceType) {
        this.sourceType = sourceType;
        checkLicense(context);
        // source type 100: load the models in the background
        if (sourceType == 100){
            new ModelLoadTask().execute(new Context[]{context});
        }else {
            // Sub-models are added only when creation returns 0; any other result becomes the
            // error string.
            int result = humanAction.createInstanceFromAssetFile(FileUtils.getActionModelName(), 331328, context.getAssets());
            if (result == 0) {
                humanAction.addSubModelFromAssetFile("M_SenseME_Face_Extra_5.6.0.model", context.getAssets());
                humanAction.addSubModelFromAssetFile("M_SenseME_Iris_1.11.1.model", context.getAssets());
            }
            if (result != 0) {
                return "create humanHandle failed";
            }
        }
        return null;
    }

    @Override
    public DetectResult detect(Object data, int width, int height) {
        STHumanAction humanActions;
        if (sourceType == 100){
            // Rotation is kept in degrees and passed as quarter turns, e.g. 270 gives 3.
            humanActions = humanAction.humanActionDetect((byte[]) data, 3, 1L |
                    BeautifyStickerFilter.getTriggerAction() |
                    0x1000000L |
                    0x2000000L |
                    0x4000000L, rotation / 90, width, height);
        }else{
            humanActions = humanAction.humanActionDetect(STUtils.getBGRFromBitmap((Bitmap) data), 5, 117440513L, rotation / 90, width, height);
        }
        // A null from the library is replaced by an empty action object.
        if (humanActions == null){
            humanActions = new STHumanAction();
        }
        return humanActions;
    }

    @Override
    public void setParam(String key, Object value) {
        super.setParam(key, value);
        // Only rotation is kept locally; every key still goes into params.
        switch (key){
            case "rotation":
                rotation = (int) value;
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        humanAction.destroyInstance();
    }

    /**
     * Background version of the inline setup with a different creation value; loadModel always
     * returns null and init has already returned, so init cannot report a failure on this path.
     */
    class ModelLoadTask extends AsyncTask<Object, Integer, Object>{

        private ModelLoadTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadModel((Context[]) objects);
        }

        protected Void loadModel(Context... activities) {
            int result = humanAction.createInstanceFromAssetFile(FileUtils.getActionModelName(), 134768, activities[0].getAssets());

            if(result == 0) {
                humanAction.addSubModelFromAssetFile("M_SenseME_Face_Extra_5.6.0.model", activities[0].getAssets());
                humanAction.addSubModelFromAssetFile("M_SenseME_Iris_1.11.1.model", activities[0].getAssets());
            }
            return null;
        }
    }
    private int sourceType;

    private static boolean licenseChecked = false;

    /**
     * licenseChecked is static and set only on success, so a failed check is repeated on the next
     * call.
     */
    public static void checkLicense(Context context){
        if (licenseChecked)
            return;
        if (STLicenseUtils.checkLicense(context)) {
            licenseChecked = true;
        }
    }
}
