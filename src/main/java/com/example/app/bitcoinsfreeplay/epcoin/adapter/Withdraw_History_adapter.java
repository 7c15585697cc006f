/*
 * Feeds a list of Withdraw_Historymodel records into a RecyclerView using the withdrawhistory_row
 * layout. onCreateViewHolder inflates a row, the ViewHolder resolves its text views once, and
 * onBindViewHolder writes the amount, status and date of the item at a position into them. The
 * constructor keeps the caller's list by reference, so changes to that list show up when
 * RecyclerView next asks for count or binds.
 */
package com.example.app.bitcoinsfreeplay.epcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.model.Withdraw_Historymodel;

import java.util.List;

public class Withdraw_History_adapter extends RecyclerView.Adapter<Withdraw_History_adapter.ViewHolder>{

    List<Withdraw_Historymodel> historymodels;
    Context context;

    public Withdraw_History_adapter(Context context, List<Withdraw_Historymodel> historymodels)
    {
        this.context = context;
        this.historymodels = historymodels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent supplies layout params while attachToRoot false leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.withdrawhistory_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position)
    {
        // Positions come from RecyclerView in the range 0 to getItemCount()-1.
        final Withdraw_Historymodel model = historymodels.get(position);

        h.t_amt.setText(model.amount);
        h.t_status.setText(model.status);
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
            // Views are found once per inflated row and reused on every later bind.
            t_date=v.findViewById(R.id.t_date);
            t_status=v.findViewById(R.id.t_status);
            t_title=v.findViewById(R.id.t_title);
            t_amt=v.findViewById(R.id.t_amt);

        }
    }
}
