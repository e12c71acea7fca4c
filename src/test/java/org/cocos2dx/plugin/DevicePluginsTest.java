/*
 * Tests the Gyroscope and NetworkMonitor plug-ins against Robolectric sensors and connectivity.
 * The gyroscope counts as available only with the gyroscope feature flag and four sensors;
 * readings are sent as sensor events and read back as strings. The network monitor's callback is
 * registered by startSession and called here directly, and each change reaches the game as an
 * event naming the transport.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galtara.mladventure.AppActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {

    @After
    public void tearDown() {
        Game.close();
    }

    /**
     * Builds an event for the default sensor of the type with the given values and timestamp 1,
     * then delivers it to every registered listener.
     */
    private static void send(SensorManager manager, int type, float... values) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    @Test
    public void gyroscopeReadsOrientationGravityAndRotation() {
        AppActivity activity = Game.launch();
        // Both the feature flag and the four sensors are set up; the next test has neither and
        // sees an unavailable gyroscope.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GRAVITY}) {
            shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
        }
        Gyroscope gyroscope = (Gyroscope) PluginWrapper.initPlugin("org/cocos2dx/plugin/Gyroscope");
        assertTrue(gyroscope.isGyroscopeAvailable());

        gyroscope.startGyroscope();
        assertTrue(gyroscope.isGyroscopeActive());
        // Top edge raised by 30 degrees, facing north: pitch -30, roll 0, azimuth 0.
        send(manager, Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        // Gravity of 9.81 split at 30 degrees: 9.81·sin 30 = 4.905 along y and 9.81·cos 30 ≈ 8.496
        // along z; with the field above, X reads as pitch -30, Y as roll 0 and Z as azimuth 0, in
        // degrees.
        send(manager, Sensor.TYPE_ACCELEROMETER, 0f, 4.905f, 8.496f);
        assertEquals(-30f, Float.parseFloat(gyroscope.getDataX()), 0.01f);
        assertEquals(0f, Float.parseFloat(gyroscope.getDataY()), 0.01f);
        assertEquals(0f, Float.parseFloat(gyroscope.getDataZ()), 0.01f);

        send(manager, Sensor.TYPE_GRAVITY, 1f, 2f, 9f);
        // Gravity values come back as their float strings.
        assertEquals(List.of("1.0", "2.0", "9.0"),
                List.of(gyroscope.getGravityX(), gyroscope.getGravityY(), gyroscope.getGravityZ()));

        // A turn of 90 degrees about the vertical axis.
        send(manager, Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, (float) Math.sqrt(0.5));
        // The 90-degree turn reads back as -90 on X.
        assertEquals(-90f, Float.parseFloat(gyroscope.getQuaternionDataX()), 0.01f);
        assertEquals("0.0", gyroscope.getQuaternionDataW());

        gyroscope.stopGyroscope();
        assertFalse(gyroscope.isGyroscopeActive());
        // After stop, events no longer update the readings, so gravity X stays 1.0.
        send(manager, Sensor.TYPE_GRAVITY, 5f, 5f, 5f);
        assertEquals("1.0", gyroscope.getGravityX());
    }

    @Test
    public void gyroscopeIsInactiveWhenASensorIsMissing() {
        Game.launch();
        Gyroscope gyroscope = (Gyroscope) PluginWrapper.initPlugin("org/cocos2dx/plugin/Gyroscope");
        // Without the feature and sensors, start leaves the plug-in inactive.
        assertFalse(gyroscope.isGyroscopeAvailable());
        gyroscope.startGyroscope();
        assertFalse(gyroscope.isGyroscopeActive());
    }

    private static NetworkCapabilities capabilities(boolean validated, int... transports) {
        // Adds the given transports, and VALIDATED only when asked.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return capabilities;
    }

    @Test
    public void networkChangesReachTheGameAsEvents() {
        AppActivity activity = Game.launch();
        NetworkMonitor monitor = (NetworkMonitor) PluginWrapper.initPlugin("org/cocos2dx/plugin/NetworkMonitor");
        monitor.startSession("key");
        // A second start with the same key must not register a second callback, so exactly one is
        // found.
        monitor.startSession("key");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            // Cellular plus Wi-Fi is reported as wifi, cellular alone as cellular, ethernet as
            // other; Wi-Fi without VALIDATED gives no event, so four changes yield three events.
            callback.onCapabilitiesChanged(network, capabilities(true, NetworkCapabilities.TRANSPORT_CELLULAR,
                    NetworkCapabilities.TRANSPORT_WIFI));
            callback.onCapabilitiesChanged(network, capabilities(true, NetworkCapabilities.TRANSPORT_CELLULAR));
            callback.onCapabilitiesChanged(network, capabilities(true, NetworkCapabilities.TRANSPORT_ETHERNET));
            callback.onCapabilitiesChanged(network, capabilities(false, NetworkCapabilities.TRANSPORT_WIFI));
            callback.onLost(network);
        }

        String name = "org/cocos2dx/plugin/NetworkMonitor|";
        // Availability and loss carry null as their detail.
        assertEquals(List.of(name + "onAvailable|null", name + "onCapabilitiesChanged|wifi",
                name + "onCapabilitiesChanged|cellular", name + "onCapabilitiesChanged|other", name + "onLost|null"),
                Game.received());
    }
}
