/*
 * Lets the user transfer coins to another user id. The submit handler checks that both fields are
 * filled and that the amount does not exceed the coin balance cached in SharedHelper, then calls
 * sendcoin, which posts the sender id, recipient id and amount. On success the form is cleared and
 * getwalet fetches the balance and mining-coin values, writing them back to SharedHelper so that
 * the next balance check uses the server's figures. A progress bar is visible while the transfer
 * request runs and is hidden on every outcome.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class Send_ding extends Fragment {
    View rootView;
    Button submitbtn;
    EditText etdingid, etamount;
    /**
     * This indicator is shown only while a transfer request is in flight.
     */
    ProgressBar matchrecycler_load;

    public Send_ding() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_send_ding, container, false);

        submitbtn = rootView.findViewById(R.id.submitbtn);
        etdingid = rootView.findViewById(R.id.etdingid);
        etamount = rootView.findViewById(R.id.etamount);
        matchrecycler_load = rootView.findViewById(R.id.matchrecycler_load);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is rejected here. Whitespace or non-numeric text
                // gets through to the parse below.
                if (etdingid.getText().toString().equals("")) {
                    etdingid.setError("Please Fill the Field First");
                } else if (etamount.getText().toString().equals("")) {
                    etamount.setError("Please Fill the Field First");
                } else {
                    try {
                        // Both the entered amount and the stored balance are parsed as doubles.
                        // Non-numeric text in either one throws NumberFormatException, and the
                        // catch flags the amount field even when the stored value was the bad one.
                        double amount =  Double.parseDouble(etamount.getText().toString());
                        double points = Double.parseDouble(SharedHelper.getKey(getActivity(),SharedHelper.coins));
                        // For a stored balance of 50, entering 60 gives the insufficient-coins
                        // toast, while entering exactly 50 passes because only a strictly smaller
                        // balance is refused.
                        if (points < amount){
                            Toast.makeText(getActivity(), "You have insufficient coins to transfer", Toast.LENGTH_SHORT).show();
                        }else {
                            sendcoin();
                        }
                    } catch (NumberFormatException e) {
                        etamount.setError("Please Fill the Field First");
                    }

                }
            }
        });

        return rootView;
    }

    public void sendcoin() {
        matchrecycler_load.setVisibility(View.VISIBLE);
        // The sender, recipient and amount are captured when the request is built, so edits to the
        // fields afterwards do not change what is posted.
        final String from_userId = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        final String to_user = etdingid.getText().toString();
        final String amount = etamount.getText().toString();

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constants.insertcoin,
                response -> {
                    Log.d("response_login", response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject jsonObject = jsonObj.getJSONObject("response");
                        boolean error = jsonObject.getBoolean("error");
                        if (!error) {
                            matchrecycler_load.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Amount sended!", Toast.LENGTH_SHORT).show();
                            etamount.setText("");
                            etdingid.setText("");
                            // The cached balance is not reduced locally. Until this wallet call
                            // returns, the submit check still reads the old value.
                            getwalet();
                        } else {
                            matchrecycler_load.setVisibility(View.GONE);
                            // On failure the server's text is read from data, not from message as
                            // in the wallet and history calls.
                            Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        matchrecycler_load.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d("VolleyError", "" + error);
                    matchrecycler_load.setVisibility(View.GONE);
                    // The fragment may be detached when a network failure is delivered, so the
                    // toast is shown only while an activity is attached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("from_userId", from_userId);
                params.put("to_userId", to_user);
                params.put("amount", amount);
                return params;
            }
        };

        // Volley is given zero retries so that it never resends a transfer on its own after a
        // timeout.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, // 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
    }

    /**
     * Fetches the wallet for the stored ding_id and caches its coins and minningcoins values. It
     * updates SharedHelper only, not any view on this screen.
     */
    public void getwalet() {
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Constants.getwalet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainobj = new JSONObject(response);
                            JSONObject jsonObj = mainobj.getJSONObject("response");
                            boolean error = jsonObj.getBoolean("error");
                            if (!error) {
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                // Only the first element is used. An empty array throws here, the
                                // catch swallows it, and the cached values stay as they were.
                                JSONObject obj = jsonArray.getJSONObject(0);
                                final String coins = obj.optString("coins");
                                final String minningcoins = obj.optString("minningcoins");
                                // optString stores an empty string if coins is missing. The next
                                // submit would then fail the parse and flag the amount field.
                                SharedHelper.putKey(getActivity(), SharedHelper.coins, coins);
                                SharedHelper.putKey(getActivity(), SharedHelper.minningCoin, minningcoins);
                            } else {
                                Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("VolleyError", "" + error);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // This endpoint takes the key ding_id, whereas the history requests send the same
                // value under id.
                params.put("ding_id", ding_id);
                return params;
            }
        };

        // This wallet read keeps Volley's default retry count, unlike the transfer above.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
    }
}
