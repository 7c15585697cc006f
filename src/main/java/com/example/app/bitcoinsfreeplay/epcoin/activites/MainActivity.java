/*
 * Shows the signed-in screens. onCreate sets up the drawer toggle and asks MenuAdapter for one row
 * per entry of R.array.menu_options, wiring each row to selectOption with that row's position. On
 * a fresh start it then selects position 0. selectOption turns a position into a new fragment,
 * puts it in the container, marks the row and closes the drawer; any position outside 0–7 signs
 * the user out instead. Separately, checkVerifyStatus posts the stored ding_id and writes the
 * reply's status into the static Constants.status, which other screens read later.
 */
package com.example.app.bitcoinsfreeplay.epcoin.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.adapter.MenuAdapter;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.MySingleton;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.Account_Seting;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.Accountlevel;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.Hitory;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.MainFragment;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.Send_ding;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.white_paper;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.withdraw_Hitory;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.withdraw_req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Main screen: a fragment container that shows MainFragment first, and a drawer menu with one
 * option per screen plus Logout. It also loads the account's verification status into
 * Constants.status for Accountlevel.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    MenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer);
        // Both accessibility strings are app_name; the toggle keeps the action bar indicator in
        // step with the drawer once it is registered as a listener on the next line.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the listener is added so the indicator matches the drawer's current open or
        // closed state from the start.
        toggle.syncState();

        // Each option's view is asked for once, in order, so MenuAdapter's list matches the
        // positions that setViewSelected takes.
        menuAdapter = new MenuAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu_options))));
        LinearLayout menu = findViewById(R.id.menu);
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            // A final copy per iteration, so each click lambda keeps its own position rather than
            // the loop counter.
            final int position = i;
            // A null convertView makes the adapter build a fresh row for every position, so each
            // option gets its own view in the menu layout.
            View option = menuAdapter.getView(i, null, menu);
            option.setOnClickListener(view -> selectOption(position));
            menu.addView(option);
        }
        // Only on a first start; after recreation the fragment manager brings back the fragment
        // that was showing, and selecting again would replace it.
        if (savedInstanceState == null) {
            selectOption(0);
        }
        // Runs on every create, recreation included, so Constants.status is refreshed each time
        // this screen is built.
        checkVerifyStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home indicator and opens or closes the drawer; any other
        // item gets the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The position is the row index in R.array.menu_options, e.g. 4 gives Hitory and 7 gives
     * white_paper. Any other position, such as the Logout row after them, takes the default branch
     * and never reaches the fragment code below.
     */
    private void selectOption(int position) {
        Fragment screen;
        switch (position) {
            case 0: screen = new MainFragment(); break;
            case 1: screen = new Account_Seting(); break;
            case 2: screen = new Accountlevel(); break;
            case 3: screen = new Send_ding(); break;
            case 4: screen = new Hitory(); break;
            case 5: screen = new withdraw_req(); break;
            case 6: screen = new withdraw_Hitory(); break;
            case 7: screen = new white_paper(); break;
            default:
                // Clears the stored profile (afterwards ding_id reads as "no"); finish() then
                // removes this screen so Back cannot return to it once the login screen is open.
                SharedHelper.del(this);
                startActivity(new Intent(this, LoginActivity_socialmedia.class));
                finish();
                return;
        }
        // replace removes whatever fragment was in the container; commit is not immediate, so the
        // new fragment appears only after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
        // The chosen row is marked by position, so positions here must match the order in which
        // the rows were built in onCreate.
        menuAdapter.setViewSelected(position, true);
        // START is the side the drawer opens from; closing it reveals the newly chosen screen.
        drawer.closeDrawer(GravityCompat.START);
    }

    private void checkVerifyStatus() {
        // Read once on the main thread; the value is captured and sent later by getParams on
        // Volley's thread.
        final String ding_id = SharedHelper.getKey(this, SharedHelper.ding_id);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.checkverifystatus,
                response -> {
                    try {
                        // Expects {"response":{"error":…,"data":[…]}}; a missing key throws and
                        // lands in the catch below.
                        JSONObject j = new JSONObject(response).getJSONObject("response");
                        if (!j.getBoolean("error")) {
                            // Only the first data row is used; optString gives "" when it has no
                            // status. When error is true, Constants.status keeps its previous
                            // value.
                            Constants.status = j.getJSONArray("data").getJSONObject(0).optString("status");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.d("VolleyError", "" + error)
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ding_id", ding_id);
                return params;
            }
        };
        // 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 5000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(postRequest);
    }
}
