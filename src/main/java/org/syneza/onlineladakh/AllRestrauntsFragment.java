package org.syneza.onlineladakh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllRestrauntsFragment extends Fragment{

    private RecyclerView vertical_recycler_view;

    private VerticalAdapter verticalAdapter;
    /**
     * These lists run in parallel: index i of every list except url describes the same row, in
     * query order, so the adapter and click handler can read all of them with one position.
     */
    private ArrayList<String> imageListA;
    private ArrayList<String> restNameListA;
    private ArrayList<String> restDescListA;
    private ArrayList<String> restOfferListA;
    /**
     * Holds the numeric offerPercent column, while restOfferListA holds the display text from the
     * offer column.
     */
    private ArrayList<Integer> offerPercentage;
    private ArrayList<String> restIdListV;
    private ArrayList<String> bookTableFlagParse;
    /**
     * Taken from the hosting activity's intent and used directly as the Parse class name to query.
     */
    String name;
    /**
     * Also read from the intent and compared against "Events" to decide whether each row's url is
     * collected.
     */
    String showName;

    /**
     * Holds each row's raw category list as returned by getList; it is copied into a typed
     * ArrayList only when a row is opened.
     */
    private ArrayList<List>categoryListV;
    private ArrayList<Integer> minOrder;
    private ArrayList<String> delCharges;
    private ArrayList<String> minOrderForFreeDel;
    /**
     * May hold null entries so its indices stay aligned with the other lists when a row has no
     * toolbarImage file.
     */
    private ArrayList<String> tbrImage;
    private ArrayList<String> serviceCharge;
    private ArrayList<String> gst;

    /**
     * Filled only when showName is "Events", so it has entries only on that screen.
     */
    private ArrayList<String> url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        View rootView = inflater.inflate(R.layout.all_restraunts, container, false);
        // The list stays without an adapter until the background query below finishes and finds at
        // least one visible row.
        vertical_recycler_view = (RecyclerView) rootView.findViewById(R.id.vertical_recycler_view);

        imageListA = new ArrayList<>();
        restNameListA = new ArrayList<>();
        restDescListA = new ArrayList<>();
        restOfferListA = new ArrayList<>();
        offerPercentage = new ArrayList<>();
        restIdListV = new ArrayList<>();

        categoryListV = new ArrayList<>();
        minOrder = new ArrayList<>();
        delCharges = new ArrayList<>();
        minOrderForFreeDel = new ArrayList<>();
        bookTableFlagParse = new ArrayList<>();
        serviceCharge= new ArrayList<>();
        gst = new ArrayList<>();

        url = new ArrayList<>();
        tbrImage = new ArrayList<>();

        // Both extras are required: name is used as a class name and showName is compared with
        // equalsIgnoreCase inside the callback.
        name = getActivity().getIntent().getStringExtra("name");
        showName = getActivity().getIntent().getStringExtra("showName");

        // The match ignores case, so "bikerental" becomes "bikerentalList" and the query targets
        // that class; the later comparison with "BikeRentalList" also ignores case and still
        // matches it.
        if(name.equalsIgnoreCase("BikeRental")){
            name+="List";
        }

        if (restNameListA.isEmpty()) {
            // Rows are fetched from the Parse class whose name was built above.
            ParseQuery<ParseObject> query = ParseQuery.getQuery(name);
            // Higher allSequence values come first, which is the display order of the list.
            query.orderByDescending("allSequence");
            // findInBackground returns at once, so onCreateView returns an empty view and this
            // callback fills the lists and attaches the adapter later.
            query.findInBackground(new FindCallback<ParseObject>() {
                                       @Override
                                       public void done(List<ParseObject> objects, ParseException e) {
                                           // A non-null ParseException means the query failed;
                                           // that case only shows a toast.
                                           if (e == null) {
                                               for (ParseObject object : objects) {
                                                   // Only rows whose showFlag equals "Y" in any case
                                                   // are kept; a missing showFlag gives null, fails the
                                                   // test and the row is skipped.
                                                   if("Y".equalsIgnoreCase(object.getString("showFlag"))) {
                                                       // Each field is appended once per kept row, which
                                                       // keeps every list the same length and the indices
                                                       // aligned.
                                                       restNameListA.add(ParseObjectTrim.getTrimmedValue(object, "name"));
                                                       restDescListA.add(ParseObjectTrim.getTrimmedValue(object, "details"));
                                                       restOfferListA.add(ParseObjectTrim.getTrimmedValue(object, "offer"));
                                                       offerPercentage.add(object.getInt("offerPercent"));
                                                       restIdListV.add(ParseObjectTrim.getTrimmedValue(object, "classId"));
                                                       imageListA.add(object.getParseFile("icon").getUrl());
                                                       categoryListV.add(object.getList("category"));
                                                       minOrder.add(object.getInt("minOrder"));
                                                       delCharges.add(ParseObjectTrim.getTrimmedValue(object, "deliveryCharges"));
                                                       minOrderForFreeDel.add(ParseObjectTrim.getTrimmedValue(object, "minOrderForFreeDelivery"));
                                                       bookTableFlagParse.add(ParseObjectTrim.getTrimmedValue(object, "bookTableFlag"));
                                                       serviceCharge.add(ParseObjectTrim.getTrimmedValue(object, "serviceCharge"));
                                                       gst.add(ParseObjectTrim.getTrimmedValue(object, "gstPercent"));

                                                       // Rows get a url entry only on the Events screen, so
                                                       // url is aligned with the other lists there and
                                                       // stays empty elsewhere.
                                                       if(showName.equalsIgnoreCase("Events")){
                                                           url.add(ParseObjectTrim.getTrimmedValue(object, "url"));
                                                       }

                                                       // A null is added when there is no toolbar image so
                                                       // tbrImage keeps one entry per row.
                                                       if (object.getParseFile("toolbarImage") != null) {
                                                           tbrImage.add(object.getParseFile("toolbarImage").getUrl());
                                                       } else {
                                                           tbrImage.add(null);
                                                       }
                                                   }
                                               }
                                               // With no visible rows nothing is attached, and the
                                               // recycler view stays blank without a message.
                                               if (!imageListA.isEmpty()) {
                                                   // The adapter keeps references to these same lists,
                                                   // so it displays exactly what the loop just
                                                   // appended.
                                                   verticalAdapter = new VerticalAdapter(imageListA, restNameListA, restDescListA, restOfferListA);

                                                   LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                                   vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                                                   vertical_recycler_view.setAdapter(verticalAdapter);

                                                   // The listener must be set here because the view
                                                   // holders call it on every click.
                                                   verticalAdapter.setOnItemClickListener(new ClickListener() {
                                                       @Override
                                                       public void onItemClick(int position, View v) {
                                                           Intent intent;
                                                           // name holds the queried class, so the screen chosen
                                                           // depends on which class this fragment lists, not on
                                                           // the tapped row.
                                                           if(name.equalsIgnoreCase("Events")) {
                                                                intent = new Intent(getActivity
                                                                       (), EventsActivity.class);
                                                                intent.putExtra("listItem", name);
                                                                // The showName extra carries the tapped row's name,
                                                                // not this fragment's showName.
                                                                intent.putExtra("showName", restNameListA.get(position));
                                                                intent.putExtra("classId", restIdListV.get(position));
                                                                intent.putExtra("icon", imageListA.get(position));
                                                                intent.putExtra("tbrImage", tbrImage.get(position));
                                                                intent.putExtra("serviceCharge", serviceCharge.get(position));
                                                                startActivity(intent);
                                                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                           } else if(name.equalsIgnoreCase("BikeRentalList")){
                                                               intent = new Intent(getActivity(), ActivityTypeA.class);
                                                               // Only bikeFlag and name switch ActivityTypeA into
                                                               // its bike mode; no classId or price fields are
                                                               // passed on this path.
                                                               intent.putExtra("bikeFlag", 1);
                                                               intent.putExtra("name", "BikeRental");
                                                               intent.putExtra("icon", imageListA.get(position));
                                                               intent.putExtra("showName", restNameListA.get(position));
                                                               startActivity(intent);
                                                               getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                           } else{
                                                               intent = new Intent(getActivity(), DataActivity.class);
                                                               intent.putExtra("listItem", name);
                                                               intent.putExtra("showName", restNameListA.get(position));
                                                               intent.putExtra("classId", restIdListV.get(position));
                                                               intent.putExtra("minOrder", minOrder.get(position));
                                                               intent.putExtra("delCharges", delCharges.get(position));
                                                               intent.putExtra("freeDel", minOrderForFreeDel.get(position));
                                                               // The offer extra carries the integer percentage,
                                                               // not the offer text shown in the list.
                                                               intent.putExtra("offer", offerPercentage.get(position));
                                                               intent.putExtra("bookTableFlag", bookTableFlagParse.get(position));
                                                               intent.putExtra("serviceCharge", serviceCharge.get(position));
                                                               intent.putExtra("gstPercent", gst.get(position));
                                                               intent.putExtra("icon", imageListA.get(position));
                                                               // This may be null when the row had no toolbar
                                                               // image.
                                                               intent.putExtra("tbrImage", tbrImage.get(position));
                                                               // getList returns an untyped list, so each element
                                                               // is cast to String to build the ArrayList that
                                                               // putStringArrayListExtra requires; a non-string
                                                               // element would throw ClassCastException.
                                                               List<String> categories=categoryListV.get(position);
                                                               ArrayList<String> categoryList = new ArrayList<>();
                            for(Object category : categories){
                                categoryList.add((String) category);
                            }
                            intent.putStringArrayListExtra("category",categoryList);
                            startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }

                    @Override
                    public void onItemLongClick(int position, View v) {
                    }
                });
            }
        } else {
            // Shown only for a failed query, not for an empty result.
            Toast.makeText(getActivity(), "Something went wrong. Please try again later!!", Toast.LENGTH_SHORT).show();
        }
    }
});
        } else{
        // Rebuilds the adapter from the lists already held, without querying again.
        verticalAdapter = new VerticalAdapter(imageListA, restNameListA, restDescListA, restOfferListA);
        LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
        vertical_recycler_view.setAdapter(verticalAdapter);
        }


        // Returned before the query completes; the rows appear once the callback attaches the
        // adapter.
        return rootView;//returns view
    }

    /**
     * Binds four of the fragment's parallel lists to rows and forwards taps to the ClickListener
     * set from the fragment.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {
        private ArrayList<String> imageList;
        private List<String> restNameList;
        private List<String> restDescList;
        private List<String> restOffrList;

        //implement custom clicklistener
        private ClickListener clickListener;

        /**
         * Must be called before any row is tapped, because the holders call the listener without
         * checking it.
         */
        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public VerticalAdapter(ArrayList<String> imageList, List<String> restNameList, List<String> restDescList, List<String> restOffrList) {
            this.imageList = imageList;
            this.restNameList = restNameList;
            this.restDescList = restDescList;
            this.restOffrList = restOffrList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_recycler_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // fit() waits until the thumbnail is measured, then resizes the downloaded image to
            // its bounds.
            Picasso.with(getActivity()).load(imageList.get(position)).fit().into(holder.thumbnail);
            holder.name.setText(restNameList.get(position));
            holder.desc.setText(restDescList.get(position));
            holder.offr.setText(restOffrList.get(position));
        }

        @Override
        public int getItemCount() {
            // The count comes from the image list alone; the other three lists have the same
            // length because the query loop appends to all of them for each row.
            return imageList.size();
        }

        /**
         * Registers itself as click handler on both the row and its thumbnail, so a tap on either
         * reports the same adapter position.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView thumbnail;
            public TextView name;
            public TextView desc;
            public TextView offr;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // The thumbnail gets the same listener, so taps on the image also open the row
                // instead of being swallowed by the ImageView.
                thumbnail.setOnClickListener(this);
                name = (TextView) view.findViewById(R.id.restName);
                desc = (TextView) view.findViewById(R.id.restDesc);
                offr = (TextView) view.findViewById(R.id.restOffr);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index, which the fragment uses to
                // read the parallel lists.
                clickListener.onItemClick(getAdapterPosition(), v); //pass the view to listener
            }

            @Override
            public boolean onLongClick(View v) {
                // Forwards the current position to onItemLongClick, which the fragment's listener
                // leaves empty.
                clickListener.onItemLongClick(getAdapterPosition(), v); //pass the view to listener
                // Returning false tells Android the long press was not consumed.
                return false;
            }
        }
    }

    /**
     * Lets the adapter report taps by position so the fragment, which owns the parallel lists,
     * builds the intent.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
