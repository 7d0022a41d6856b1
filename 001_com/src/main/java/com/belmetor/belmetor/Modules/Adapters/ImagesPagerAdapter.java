/*
 * Pages through drawable resources named by a list of strings. It creates one cropped ImageView
 * per page and removes it when the pager discards the page. The page object handed back to the
 * pager is the view itself.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagesPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> images;

    public ImagesPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // changes to the name list show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String imageName = images.get(position);
        // getIdentifier returns 0 when no drawable matches the name; setImageResource(0) then
        // shows no image.
        int thumb = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        imageView.setImageResource(thumb);

        ((ViewPager) container).addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
