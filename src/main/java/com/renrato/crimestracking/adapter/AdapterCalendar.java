/*
 * Shows a list of Calendar records as rows of a RecyclerView, one row_calendar layout per record,
 * with eight of each record's fields copied into text views. The adapter keeps its own list: add,
 * remove, addAll and clear each change that list and then rebind every row. Taps and long presses
 * on a row are passed to the matching listener as that row's position, and the caller turns the
 * position back into a record with getItem. If no listener is set, the press does nothing.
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
import com.renrato.crimestracking.model.Calendar;

import java.util.ArrayList;

public class AdapterCalendar extends RecyclerView.Adapter<AdapterCalendar.MyViewHolder> {

    /**
     * The backing list starts empty, so getItemCount is 0 until add or addAll runs. addAll copies
     * the references from the caller's list into this one and does not keep that list.
     */
    private ArrayList<Calendar> datas = new ArrayList<>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;

    /**
     * Both position interfaces receive the adapter position captured at bind time, a value from 0
     * to getItemCount()-1.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public AdapterCalendar(Activity context) {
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
        // Passing parent gives the row its layout params. attachToRoot is false because
        // RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar, parent, false);
        return new MyViewHolder(view);
    }

    public void add(Calendar data) {
        datas.add(data);
        // notifyDataSetChanged rebinds every visible row. That also renews the positions captured
        // by the click listeners in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void remove(Calendar data) {
        // ArrayList.remove(Object) drops only the first element that matches by equals. When
        // nothing matches, the list stays the same but rows are still rebound.
        datas.remove(data);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Calendar> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public Calendar getItem(int pos) {
        // pos must be from 0 to getItemCount()-1, or ArrayList throws IndexOutOfBoundsException.
        return datas.get(pos);
    }

    @Override
    public void onBindViewHolder(AdapterCalendar.MyViewHolder holder, final int position) {
            Calendar data = datas.get(position);

        holder.tvNo1.setText(data.pdar_booknum);
        holder.tvNo2.setText(data.pdar_number);
        holder.tvNo3.setText(data.pdar_no);
        holder.tvType.setText(data.pdar_type);
        holder.tvCase.setText(data.pdar_caseno);
        holder.tvDate.setText(data.pdar_date);
        holder.tvStation.setText(data.pdar_station);
        holder.tvPhone.setText(data.pdar_station_phone);

        // A fresh listener is set on every bind because a recycled holder moves between positions.
        // The final position it captures stays right only because each list change rebinds all
        // rows.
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

                    // Returning false leaves the long press unconsumed, so Android can also
                    // deliver a normal click on release. One press may then reach both listeners.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvNo1;
            public TextView tvNo2;
            public TextView tvNo3;
            public TextView tvType;
            public TextView tvCase;
            public TextView tvDate;
            public TextView tvStation;
            public TextView tvPhone;

            View view, line;

            private MyViewHolder(View v) {
                super(v);
                view = v;
                tvNo1 = v.findViewById(R.id.tvNo1);
                tvNo2 = v.findViewById(R.id.tvNo2);
                tvNo3 = v.findViewById(R.id.tvNo3);
                tvType = v.findViewById(R.id.tvType);
                tvCase = v.findViewById(R.id.tvCase);
                tvDate = v.findViewById(R.id.tvDate);
                tvStation = v.findViewById(R.id.tvStation);
                tvPhone = v.findViewById(R.id.tvPhone);
            }
        }

    }
