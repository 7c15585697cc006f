/*
 * Supplies one DuoOptionView per option string to a list-style view, styling each with black 20sp
 * text and a circle selector image. getView tags each view with the position it now shows and
 * records it in mOptionViews. setViewSelected later walks those recorded views to mark one
 * position selected. Selection therefore only reaches views getView has already produced, and a
 * recycled view answers to its newest tag.
 */
package com.example.app.bitcoinsfreeplay.epcoin.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.app.R;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

public class MenuAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, kept by reference rather
     * than copied.
     */
    private ArrayList<String> mOptions = new ArrayList<>();
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();

    public MenuAdapter(ArrayList<String> options) {
        mOptions = options;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift whenever the option list changes.
        return position;
    }

    /**
     * The view showing position is set to selected and every other recorded view to the
     * opposite, so setViewSelected(2, true) selects only the third. Only views already returned by
     * getView are affected.
     */
    public void setViewSelected(int position, boolean selected) {

        for (int j = 0; j < mOptionViews.size(); j++) {
            // Every recorded view was tagged with an Integer in getView before being added, so the
            // unboxing cast always finds a value.
            if ((int) mOptionViews.get(j).getTag() == position) {
                mOptionViews.get(j).setSelected(selected);
            } else {
                mOptionViews.get(j).setSelected(!selected);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String option = mOptions.get(position);

        DuoOptionView optionView;

        // Reusing convertView relies on the list handing back only views this adapter created.
        if (convertView == null) {
            optionView = new DuoOptionView(parent.getContext());
        } else {
            optionView = (DuoOptionView) convertView;
        }

        // Text and selector views are looked up again on every call, so recycled views are
        // restyled each time.
        TextView title = optionView.getRootView().findViewById(R.id.duo_view_option_text);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20f);
        ImageView icon = optionView.getRootView().findViewById(R.id.duo_view_option_selector);
        icon.setImageResource(R.drawable.newcircle);

        optionView.bind(option, null, null);

        // Each view is recorded once, tagged with the position it shows now.
        optionView.setTag(position);
        if (!mOptionViews.contains(optionView)) {
            mOptionViews.add(optionView);
        }

        return optionView;
    }
}
