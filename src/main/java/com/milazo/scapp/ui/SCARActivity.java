package com.milazo.scapp.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milazo.scapp.util.LogUtil2;

import java.util.Arrays;

import cn.alleria.engine.AlleRiaNative;

/**
 * AR screen: shows the back camera and hands each preview frame (NV21: Y plane, then interleaved
 * VU with pixel stride 2) to the AlleRia native engine.
 */
public class SCARActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private boolean engineMissing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlleRiaNative.currActivity = this;
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil2.e("SCARActivity", "camera: " + e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (engineMissing) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int ySize = size.width * size.height;
        try {
            AlleRiaNative.nativeCameraFrameProcessing(size.width, size.height,
                    Arrays.copyOf(data, ySize), 2, Arrays.copyOfRange(data, ySize, data.length));
        } catch (UnsatisfiedLinkError e) {
            engineMissing = true;
            LogUtil2.e("SCARActivity", "AR engine not loaded: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        if (AlleRiaNative.currActivity == this) {
            AlleRiaNative.currActivity = null;
        }
        super.onDestroy();
    }
}
