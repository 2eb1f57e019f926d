package com.app.util;

import com.dorderix.pusher.util.RomUtil;

/**
 * Vendor ROM checks (isHuawei, isXiaomi, isVivo, isOppo, isMeizu come from RomUtil).
 */
public class DeviceHelper extends RomUtil {

    /**
     * ROMs with their own permission manager, where a granted runtime permission can still be
     * blocked, so the grant has to be checked again.
     */
    public static boolean needStrictChecker() {
        return isVivo() || isOppo() || isMeizu();
    }
}
