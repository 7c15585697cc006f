/*
 * Robolectric checks of the sign-in screens against the local backend: the guest button with its
 * sign-up dialog, Google sign-in with a hand-made result, the terms link and checkbox, and the
 * separate Signup_Sceen for a new email and an already used one. A successful path ends in
 * MainActivity being started, which Host.opened reads from the shadow's queue of started intents.
 */
package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.activites.LoginActivity_socialmedia;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.activites.Signup_Sceen;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    @Test
    public void guestWithUnknownEmailSignsUpThroughTheDialog() {
        LoginActivity_socialmedia login = Robolectric.buildActivity(LoginActivity_socialmedia.class).setup().get();
        // This email has no account yet, so the guest flow shows the sign-up dialog; waitFor lets
        // the backend reply arrive first.
        login.findViewById(R.id.rlt_login_guest).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etname);
        EditText phone = dialog.findViewById(R.id.erphone);

        // With the phone empty the first tap is refused on the phone field; the name is then
        // cleared and a phone given, so the second tap reaches the name check.
        dialog.findViewById(R.id.signupbtn).performClick();
        assertEquals("Enter Phone", phone.getError().toString());
        name.setText("");
        phone.setText("555 0100");
        dialog.findViewById(R.id.signupbtn).performClick();
        assertEquals("Enter Name", name.getError().toString());

        name.setText("Visitor");
        dialog.findViewById(R.id.signupbtn).performClick();
        // Once both fields are filled, the dialog signs up and opens MainActivity; ding_id no
        // longer reads as the "no" default, so an id was stored.
        Host.waitFor(() -> Host.opened(login, MainActivity.class));
        assertEquals("visitor@example.com", SharedHelper.getKey(login, SharedHelper.email));
        assertEquals("Visitor", SharedHelper.getKey(login, SharedHelper.Name));
        assertNotEquals("no", SharedHelper.getKey(login, SharedHelper.ding_id));
    }

    @Test
    public void googleSignInLogsInTheReturnedAccount() throws Exception {
        // The account is made directly, so the login after Google sign-in finds it.
        Host.post("signup.php", "email=gina@example.com&name=Gina&phone=1&refral=");
        LoginActivity_socialmedia login = Robolectric.buildActivity(LoginActivity_socialmedia.class).setup().get();
        login.findViewById(R.id.rlt_login).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // Tapping the Google button starts the Play services sign-in activity for a result instead
        // of signing in at once.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());

        // Stands in for that activity's reply by putting an account under the extra that the
        // result is read from.
        Intent result = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("gina@example.com", "com.google")));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        Host.waitFor(() -> Host.opened(login, MainActivity.class));
        // The returned account has no display name, so "Gina" can only come from the backend's
        // record for that email.
        assertEquals("Gina", SharedHelper.getKey(login, SharedHelper.Name));
    }

    @Test
    public void termsOpenTheBrowserAndUncheckedTermsBlockTheOtherLogin() {
        LoginActivity_socialmedia login = Robolectric.buildActivity(LoginActivity_socialmedia.class).setup().get();
        login.findViewById(R.id.tvterms).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The terms label opens a plain VIEW intent on Constants.termsURL, i.e. the browser.
        assertEquals(Constants.termsURL, browser.getDataString());

        assertFalse(((CheckBox) login.findViewById(R.id.cbterm)).isChecked());
        login.findViewById(R.id.facebook_btn).performClick();
        // The checkbox starts unchecked, and the Facebook button is refused with a toast until it
        // is ticked.
        assertEquals("Please Agree terms and Conditions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupScreenSignsUpANewEmailAndShowsTheRefusalForAnExistingOne() {
        Signup_Sceen signup = Robolectric.buildActivity(Signup_Sceen.class).setup().get();
        ((EditText) signup.findViewById(R.id.etname_rg)).setText("Sam");
        ((EditText) signup.findViewById(R.id.erphone_rg)).setText("555 0101");
        ((EditText) signup.findViewById(R.id.etEmail_rg)).setText("sam@example.com");
        ((EditText) signup.findViewById(R.id.etpass_rg)).setText("secret");
        // All four fields are filled with a new email, so the sign-up goes through and opens
        // MainActivity with that email stored.
        signup.findViewById(R.id.signupbtn_rg).performClick();
        Host.waitFor(() -> Host.opened(signup, MainActivity.class));
        assertEquals("sam@example.com", SharedHelper.getKey(signup, SharedHelper.email));

        // A second screen with only the repeated email; the refusal is the backend's toast, so
        // waitFor runs until that exact text appears.
        Signup_Sceen again = Robolectric.buildActivity(Signup_Sceen.class).setup().get();
        ((EditText) again.findViewById(R.id.etEmail_rg)).setText("sam@example.com");
        again.findViewById(R.id.signupbtn_rg).performClick();
        Host.waitFor(() -> "Email already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.opened(again, MainActivity.class));
    }
}
