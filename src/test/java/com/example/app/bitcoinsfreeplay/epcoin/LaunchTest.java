/*
 * Robolectric checks of the launch path against the local backend started by Host.start. They
 * cover splash routing with and without a network, the no-internet screen's retry button, the
 * delay before the login screen, and the splash wallet load for a stored ding_id, both a real one
 * and an unknown one. Tests that need the backend rely on it being started once before the class
 * runs.
 */
package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.activites.LoginActivity_socialmedia;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.activites.No_InternetScreen;
import com.example.app.bitcoinsfreeplay.epcoin.activites.Splash_Screen;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Host.start guards with a system property, so the backend is started once per run even
        // though every test class calls it.
        Host.start();
    }

    @Test
    public void offlineLaunchOpensNoInternetScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile entry leaves the app with no connected network, so splash goes
        // straight to No_InternetScreen during setup.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(No_InternetScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void retryStaysWhileOfflineAndReturnsToSplashOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connected network can be put back later in this test.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        No_InternetScreen screen = Robolectric.buildActivity(No_InternetScreen.class).setup().get();
        screen.findViewById(R.id.btnNoConnection).performClick();
        assertEquals("Please check Internet connection ", ShadowToast.getTextOfLatestToast());
        // While offline, the retry button shows only the toast and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        screen.findViewById(R.id.btnNoConnection).performClick();
        assertTrue(Host.opened(screen, Splash_Screen.class));
        // Once back online, retry opens the splash screen and finishes itself, so it leaves no
        // extra copy behind.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlineLaunchWithNothingStoredOpensLoginAfterFourSeconds() {
        // Only create() is run; the jump to the next screen is a delayed post on the main looper,
        // which idleFor moves forward.
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        // Nothing has started at 3900 ms; at 4000 ms the login screen opens, so the delay is over
        // 3900 ms and at most 4000 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity_socialmedia.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInLaunchLoadsTheWalletAndOpensMain() throws Exception {
        // The signup reply names the id key "ding id", with a space.
        String dingId = Host.first("signup.php", "email=lena@example.com&name=Lena&phone=2&refral=").getString("ding id");
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), SharedHelper.ding_id, dingId);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the delay, splash sends its wallet request on Volley's threads; waitFor keeps
        // running the looper until the reply has opened MainActivity.
        Host.waitFor(() -> Host.opened(splash, MainActivity.class));
        // A new account comes back with 0 coins, a mining rate of 0.36 and a price of 0.01, all
        // stored as strings.
        assertEquals("0", SharedHelper.getKey(splash, SharedHelper.coins));
        assertEquals("0.36", SharedHelper.getKey(splash, SharedHelper.minningCoin));
        assertEquals("0.01", SharedHelper.getKey(splash, SharedHelper.Coin_price));
    }

    @Test
    public void launchWithAnUnknownAccountShowsTheServerError() {
        // "DG-none" is not an account on the backend, so the wallet request comes back with an
        // error instead of data.
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), SharedHelper.ding_id, "DG-none");
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error 601: please try again later", ShadowToast.getTextOfLatestToast());
        // On that error, splash shows the toast and does not leave.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
