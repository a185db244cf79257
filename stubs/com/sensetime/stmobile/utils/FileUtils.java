// Stand-in for the SenseTime SDK's file helper (no registry serves the SDK).
package com.sensetime.stmobile.utils;

public class FileUtils {
    public static String getActionModelName() {
        return "M_SenseME_Face_Video_5.3.3.model";
    }
}
