package com.priledor.style.picscollage;

/**
 * Custom (vendor-skinned) ROMs: MIUI, EMUI, ColorOS, Funtouch (Vivo).
 */
public class RomUtils {

    public static boolean isCustomRom() {
        return DeviceInfo.isXiaomi || DeviceInfo.isHuawei || DeviceInfo.isOppo || DeviceInfo.isVivo;
    }
}
