/*
 * Binds each CategoryItem into a category_child_item row that shows its name, an HTML description
 * and a quantity changed with plus and minus buttons. The buttons write the new count into the
 * bound CategoryItem with setCount, so a caller holding the list from getFinalData reads the
 * chosen quantities from those same objects. Rows are recycled: view lookups are cached once per
 * inflated row in a ViewHolder kept as the view's tag, and every getView call rebinds the text and
 * replaces both click listeners.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.syneza.onlineladakh.R;
import org.syneza.onlineladakh.items.CategoryItem;

public class DataItemsAdapter extends ArrayAdapter<CategoryItem> {

    /**
     * The list given to the constructor; getFinalData returns this reference, and its items are
     * the ones whose counts the buttons change.
     */
    private List<CategoryItem> categoryItems;
    Context mContext;

    public DataItemsAdapter(Context context, List<CategoryItem> childDataItems) {
        super(context, R.layout.category_child_item, childDataItems);
        this.mContext=context;
        this.categoryItems = childDataItems;
        context.getSharedPreferences(
                "order", Context.MODE_PRIVATE);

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

        // Only a freshly inflated row pays for findViewById; a recycled convertView already
        // carries its ViewHolder in its tag.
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
            viewHolder = (DataItemsAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(dataModel.getName());
        String description = dataModel.getDescriptions();
        // The second description is used whenever it is non-null and non-empty; otherwise the
        // plain description is rendered.
        if(dataModel.getDescriptionsV2()!=null && dataModel.getDescriptionsV2().length()>0)
            description = dataModel.getDescriptionsV2();
        // The Html.fromHtml overload that takes a mode flag exists from API 24 (N); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewHolder.txtType.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            viewHolder.txtType.setText(Html.fromHtml(description));
        }

        // A null or non-positive count is normalised: the model is reset to "0" and the number is
        // hidden with INVISIBLE, which keeps its space in the layout so the row does not shift.
        if( dataModel.getCount()!=null && Integer.parseInt(dataModel.getCount()) > 0){
            viewHolder.txtQuantity.setText(dataModel.getCount());
            viewHolder.txtQuantity.setVisibility(View.VISIBLE);

        }else{
            viewHolder.txtQuantity.setText("0");
            dataModel.setCount("0");
            viewHolder.txtQuantity.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on every bind because a recycled row may now show another item,
        // and each closure must capture this call's dataModel.
        final ViewHolder holder = viewHolder;
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.txtQuantity.setVisibility(View.VISIBLE);
                // The new value comes from the displayed text, not from the model, so text and
                // model have to agree; for example "2" becomes "3" in both.
                dataModel.setCount(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())+1));
                holder.txtQuantity.setText(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())+1));

            }
        });

        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count only goes down while it is above one. At exactly one it drops to "0"
                // and the number is hidden, and at "0" a click does nothing, so the count never
                // goes negative.
                if(Integer.parseInt(holder.txtQuantity.getText().toString())>1){
                    dataModel.setCount(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())-1));
                    holder.txtQuantity.setText(String.valueOf(Integer.parseInt(holder.txtQuantity.getText().toString())-1));
                    holder.txtQuantity.setVisibility(View.VISIBLE);

                }else if(Integer.parseInt(holder.txtQuantity.getText().toString())==1){
                    dataModel.setCount("0");
                    holder.txtQuantity.setText("0");
                    holder.txtQuantity.setVisibility(View.INVISIBLE);
                }
            }
        });

        viewHolder.childLayout.getMeasuredHeight();


        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so rebinding skips the lookups.
     */
    private static class ViewHolder {

        RelativeLayout childLayout;
        TextView txtName;
        TextView txtType;
        TextView txtQuantity;
        FloatingActionButton plus;
        FloatingActionButton minus;

    }
}
