/*
 * Lists the CategoryItems of an order for confirmation, each row showing a name, a description and
 * a count with plus and minus buttons. Every press updates the item's count and reports it through
 * ConfirmOrderActivity.updateAmount, which gets 0 as the second argument for an increase and 1 for
 * a decrease. When a count would fall below one, the item is removed from the shared list and the
 * rows are rebound. The third argument is 1 only when that removal leaves the list empty.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.syneza.onlineladakh.ConfirmOrderActivity;
import org.syneza.onlineladakh.R;
import org.syneza.onlineladakh.items.CategoryItem;

public class DetailsExpListAdapter extends ArrayAdapter<CategoryItem> {

    private List<CategoryItem> categoryItems;
    Context mContext;
    /**
     * Receives an updateAmount call after each count change made by the row buttons.
     */
    private ConfirmOrderActivity confirmOrderActivity;

    public DetailsExpListAdapter(ConfirmOrderActivity confirmOrderActivity, Context context, List<CategoryItem> childDataItems) {
        super(context, R.layout.category_child_item, childDataItems);
        this.mContext=context;
        this.categoryItems = childDataItems;
        this.confirmOrderActivity = confirmOrderActivity;
    }

    @Override
    public CategoryItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public List<CategoryItem> getFinalData()
    {
        return categoryItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final CategoryItem dataModel = getItem(position);
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.category_child_item, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.childLL);
            viewHolder.txtType = (TextView) convertView.findViewById(R.id.rate);
            viewHolder.txtQuantity = (TextView) convertView.findViewById(R.id.quantity);
            viewHolder.plus = (FloatingActionButton) convertView.findViewById(R.id.plus);
            viewHolder.minus = (FloatingActionButton) convertView.findViewById(R.id.minus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.txtType.setText(dataModel.getDescriptions());
        // The count is shown as stored, with no default and no hiding, so each item here is
        // expected to carry a numeric count string.
        viewHolder.txtQuantity.setText(dataModel.getCount());
        final ViewHolder holder = viewHolder;
        // Listeners are rebound on every call because recycled rows change items; each one
        // captures this call's dataModel and position.
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.txtQuantity.setVisibility(View.VISIBLE);
                // The model and the label both take the displayed value plus one, for example "1"
                // becomes "2", before the activity recalculates.
                dataModel.setCount(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())+1));
                holder.txtQuantity.setText(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())+1));
                confirmOrderActivity.updateAmount(dataModel, 0,0);

            }
        });

        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.parseInt(holder.txtQuantity.getText().toString())>1){
                    dataModel.setCount(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())-1));
                    holder.txtQuantity.setText(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())-1));
                    holder.txtQuantity.setVisibility(View.VISIBLE);
                    confirmOrderActivity.updateAmount(dataModel, 1,0);
                }else if(Integer.parseInt(holder.txtQuantity.getText().toString())==1){
                    dataModel.setCount("0");
                    categoryItems.remove(position);
                    // A third argument of 1 signals that the order has no items left; for example,
                    // removing the only item gives size 0 and the call updateAmount(dataModel, 1,
                    // 1).
                    if(categoryItems.size()==0)
                        confirmOrderActivity.updateAmount(dataModel, 1,1);
                    else
                        confirmOrderActivity.updateAmount(dataModel, 1,0);
                    // Rebinding refreshes the rows so each remaining one captures its new
                    // position; without it, later removals would use indices from before this
                    // removal.
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    private static class ViewHolder {

        RelativeLayout childLayout;
        TextView txtName;
        TextView txtType;
        TextView txtQuantity;
        FloatingActionButton plus;
        FloatingActionButton minus;

    }
}
