// Stand-in for the AR engine's sensor reader (the Unity/AlleRia native engine is not available
// here): keeps the latest values of each sensor type as the engine would read them.
package cn.alleria.engine;

import android.util.SparseArray;

public class SensorReader {
    private final SparseArray<float[]> values = new SparseArray<>();
    private boolean useRotationSensor;

    public void setUseRotationSensor(boolean use) {
        useRotationSensor = use;
    }

    public boolean isUseRotationSensor() {
        return useRotationSensor;
    }

    public synchronized void onSensorData(int type, float[] data, long timestamp) {
        values.put(type, data);
    }

    public synchronized float[] getValues(int type) {
        return values.get(type);
    }

    public synchronized void reset() {
        values.clear();
    }
}
