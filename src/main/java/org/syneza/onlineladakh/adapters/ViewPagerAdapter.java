/*
 * Supplies the pager's pages, with one page per image. Each page is a new center-cropped ImageView
 * that Picasso fills asynchronously, and clicking it may open an Events view. instantiateItem adds
 * the page to the container and returns the ImageView itself as the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.syneza.onlineladakh.NavigationItemsActivity;

/**
 * One page per toolbar image. images and urls are matched by position; a page with a non-empty
 * url opens that page in NavigationItemsActivity.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> images;
    /**
     * Needs an entry for every image position; an empty string means the page opens nothing when
     * clicked.
     */
    private List<String> urls;

    public ViewPagerAdapter(Context context, List<String> images, List<String> urls) {
        this.context = context;
        this.images = images;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(images.get(position)).fit().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final so that each listener reads the url of its own page.
                if (!urls.get(position).isEmpty()) {
                    Intent intent = new Intent(context, NavigationItemsActivity.class);
                    intent.putExtra("view", "Events");
                    intent.putExtra("url", urls.get(position));
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
