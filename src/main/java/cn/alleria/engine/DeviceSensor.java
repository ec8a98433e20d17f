/*
 * Wraps the system sensor service for one activity. start() registers linear acceleration,
 * gyroscope, gravity, and either a rotation-vector sensor or the magnetic field sensor, all at the
 * fastest rate. Each event's values are copied and passed to the SensorReader with the sensor type
 * and timestamp. stop() unregisters every sensor registered to this listener and resets the
 * reader. The reader can be replaced with setReader, and extra sensors can be added through
 * registerListener by type or by name fragment.
 */
package cn.alleria.engine;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class DeviceSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorReader reader;

    public DeviceSensor(Activity currentActivity, SensorReader reader) {
        sensorManager = (SensorManager) currentActivity.getSystemService(Context.SENSOR_SERVICE);
        this.reader = reader;
    }

    private void registerSensors(){
        Sensor[] sensors = new Sensor[4];
        sensors[0] = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sensors[1] = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensors[2] = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // bind starts from the global flag and stays true only when a rotation-vector sensor is
        // found. The reader is given the final value, so it knows whether rotation or magnetic
        // data will arrive.
        boolean bind =  AlleRiaNative.useRotationSensor;
        if(bind) {
            Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            //의외의 상황을 보완
            if(s == null) s = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // Game rotation vector is preferred and the plain rotation vector is the fallback. If
            // neither exists, slot 3 gets the magnetometer and bind is cleared.
            if(s != null) sensors[3] = s;
            else {
                // 회전 센서가 없으면 자기장 센서로 대체
                sensors[3] = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                bind = false;
            }
        }
        else {
            sensors[3] = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        String s = "";
        // Slots whose sensor is absent stay null and are skipped, so missing hardware is neither
        // registered nor listed in the log text.
        for (int i = 0; i < sensors.length; i++) {
            if(sensors[i] != null) {
                sensorManager.registerListener(this, sensors[i], SensorManager.SENSOR_DELAY_FASTEST);
                s += sensors[i].getName() + " support\uff1ature \n";
            }
        }
        reader.setUseRotationSensor(bind);
        UnityActivityHelper.log(LogLevel.LOG_INFO, s);
    }

    private void unregisterSensors(){
        sensorManager.unregisterListener(this);
    }

    public String dump(){
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder builder = new StringBuilder();
        for (Sensor s : sensors){
            builder.append(s.toString() + "\n");
        }

        return builder.toString();
    }

    public SensorReader getReader() {
        return reader;
    }

    public Sensor getSensor(int sensorType, String name) {
        List<Sensor> list = sensorManager.getSensorList(sensorType);
        if (list != null) {
            for (Sensor s : list) {
                // Matches a substring of the sensor name, and the first sensor of that type whose
                // name contains it is returned.
                if (s.getName().indexOf(name) != -1)
                    return s;
            }
        }
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
       
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Copies event.values so the reader gets its own array rather than the one the event
        // holds.
        float[] values = new float[event.values.length];
        System.arraycopy(event.values, 0, values, 0, event.values.length);

        reader.onSensorData(event.sensor.getType(),values,event.timestamp);
    }

    /**
     * Returns false when the device has no default sensor of that type; otherwise returns the
     * SensorManager's registration result.
     */
    public boolean registerListener(int sensorType, int dataDelay) {
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            return sensorManager.registerListener(this, sensor, dataDelay);
        }

        return false;
    }

    public boolean registerListener(int sensorType, String name, int dataDelay) {
        Sensor sensor = getSensor(sensorType, name);
        if (sensor != null) {
            return sensorManager.registerListener(this, sensor, dataDelay);
        }

        return false;
    }

    public void setReader(SensorReader reader) {
        this.reader = reader;
    }

    public void start(){
        registerSensors();
    }

    public void stop(){
        unregisterSensors();
        // Resetting after unregistering leaves the reader's state fresh for the next start().
        reader.reset();
    }

}
