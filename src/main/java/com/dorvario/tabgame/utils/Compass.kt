/*
 * Turns accelerometer and magnetometer readings into a compass bearing in degrees and passes it to
 * a callback. start stores the callback and registers this object for whichever of the two sensors
 * the device reports and provides. onSensorChanged smooths each reading into mGravity or
 * mGeomagnetic, builds a rotation matrix from both, and reports the azimuth only when it has moved
 * more than 3 degrees from the last reported value. stop clears the bearing state, sends 0 to the
 * callback if it was listening, and unregisters.
 */
package com.dorvario.tabgame.utils

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

private const val LOG_TAG = "Compass"

/**
 * This class can be used to get the user's bearing.
 */
class Compass(context: Context) : SensorEventListener {

    private var bearing = 0f
    private var isSensorRegistered = false
    private var onSensorUpdate: ((Float) -> Unit)? = null
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val isAccelerometerSensor = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
    private val isMagnetometerSensor = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
    /**
     * Null when the feature is missing or no default sensor exists; start then simply skips
     * registering it.
     */
    private val mAccelerometerSensor: Sensor? = if (isAccelerometerSensor) sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) else null
    private val mMagnetometerSensor: Sensor? = if (isMagnetometerSensor) sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) else null
    /**
     * Running low-pass state shared across events. It starts at zero, so the smoothed values only
     * ramp up toward real readings over many events.
     */
    private val mGravity = FloatArray(3)
    private val mGeomagnetic = FloatArray(3)

    private var lastBearing = 0f

    /**
     * This method starts listening for sensor updates.
     * @param sensorUpdate Provides the current bearing when a change in the sensors is detected.
     */
    fun start(sensorUpdate: (Float) -> Unit) {
        onSensorUpdate = sensorUpdate
        // Guards against registering twice; a second start call only replaces the callback.
        if(!isSensorRegistered) {
            isSensorRegistered = true
            if(isAccelerometerSensor) if(mAccelerometerSensor != null) sensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_GAME)
            if(isMagnetometerSensor) if(mMagnetometerSensor != null) sensorManager.registerListener(this, mMagnetometerSensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    /**
     * This method stops listening for sensor updates.
     */
    fun stop() {
        bearing = 0f
        lastBearing = 0f
        // The callback is told 0 only if listening was active, so repeated stop calls do not
        // notify again.
        if(isSensorRegistered) onSensorUpdate?.invoke(0f)
        isSensorRegistered = false
        sensorManager.unregisterListener(this)
        sensorManager.unregisterListener(this, mAccelerometerSensor)
        sensorManager.unregisterListener(this, mMagnetometerSensor)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The lock on this serialises updates to the shared filter arrays and bearing fields.
        @Suppress("SynchronizeOnNonFinalField")
        synchronized(this) {
            // Low-pass filter factor for smoothing the sensor values
            val alpha = 0.97f

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                // Each new sample contributes 3 percent. For example, starting from 0 with a
                // steady reading of 9.8, the value becomes 0.294 after one event.
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0]
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1]
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2]
            }

            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0]
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1]
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2]
            }

            val R = FloatArray(9)
            val I = FloatArray(9)
            // Uses whatever filtered values exist for both vectors. When the call returns false,
            // nothing is computed or reported for this event.
            val success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)
            if (success) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(R, orientation)
                // The azimuth in radians from -π to π becomes degrees, and +360 then %360 maps it
                // into [0, 360). For example, -90 becomes 270.
                bearing = ((Math.toDegrees(orientation[0].toDouble()).toFloat()) + 360) % 360
                // Only report changes larger than 3 degrees
                if (Math.abs(lastBearing - bearing) > 3f) {
                    lastBearing = bearing
                    onSensorUpdate?.invoke(lastBearing)
                }
            }

        }

    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
