package cn.alleria.engine;

import android.app.Activity;

/**
 * Static settings shared with the native plugin, and its frame entry point.
 */
public class AlleRiaNative {

    public static boolean isCameraLandscape;
    public static Activity currActivity;
    public static int lockOrientation = -1;
    public static int lockCameraIndex = -1;
    public static int screenOrientation = -1;
    /**
     * Read by DeviceSensor when sensors are registered.
     */
    public static boolean useRotationSensor = true;

    static {
        // A missing library is swallowed here; the failure shows up only when a native method is
        // called.
        try {
            System.loadLibrary("AlleRia-Plugin");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * c++ 어덥터
     * @param y y채널 데이터
     * @param pixelStride uv채널 데이터 픽셀간 스트라이드
     * @param uv uv채널 데이터
     */
    public static native void nativeCameraFrameProcessing(int width, int height, byte[] y,int pixelStride, byte[] uv);
}
