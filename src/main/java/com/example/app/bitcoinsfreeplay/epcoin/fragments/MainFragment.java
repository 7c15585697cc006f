/*
 * Shows the user's coin balance and runs a 24-hour mining session whose earnings are computed
 * locally from a per-second rate and pushed to a server. It also handles a daily reward, two timed
 * rate boosts, referral sharing and interstitial ads. Session and boost start times are kept in
 * SharedHelper as millisecond strings, with "no" meaning none is active, so each timer can rebuild
 * its state from the clock after a pause. onResume fetches the wallet with getwalet, whose success
 * path calls timeCheck_for_mining to either restart the one-second tick or credit a finished
 * session, and it restarts both boost timers. The fields walet_in, minRate, minRate_20 and
 * minRate_30 are shared by the Volley callbacks and the timer tasks, and the tasks reach them
 * through handler posts.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.MySingleton;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainFragment extends Fragment {
    View v;
    Button ivStart;
    /**
     * tv_timer shows the remaining session time, walet shows the balance including live earnings,
     * and offerToroTimer and pollfishTimer show the remaining time of the 20% and 30% boosts.
     */
    TextView tv_timer, walet, minningCoinRate, ReferCode, referalcount,offerToroTimer,pollfishTimer;
    ImageView  offerToro,pollfish;
    LinearLayout rewardbtn, inviteLayout;
    RelativeLayout progress_lay;
    String inter, is_aplovin;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor mEditor;

    boolean serviceRunning = false;
    /**
     * Base earning rate in coins per second: the stored hourly rate divided by 3600, set in
     * onCreateView and again in getwalet when the server's rate changes.
     */
    double minRate = 0;
    /**
     * Balance the mining tick adds live earnings to for display; the tick does not write back into
     * it, while wallet fetches, daily rewards, finished sessions and broadcastReceiver do.
     */
    double walet_in;
    /**
     * Set only from the daily-reward check response, so it stays false until that response
     * arrives, or for good on releases where the check is skipped, and the reward button then only
     * shows a toast.
     */
    boolean isRewardAvailable = false;
    /**
     * True while a daily reward request is in flight; it blocks broadcastReceiver's increments and
     * is cleared by showmsg or by the request's error branches.
     */
    boolean isRewardCalling = false;
    /**
     * Period in milliseconds of every timer tick: the mining tick and both boost ticks fire once
     * per second after a 5 ms start delay.
     */
    public static final long NOTIFY_INTERVAL = 1000;
    public static final long NOTIFY_INTERVAL_hr = 1000;

    //***********power up*****************
    boolean is_boost_20 = false;
    /**
     * is_boost_20 and is_boost_30 are true when the boost can be started and false while it runs;
     * the click handlers open the power-up dialog only when the flag is true.
     */
    boolean is_boost_30 = false;
    /**
     * Boost lengths in hours, converted with TimeUnit.HOURS: the 20% boost lasts 6 hours and the
     * 30% boost 1 hour.
     */
    static int duration_20 = 6;
    static int duration_30 = 1;
    /**
     * Extra per-second rates added to minRate while a boost runs, set to per_20 or per_30 percent
     * of minRate and reset to 0 on expiry; minRate 0.0001 gives minRate_20 0.00002 and minRate_30
     * 0.00003.
     */
    double minRate_20 = 0;
    double minRate_30 = 0;
    int per_30 = 30;
    int per_20 = 20;
    //******************************

    private Handler mHandler = new Handler();
    /**
     * Mining tick timer; each runTimer call creates a new one, and it is cancelled in onPause or
     * when the session ends.
     */
    private Timer mTimer = null;
    /**
     * Set true by the first mining tick and false when a session ends; ivStart starts a new
     * session only while it is false.
     */
    boolean isminingRuning = false;

    /**
     * For each received broadcast, adds one minRate step to walet_in, shows the broadcast's "time"
     * extra and pushes the rounded balance to the server through update_Coin.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while a reward request is pending, so no balance is pushed while sendreq is
            // about to replace walet_in with the server total.
            if (!isRewardCalling) {
                serviceRunning = true;
                String time = intent.getStringExtra("time");
                tv_timer.setText(time);
                walet_in = walet_in + minRate;
                // Locale.US symbols give a '.' decimal separator with no grouping, so the text
                // parses back with Double.parseDouble; six fraction digits round, for example,
                // 1.23456789 to 1.234568.
                DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                df.setMaximumFractionDigits(6);
                walet_in = Double.parseDouble(df.format(walet_in));
                walet.setText(df.format(walet_in));
                update_Coin(df.format(walet_in));
            }
        }
    };

    /**
     * Separate handlers and timers for each boost, so cancelling one countdown leaves the other
     * and the mining tick running.
     */
    private Handler mHandler_boost20 = new Handler();
    private Handler mHandler_boost30 = new Handler();
    private Timer mTimer_boost20 = null;
    private Timer mTimer_boost30 = null;

    /**
     * interstitialAd is reused and carries the listener set in adLoad, while interstitialAd_2nd is
     * rebuilt on each load and used only when the is_applovin flag is "1".
     */
    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialAd_2nd;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_main, container, false);
        // adLoad needs only the activity, and it must create interstitialAd before any click
        // handler below calls showInterstitial_applovin.
        adLoad();
        offerToro = v.findViewById(R.id.offerToro);
        pollfish = v.findViewById(R.id.pollfish);
        offerToroTimer = v.findViewById(R.id.offerToroTimer);
        pollfishTimer = v.findViewById(R.id.pollfishTimer);
        progress_lay = v.findViewById(R.id.progress_lay);
        // Raises the loading overlay above its sibling views so it covers them while getwalet is
        // pending.
        progress_lay.bringToFront();

        walet = v.findViewById(R.id.walet);
        minningCoinRate = v.findViewById(R.id.minningCoinRate);
        referalcount = v.findViewById(R.id.referalcount);
        String coinRate = SharedHelper.getKey(getActivity(), SharedHelper.minningCoin);
        // "no" marks a rate that was never stored; a default hourly rate of 0.00001 is then shown
        // and converted to a per-second rate.
        if (coinRate.equals("no")) {
            minningCoinRate.setText("+0.00001 ⓔ/hr");
            minRate = 0.00001 / 3600;
        } else {
            // The stored hourly rate is divided by 3600 and rounded to five fraction digits; if it
            // does not parse, the catch sets a fixed fallback rate.
            try {
                minRate = Double.parseDouble(SharedHelper.getKey(getActivity(), SharedHelper.minningCoin)) / 3600;
                DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                df.setMaximumFractionDigits(5);
                minRate = Double.parseDouble(df.format(minRate));
            } catch (Exception e) {
                minRate = 0.00001;
            }
            minningCoinRate.setText("+" + coinRate + " ⓔ/hr");
        }

        // socialLink reads the links stored by an earlier getwalet, so links fetched during this
        // visit appear only when the view is next created.
        socialLink();

        TextView my_ding_id = v.findViewById(R.id.tv_foxid);
        my_ding_id.setText(SharedHelper.getKey(getActivity(), SharedHelper.ding_id));

        rewardbtn = v.findViewById(R.id.rewardbtn);
        ivStart = v.findViewById(R.id.imgStart);
        tv_timer = v.findViewById(R.id.tv_timer);

        inviteLayout = v.findViewById(R.id.inviteLayout);

        // android.icu.util.Calendar exists only from API 24, so older releases skip the check; the
        // date is sent as yyyy-MM-dd in the device's local time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Date cDate = Calendar.getInstance().getTime();
            String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
            checkDailyReward(fDate);
        }
        rewardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The claim is sent only after checkDailyReward reported the reward open; the
                // interstitial below is requested in both cases.
                if (isRewardAvailable) {
                    isRewardCalling = true;
                    Date cDate = Calendar.getInstance().getTime();
                    String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
                    Log.d("dateeeeeeee", fDate);
                    sendreq(fDate);
                } else {
                    Toast.makeText(getActivity(), "You have already get reward", Toast.LENGTH_SHORT).show();
                }

                showInterstitial_applovin();

            }
        });

        sharedPreferences = getActivity().getSharedPreferences("sharedprefs_ding", Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        inter = sharedPreferences.getString("inter", "");


        // Starts a session only when none is ticking: the current time becomes the session start,
        // and timeCheck_for_mining then finds almost no time elapsed and calls runTimer.
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!isminingRuning) {
                        long timemili = java.util.Calendar.getInstance().getTimeInMillis();
                        SharedHelper.putKey(getActivity(), SharedHelper.miningTime, timemili + "");

                        timeCheck_for_mining();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "your device not supported ", Toast.LENGTH_SHORT).show();
                }

                // The interstitial is requested on every tap, including when a session is already
                // running.
                showInterstitial_applovin();

            }
        });

        // Shares a plain-text invitation through the system chooser; it holds the stored referral
        // code and the store listing for this package.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                String shareBody = "The invitation code is [" + SharedHelper.getKey(getActivity(), SharedHelper.myRefral) + "] \n\n " + getString(R.string.app_name) + " is a new digital currency developed by phDs, with over  1 million members worldwide. To claim your " + getString(R.string.app_name) + ", follow this link  \n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });


        // The dialog opens only while the 20% boost can be started; otherwise an interstitial and
        // a toast are shown.
        offerToro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_boost_20){
                    showAdsdialog("20");
                }else{
                    showInterstitial_applovin();
                    Toast.makeText(getActivity(), "Power up Already Active", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Same as the handler above, for the 30% boost.
        pollfish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_boost_30){
                    showAdsdialog("30");
                }else{
                    showInterstitial_applovin();
                    Toast.makeText(getActivity(), "Power up Already Active", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The referral count is fetched once per view creation, not on resume.
        getrefral_Count();

        return v;
    }

    /**
     * Hides each icon whose stored link is "no" or empty and opens the link in a viewer on tap;
     * the insta image uses twitter_link.
     */
    private void socialLink() {
        ImageView fb = v.findViewById(R.id.fb);
        ImageView insta = v.findViewById(R.id.insta);
        ImageView iv_telegram = v.findViewById(R.id.iv_telegram);
        String fb_link = SharedHelper.getKey(getActivity(), SharedHelper.fb_link);
        String twitter_link = SharedHelper.getKey(getActivity(), SharedHelper.twitter_link);
        String telegram_link = SharedHelper.getKey(getActivity(), SharedHelper.telegram_link);

        if (fb_link.equals("no") || fb_link.equals("")) {
            fb.setVisibility(View.GONE);
        }
        if (twitter_link.equals("no") || twitter_link.equals("")) {
            insta.setVisibility(View.GONE);
        }
        if (telegram_link.equals("no") || telegram_link.equals("")) {
            iv_telegram.setVisibility(View.GONE);
        }
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty catch absorbs startActivity failures such as ActivityNotFoundException
                // when no app handles the URI, so a bad link does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(twitter_link));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        iv_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(telegram_link));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fb_link));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Starts the mining tick only when a session start is stored, and disables ivStart while it
     * runs; the Timer thread runs TimeDisplayTimerTask, which posts its work to mHandler.
     */
    private void runTimer() {
        try {
            String miningTime = SharedHelper.getKey(getActivity(), SharedHelper.miningTime);
            if (!miningTime.equals("no")) {
                ivStart.setEnabled(false);
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 5, NOTIFY_INTERVAL);

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Your device not allow cloud mining....", Toast.LENGTH_SHORT).show();
        }

    }


    //***************************************
    private void timeCheck_for_mining() {
        // "no" means no session and nothing happens; less than 24 hours elapsed resumes the tick;
        // 24 hours or more ends and credits the session.
        try {
            String miningTime = SharedHelper.getKey(getActivity(), SharedHelper.miningTime);
            if (!miningTime.equals("no"))
            {
                Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                Long startTime = Long.parseLong(miningTime);
                Long difference_mining = curtime - startTime;
                long initime = TimeUnit.HOURS.toMillis(24);

                // Example: 5 hours elapsed leaves 86,400,000 - 18,000,000 = 68,400,000 ms, so the
                // tick resumes.
                if ((initime - difference_mining) > 0) {
                    runTimer();

                } else {
                    // mining session over: credit the full 24 hours
                    SharedHelper.putKey(getActivity(), SharedHelper.miningTime, "no");

                    // Storing "no" above first means any later check sees no session, so the same
                    // session cannot be credited twice.
                    DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                    df.setMaximumFractionDigits(6);
                    // The credit is 86,400 seconds times minRate, added to walet_in and rounded to
                    // six digits; minRate 0.000003 adds 0.2592.
                    long sec = initime / 1000;
                    double d = sec * minRate;
                    d = walet_in + d;
                    d = Double.parseDouble(df.format(d));
                    walet_in = d;
                    walet.setText(df.format(d));
                    // The label is reset to its full-length text and the new total is sent to the
                    // server as an absolute value.
                    tv_timer.setText("23:59:59");
                    update_Coin(df.format(d));
                }

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error-702: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    //**************************

    @Override
    public void onResume() {
        super.onResume();
        // getwalet refreshes the balance and rate and, on success, resumes or closes the mining
        // session; the boost timers rebuild from their stored start times.
        getwalet();

        runTimer_boost20();
        runTimer_boost30();

    }

    @Override
    public void onPause() {
        // Cancelling the timers stops their threads from posting updates while the fragment is not
        // in the foreground; mining resumes through getwalet in onResume.
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // onResume starts the boost timers again
        if (mTimer_boost20 != null) {
            mTimer_boost20.cancel();
        }
        if (mTimer_boost30 != null) {
            mTimer_boost30.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes broadcastReceiver from the activity's LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Claims the daily reward for dateStop; the server's returned coin total replaces walet_in
     * rather than being added to it, and is stored under SharedHelper.coins.
     */
    public void sendreq(final String dateStop) {
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.daily_reward,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("responsereward", response);

                            JSONObject object = new JSONObject(response);
                            JSONObject obj = object.getJSONObject("response");

                            if (!obj.getBoolean("error")) {
                                String msg = obj.getString("message");
                                // Success is detected by the word "Successfully" in the message;
                                // any other message, or error true, clears isRewardCalling and is
                                // shown as a toast.
                                if (msg.contains("Successfully")) {
                                    String rewardCoin = obj.getJSONArray("data").getJSONObject(0).optString("coins");
                                    walet_in = Double.parseDouble(rewardCoin);
                                    DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                                    df.setMaximumFractionDigits(6);
                                    walet_in = Double.parseDouble(df.format(walet_in));
                                    walet.setText(df.format(walet_in));
                                    SharedHelper.putKey(getActivity(), SharedHelper.coins, rewardCoin);

                                    showmsg();
                                } else {
                                    isRewardCalling = false;
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                isRewardCalling = false;
                                Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                isRewardCalling = false;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ding_id", ding_id);
                params.put("date", dateStop);
                return params;
            }
        };
        // Each attempt waits up to 5000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server whether the reward for dateStop is still open; a network error only logs and
     * leaves isRewardAvailable unchanged.
     */
    public void checkDailyReward(final String dateStop) {
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.daily_reward_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("responsereward", response);

                            JSONObject object = new JSONObject(response);
                            JSONObject obj = object.getJSONObject("response");
                            // error true in the response means the reward is not available, and
                            // false means it is.
                            if (obj.getBoolean("error")) {
                                isRewardAvailable = false;
                            } else {
                                isRewardAvailable = true;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ding_id", ding_id);
                params.put("date", dateStop);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


    /**
     * Clears isRewardCalling, which lets broadcastReceiver credit again, and shows a dialog whose
     * button only closes it.
     */
    private void showmsg() {
        isRewardCalling = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Congragulation!").setMessage("You Earned Daily Reward").setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Posts coin_update as the account's new total, not as a delta; when the server accepts it,
     * the returned coins value is stored locally, and walet_in and the display stay as they are.
     */
    public void update_Coin(final String coin_update) {
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.update_coins,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("responsereward", response);

                            JSONObject object = new JSONObject(response);
                            JSONObject obj = object.getJSONObject("response");

                            if (!obj.getBoolean("error")) {
                                String coin = obj.getJSONArray("data").getJSONObject(0).optString("coins");
                                SharedHelper.putKey(getActivity(), SharedHelper.coins, coin);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ding_id", ding_id);
                params.put("coins", coin_update);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


    /**
     * Looks up how many accounts used this user's referral code, sent as "refral", and shows the
     * count; failures are only logged.
     */
    public void getrefral_Count() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getrefralCount,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);
                            JSONObject obj = object.getJSONObject("response");
                            if (!obj.getBoolean("error")) {
                                String count = obj.getJSONArray("data").getJSONObject(0).optString("refral_count");
                                referalcount.setText(count);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("refral", SharedHelper.getKey(getActivity(), SharedHelper.myRefral));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    public void getwalet() {
        // The overlay is hidden again on every outcome: success, error response, parse failure and
        // network error.
        progress_lay.setVisibility(View.VISIBLE);
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getwalet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);
                            JSONObject obj = object.getJSONObject("response");

                            if (!obj.getBoolean("error")) {
                                JSONObject job = obj.getJSONArray("data").getJSONObject(0);
                                String coin = job.optString("coins");
                                String minningCoins = job.optString("minningcoins");
                                String fb_link = job.optString("fb_link");
                                String telegram_link = job.optString("telegram_link");
                                String twitter_link = job.optString("twitter_link");
                                String is_applovin = job.optString("is_applovin");

                                // The server balance becomes walet_in, rounded to six fraction
                                // digits with the '.' separator.
                                walet_in = Double.parseDouble(coin);
                                DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                                df.setMaximumFractionDigits(6);
                                walet_in = Double.parseDouble(df.format(walet_in));
                                walet.setText(df.format(walet_in));
                                String coinRate = SharedHelper.getKey(getActivity(), SharedHelper.minningCoin);
                                // The rate is recomputed only when the server's hourly value
                                // differs from the stored text; for example, "0.0036" per hour
                                // becomes 0.000001 per second.
                                if (!minningCoins.trim().equals(coinRate)) {
                                    minRate = Double.parseDouble(minningCoins) / 3600;
                                    minRate = Double.parseDouble(df.format(minRate));
                                    SharedHelper.putKey(getActivity(), SharedHelper.minningCoin, minningCoins);
                                }
                                SharedHelper.putKey(getActivity(), SharedHelper.coins, coin);
                                SharedHelper.putKey(getActivity(), SharedHelper.Coin_price, job.optString("coin_price"));
                                SharedHelper.putKey(getActivity(), SharedHelper.is_applovin, is_applovin);
                                SharedHelper.putKey(getActivity(), SharedHelper.fb_link, fb_link);
                                SharedHelper.putKey(getActivity(), SharedHelper.telegram_link, telegram_link);
                                SharedHelper.putKey(getActivity(), SharedHelper.twitter_link, twitter_link);
                                // This runs only after walet_in and minRate are fresh, so a
                                // finished session is credited onto the server balance, and a
                                // resumed tick counts from that balance.
                                timeCheck_for_mining();
                                progress_lay.setVisibility(View.GONE);
                            }
                            else{
                                progress_lay.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Error 601: please try again later", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            progress_lay.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                progress_lay.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ding_id", ding_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    //***********timer*******************

    class TimeDisplayTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread and only posts to mHandler, so the views and shared fields are
         * touched from the handler's thread.
         */
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // display timer
                    //------------------------
                    try {
                        Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                        Long startTime = Long.parseLong(SharedHelper.getKey(getActivity(), SharedHelper.miningTime));
                        Long difference_mining = curtime - startTime;
                        long initime = TimeUnit.HOURS.toMillis(24);

                        // The remaining time is split without zero padding: 3,725,000 ms left
                        // gives hours 1, min 2 and sec 5, shown as "1:2:5".
                        long remaining = initime-difference_mining;
                        long sec = (remaining / 1000) % 60;
                        long min = (remaining / (60 * 1000)) % 60;
                        long hours = (remaining / (60 * 60 * 1000)) % 24;
                        Log.e("TIME", difference_mining+" initime="+initime+" hours="+remaining+" sec="+sec);
                        //*************
                        if (remaining > 0) {
                            isminingRuning = true;
                            String time = hours + ":" + min + ":" + sec;
                            tv_timer.setText(time);
                            DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
                            df.setMaximumFractionDigits(6);
                            // Both boost rates, each rounded to six digits, are added to the base
                            // rate; an inactive boost contributes 0.
                            double rate = minRate + Double.parseDouble(df.format(minRate_20)) + Double.parseDouble(df.format(minRate_30));
                            // Dividing the Long by 1000 is integer division, so only whole elapsed
                            // seconds count: 90,500 ms at rate 0.00001 shows walet_in plus 0.0009.
                            // Each tick recomputes the total from the session start and displays
                            // it without saving it.
                            double d = difference_mining / 1000 * rate;
                            d = walet_in + d;
                            d = Double.parseDouble(df.format(d));
                            walet.setText(df.format(d));
                            Log.e("TIME", time);
                        } else {
                            // the session is over: credit it and let a new one start
                            mTimer.cancel();
                            isminingRuning = false;
                            ivStart.setEnabled(true);
                            // timeCheck_for_mining now sees 24 hours or more elapsed and credits
                            // the whole session.
                            timeCheck_for_mining();
                        }


                    } catch (Exception e) {
                        // Any failure in the tick, such as a stored "no" that does not parse as a
                        // time, shows this toast.
                        Toast.makeText(getActivity(), "Your device not allow cloud mining.", Toast.LENGTH_SHORT).show();
                    }
                    //------------------------
                }
            });
        }

    }

    //******************power up**********************************
    private void adLoad() {
        // The is_applovin flag, where "1" enables the second ad unit, comes from the last stored
        // getwalet result.
        is_aplovin = SharedHelper.getKey(getActivity(), SharedHelper.is_applovin);

        // for applovin
        AppLovinSdk.getInstance(getActivity()).setMediationProvider("max");
        // The SDK is started with the MAX mediation provider; the completion callback is empty,
        // and the loads below do not wait for it.
        AppLovinSdk.initializeSdk(getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
            }
        });

        // When the flag is on, the second unit is loaded up front without being shown.
        if (is_aplovin.equals("1")) {
            loadInterstitial_applovin_2nd(false);
        }
        // This must come before setListener because it creates interstitialAd.
        loadInterstitial_applovin();
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // If the second unit is not ready when the first ad appears,
                // showInterstitial_applovin_2nd takes its load branch, which rebuilds the unit
                // with the show flag set.
                if (is_aplovin.equals("1") && !interstitialAd_2nd.isReady()) {
                    showInterstitial_applovin_2nd();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // After the first ad closes, or fails to load, the second is offered 6 seconds
                // later.
                showInterstitial_applovin_2nd_later();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                showInterstitial_applovin_2nd_later();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
    }

    /**
     * Shows the first interstitial if it is loaded; otherwise it starts a load, and nothing is
     * shown for this call.
     */
    private void showInterstitial_applovin() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            loadInterstitial_applovin();
        }
    }

    private void loadInterstitial_applovin() {
        // one ad object, so the listener that adLoad sets stays on it
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(getString(R.string.APPLOVINID), getActivity());
        }
        interstitialAd.loadAd();
    }
    //**************applovin_2******

    private void showInterstitial_applovin_2nd() {
        if (interstitialAd_2nd.isReady()) {
            interstitialAd_2nd.showAd();
        } else {
            loadInterstitial_applovin_2nd(true);
        }
    }

    /**
     * Replaces the previous second-unit object on every call and starts a load; with flag true it
     * shows the ad only if isReady reports it ready right after loadAd.
     */
    private void loadInterstitial_applovin_2nd(boolean flag) {
        interstitialAd_2nd = new MaxInterstitialAd(getString(R.string.APPLOVINID_2nd), getActivity());
        interstitialAd_2nd.loadAd();
        if (flag && interstitialAd_2nd.isReady()) {
            interstitialAd_2nd.showAd();
        }
    }

    private void showInterstitial_applovin_2nd_later() {
        // The new Handler binds to the calling thread's looper, and the flag is checked when the
        // 6000 ms delay ends, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_aplovin.equals("1")) {
                    showInterstitial_applovin_2nd();
                }
            }
        }, 6000);
    }

    /**
     * Marks the 20% boost as startable, hides its countdown and drops its extra rate;
     * boost30_available does the same for the 30% boost.
     */
    private void boost20_available() {
        is_boost_20 = true;
        offerToroTimer.setVisibility(View.INVISIBLE);
        minRate_20 = 0;
    }

    private void boost30_available() {
        is_boost_30 = true;
        pollfishTimer.setVisibility(View.INVISIBLE);
        minRate_30 = 0;
    }

    /**
     * Rebuilds the 20% boost from its stored start time. A running boost gets its extra rate, is
     * marked not startable and starts a one-second countdown; an expired or absent boost is made
     * startable.
     */
    private void runTimer_boost20() {
        try {
            String boostTime = SharedHelper.getKey(getActivity(), SharedHelper.boost_20);
            if (!boostTime.equals("no")) {
                Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                Long startTime = Long.parseLong(boostTime);
                Long difference_mining = curtime - startTime;
                long initime = TimeUnit.HOURS.toMillis(duration_20);
                long sec = (initime - difference_mining) / (1000) % 60;
                Log.e("TIME..", difference_mining+" initime="+initime+" hours="+(initime-difference_mining)+" sec="+sec);
                if ((initime - difference_mining)>0){
                // The boost is a percentage of minRate as it is when this runs: minRate 0.00001
                // gives (0.00001 / 100) * 20 = 0.000002 extra per second.
                minRate_20 = ((minRate / 100) * per_20);
                    is_boost_20 = false;
                    mTimer_boost20 = new Timer();
                    mTimer_boost20.scheduleAtFixedRate(new TimeDisplayTimerTask_boost20(), 5, NOTIFY_INTERVAL);
                }else{
                    boost20_available();
                }
            } else {
                boost20_available();

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error-703: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as runTimer_boost20, using the boost_30 start time, duration_30 of 1 hour and per_30
     * percent.
     */
    private void runTimer_boost30() {
        try {
            String boostTime = SharedHelper.getKey(getActivity(), SharedHelper.boost_30);
            if (!boostTime.equals("no")) {
                Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                Long startTime = Long.parseLong(boostTime);
                Long difference_mining = curtime - startTime;
                long initime = TimeUnit.HOURS.toMillis(duration_30);
                long sec = (initime - difference_mining) / (1000) % 60;
                Log.e("TIME..", difference_mining+" initime="+initime+" hours="+(initime-difference_mining)+" sec="+sec);
                if ((initime - difference_mining)>0){
                    minRate_30 = ((minRate / 100) * per_30);
                    is_boost_30 = false;
                    mTimer_boost30 = new Timer();
                mTimer_boost30.scheduleAtFixedRate(new TimeDisplayTimerTask_boost30(), 5, NOTIFY_INTERVAL);
                }
                else{
                    boost30_available();
                }
            } else {
                boost30_available();

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error-703: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Counts down the 20% boost on mHandler_boost20; at zero it makes the boost startable, zeroes
     * its rate and cancels its own timer.
     */
    class TimeDisplayTimerTask_boost20 extends TimerTask {

        @Override
        public void run() {
            mHandler_boost20.post(new Runnable() {
                @Override
                public void run() {
                    // display timer
                    //------------------------
                    try {
                        Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                        Long startTime = Long.parseLong(SharedHelper.getKey(getActivity(), SharedHelper.boost_20));
                        Long difference_mining = curtime - startTime;
                        long initime = TimeUnit.HOURS.toMillis(duration_20);
                        // For the 6-hour boost, 30 minutes after the start 19,800,000 ms remain,
                        // shown as "5:30:0".
                        long hours = (initime - difference_mining) / (60 * 60 * 1000) % 24;
                        long min = (initime - difference_mining) / (60 * 1000) % 60;
                        long sec = (initime - difference_mining) / (1000) % 60;
                        Log.e("TIME", difference_mining+" initime="+initime+" hours="+(initime-difference_mining)+" sec="+sec);
                        if ((initime - difference_mining)>0) {
                            offerToroTimer.setVisibility(View.VISIBLE);
                            String time = hours + ":" + min + ":" + sec;
                            offerToroTimer.setText(time);
                            Log.e("TIME", time);
                        } else {
                            offerToroTimer.setVisibility(View.INVISIBLE);
                            is_boost_20 = true;
                            minRate_20 = 0;
                            mTimer_boost20.cancel();
                        }
                    } catch (Exception e) {
                        // A failure hides the countdown and stops this timer but leaves
                        // is_boost_20 and minRate_20 as they were.
                        offerToroTimer.setVisibility(View.INVISIBLE);
                        mTimer_boost20.cancel();
                        Toast.makeText(getActivity(), "Error-704: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    //------------------------
                }
            });
        }

    }

    /**
     * Counts down the 30% boost on mHandler_boost30, with the same expiry and failure handling as
     * the 20% task.
     */
    class TimeDisplayTimerTask_boost30 extends TimerTask {

        @Override
        public void run() {
            mHandler_boost30.post(new Runnable() {
                @Override
                public void run() {
                    // display timer
                    //------------------------
                    try {
                        Long curtime = java.util.Calendar.getInstance().getTimeInMillis();
                        Long startTime = Long.parseLong(SharedHelper.getKey(getActivity(), SharedHelper.boost_30));
                        Long difference_mining = curtime - startTime;
                        long initime = TimeUnit.HOURS.toMillis(duration_30);
                        // For the 1-hour boost, 15 minutes after the start 2,700,000 ms remain,
                        // shown as "0:45:0".
                        long hours = (initime - difference_mining) / (60 * 60 * 1000) % 24;
                        long min = (initime - difference_mining) / (60 * 1000) % 60;
                        long sec = (initime - difference_mining) / (1000) % 60;
                        Log.e("TIME", difference_mining+" initime="+initime+" hours="+(initime-difference_mining)+" sec="+sec);
                        if ((initime - difference_mining)>0) {
                            pollfishTimer.setVisibility(View.VISIBLE);
                            String time = hours + ":" + min + ":" + sec;
                            pollfishTimer.setText(time);
                            Log.e("TIME", time);
                        } else {
                            pollfishTimer.setVisibility(View.INVISIBLE);
                            is_boost_30 = true;
                            minRate_30 = 0;
                            mTimer_boost30.cancel();
                        }
                    } catch (Exception e) {
                        pollfishTimer.setVisibility(View.INVISIBLE);
                        mTimer_boost30.cancel();
                        Toast.makeText(getActivity(), "Error-704: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    //------------------------
                }
            });
        }

    }

    //*******************

    private void showAdsdialog(final String id) {
        // On "Yes", id "20" or "30" picks which boost start is stored as now, and the matching
        // runTimer_boost method starts it; any other id only shows the interstitial. "No" only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Power Up");
        builder.setMessage("Do you want to Power Up? ");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (id.equals("20")) {
                    long timemili = java.util.Calendar.getInstance().getTimeInMillis();
                    SharedHelper.putKey(getActivity(), SharedHelper.boost_20, timemili + "");
                    runTimer_boost20();
                } else if (id.equals("30")) {
                    long timemili = java.util.Calendar.getInstance().getTimeInMillis();
                    SharedHelper.putKey(getActivity(), SharedHelper.boost_30, timemili + "");
                    runTimer_boost30();
                }
                // The interstitial is requested after the boost is started, so the boost runs even
                // if no ad is ready.
                showInterstitial_applovin();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }




}
