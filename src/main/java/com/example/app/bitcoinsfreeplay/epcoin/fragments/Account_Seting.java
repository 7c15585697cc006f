/*
 * Lets the user edit name, phone, email and password and send them to the profile update endpoint.
 * onCreateView fills the fields from stored preferences and wires the button. The button checks
 * that no field is empty before updateuser posts a form request through the shared Volley queue.
 * On a success reply the name, phone and email are written back to preferences; the password is
 * sent but never stored. The progress bar shown at the start of the request is hidden on every
 * reply path, including parse failures and network errors.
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

import org.json.JSONObject;

public class Account_Seting extends Fragment {
Button signupbtn;
EditText etname,etEmail,etpass,erphone;
    ProgressBar matchrecycler_load;
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v =  inflater.inflate(R.layout.fragment_account__seting, container, false);


        signupbtn = v.findViewById(R.id.signupbtn);
        etname = v.findViewById(R.id.etname);
        erphone = v.findViewById(R.id.erphone);
        etEmail = v.findViewById(R.id.etEmail);
        etpass = v.findViewById(R.id.etpass);

        matchrecycler_load = v.findViewById(R.id.matchrecycler_load);
     // Each field shows "no" when nothing is stored yet, because getKey returns that default.
     etEmail.setText(SharedHelper.getKey(getActivity(),SharedHelper.email));
        etname.setText(SharedHelper.getKey(getActivity(),SharedHelper.Name));
        erphone.setText(SharedHelper.getKey(getActivity(),SharedHelper.phone));

        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order and stop at the first empty field, so only one error
                // marker appears per click; text made only of spaces counts as filled.
                if (etname.getText().toString().equals("")) {
                    etname.setError("Please Fill The Field First!");
                } else if (etpass.getText().toString().equals("")) {
                    etpass.setError("Please Fill The Field First!");
                } else if (erphone.getText().toString().equals("")) {
                    erphone.setError("Please Fill The Field First!");
                } else if (etEmail.getText().toString().equals("")) {
                    etEmail.setError("Please Fill The Field First!");
                } else {
                    updateuser();
                }
                            }
        });
        return v;
    }

    private void updateuser() {
        matchrecycler_load.setVisibility(View.VISIBLE);
        // Values are read once here, so getParams sends what was on screen at click time even if
        // the user edits the fields while the request is pending.
        String pass = etpass.getText().toString();
        String email = etEmail.getText().toString();
        String phone = erphone.getText().toString();
        String name = etname.getText().toString();
        // Read from preferences on each call; it is "no" if never stored.
        String dingid = SharedHelper.getKey(getActivity(),SharedHelper.ding_id);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.updateprofile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login",response);
                        try {
                            // Expects {"response":{"error":bool,"message":string}}. A missing key
                            // throws; the progress bar is hidden and the exception printed.
                            JSONObject root = new JSONObject(response);
                            JSONObject jsresp = root.getJSONObject("response");
                            boolean error = jsresp.getBoolean("error");
                            if (!error) {
                                    matchrecycler_load.setVisibility(View.GONE);
                                // The values stored here are read from the fields when the reply
                                // arrives, not taken from the copies sent in the request.
                                SharedHelper.putKey(getActivity(),SharedHelper.Name,etname.getText().toString());
                                SharedHelper.putKey(getActivity(),SharedHelper.phone,erphone.getText().toString());
                                SharedHelper.putKey(getActivity(),SharedHelper.email,etEmail.getText().toString());
                                Toast.makeText(getActivity(), "Updated!", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                matchrecycler_load.setVisibility(View.GONE);
                                // The message is read only when error is true; if the key is
                                // absent, getString throws and the catch prints the exception
                                // instead of showing a toast.
                                Toast.makeText(getActivity(),jsresp.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            matchrecycler_load.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("VolleyError",""+error);
                        matchrecycler_load.setVisibility(View.GONE);
                        // getActivity is null once the fragment has detached, and the toast is
                        // then skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; the values are the locals
                // captured in updateuser.
                Map<String, String> params = new HashMap<>();
                params.put("password", pass);
                params.put("email", email);
                params.put("phone", phone);
                params.put("name", name);
                params.put("ding_id", dingid);
                return params;
            }
        };
        // With Volley's defaults of one retry and a multiplier of 1, an attempt that times out at
        // 5000 ms is retried once with a 10000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
