/*
 * Shows a RecyclerView of Category headers, each of which expands in place to reveal a ListView of
 * that category's CategoryItems. Tapping a header's name or arrow toggles the child panel. The
 * first expansion of each category runs LoadData, whose onPostExecute attaches a DataItemsAdapter
 * over the category's items and sizes the panel to fit. The items come from a map keyed by
 * category name, and firstTimeFlag, also keyed by name, records which categories are already
 * filled so later expansions only toggle visibility.
 */
package org.syneza.onlineladakh.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.R;
import org.syneza.onlineladakh.items.Category;
import org.syneza.onlineladakh.items.CategoryItem;

public class ExpandableListAdapter extends RecyclerView.Adapter<ExpandableListAdapter.MyViewHolder>
{
	private Context context;
	private ArrayList<Category> category;
	/**
	 * Child items per category name. These lists are handed to DataItemsAdapter, so quantity
	 * changes land in these same CategoryItem objects.
	 */
	private HashMap<String, List<CategoryItem>> categoryItems;
	private ClickListener clickListener;
	private MyViewHolder dataHolder;
	/**
	 * Stays true until a category's child list has been loaded. It is seeded for every category at
	 * construction, and the lookup in onClick unboxes the value, so a category must have been in
	 * the initial list.
	 */
	public HashMap<String, Boolean> firstTimeFlag;
	DataItemsAdapter dataItemsAdapter = null;


	public ExpandableListAdapter(Context context, ArrayList<Category> parentDataItems, HashMap<String, List<CategoryItem>> childDataItems)
	{
		this.context = context;
		this.category = parentDataItems;
		this.categoryItems = childDataItems;
		firstTimeFlag = new HashMap<>();
		// The stable ids equal the position, which is what getItemId returns.
		setHasStableIds(true);

		for(Category parentCategory : category){
			firstTimeFlag.put( parentCategory.getName(), true);
		}

	}

	public ExpandableListAdapter.MyViewHolder getDataHolder()
	{
		return dataHolder;
	}

	public void setDataHolder(ExpandableListAdapter.MyViewHolder dataHolder)
	{
		this.dataHolder = dataHolder;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Returning the position gives every row its own view type, so RecyclerView reuses a
		// holder only for the same row and a loaded child list stays with its category.
		return position;
	}

	public interface ClickListener
	{
		void onItemClick(int position, View v);
		void onItemLongClick(int position, View v);
	}

	public void setOnItemClickListener(ClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public HashMap<String, List<CategoryItem>> getCategoryItems(){
		return categoryItems;
	}




	@Override
	public ExpandableListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
		return new ExpandableListAdapter.MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ExpandableListAdapter.MyViewHolder holder, int position)
	{
		// Holds whichever holder was bound last; getDataHolder returns that one.
		this.dataHolder = holder;

		Category parentDataItem = category.get(position);
		holder.textView_parentName.setText(parentDataItem.getName());

	}

	@Override
	public int getItemCount()
	{
		return category.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{
		private TextView textView_parentName;
		private RelativeLayout linearLayout_childItems;
		private ListView listView;
		private ImageView imageView;
		private Context context;

		MyViewHolder(View itemView)
		{
			super(itemView);
			this.context = itemView.getContext();
			textView_parentName = (TextView) itemView.findViewById(R.id.tv_parentName);
			linearLayout_childItems = (RelativeLayout) itemView.findViewById(R.id.ll_child_items);
			listView = (ListView) itemView.findViewById(R.id.listView);
			imageView = (ImageView) itemView.findViewById(R.id.arrowImage);
			// Every header starts collapsed with the up arrow; onClick swaps to the down arrow
			// when the panel is expanded.
			imageView.setImageResource(R.drawable.up);
			linearLayout_childItems.setVisibility(View.GONE);
			imageView.setOnClickListener(this);
			textView_parentName.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.tv_parentName || v.getId() == R.id.arrowImage){
				if(linearLayout_childItems.getVisibility() == View.VISIBLE) {
					linearLayout_childItems.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.up);
				}
				else{
					// child list is filled only on the first expand of this category
					if(firstTimeFlag.get(category.get(getAdapterPosition()).getName()) == true) {
						// The position comes from getAdapterPosition at click time, so the clicked
						// category is read from the current list order.
						LoadData loadData = new LoadData(linearLayout_childItems, listView, categoryItems.get(category.get(getAdapterPosition()).getName()));
						loadData.execute("Arden");
						firstTimeFlag.put( category.get(getAdapterPosition()).getName(), false);
					}

					linearLayout_childItems.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.down);
				}
			}
			else
			{
				Toast.makeText(context, "Ladakh Services", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public boolean onLongClick(View v)
		{
			return false;
		}
	}

	public class LoadData extends AsyncTask<String, Void, String>
	{
		private ListView listViewAs;
		private RelativeLayout relativeLayoutAs;
		private List<CategoryItem> categoryAs;
		
		public LoadData(RelativeLayout relativeLayoutAs, ListView listViewAs, List<CategoryItem> categoryAs)
		{
			this.listViewAs = listViewAs;
			this.categoryAs = categoryAs;
			this.relativeLayoutAs = relativeLayoutAs;
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// Returns a constant that onPostExecute does not otherwise use; all of the adapter and
			// layout work happens in onPostExecute on the main thread.
			return "Arden";
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String string)
		{
			super.onPostExecute(string);

			DataItemsAdapter dataItemsAdapter = new DataItemsAdapter(context, categoryAs);
			listViewAs.setAdapter(dataItemsAdapter);
			dataItemsAdapter.notifyDataSetChanged();

			// height: 65dp per child row plus 80px
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()) * categoryAs.size() + 80);
			// Keeps the panel below the header name after its layout params are replaced.
			layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_parentName);

			relativeLayoutAs.setLayoutParams(layoutParams);
		}
	}
}
