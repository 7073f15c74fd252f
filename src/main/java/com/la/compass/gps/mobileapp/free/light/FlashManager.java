/*
 * Checks for a camera flash and switches the torch through the camera2 manager. isFlashAvailable
 * asks the package manager for the flash feature, and setTorch walks the camera ids and acts on
 * the first camera that reports a flash.
 */
package com.la.compass.gps.mobileapp.free.light;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class FlashManager {

    public static boolean isFlashAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Switches the torch of the first camera that has a flash. */
    static void setTorch(Context context, boolean on) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing value (null) as no flash instead of failing
                // on unboxing.
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    manager.setTorchMode(id, on);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // Access errors are only printed, so the caller gets no sign that the torch did not
            // change.
            e.printStackTrace();
        }
    }
}
