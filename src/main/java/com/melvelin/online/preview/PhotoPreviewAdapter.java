/*
 * Each page is an ImageView created in instantiateItem, and that view is also the page key.
 * isViewFromObject therefore compares by identity, and destroyItem removes that same view.
 */
package com.melvelin.online.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-screen image page per url, loaded with Glide.
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held as passed, not copied. If the caller changes the list, notifyDataSetChanged is needed
     * before the pager sees the new count.
     */
    private final ArrayList<String> imgUrls;

    public PhotoPreviewAdapter(Context context, ArrayList<String> imgUrls) {
        this.context = context;
        this.imgUrls = imgUrls;
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole image visible, letterboxed within the page.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(imgUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
