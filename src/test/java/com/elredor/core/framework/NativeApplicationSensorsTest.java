/*
 * Checks how NativeApplicationActivity passes sensor, location and orientation data to the engine,
 * read back from EngineRecord. Sensors are added to the shadow SensorManager before the activity
 * is built, and readings are sent with explicit timestamps. The main looper idles for 40 ms so
 * that one 1/30 s update interval passes, and readings inside one interval reach the engine only
 * once. Location tests only create the activity at first, so providers can be enabled or disabled
 * before start and resume.
 */
package com.elredor.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elredor.core.util.AccelerometerManager;

import engine.EngineRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class NativeApplicationSensorsTest {

    private ActivityController<NativeApplicationActivity> controller;
    /**
     * Sensors added here must be present before the activity is built.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

    @Before
    public void setUp() {
        EngineRecord.clear();
    }

    @After
    public void tearDown() {
        // Every test sets controller, so no null check is needed here.
        controller.pause().stop().destroy();
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /**
     * Sends the values to the listeners of that sensor, with the given timestamp in nanoseconds.
     */
    private void send(Sensor sensor, long timestamp, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(timestamp).build(), sensor);
    }

    /** Lets one update interval (1/30 s) go by. */
    private static void waitInterval() {
        // 40 ms is just over one 33.3 ms interval, so the next reading starts a new interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** The arguments of the last call of a native. */
    private static List<Object> args(String method) {
        List<EngineRecord.Call> calls = EngineRecord.calls(method);
        return Arrays.asList(calls.get(calls.size() - 1).args);
    }

    private static void assertAngles(float... expected) {
        List<Object> args = args("nativeRotationChanged");
        for (int i = 0; i < 3; i++) {
            // Exact comparison with delta 0, so each angle must come out as the very float
            // expected.
            assertEquals(expected[i], (Float) args.get(i), 0f);
        }
    }

    @Test
    public void accelerometerReadingReachesEngineOncePerIntervalWhileResumedOnly() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();

        waitInterval();
        send(accelerometer, 1, 1f, 2f, 9.5f);
        // The second reading falls in the same interval and is dropped, so only 1, 2 and 9.5 reach
        // the engine.
        send(accelerometer, 2, 4f, 5f, 6f);
        assertEquals(1, EngineRecord.calls("nativeAccelerometerUpdated").size());
        assertEquals(List.of(1f, 2f, 9.5f), args("nativeAccelerometerUpdated"));

        // While paused, the activity passes on no readings, even after a new interval.
        controller.pause();
        waitInterval();
        send(accelerometer, 3, 7f, 8f, 9f);
        assertEquals(1, EngineRecord.calls("nativeAccelerometerUpdated").size());

        // A manager ended while it listens lets the accelerometer go.
        AccelerometerManager manager = new AccelerometerManager();
        List<Float> told = new ArrayList<>();
        manager.init(controller.get());
        manager.addAccelerometerListener((x, y, z) -> told.add(x));
        manager.startListening();
        // end() must unregister even while listening, so the reading sent afterwards reaches no
        // listener.
        manager.end();
        waitInterval();
        send(accelerometer, 4, 1f, 1f, 1f);
        assertTrue(told.isEmpty());
    }

    @Test
    public void rotationReachesEngineInDegrees() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticField = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();

        // Top edge towards the east, raised by 30 degrees.
        waitInterval();
        // Gravity of 9.81 split for a 30-degree rise: 9.81 × sin 30° = 4.905 on y and 9.81 × cos
        // 30° ≈ 8.496 on z.
        send(accelerometer, 1, 0f, 4.905f, 8.496f);
        send(magneticField, 2, -20f, -20f, -34.64f);
        assertEquals(1, EngineRecord.calls("nativeRotationChanged").size());
        // The first angle is the 30-degree rise and the third is the 90-degree heading of east.
        assertAngles(30f, 0f, 90f);
    }

    @Test
    public void gyroscopeTurnsTheRotationBetweenReadings() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticField = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();

        // Lying flat, top edge towards the east.
        waitInterval();
        // All of gravity lies on z, which is lying flat, so the first two angles are 0.
        send(accelerometer, 1, 0f, 0f, 9.81f);
        send(magneticField, 2, -20f, 0f, -40f);
        assertAngles(0f, 0f, 90f);

        // Half a second at 1 rad/s counter-clockwise: 28.65 degrees towards the north.
        send(gyroscope, 1_000_000_000L, 0f, 0f, 1f);
        // The gyroscope timestamps, 1.0 s and 1.5 s in nanoseconds, give a 0.5 s turn at 1 rad/s,
        // i.e. 0.5 rad. Letting an interval pass between them lets the turned heading be reported.
        waitInterval();
        send(gyroscope, 1_500_000_000L, 0f, 0f, 1f);
        // The heading moves from 90 towards north, to 61.5.
        assertAngles(0f, 0f, 61.5f);
    }

    @Test
    public void locationFixAndDisabledProvidersReachEngine() {
        // Only created, so both providers can be enabled before start and resume.
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).create();
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.start().resume();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(-3.7);
        fix.setLatitude(40.4);
        fix.setTime(1234L);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Longitude comes before latitude, and the fix time 1234 is passed as a long.
        assertEquals(List.of(-3.7, 40.4, 0.0, 1234L, 0.0, 0.0), args("nativeLocationUpdated"));

        // Failure is told once both providers are gone.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        // One provider going off is not yet a failure.
        assertTrue(EngineRecord.calls("nativeLocationFailed").isEmpty());
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Failure is told only when both providers are off, with code 0.
        assertEquals(List.of(0, "GPS Disabled"), args("nativeLocationFailed"));
    }

    @Test
    public void providerOffFromTheStartIsCountedOnceAcrossResumes() {
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).create();
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        controller.start().resume();
        // A pause and resume while the network provider is already off must not tell any failure.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EngineRecord.calls("nativeLocationFailed").isEmpty());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        // GPS going off leaves both providers off, and this is told once.
        assertEquals(1, EngineRecord.calls("nativeLocationFailed").size());

        controller.pause();
        // The network provider is enabled while paused, so after resume it counts as on again, and
        // turning it off tells a second failure.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.resume();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, EngineRecord.calls("nativeLocationFailed").size());
    }

    @Test
    public void orientationChangeIsToldAsChangingThenChanged() {
        // Qualifiers set before the activity is built decide its starting orientation.
        RuntimeEnvironment.setQualifiers("port");
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
        assertEquals(Configuration.ORIENTATION_PORTRAIT, NativeApplication.getDeviceOrientation());

        RuntimeEnvironment.setQualifiers("land");
        // A copy of the new configuration delivers the change to the running activity.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> told = EngineRecord.calls().stream().filter(c -> c.method.contains("Orientation")).map(Object::toString).collect(Collectors.toList());
        // Both calls carry 2, which is Configuration.ORIENTATION_LANDSCAPE, and Changing is told
        // before Changed.
        assertEquals(List.of("nativeApplicationOrientationChanging[2]", "nativeApplicationOrientationChanged[2]"), told);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, NativeApplication.getDeviceOrientation());
    }
}
