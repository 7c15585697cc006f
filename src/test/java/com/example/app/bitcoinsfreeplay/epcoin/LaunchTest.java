package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.example.app.bitcoinsfreeplay.epcoin.activites.LoginActivity_socialmedia;
import com.example.app.bitcoinsfreeplay.epcoin.activites.No_InternetScreen;
import com.example.app.bitcoinsfreeplay.epcoin.activites.Splash_Screen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void offlineLaunchOpensNoInternetScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(No_InternetScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlineLaunchWithNothingStoredOpensLoginAfterFourSeconds() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity_socialmedia.class.getName(), next.getComponent().getClassName());
    }
}
