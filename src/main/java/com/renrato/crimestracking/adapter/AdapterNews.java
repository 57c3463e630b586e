/*
 * Shows News items in row_news rows, each with a title, a subject line and an image that Glide
 * loads from Constants.HEAD_IMG joined to the item's img value. The adapter holds its own list.
 * Every change made through add, remove, addAll or clear triggers a full rebind, which keeps the
 * images, the text and the positions the listeners report in step. A tap or long press passes the
 * bound position to the listener if one is set, and the caller maps it back with getItem.
 */
package com.renrato.crimestracking.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrato.crimestracking.R;
import com.renrato.crimestracking.model.News;
import com.renrato.crimestracking.utils.Constants;

import java.util.ArrayList;

public class AdapterNews extends RecyclerView.Adapter<AdapterNews.MyViewHolder> {

    /**
     * Backing list owned here. addAll copies references in rather than keeping the caller's list.
     */
    private ArrayList<News> datas = new ArrayList<>();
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

    public AdapterNews(Activity context) {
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
        // Inflating with parent and attachToRoot false gives the row its layout params and lets
        // RecyclerView attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
        return new MyViewHolder(view);
    }

    public void add(News data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void remove(News data) {
        datas.remove(data);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<News> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public News getItem(int pos) {
            return datas.get(pos);
    }

    @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            News data = datas.get(position);

        holder.tvTitle.setText(data.title);
        holder.tvDetail.setText(data.subject);

        // The image URL is HEAD_IMG followed directly by data.img, with nothing added between
        // them. R.drawable.img shows while the load runs. Glide is tied to the Activity passed to
        // the constructor, and because into() targets the holder's ImageView, a recycled row's
        // earlier load is replaced.
        Glide.with(context)
                .load(Constants.HEAD_IMG+data.img)
                .placeholder(R.drawable.img)
                .into(holder.img);

            // The position is fixed when the row is bound. Full rebinds after every list change
            // keep it matching getItem.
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

                    // An unconsumed long press (false) can be followed by the ordinary click on
                    // release.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Only img, tvTitle, tvDetail and view are assigned, so row_news must provide views with
         * those ids.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView img;
            public TextView tvTitle;
            public TextView tvDetail;
            public TextView tvStatus2;
            View view, line;

            private MyViewHolder(View v) {
                super(v);
                img = v.findViewById(R.id.img);
                tvTitle = v.findViewById(R.id.tvTitle);
                tvDetail = v.findViewById(R.id.tvDetail);
                view = v;

            }
        }

    }
