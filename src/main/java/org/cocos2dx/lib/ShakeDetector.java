/*
 * Listens to the accelerometer and treats a reading on any single axis beyond shakeThreshold as a
 * shake, then calls the callback and optionally vibrates. The constructor registers right away
 * unless the static disabled flag is set. The shaking flag blocks further detections until a
 * message, posted with a two-second delay, clears it on the handler's looper. The static flags are
 * shared by every instance.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

public class ShakeDetector implements SensorEventListener {

    public static Boolean vibrationEnabled = true;

    public static Boolean disabled = false;

    /**
     * The unit is m/s². A lower value is raised to 20 on the next sensor event, so the effective
     * minimum is 20.
     */
    public static float shakeThreshold = 30;
    public boolean shaking = false;
    public ShakeCallback listener;
    public Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Vibrator vibrator;

    //控制频率
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Message 1000 marks the end of the cooldown. The handler is bound to the constructing
            // thread's looper, so that thread must have one.
            if (msg.what == 1000) {
                shaking = false;
            }
        }
    };

    /**
     * When disabled, nothing is registered and context stays null, so stop has no sensor manager
     * to unregister from.
     */
    public ShakeDetector(Context context, ShakeCallback listener) {
        this.listener = listener;
        if (!disabled) {
            this.context = context;
            start();
        }

    }

    public void stop() {
        Logger.getInstance("KyzhFloat").info("stop");
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // start fetches the services and the sensor again, so calling start after stop registers
        // the listener again.
        accelerometer = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 获取三个方向值
            float[] values = event.values;

            float xaxis = values[0];
            float yaxis = values[1];
            float zaxis = values[2];
            if (shakeThreshold < 20) {
                shakeThreshold = 20;
            }
            // Each axis is tested on its own rather than by combined magnitude. For example, with
            // a threshold of 30, the reading (2, 35, 9) triggers a shake.
            if ((Math.abs(xaxis) > shakeThreshold || Math.abs(yaxis) > shakeThreshold || Math.abs(zaxis) > shakeThreshold)
                    && !shaking) {
                shaking = true;
                listener.onShake();
                // Two seconds later the handler clears shaking, so at most one shake fires per
                // two-second window.
                handler.sendEmptyMessageDelayed(1000, 2000);

                if (vibrationEnabled) {
                    // The vibrator is obtained only in start, so this relies on start having run.
                    vibrator.vibrate(300);
                }
            }


        }
    }

    public final void start() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // On a device without an accelerometer, nothing is registered and no events arrive.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

}
