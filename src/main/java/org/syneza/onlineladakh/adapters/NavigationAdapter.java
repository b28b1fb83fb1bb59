/*
 * Feeds the drawer list. Each row shows the label and the icon at the same position, the row count
 * comes from the label list, and the position doubles as the item id.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.syneza.onlineladakh.R;

/**
 * The drawer rows. Labels and icons are matched by position.
 */
public class NavigationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> listCategory;
    /**
     * Must have at least as many entries as listCategory, or getView throws for the later rows.
     */
    private int[] listIcons;

    public NavigationAdapter(Context context, ArrayList<String> listCategory, int[] listIcons) {
        this.context = context;
        this.listCategory = listCategory;
        this.listIcons = listIcons;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its views are looked up again and its icon and text
        // reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_row, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.drawerIcon);
        TextView name = (TextView) convertView.findViewById(R.id.drawerText);
        icon.setImageResource(listIcons[position]);
        name.setText(listCategory.get(position));
        return convertView;
    }
}
