package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.Host;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }
    ActivityController<MainActivity> controller;
    MainActivity main;
    MainFragment fragment;

    /** Opens the main screen and waits until its wallet and daily-reward state have loaded. */
    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Host.waitFor(() -> fragment.progress_lay.getVisibility() == View.GONE && fragment.isRewardAvailable);
    }

    /** Pausing stops the screen's timers, which would otherwise tick on into the next tests. */
    @After
    public void leave() {
        controller.pause();
    }

    String text(int id) {
        return ((TextView) fragment.v.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheAccountAndSocialLinksOnlyWhenSet() throws Exception {
        JSONObject inviter = Host.signIn("ivy@example.com", "");
        Host.post("signup.php", "email=joe@example.com&name=Joe&phone=3&refral=" + inviter.getString("refral"));
        System.setProperty("backend.fb_link", "https://fb.example/coin");
        try {
            open();
            Host.waitFor(() -> text(R.id.referalcount).equals("1"));
            assertEquals("0", text(R.id.walet));
            assertEquals("+0.36 ⓔ/hr", text(R.id.minningCoinRate));
            assertEquals(inviter.getString("ding id"), text(R.id.tv_foxid));
            open();
        } finally {
            System.clearProperty("backend.fb_link");
        }
        assertEquals(View.GONE, fragment.v.findViewById(R.id.insta).getVisibility());
        assertEquals(View.GONE, fragment.v.findViewById(R.id.iv_telegram).getVisibility());
        fragment.v.findViewById(R.id.fb).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://fb.example/coin", link.getDataString());
    }

    @Test
    public void miningCountsDownAndGrowsTheWalletAtTheRate() throws Exception {
        Host.signIn("mia@example.com", "");
        Locale.setDefault(Locale.GERMANY);
        open();
        fragment.ivStart.performClick();
        assertFalse(fragment.ivStart.isEnabled());
        long started = Long.parseLong(SharedHelper.getKey(main, SharedHelper.miningTime));
        SharedHelper.putKey(main, SharedHelper.miningTime, (started - 10_000) + "");
        Host.waitFor(() -> text(R.id.tv_timer).startsWith("23:59:4") && !text(R.id.walet).equals("0"));
        String[] hms = text(R.id.tv_timer).split(":");
        long elapsed = 86400 - (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]));
        assertEquals(elapsed * 0.0001, Double.parseDouble(text(R.id.walet)), 0.00015);
    }

    @Test
    public void aSessionOlderThanADayIsCreditedInFull() throws Exception {
        JSONObject user = Host.signIn("max@example.com", "");
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), SharedHelper.miningTime, (System.currentTimeMillis() - 25 * 3600_000L) + "");
        open();
        assertEquals("8.64", text(R.id.walet));
        assertEquals("23:59:59", text(R.id.tv_timer));
        assertEquals("no", SharedHelper.getKey(main, SharedHelper.miningTime));
        Host.waitFor(() -> "8.64".equals(SharedHelper.getKey(main, SharedHelper.coins)));
        assertEquals("8.64", Host.first("get_coins.php", "ding_id=" + user.getString("ding id")).getString("coins"));

        // a session that ends while the screen stays open is credited too, and a new one can start
        fragment.ivStart.performClick();
        SharedHelper.putKey(main, SharedHelper.miningTime, (System.currentTimeMillis() - 25 * 3600_000L) + "");
        Host.waitFor(() -> fragment.ivStart.isEnabled());
        assertEquals("17.28", text(R.id.walet));
        assertEquals("no", SharedHelper.getKey(main, SharedHelper.miningTime));
        Host.waitFor(() -> "17.28".equals(SharedHelper.getKey(main, SharedHelper.coins)));
    }

    @Test
    public void adCallbacksNeitherCrashNorShowTheSecondAdOverAndOver() throws Exception {
        Host.signIn("ada@example.com", "");
        open();
        adListener().onAdDisplayed(null);
        SharedHelper.putKey(main, SharedHelper.is_applovin, "1");
        open();
        adListener().onAdDisplayed(null);
    }

    /** The listener that the screen gave its first interstitial, as the ad SDK would call it. */
    MaxAdListener adListener() throws Exception {
        Field ad = MainFragment.class.getDeclaredField("interstitialAd");
        Field listener = MaxInterstitialAd.class.getDeclaredField("listener");
        ad.setAccessible(true);
        listener.setAccessible(true);
        return (MaxAdListener) listener.get(ad.get(fragment));
    }

    @Test
    public void dailyRewardIsCreditedOncePerDay() throws Exception {
        Host.signIn("dan@example.com", "");
        open();
        fragment.rewardbtn.performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Congragulation!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("1", text(R.id.walet));

        fragment.rewardbtn.performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have already get reward", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.walet));
    }

    @Test
    public void boostsRaiseTheRateWhileActive() throws Exception {
        Host.signIn("bo@example.com", "");
        open();
        fragment.offerToro.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fragment.pollfish.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> fragment.offerToroTimer.getVisibility() == View.VISIBLE
                && fragment.pollfishTimer.getVisibility() == View.VISIBLE);
        assertTrue(fragment.offerToroTimer.getText().toString().startsWith("5:59:"));
        assertTrue(fragment.pollfishTimer.getText().toString().startsWith("0:59:"));
        assertEquals(fragment.minRate * 0.2, fragment.minRate_20, 1e-12);
        assertEquals(fragment.minRate * 0.3, fragment.minRate_30, 1e-12);

        fragment.offerToro.performClick();
        assertEquals("Power up Already Active", ShadowToast.getTextOfLatestToast());

        // leaving the screen stops the boost timers, whose ticks would find no activity
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(7).performClick();
        Host.runFor(1500);
    }

    @Test
    public void inviteSharesTheOwnCodeAndTheStoreLink() throws Exception {
        JSONObject user = Host.signIn("ina@example.com", "");
        open();
        fragment.inviteLayout.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("[" + user.getString("refral") + "]"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }
}
