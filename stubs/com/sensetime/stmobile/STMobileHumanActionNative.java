// Stand-in for the SenseTime human-action SDK (com.sensetime.stmobile), which no registry serves.
// The instance "loads" but detection finds no face.
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {

    public int createInstanceFromAssetFile(String modelName, int config, AssetManager assetManager) {
        return 0;
    }

    public int addSubModelFromAssetFile(String modelName, AssetManager assetManager) {
        return 0;
    }

    public STHumanAction humanActionDetect(byte[] imgData, int imageFormat, long detectConfig, int rotate, int imageWidth, int imageHeight) {
        return new STHumanAction();
    }

    public void destroyInstance() {
    }
}
