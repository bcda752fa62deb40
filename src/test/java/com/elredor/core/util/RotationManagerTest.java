/*
 * Checks that RotationManager turns Robolectric sensor events into pitch, roll and azimuth degrees
 * for its listeners. Each test registers fake sensors with the shadow sensor manager, then starts
 * the manager with one listener that records every triple. It feeds readings one at a time and
 * compares the recorded values exactly. Events are sent through the shadow to every registered
 * listener, which also shows when the manager has let its sensors go.
 */
package com.elredor.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class RotationManagerTest {

    /**
     * Each angle callback is stored in order as {pitch, roll, azimuth}.
     */
    private final List<float[]> told = new ArrayList<>();
    private final RotationManager rotationManager = new RotationManager();
    /**
     * The shadow of the application's SensorManager, where fake sensors are added and events sent.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /**
     * init must come before startListening; the listener is added in between, so the first reading
     * already reaches it.
     */
    private void start() {
        rotationManager.init(RuntimeEnvironment.getApplication());
        rotationManager.addRotationListener(new RotationListener() {
            @Override
            public void rotationChanged(float pitch, float roll, float azimuth) {
                told.add(new float[] { pitch, roll, azimuth });
            }

            @Override
            public void rotationChanged(int rotation) {
            }
        });
        rotationManager.startListening();
    }

    private void send(Sensor sensor, float... values) {
        // Moves the main-looper clock on by 40 ms before each event, so successive readings arrive
        // at later times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    @Test
    public void accelerometerAndMagneticReadingsGiveDegreesOnceBothAreKnown() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticField = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();

        // A lone accelerometer reading produces no angles, since the magnetic field is still
        // unknown.
        send(accelerometer, 0f, 4.905f, 8.496f);
        assertTrue(told.isEmpty());

        // Top edge towards the east, raised by 30 degrees.
        send(magneticField, -20f, -20f, -34.64f);
        // The first magnetic reading completes the pair, so exactly one triple is recorded.
        assertEquals(1, told.size());
        assertArrayEquals(new float[] { 30f, 0f, 90f }, told.get(0), 0f);

        // Ended while listening: the sensors are let go.
        rotationManager.end();
        send(magneticField, -20f, -20f, -34.64f);
        // After end, the same reading adds nothing and no sensor listener stays registered.
        assertEquals(1, told.size());
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void rotationVectorWithFiveValuesGivesDegrees() {
        Sensor rotationVector = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        start();

        // A half turn about z (x, y, z, cos, accuracy), of which the low-pass filter takes a quarter
        // from rest: 28.96 degrees counter-clockwise.
        send(rotationVector, 0f, 0f, 1f, 0f, -1f);
        assertEquals(1, told.size());
        // 28.96 degrees counter-clockwise is reported as 360 - 28.96 = 331.04, which must come out
        // as exactly 331, so azimuth is given in whole degrees.
        assertEquals(331f, told.get(0)[2], 0f);
    }
}
