/*
 * Stand-in (the camera, a device) for the legacy OCR camera screen: opens android.hardware.Camera
 * (Robolectric's camera shadow on the host, whose takePicture gives the picture) and shows its
 * preview. While open it releases the camera if the app dies of an uncaught exception.
 */
package com.velvalia.ocr;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
	private CameraActivity activity;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		getHolder().addCallback(this);
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				releaseCamera();
				if (previousHandler != null) {
					previousHandler.uncaughtException(t, e);
				}
			}
		});
	}

	public Camera getCamera() {
		return camera;
	}

	public void setActivity(CameraActivity activity) {
		this.activity = activity;
		if (camera == null) {
			activity.showErrorAndExitDialog("摄像头打开失败");
		}
	}

	/** Puts the previous uncaught-exception handler back and releases the camera. */
	public void uninitUncaughtHandler() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
