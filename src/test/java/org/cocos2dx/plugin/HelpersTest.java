/*
 * Unit checks for small helpers: the AdMob step tracer kept in shared preferences, an AES
 * encrypt/decrypt round trip, Base64 encoding with padding plus tolerant decoding, and the billing
 * broadcast receiver's callback. Only the tracer and receiver tests launch the activity, and
 * tearDown closes it.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtara.mladventure.AppActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void adMobTracerKeepsTheStepUntilItIsRead() {
        AppActivity activity = Game.launch();
        AdMobTracer tracer = AdMobTracer.getInstance();
        tracer.recordStep(AdMobTracer.SHOW_MAIN);
        // The step is stored under "ads_admob_step" in the preferences file named after the
        // package.
        assertEquals(AdMobTracer.SHOW_MAIN, activity.getSharedPreferences(activity.getPackageName(), 0)
                .getInt("ads_admob_step", 0));

        assertEquals(AdMobTracer.SHOW_MAIN, tracer.getStep());
        // Reading the step clears it, so a second read returns 0.
        assertEquals(0, tracer.getStep());

        tracer.recordStep(AdMobTracer.LOAD_GL);
        // cleanStep clears a recorded step without reading it.
        tracer.cleanStep();
        assertEquals(0, tracer.getStep());
    }

    @Test
    public void aesRoundTrip() throws Exception {
        String secret = AESencrp.encrypt("player-42");
        // No fixed ciphertext is checked, only that it differs from the input and decrypts back to
        // it.
        assertNotEquals("player-42", secret);
        assertEquals("player-42", AESencrp.decrypt(secret));
    }

    @Test
    public void base64EncodesPadsAndDecodes() {
        assertEquals("TWFu", Base64Util.encode("Man".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("TWE=", Base64Util.encode("Ma".getBytes(StandardCharsets.US_ASCII)));
        // Three bytes make four characters with no padding, two bytes get one "=", and one byte
        // gets "==".
        assertEquals("TQ==", Base64Util.encode("M".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("Ma", new String(Base64Util.decode("TWE="), StandardCharsets.US_ASCII));
        // The newline inside the input is skipped, and "IQ==" decodes to "!".
        assertEquals("Man!", new String(Base64Util.decode("TWFu\nIQ=="), StandardCharsets.US_ASCII));
    }

    @Test
    public void base64BadInputGivesAnEmptyArray() {
        // Input with invalid characters decodes to an empty array instead of throwing.
        assertArrayEquals(new byte[0], Base64Util.decode("*==*"));
        // The lone trailing "I" cannot form a byte and is dropped, leaving "Man".
        assertEquals("Man", new String(Base64Util.decode("TWFuI"), StandardCharsets.US_ASCII));
    }

    @Test
    public void iabReceiverPassesTheBroadcastOn() {
        AppActivity activity = Game.launch();
        int[] received = {0};
        // The counter sits in an array so that the lambda can increment it.
        IabBroadcastReceiver receiver = new IabBroadcastReceiver(() -> received[0]++);
        activity.registerReceiver(receiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"),
                Context.RECEIVER_EXPORTED);
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Game.idle();
        assertEquals(1, received[0]);
    }
}
