/*
 * Shows a list of Case records as row_case rows in a RecyclerView, filling ten text views per row,
 * such as status, update date, case number, station and suspect. The records live in a list the
 * adapter owns. Every mutator (add, remove, addAll, clear) edits that list and then calls
 * notifyDataSetChanged, so the screen and the positions used by the listeners are rebuilt
 * together. A tap or long press reports the bound position to whichever listener has been set, and
 * the caller can fetch the record with getItem.
 */
package com.renrato.crimestracking.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrato.crimestracking.R;
import com.renrato.crimestracking.model.Case;

import java.util.ArrayList;

public class AdapterCase extends RecyclerView.Adapter<AdapterCase.MyViewHolder> {

    /**
     * Records are shown in list order: index 0 is the top row, and add appends to the bottom.
     */
    private ArrayList<Case> datas = new ArrayList<>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public AdapterCase(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public AdapterCase.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent so the row keeps its layout params, but leaves attaching to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_case, parent, false);
        return new AdapterCase.MyViewHolder(view);
    }

    public void add(Case data) {
        datas.add(data);
        // Each change rebinds all rows instead of reporting a single insert, so no row animation
        // is played.
        notifyDataSetChanged();
    }

    public void remove(Case data) {
        // Removal matches with equals, so the argument must be the same record or one equal to it.
        // If it is absent, this is a no-op apart from the rebind.
        datas.remove(data);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Case> data) {
        // A null argument makes ArrayList.addAll throw NullPointerException before any rebind
        // happens.
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public Case getItem(int pos) {
        // Valid only for 0 <= pos < getItemCount(). This is the lookup listeners use to turn a
        // reported position into its Case.
        return datas.get(pos);
    }

    @Override
    public void onBindViewHolder(AdapterCase.MyViewHolder holder, final int position) {
            Case data = datas.get(position);

        // Every text view is overwritten on each bind, so a recycled holder keeps no text from its
        // previous record.
        holder.tvUpdate.setText(data.crimes_update_date);
        holder.tvStatus.setText(data.crimes_status);
        holder.tvCard.setText(data.crimes_ccid);
        holder.tvNo.setText(data.crimes_caseno);
        holder.tvDate.setText(data.crimes_date);
        holder.tvTime.setText(data.crimes_time);
        holder.tvStation.setText(data.crimes_station);
        holder.tvPhone.setText(data.crimes_station_phone);
        holder.tvCharge.setText(data.crimes_case);
        holder.tvSuspect.setText(data.crimes_suspect);

            // The captured position is the one from this bind. Because every mutation rebinds all
            // rows, it matches the current list when the tap arrives.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEventListener != null) {
                        mOnEventListener.onEvent(position);
                    }

                }
            });

            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongEventListener != null) {
                        mOnLongEventListener.onEvent(position);
                    }

                    // A false return means the long press is not consumed, so the regular click
                    // can follow it.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * The holder looks up the ten text views once, when the row is inflated, so binding does
         * no findViewById calls. row_case must contain every one of these ids.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvStatus;
            public TextView tvUpdate;
            public TextView tvCard;
            public TextView tvNo;
            public TextView tvDate;
            public TextView tvTime;
            public TextView tvStation;
            public TextView tvPhone;
            public TextView tvCharge;
            public TextView tvSuspect;

            View view, line;

            private MyViewHolder(View v) {
                super(v);
                view = v;
                tvStatus = v.findViewById(R.id.tvStatus);
                tvUpdate = v.findViewById(R.id.tvUpdate);
                tvCard = v.findViewById(R.id.tvCard);
                tvNo = v.findViewById(R.id.tvNo);
                tvDate = v.findViewById(R.id.tvDate);
                tvTime = v.findViewById(R.id.tvTime);
                tvStation = v.findViewById(R.id.tvStation);
                tvPhone = v.findViewById(R.id.tvPhone);
                tvCharge = v.findViewById(R.id.tvCharge);
                tvSuspect = v.findViewById(R.id.tvSuspect);
            }
        }

    }
