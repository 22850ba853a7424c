/*
 * Checks that the app's Bluetooth state receiver forwards settled adapter states to JS as
 * Bluetooth_TurnOn_TurnOff events, with turnOn "1" for on and "0" for off. Broadcasts go through
 * the application, and the main looper is idled after each one so registered receivers run before
 * the next step. A state sent before React starts must not show up later.
 */
package com.brideria.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBlueToothReceiverTest {

    private static void stateChanged(Application app, int state) {
        // The broadcast carries ACTION_STATE_CHANGED with EXTRA_STATE, as the platform sends it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settledStatesReachJS() {
        Application app = RuntimeEnvironment.getApplication();
        // This broadcast must also not appear later: the list below collects only events after
        // React starts, and it ends with exactly two entries.
        stateChanged(app, BluetoothAdapter.STATE_ON); // React not started yet: dropped
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> js = new ArrayList<>();
        ((MainApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .addJSEventListener((viewId, name, data) -> js.add(name + " " + data));

        // STATE_TURNING_OFF is transitional and yields no event, so three broadcasts give two
        // events: OFF gives "0" and ON gives "1".
        stateChanged(app, BluetoothAdapter.STATE_TURNING_OFF);
        stateChanged(app, BluetoothAdapter.STATE_OFF);
        stateChanged(app, BluetoothAdapter.STATE_ON);

        assertEquals(List.of("Bluetooth_TurnOn_TurnOff {\"NativeMap\":{\"turnOn\":\"0\"}}",
                "Bluetooth_TurnOn_TurnOff {\"NativeMap\":{\"turnOn\":\"1\"}}"), js);
    }
}
