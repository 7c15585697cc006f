/*
 * Feeds a list of Historymodel records into a RecyclerView. onCreateViewHolder inflates one
 * history_row per holder, the ViewHolder looks its text views up once, and onBindViewHolder copies
 * the amount, title and date of the item at a position into them. The constructor keeps the
 * caller's list by reference, so item count and content follow that list whenever RecyclerView
 * asks.
 */
package com.example.app.bitcoinsfreeplay.epcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.model.Historymodel;

import java.util.List;

public class History_adapter extends RecyclerView.Adapter<History_adapter.ViewHolder>{

    List<Historymodel> historymodels;
    Context context;

    public History_adapter(Context context, List<Historymodel> historymodels)
    {
        this.context = context;
        this.historymodels = historymodels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while RecyclerView itself does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.history_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position)
    {
        // RecyclerView only passes positions from 0 to getItemCount()-1, so get stays within the
        // list.
        final Historymodel model = historymodels.get(position);

        h.t_amt.setText(model.amount);
        h.t_title.setText(model.title);
        h.t_date.setText(model.date);
    }

    @Override
    public int getItemCount() {return historymodels.size();}

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView t_date,t_status,t_title,t_amt;
        public ViewHolder(View v)
        {
            super(v);
            // Each lookup runs once per inflated row, not on every bind, which is what the holder
            // is for.
            t_date=v.findViewById(R.id.t_date);
            t_status=v.findViewById(R.id.t_status);
            t_title=v.findViewById(R.id.t_title);
            t_amt=v.findViewById(R.id.t_amt);

        }
    }
}
