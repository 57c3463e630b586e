// Stand-in for the auto image slider library (served by no registry): only the members the app calls.
// It shows one page of its adapter at a time and, once started, moves on every scrollTimeInSec: forward
// and round, or back and forth.
// Indicator and transition styles are taken and not drawn.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    public interface OnIndicatorClickListener {
        void onIndicatorClicked(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int scrollTimeInSec = 2;
    private int direction;
    private int position;
    private int step = 1;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            next();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                show(position);
            }
        });
        show(0);
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }

    /**
     * The listener is dropped and never called, unlike the library, whose indicator reports taps
     * on its dots to it.
     */
    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void next() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) return;
        if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (position + step < 0 || position + step >= count) step = -step;
            show(position + step);
        } else {
            show((position + 1) % count);
        }
    }

    /**
     * Pages cannot be swiped by hand here, unlike the library; a page changes only on the auto
     * cycle or on notifyDataSetChanged, and each shown page gets a newly created view holder.
     */
    private void show(int page) {
        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) return;
        position = Math.min(page, count - 1);
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }
}
