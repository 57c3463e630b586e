// Stand-in for the auto image slider library (served by no registry): only the members the app calls.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/** Makes and binds the pages of a SliderView. */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private Runnable observer;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public final void notifyDataSetChanged() {
        if (observer != null) observer.run();
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
