/*
 * Drives the torch through the legacy Camera API, keeping the open camera and its parameters in
 * static fields shared by all calls. A non-null camera is what counts as the light being on, so
 * each turnFlashLightOn needs a later turnFlashLightOff to release the camera.
 */
package com.belrolia.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class FlashUtil {
	public static Camera cam = null;
	public static Camera.Parameters p = null;

	public static boolean isFlashLightOn(Context context) {
		return cam != null;
	}

	public static void turnFlashLightOff(Context context) {
		try {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(p);
			cam.stopPreview();
			cam.release();
			cam = null;
			p = null;
		} catch (Throwable e) {
			try {
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam.setParameters(p);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			// Released even when the flash mode can't be set, so other apps can open it.
			cam.release();
			cam = null;
			p = null;
		}
	}

	public static void turnFlashLightOn(Context context) {
		try {
			cam = Camera.open();
			p = cam.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			cam.setParameters(p);
			// The preview needs a target surface, and a texture bound to no view serves as one. If
			// this setup throws, the fallback sets torch mode again without a preview.
			SurfaceTexture st = new SurfaceTexture(0);
			cam.setPreviewTexture(st);
			cam.startPreview();
		} catch (Throwable e) {
			try {
				cam = Camera.open();
				p = cam.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

	}

}
