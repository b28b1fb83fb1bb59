/*
 * Shows each category as a grid cell whose image is loaded from the URL at the same position in a
 * parallel list. getView inflates a cell only when no recycled view is given and caches its two
 * child views in a ViewHolder stored as the view's tag. It then rebinds the text and image for the
 * position. The lists are indexed together, so imageCategory needs at least as many entries as
 * listCategory, whose size sets the cell count.
 */
package org.syneza.onlineladakh;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{
    private List<String> listCategory=new ArrayList<String>();
    private List<String> imageCategory=new ArrayList<String>();
    private Activity activity;
    private Context context;


    /**
     * Keeps the caller's list references in place of the empty defaults; activity supplies the
     * inflater and context is used for Picasso.
     */
    public GridViewAdapter(Activity activity, List<String> listCategory, Context context,List<String> imageCategory) {
        this.listCategory = listCategory;
        this.activity = activity;
        this.context=context;
        this.imageCategory=imageCategory;
    }

    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public String getItem(int position) {
        return listCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflator = activity.getLayoutInflater();
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if(convertView==null)
        {
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.gridview_row, null);


            holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
            holder.imgViewCategory = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtViewTitle.setText(listCategory.get(position));
        // The title is set but hidden, so cells show only the image while still holding the name.
        holder.txtViewTitle.setVisibility(View.INVISIBLE);
        // Every branch, including default, loads the image at this position the same way, so the
        // category name does not change how a cell is drawn.
        switch (listCategory.get(position)){

            case "News":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "Laundry":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "Bulk":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "Food":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "HireTaxi":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "BikeRental":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "Adventure":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            case "Events":
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);
                break;

            default:
                Picasso.with(context).load(imageCategory.get(position)).fit().into(holder.imgViewCategory);


        }


        return convertView;
    }

    public static class ViewHolder
    {
        public ImageView imgViewCategory;
        public TextView txtViewTitle;
    }
}
