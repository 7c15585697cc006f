/*
 * Shows an animated logo while starting the OneSignal and Audience Network SDKs, then decides
 * where the user goes. onCreate checks for a connected Wi-Fi or mobile network; without one it
 * opens No_InternetScreen, and with one HomeScreen waits 4000 ms and reads the stored ding id. A
 * stored value of "no" opens the social-media login, and any other value calls getwalet, which
 * posts that id, saves wallet and link values from the reply and opens MainActivity. onDestroy
 * cancels the pending delay, and a failed wallet fetch leaves the splash on screen with a toast.
 */
package com.example.app.bitcoinsfreeplay.epcoin.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.MySingleton;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can cancel the delayed task HomeScreen posts.
     */
    Handler handler;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    public static final String SHARED_PREFS = "sharedprefs_ding";


    // Replace with "Your One Signal APP ID"
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set log level to VERBOSE, Show logcat logs
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // init the OneSignal app
        OneSignal.initWithContext(this);
        // The logging call above sets logcat output to VERBOSE and on-screen alerts to NONE;
        // initWithContext runs before setAppId.
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        setContentView(R.layout.activity_splash__screen);

        AudienceNetworkAds.initialize(this);

        sharedpreferences = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        LinearLayout layoutlogo = findViewById(R.id.lay_logo);

        // The animation is started on the logo container before the connectivity check, so it
        // plays only briefly when the offline path finishes at once.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        layoutlogo.startAnimation(fadeInAnimation);

        if (checkConnection()) {
            HomeScreen();
        } else {
            Intent intent = new Intent(Splash_Screen.this, No_InternetScreen.class);
            startActivity(intent);
            // finish removes the splash, so Back from the no-internet screen does not come back
            // here.
            finish();
        }
    }

    private boolean checkConnection() {
        // Only the Wi-Fi and mobile types are queried, so a device connected only through another
        // transport, such as Ethernet, counts as offline here.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo Mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // a network type the device lacks has no NetworkInfo
        if (Wifi != null && Wifi.isConnected()) {
            return true;
        } else {
            if (Mobile != null && Mobile.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void HomeScreen() {
        // The no-argument Handler binds to the current thread's looper, the main thread here, so
        // the delayed task runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The string "no" under ding_id marks no signed-in user; any other value is
                // treated as a session and sent to the wallet endpoint.
                if (SharedHelper.getKey(Splash_Screen.this, SharedHelper.ding_id).equals("no")) {
                    Intent intent = new Intent(Splash_Screen.this, LoginActivity_socialmedia.class);
                    startActivity(intent);
                    finish();
                } else {
                    getwalet();
                }

            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving during the delay cancels the delayed task
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, here just
            // the 4000 ms task, so no activity starts after the splash is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void getwalet() {
        // Final so the anonymous getParams can read it when Volley builds the request body.
        final String ding_id = SharedHelper.getKey(Splash_Screen.this, SharedHelper.ding_id);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.getwalet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject js = new JSONObject(response);

                            JSONObject j = js.getJSONObject("response");
                            boolean error = j.getBoolean("error");
                            if (!error) {
                                // Only data[0] is used; optString yields empty strings for missing
                                // fields, and those empty strings are passed to putKey as they
                                // are.
                                JSONArray jsArray = j.getJSONArray("data");
                                JSONObject c = jsArray.getJSONObject(0);
                                String coins = c.optString("coins");
                                String minningcoins = c.optString("minningcoins");
                                String coin_price = c.optString("coin_price");
                                String fb_link = c.optString("fb_link");
                                String telegram_link = c.optString("telegram_link");
                                String twitter_link = c.optString("twitter_link");
                                String is_applovin = c.optString("is_applovin");

                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.coins, coins);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.minningCoin, minningcoins);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.Coin_price, coin_price);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.is_applovin, is_applovin);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.fb_link, fb_link);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.telegram_link, telegram_link);
                                SharedHelper.putKey(Splash_Screen.this, SharedHelper.twitter_link, twitter_link);

                                // MainActivity opens only after all seven values have been handed
                                // to SharedHelper.
                                Intent intent = new Intent(Splash_Screen.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            } else {

                                // The splash is not finished here, so the user stays on it with no
                                // automatic retry.
                                Toast.makeText(Splash_Screen.this, "Error 601: please try again later", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // A parse failure shows the same toast as a server error, and the
                            // splash screen stays up.
                            Toast.makeText(Splash_Screen.this, "Error 601: please try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("VolleyError", "" + error);
                        // No retry or navigation follows, so the splash stays up with this toast.
                        Toast.makeText(Splash_Screen.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ding_id", ding_id);

                return params;
            }
        };
        // 5000 ms timeout, one retry, multiplier 1.0: two attempts of 5000 ms each before the
        // error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        MySingleton.getInstance(Splash_Screen.this).addToRequestQueue(postRequest);
    }
}
