/*
 * Collects sign-up details from five text fields and posts them to the sign-up endpoint when the
 * button is pressed. onCreate binds the views and the click listener, then signup reads the
 * fields, shows the progress bar and queues a Volley POST through MySingleton. When the reply's
 * "response" object has "error" false, the first "data" entry is saved through SharedHelper and
 * MainActivity replaces this screen; otherwise a toast reports the failure. Every outcome hides
 * the progress bar again.
 */
package com.example.app.bitcoinsfreeplay.epcoin.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Signup_Sceen extends AppCompatActivity {
    Button signupbtn;
    EditText etname, etpass, etEmail, erphone, etrefral;

    /**
     * Progress indicator shown while the request is pending; the success, server-error, exception
     * and network-error paths each set it back to GONE.
     */
    ProgressBar matchrecycler_load;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up);

        matchrecycler_load = findViewById(R.id.matchrecycler_load_rg);

        signupbtn = findViewById(R.id.signupbtn_rg);

        etname = findViewById(R.id.etname_rg);
        erphone = findViewById(R.id.erphone_rg);
        etEmail = findViewById(R.id.etEmail_rg);
        etpass = findViewById(R.id.etpass_rg);
        etrefral = findViewById(R.id.etrefral_rg);

        // Nothing disables the button, so each press calls signup and queues another POST, even
        // while one is pending.
        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    public void signup() {

        matchrecycler_load.setVisibility(View.VISIBLE);

        // Field text is copied into finals because getParams runs later, when Volley builds the
        // body, and the anonymous request class can only read effectively final locals.
        final String password = etpass.getText().toString();
        final String email = etEmail.getText().toString();
        final String phone = erphone.getText().toString();
        final String name = etname.getText().toString();
        final String refral = etrefral.getText().toString();

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.signurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        try {
                            // Expected shape: a top-level "response" object with a boolean
                            // "error", then either a "data" array or a "message" string; a missing
                            // key or non-JSON text throws into the catch below.
                            JSONObject js = new JSONObject(response);
                            JSONObject j = js.getJSONObject("response");
                            boolean error = j.getBoolean("error");
                            if (!error) {
                                matchrecycler_load.setVisibility(View.GONE);
                                JSONArray jsArray = j.getJSONArray("data");
                                // Only the first element of data is read; an empty array throws
                                // and lands in the catch.
                                JSONObject c = jsArray.getJSONObject(0);
                                String id = c.optString("id");
                                // The key contains a space; optString returns an empty string
                                // instead of throwing when a key is absent.
                                String dingid = c.optString("ding id");
                                // These locals shadow the form values, so what gets stored is the
                                // server's copy of the user, not what was typed.
                                String name = c.optString("name");
                                String phone = c.optString("phone");
                                String email = c.optString("email");
                                String coins = c.optString("coins");
                                String refral = c.optString("refral");

                                // All seven values are saved before MainActivity starts; finish
                                // then drops this screen so Back does not return to it.
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.id, id);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.ding_id, dingid);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.Name, name);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.phone, phone);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.email, email);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.coins, coins);
                                SharedHelper.putKey(Signup_Sceen.this, SharedHelper.myRefral, refral);

                                Intent intent = new Intent(Signup_Sceen.this, MainActivity.class);
                                startActivity(intent);
                                Signup_Sceen.this.finish();

                            } else {
                                matchrecycler_load.setVisibility(View.GONE);
                                // getString throws if "message" is absent, which sends control to
                                // the catch and its fixed toast.
                                String message = j.getString("message");
                                Toast.makeText(Signup_Sceen.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any exception while parsing, not only a duplicate address, ends here
                            // with this fixed text.
                            Toast.makeText(Signup_Sceen.this, "Email Already Exist", Toast.LENGTH_SHORT).show();
                            matchrecycler_load.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and connection failures arrive here once the retry set below is
                        // used up.
                        Log.d("VolleyError", "" + error);
                        matchrecycler_load.setVisibility(View.GONE);
                        Toast.makeText(Signup_Sceen.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; the keys are the field names the
                // request sends.
                Map<String, String> params = new HashMap<>();
                params.put("password", password);
                params.put("email", email);
                params.put("phone", phone);
                params.put("name", name);
                params.put("refral", refral);
                return params;

            }
        };

        // 5000 ms timeout, one retry, backoff multiplier 1.0 so the retry also waits 5000 ms: at
        // most two attempts, about ten seconds, before onErrorResponse.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        MySingleton.getInstance(this).addToRequestQueue(postRequest);

    }
}
