/*
 * Lists Log entries in a RecyclerView using row_log rows. Each row shows a 1-based running number,
 * the entry's status_magenta text and its log_date. The adapter owns its list, and each change to
 * it is followed by a full rebind. Taps and long presses on a row are reported by position to the
 * listeners the caller has set.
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
import com.renrato.crimestracking.model.Log;

import java.util.ArrayList;

public class AdapterLog extends RecyclerView.Adapter<AdapterLog.MyViewHolder> {

    /**
     * List order is display order, and that order also fixes the running number shown in each row.
     */
    private ArrayList<Log> datas = new ArrayList<>();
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

    public AdapterLog(Activity context) {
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
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false: RecyclerView adds the inflated row itself, and parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log, parent, false);
        return new MyViewHolder(view);
    }

    public void add(Log data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void remove(Log data) {
        datas.remove(data);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Log> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public Log getItem(int pos) {
        return datas.get(pos);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log data = datas.get(position);

        // Converting to a String matters, because setText(int) would treat the number as a
        // resource id. The first entry, at position 0, is shown as "1".
        holder.tvNum.setText(""+(position+1));
        holder.tvTitle.setText(data.status_magenta);
        holder.tvDate.setText(data.log_date);

        // The final position is captured per bind and stays current because every list mutation
        // rebinds all rows. That includes the running numbers, so after a remove, entries below it
        // are renumbered.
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

                // Returning false does not consume the long press, so a normal click may be
                // delivered after it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Only tvNum, tvTitle, tvDate and view are set, so row_log must define these three text ids.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNum;
        public TextView tvTitle;
        public TextView tvDate;

        View view, line;

        private MyViewHolder(View v) {
            super(v);
            view = v;
            tvNum = v.findViewById(R.id.tvNum);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDate = v.findViewById(R.id.tvDate);
        }
    }

}
