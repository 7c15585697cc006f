/*
 * Signs a user in with a Google account or as a guest, then looks the email up on the backend and
 * either opens the main screen or shows a sign-up form. Tapping the login row launches the Google
 * sign-in intent, and onActivityResult hands the returned account to handleSignInResult. That
 * method passes the email, display name and photo to fetch_user, which posts the email with
 * Volley. A non-error reply saves its first data record through SharedHelper, starts MainActivity
 * and finishes this activity; an error reply opens showDialog. The dialog collects name, phone and
 * referral and calls signup, whose success path stores the same fields and dismisses the shared
 * dialog field.
 */
package com.example.app.bitcoinsfreeplay.epcoin.activites;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity_socialmedia extends AppCompatActivity {

    GoogleSignInClient mGoogleSignInClient;
    RelativeLayout login;
    /**
     * Progress indicator that only signup shows, and that each of signup's response and error
     * paths hides again.
     */
    ProgressBar matchrecycler_load;
    CheckBox cbterms;
    TextView tvterms;
    FirebaseUser firebaseUser;
    FirebaseAuth mAuth;
    /**
     * Assigned by showDialog and dismissed in signup's success handler, so signup expects
     * showDialog to have run first; each showDialog call replaces it.
     */
    Dialog dialog;
    TextView RegEmail;
    /**
     * Request code sent with the sign-in intent; onActivityResult only handles results that carry
     * this same value, 0.
     */
    int RC_SIGN_IN = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_socialmedia);
        matchrecycler_load = findViewById(R.id.matchrecycler_load);
        login = findViewById(R.id.rlt_login);
        cbterms = findViewById(R.id.cbterm);
        tvterms = findViewById(R.id.tvterms);
        tvterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms URL in whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.termsURL));
                safedk_LoginActivity_socialmedia_startActivity(LoginActivity_socialmedia.this, i);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.rlt_login_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest login goes through the same backend lookup as Google login, with a fixed
                // email, the name "guest" and the photo "empty".
                fetch_user("visitor@example.com","guest","empty");
            }
        });
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();

        findViewById(R.id.facebook_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the unchecked case does anything here: it shows a toast asking the user to
                // accept the terms.
                if (!cbterms.isChecked()){
                    Toast.makeText(LoginActivity_socialmedia.this, "Please Agree terms and Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void signIn() {
        // DEFAULT_SIGN_IN plus requestEmail makes the account carry an email, which fetch_user
        // needs; the client is rebuilt on every tap.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        safedk_LoginActivity_socialmedia_startActivityForResult(this, signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed or cancelled sign-in as ApiException, so control jumps
            // to the catch below and no lookup is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Get account information
            String photourl ="empty";
            // getPhotoUrl can return null, and calling toString on null throws; the catch then
            // leaves photourl as "empty".
            try {
                if (account.getPhotoUrl().toString()!=null && !account.getPhotoUrl().toString().equals("")){
                    photourl = account.getPhotoUrl().toString();
                }
            }catch (Exception ex){
                // no photo available, keep "empty"
            }
            fetch_user(account.getEmail(),account.getDisplayName(),photourl);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("Error", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Looks the email up on the login endpoint; on success it stores the user record and moves to
     * MainActivity, otherwise it opens the sign-up dialog prefilled with email and name. Volley
     * delivers both callbacks on the main thread, so they may touch views directly.
     */
    public void fetch_user(final String email, final String name, final String photo){
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.loginurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        try {
                            // The reply is expected as {"response": {"error": bool, "data":
                            // [record, ...]}}; a missing key or malformed JSON throws and lands in
                            // the catch, which only prints the stack trace.
                            final JSONObject jsonObject = new JSONObject(response);
                            JSONObject responselogin  = jsonObject.getJSONObject("response");
                            boolean error = responselogin.getBoolean("error");
                            if (!error){
                                JSONArray userdata = responselogin.getJSONArray("data");
                                // Only the first record is read; an empty array throws and ends in
                                // the catch without any message to the user.
                                JSONObject data = userdata.getJSONObject(0);

                                // optString returns "" for absent keys, so any missing field is
                                // stored as an empty string rather than failing the login.
                                String id = data.optString("id");
                                String ding_id = data.optString("ding id");
                                // The login reply is read with the capitalised key "Name", while
                                // signup reads "name".
                                String name = data.optString("Name");
                                String Phone = data.optString("phone");
                                String email = data.optString("email");
                                String coins = data.optString("coins");
                                String myrefral = data.optString("refral");
                                String minningCoins = data.optString("minningcoins");
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.minningCoin,minningCoins);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.id,id);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.ding_id,ding_id);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.Name,name);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.phone,Phone);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.email,email);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.coins,coins);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.myRefral,myrefral);
                                safedk_LoginActivity_socialmedia_startActivity(LoginActivity_socialmedia.this,
                                        new Intent(LoginActivity_socialmedia.this,MainActivity.class));
                                finish();
                            }else {
                                // Here email and name are the method parameters, because the
                                // locals with those names exist only inside the if block; the
                                // dialog is therefore prefilled with the Google or guest values.
                                showDialog(email,name);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure or timeout ends here, after the retry set below has
                        // been used up.
                        Log.d("VolleyError", "" + error);
                        Toast.makeText(LoginActivity_socialmedia.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the email is posted; name and photo are used locally and are not sent.
                params.put("email", email);
                return params;
            }
        };
        // Timeout 5000 ms with one retry and multiplier 1, so the second attempt waits 5000 + 5000
        // × 1 = 10000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1, 1f));
        MySingleton.getInstance(LoginActivity_socialmedia.this).addToRequestQueue(postRequest);
    }

    /**
     * Shows a full-screen sign-up form with email and name filled in and calls signup once name
     * and phone are both non-empty.
     */
    public void showDialog(final String email,final String name) {
        // Full-screen theme plus a transparent window background lets the layout draw its own
        // backdrop.
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so Back closes the form without signing up and leaves the user on this
        // screen.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_signup__sceen);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        final Button signup = dialog.findViewById(R.id.signupbtn);
        final EditText etname = dialog.findViewById(R.id.etname);
        final EditText erphone = dialog.findViewById(R.id.erphone);
        final EditText etemail = dialog.findViewById(R.id.etEmail);
        final EditText etrefral = dialog.findViewById(R.id.etrefral);

        etemail.setText(email);
        etname.setText(name);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = erphone.getText().toString();
                String name = etname.getText().toString();
                String refral = etrefral.getText().toString();
                // Name is checked before phone, so only the first empty field is flagged per tap;
                // referral may stay empty.
                if (name.equals("")){
                    etname.setError("Enter Name");
                }else if (phone.equals("")){
                    erphone.setError("Enter Phone");
                }else {
                    // Sends the email passed to showDialog, not the current text of the email
                    // field, so edits to that field are not posted.
                    signup(email,name,phone,refral);
                }

            }
        });

        dialog.show();
    }

    /**
     * Registers the user on the sign-up endpoint with email, name, phone and referral; on success
     * it stores the returned record like fetch_user does, closes the dialog and moves to
     * MainActivity.
     */
    public void signup(final String email, final String name, final String phone, final String refral){
        // Shown before the request is queued; every response and error path below sets it back to
        // GONE.
        matchrecycler_load.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.signurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            JSONObject responselogin  = jsonObject.getJSONObject("response");
                            boolean error = responselogin.getBoolean("error");
                            if (!error){
                                matchrecycler_load.setVisibility(View.GONE);
                                JSONArray userdata = responselogin.getJSONArray("data");
                                JSONObject data = userdata.getJSONObject(0);

                                String id = data.optString("id");
                                String ding_id = data.optString("ding id");
                                // Signup replies are read with the lowercase key "name", unlike
                                // the "Name" key in fetch_user.
                                String name = data.optString("name");
                                String Phone = data.optString("phone");
                                String email = data.optString("email");
                                String coins = data.optString("coins");
                                String myrefral = data.optString("refral");
                                String minningCoins = data.optString("minningcoins");
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.minningCoin,minningCoins);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.id,id);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.ding_id,ding_id);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.Name,name);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.phone,Phone);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.email,email);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.coins,coins);
                                SharedHelper.putKey(LoginActivity_socialmedia.this,SharedHelper.myRefral,myrefral);
                                // Dismissed before the new activity starts and this one finishes,
                                // so the dialog does not outlive its activity.
                                dialog.dismiss();
                                safedk_LoginActivity_socialmedia_startActivity(LoginActivity_socialmedia.this,
                                        new Intent(LoginActivity_socialmedia.this,MainActivity.class));
                                finish();
                            }else {
                                matchrecycler_load.setVisibility(View.GONE);
                                // getString throws if "message" is absent, which sends control to
                                // the catch and its toast instead.
                                String meassge = responselogin.getString("message");
                                Toast.makeText(LoginActivity_socialmedia.this, meassge, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or storing the reply ends here, showing
                            // this toast and hiding the progress bar.
                            Toast.makeText(LoginActivity_socialmedia.this, "Email Already Exist", Toast.LENGTH_SHORT).show();
                            matchrecycler_load.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("VolleyError", "" + error);
                        matchrecycler_load.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity_socialmedia.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("phone",phone);
                params.put("name",name);
                params.put("refral",refral);
                return params;
            }
        };
        // Same policy as fetch_user: a 5000 ms first attempt and one retry at 10000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1, 1f));
        MySingleton.getInstance(LoginActivity_socialmedia.this).addToRequestQueue(postRequest);
    }

    // Logs the call through SafeDK and starts the activity if an intent is given.
    public static void safedk_LoginActivity_socialmedia_startActivity(LoginActivity_socialmedia activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/example/app/bitcoinsfreeplay/epcoin/activites/LoginActivity_socialmedia;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call through SafeDK and starts the activity for a result if an intent is given.
    public static void safedk_LoginActivity_socialmedia_startActivityForResult(LoginActivity_socialmedia activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/example/app/bitcoinsfreeplay/epcoin/activites/LoginActivity_socialmedia;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
