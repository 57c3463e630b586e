/*
 * Feeds an auto image slider with SliderItem entries, loading each slide's image URL with Glide.
 * Tapping a slide opens ActivityNewsDetail. renewItems swaps in a whole list, while addItem and
 * deleteItem edit the current list in place. Each of these calls notifyDataSetChanged so the
 * slider redraws.
 */
package com.renrato.crimestracking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrato.crimestracking.R;
import com.renrato.crimestracking.activity.ActivityNewsDetail;
import com.renrato.crimestracking.model.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    /**
     * The list starts empty. After renewItems it is the caller's own list object, so later addItem
     * or deleteItem calls change the caller's list too.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();
    private Context context;

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // The list is stored by reference, not copied. Passing null would make getCount throw.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Removes by index, so positions after it shift down by one. An index outside
        // 0..getCount()-1 throws IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {

        // Inflated with no parent, so layout params declared on the layout root are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItem sliderItem = mSliderItems.get(position);

        // Any exception from starting the Glide load is caught here. The slide then shows no
        // image, and the click listener below is still attached.
        try {

            // Using the item view ties the image request to that view's lifecycle.
            Glide.with(viewHolder.itemView)
                    .load(sliderItem.getImageUrl())
                    .fitCenter()
                    .into(viewHolder.imageViewBackground);
        } catch (Exception e) {

        }

        // sliderItem is captured as final so the listener refers to the item bound to this slide.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("aaaaaa");
                System.out.println("aaaaaa  "+sliderItem.getId());
                // The Intent carries no extras, so the detail screen is opened without being told
                // which item was tapped.
                Intent intent = new Intent(context, ActivityNewsDetail.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Keeps both image views, found once when the slide layout is inflated.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        /**
         * Keeps both image views, found once when the slide layout is inflated.
         */
        View itemView;
        ImageView imageGifContainer;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            this.itemView = itemView;
        }
    }
}
