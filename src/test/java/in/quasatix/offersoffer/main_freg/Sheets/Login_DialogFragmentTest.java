/*
 * Tests Login_DialogFragment's two buttons. Each press() shows a new sheet for the shop name on a
 * bare AppCompatActivity, clicks one button and reads the LogActivity intent it starts. The
 * Frag_name extra of that intent picks the sign-in form.
 */
package in.quasatix.offersoffer.main_freg.Sheets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.Sign_in.LogActivity;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Login_DialogFragmentTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    /**
     * Returns Frag_name so the caller can check which form each button asks for.
     * getNextStartedActivity consumes the intent, so the second press sees only its own launch.
     */
    private String press(AppCompatActivity host, int button) {
        Login_DialogFragment sheet = Login_DialogFragment.newInstance("Spice Garden");
        sheet.show(host.getSupportFragmentManager(), "login");
        TestData.idle();
        // The name passed to newInstance must reach BS_profile_name before any button is pressed.
        assertEquals("Spice Garden", ((TextView) sheet.getView().findViewById(R.id.BS_profile_name)).getText().toString());
        sheet.getView().findViewById(button).performClick();
        TestData.idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("Frag_name");
    }

    @Test
    public void registerAndLoginOpenTheirSignInForms() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One host serves both presses, each with its own sheet.
        assertEquals("Register", press(host, R.id.BS_register));
        assertEquals("Login", press(host, R.id.BS_login));
    }
}
