/*
 * Owns a Camera for as long as its surface exists: surfaceCreated opens it and starts the preview,
 * surfaceDestroyed stops and releases it, and lightOn and lightOff change its flash mode in
 * between. While no camera is held, lightOn and lightOff return without effect. Each creation
 * reports its outcome once through Callback. surfaceCreated calls the callback without a null
 * check, so setCallback must run before the surface is created.
 */
package com.aldalio.flashlighttool;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Holds the camera while its surface exists and shows the preview on it, which many devices need
 * before the torch lights. The light is switched through the camera's flash mode.
 */
public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

	public interface Callback {
		void cameraReady();

		void cameraNotAvailable();
	}

	private Camera mCamera;

	private Callback mCallback;

	public PreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void lightOn() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void lightOff() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {

		// No camera is held before the surface exists or when none could be opened.
		if (mCamera == null) {
			return;
		}

		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(mode);
		mCamera.setParameters(params);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// open() throws when the camera is missing or in use, and returns null without a back
		// camera.
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			// If open succeeded but attaching or starting the preview threw, this releases that
			// camera and nulls the field, so the check below reports it as not available.
			surfaceDestroyed(holder);
		}

		if (mCamera == null) {
			mCallback.cameraNotAvailable();
		} else {
			mCallback.cameraReady();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

}
