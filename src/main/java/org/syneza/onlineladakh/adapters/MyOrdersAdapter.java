/*
 * Binds a list of CategoryItem to the my_orders_details_item layout; ArrayAdapter holds the list
 * and getView fills each row. Rows are recycled: the ViewHolder built when a row is first inflated
 * is kept in the view's tag and reused, so each bind must set the visibility of count and amount
 * both ways.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.syneza.onlineladakh.R;
import org.syneza.onlineladakh.items.CategoryItem;

/**
 * Read-only rows of an order's details dialog: an item's name, count and price, or a place name
 * alone for taxi and bike orders, whose items carry no count or amount.
 */
public class MyOrdersAdapter extends ArrayAdapter<CategoryItem> {

    public MyOrdersAdapter(Context context, List<CategoryItem> orderItems) {
        super(context, R.layout.my_orders_details_item, orderItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem dataModel = getItem(position);
        ViewHolder viewHolder;

        // Inflated with attachToRoot false because the ListView adds the row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_orders_details_item, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.txtCount = (TextView) convertView.findViewById(R.id.count);
            viewHolder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(dataModel.getName());
        // Count and amount are shown only when the item has them.
        if (dataModel.getCount() != null && dataModel.getCount().length() > 0) {
            // For example, a count of 2 shows as x 2.
            viewHolder.txtCount.setText("x " + dataModel.getCount());
            viewHolder.txtCount.setVisibility(View.VISIBLE);
        } else {
            // GONE must be set explicitly, since a recycled row may still show the previous item's
            // count.
            viewHolder.txtCount.setVisibility(View.GONE);
        }
        if (dataModel.getAmount() != null && dataModel.getAmount().length() > 0) {
            // Prefixed with the rupee sign; the amount string is shown as stored, with no
            // formatting.
            viewHolder.txtAmount.setText("\u20B9" + dataModel.getAmount());
            viewHolder.txtAmount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtAmount.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView txtName;
        TextView txtCount;
        TextView txtAmount;
    }
}
