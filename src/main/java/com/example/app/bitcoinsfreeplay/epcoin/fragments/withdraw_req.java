/*
 * Collects an account title, account number and amount for a withdrawal and posts them for the
 * stored user. The amount field is prefilled with the cached coin balance, and a text line shows
 * the cached coin price. The button handler requires all three fields, rejects an amount of
 * exactly "0" or one above the cached balance, and then calls inserttransaction, which shows a
 * blocking dialog while its request runs. On success getwalet reloads coins, mining coins and coin
 * price into SharedHelper. It updates only SharedHelper, not the fields on screen.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class withdraw_req extends Fragment {

    View rootView;
    /**
     * This dialog cannot be cancelled by the user, so it closes only when a response or error
     * callback dismisses it.
     */
    ProgressDialog progressDialog;
    EditText etacc_title, etacc_no, etamount;
    Button sign_btn;
    String ding_id = "";
    TextView tv_coin_rate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw_req, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait...");
        progressDialog.setCancelable(false);
        tv_coin_rate = rootView.findViewById(R.id.tv_coin_rate);
        // The view ids differ from the field names: the account number comes from etdingname, the
        // amount from etname and the title from etMobile. Any layout change has to keep this
        // mapping.
        etacc_no = rootView.findViewById(R.id.etdingname);
        etamount = rootView.findViewById(R.id.etname);
        etacc_title = rootView.findViewById(R.id.etMobile);
        // The full cached balance is placed in the amount field, so submitting without editing it
        // requests every coin held.
        etamount.setText(SharedHelper.getKey(getActivity(), SharedHelper.coins));
        ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        sign_btn = rootView.findViewById(R.id.sign_btn);

        // A stored price of 0.02 renders as "1 coin = 0.02 USD". The text is set once per view
        // creation, so a newer price from getwalet shows only when the view is created again.
        tv_coin_rate.setText("1 coin = " + SharedHelper.getKey(getActivity(), SharedHelper.Coin_price) + " USD");

        sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etacc_title.getText().toString().equals("")) {
                    etacc_title.setError("Field Must Be Filled");
                } else if (etamount.getText().toString().equals("") || etamount.getText().toString().equals("0")) {
                    etamount.setError("Field Must Be Filled");
                } else if (etacc_no.getText().toString().equals("")) {
                    etacc_no.setError("Field Must Be Filled");
                } else {
                    try {
                        // The comparison is <=, so an amount equal to the balance is accepted.
                        // With a balance of 120, entering 120 proceeds, while 120.5 gets the
                        // not-enough toast. Non-numeric text in either value throws
                        // NumberFormatException, which flags the amount field.
                        if (Double.parseDouble(etamount.getText().toString()) <= Double.parseDouble(SharedHelper.getKey(getActivity(), SharedHelper.coins))) {
                            inserttransaction();
                        } else {
                            Toast.makeText(getActivity(), "You don't have enough point", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NumberFormatException e) {
                        etamount.setError("Field Must Be Filled");
                    }

                }
            }
        });
        return rootView;
    }

    public void inserttransaction() {
        progressDialog.show();
        // The values are trimmed before sending, and they are captured now, so later edits do not
        // change the posted body.
        final String amount = etamount.getText().toString().trim();
        final String acc_no = etacc_no.getText().toString().trim();
        final String acc_title = etacc_title.getText().toString().trim();
        final String user_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Constants.insert_transation,
                response -> {
                    Log.d("response_match", response);
                    // The dialog is dismissed before parsing, so every response path, including a
                    // body that fails to parse, closes it.
                    progressDialog.dismiss();
                    try {
                        JSONObject respobj = new JSONObject(response);
                        JSONObject obj = respobj.getJSONObject("response");
                        boolean error = obj.getBoolean("error");
                        if (!error) {
                            Toast.makeText(getActivity(), "Transaction Inserted!", Toast.LENGTH_SHORT).show();
                            // The wallet is refreshed only after the server confirms the insert.
                            // The cached balance is not reduced locally in the meantime.
                            getwalet();
                        } else {
                            // The server's failure text is read from data.
                            Toast.makeText(getActivity(), obj.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // A network failure only logs and closes the dialog, with no toast, unlike the
                    // wallet call below.
                    Log.d("VolleyError", "" + error);
                    progressDialog.dismiss();
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("title", acc_title);
                params.put("acc_no", acc_no);
                params.put("amount", amount);
                return params;
            }
        };

        // Zero retries mean Volley never resends a withdrawal by itself after a timeout.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, // 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
    }

    /**
     * Same wallet fetch as on the transfer screen, but it also caches coin_price, which
     * onCreateView reads to build the rate line.
     */
    private void getwalet() {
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

                                // Only the first element is read. An empty array throws, the
                                // exception is swallowed, and the cache keeps its previous values.
                                JSONObject obj = jsonArray.getJSONObject(0);

                                final String coins = obj.optString("coins");
                                final String minningcoins = obj.optString("minningcoins");
                                final String coin_rate = obj.optString("coin_price");

                                // Missing fields are stored as empty strings, which would make the
                                // next balance parse in the button handler fail and flag the
                                // amount field.
                                SharedHelper.putKey(getActivity(), SharedHelper.coins, coins);
                                SharedHelper.putKey(getActivity(), SharedHelper.minningCoin, minningcoins);
                                SharedHelper.putKey(getActivity(), SharedHelper.Coin_price, coin_rate);
                            } else {
                                // A fixed text is shown here instead of the server's message.
                                Toast.makeText(getActivity(), "Error 601: please try again later", Toast.LENGTH_SHORT).show();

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
                // The id is sent under ding_id, the key this wallet endpoint expects.
                params.put("ding_id", ding_id);
                return params;
            }
        };

        // This read keeps Volley's default retry count and backoff, unlike the withdrawal post.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
    }
}
