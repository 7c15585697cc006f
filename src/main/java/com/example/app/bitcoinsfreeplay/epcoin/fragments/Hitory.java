/*
 * Shows the signed-in user's transfer history as a vertical list. onCreateView creates an empty
 * list, hands it to the adapter, attaches both to the RecyclerView and then calls gethistory,
 * which posts the stored ding_id to the history endpoint. When the response arrives, each entry of
 * its data array becomes a Historymodel. That model is appended to the same list the adapter
 * holds, and the adapter is notified once. The list must therefore exist before gethistory runs.
 * Server-reported errors and network failures appear only as toasts.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.adapter.History_adapter;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.MySingleton;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.example.app.bitcoinsfreeplay.epcoin.model.Historymodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hitory extends Fragment {
    View rootView;
    RecyclerView historyrecycler;
    /**
     * This is the backing list shared with the adapter, and the response callback changes it in
     * place. If a new list were assigned after the adapter is built, the adapter would keep
     * showing the old one.
     */
    List<Historymodel> historymodels;
    History_adapter adapter;
    public Hitory() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hitory, container, false);
        historyrecycler = rootView.findViewById(R.id.historyrecycler);
        historymodels = new ArrayList<>();
        adapter = new History_adapter(getActivity(), historymodels);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        historyrecycler.setLayoutManager(linearLayoutManager);
        historyrecycler.setAdapter(adapter);
        // The request starts only after the adapter is attached. Results arrive asynchronously, so
        // the view is returned empty and filled in later.
        gethistory();
        return rootView;
    }

    public void gethistory() {
        // The id is read once, when the request is built, and captured by getParams, which Volley
        // calls when it encodes the POST body.
        final String ding_id = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constants.historyurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The payload is wrapped in a response object whose boolean error flag
                            // picks the branch. If that object or the flag is missing, the parser
                            // throws, the catch only prints the trace, and the list stays
                            // unchanged.
                            JSONObject jsonObject = jsonObj.getJSONObject("response");
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Entries are appended, never replaced. optString gives an empty
                                // string for any missing field, so an entry carrying only id and
                                // amount shows a blank date, blank users and a blank title.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Historymodel historymodel = new Historymodel();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    historymodel.id = obj.optString("id");
                                    historymodel.amount = obj.optString("amount");
                                    historymodel.date = obj.optString("date");
                                    // These two keys contain a space and are read exactly as
                                    // written.
                                    historymodel.from_user = obj.optString("from user");
                                    historymodel.to_user = obj.optString("to user");
                                    historymodel.title = obj.optString("title");
                                    historymodels.add(historymodel);
                                }
                                // The adapter is refreshed once after the whole loop rather than
                                // once per item.
                                adapter.notifyDataSetChanged();

                            } else {
                                // On a server-reported error, the text under message is shown.
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                        // The fragment may be detached by the time this runs. In that case
                        // getActivity returns null and the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("id", ding_id);
                return params;
            }
        };

        // The request uses a 5000 ms initial timeout with Volley's default retry count and backoff
        // multiplier. The transfer and withdrawal posts instead set retries to zero.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, which is why they update views and
        // the adapter directly.
        MySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
    }
}
