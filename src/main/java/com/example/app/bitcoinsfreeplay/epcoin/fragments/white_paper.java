/*
 * Displays the static fragment_white_paper layout and holds no state, listeners or network calls.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.app.R;

public class white_paper extends Fragment {


    public white_paper() {
        // Required empty public constructor
    }



    /**
     * The view is inflated without attaching it, because the fragment manager adds it to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_white_paper, container, false);
    }
}
