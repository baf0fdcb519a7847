/*
 * Enrols an account in an organization whose PIN rule takes letters and digits. It then checks the
 * PIN screen's input type, which pairs of entries leave the done button off, and that the field is
 * capped at the stored maximum of 8. doneArt reads the button's state from the drawable resource
 * it was created from, since the image is the only state the test can observe. type fills both PIN
 * fields.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.MaxPinLengthRepo;
import com.mellaren.otp.app.fragment.AddAccountPinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PIN screen's rule: the organization's method and length, and the stored maximum length. */
@RunWith(RobolectricTestRunner.class)
public class PinRuleTest extends AppTestBase {

    static int doneArt(MainActivity activity) {
        return shadowOf(((ImageView) find(activity, R.id.ivDone)).getDrawable()).getCreatedFromResId();
    }

    static void type(MainActivity activity, String pin, String again) {
        ((EditText) find(activity, R.id.etPin)).setText(pin);
        ((EditText) find(activity, R.id.etReEnterPin)).setText(again);
    }

    @Test
    public void lettersAndDigitsOfAtLeastEightWithinMaximum() {
        server.addEnrolment("DEMO", "rule01", "565656", true);
        MainActivity activity = startApp();
        // Startup must have stored a maximum length of 8 before enrolling; that cap is what the
        // last step relies on.
        waitUntil(() -> MaxPinLengthRepo.getINSTANCE().getMaxPinLength() == 8);
        enrol(activity, 1, "rule01", "565656");
        waitUntil(() -> screen(activity) instanceof AddAccountPinFragment);
        EditText pin = find(activity, R.id.etPin);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pin.getInputType());

        // Each pair breaks one rule: digits only, letters only, six characters long, and two
        // entries that differ in the last character.
        String[][] refused = {{"12345678", "12345678"}, {"abcdefgh", "abcdefgh"}, {"abc123", "abc123"}, {"abcd1234", "abcd1235"}};
        for (String[] entry : refused) {
            type(activity, entry[0], entry[1]);
            assertEquals(R.drawable.fab_done_off, doneArt(activity));
        }
        // With the button off, a tap leaves the app on the PIN screen.
        tap(find(activity, R.id.ivDone));
        assertTrue(screen(activity) instanceof AddAccountPinFragment);

        // Nine characters go into a field capped at 8. The trailing 5 is dropped, the two entries
        // then match, and the button turns on.
        type(activity, "abcd12345", "abcd1234");
        assertEquals("abcd1234", pin.getText().toString());
        assertEquals(R.drawable.fab_done_on, doneArt(activity));
    }
}
