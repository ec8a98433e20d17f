/*
 * Runs a landscape camera preview and hands every preview frame, split into its luma and chroma
 * planes, to the AR engine while the device sensors run. The camera is opened in onResume and
 * released in onPause. The preview needs both a camera and a surface, so it starts from whichever
 * of onResume or surfaceCreated comes last. The holder field keeps the surface between those two
 * callbacks.
 */
package com.milazo.scapp.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milazo.scapp.util.LogUtil2;

import java.io.IOException;

import cn.alleria.engine.AlleRiaNative;
import cn.alleria.engine.DeviceSensor;
import cn.alleria.engine.SensorReader;

/**
 * The AR screen: shows the camera and hands each preview frame (NV21: the Y plane, then the
 * interleaved VU plane) and the motion sensors to the AR engine.
 */
public class SCARActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private DeviceSensor deviceSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The engine reads its activity and orientation from these static fields, so they are set
        // before the preview can deliver any frame.
        AlleRiaNative.currActivity = this;
        AlleRiaNative.isCameraLandscape = true;
        AlleRiaNative.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
        deviceSensor = new DeviceSensor(this, new SensorReader());
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (holder != null) {
            // If the surface outlived a pause, surfaceCreated is not called again, so the preview
            // is restarted here with the kept holder.
            surfaceCreated(holder);
        }
        deviceSensor.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deviceSensor.stop();
        // The frame callback is cleared before the camera is released, so onPreviewFrame is never
        // handed a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // For a 640x480 preview, ySize is 307200 bytes; the rest of data, 153600 bytes for an NV21
        // frame of that size, is copied into uv.
        int ySize = size.width * size.height;
        byte[] y = new byte[ySize];
        byte[] uv = new byte[data.length - ySize];
        System.arraycopy(data, 0, y, 0, ySize);
        System.arraycopy(data, ySize, uv, 0, uv.length);
        AlleRiaNative.nativeCameraFrameProcessing(size.width, size.height, y, 2, uv);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is kept even when the camera is not open yet, so onResume can start the
        // preview later.
        holder = surfaceHolder;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil2.e("SCARActivity", "preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder stops onResume from starting a preview on a surface that no longer
        // exists.
        holder = null;
    }
}
