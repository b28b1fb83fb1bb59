/*
 * Shows two lists of entries read from a Parse class whose name comes from the host activity's
 * intent: a vertical list of entries flagged as offers, sorted by offerSequence, and a horizontal
 * strip of recommended entries, sorted by recommendedSequence. Each list has its own background
 * query, and that query's callback fills a set of parallel lists with one entry per accepted
 * object, then builds the matching adapter. Tapping a row or a strip image reads the same index
 * from those lists and starts DataActivity with the values as extras. Both inner adapters hold
 * references to the fragment's lists rather than copies, and report taps through the shared
 * ClickListener interface.
 */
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

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment owns every list; the adapters and click handlers only read them by position.
 */
public class RecommendedFragment extends Fragment {
    String name;
    String showName;
    private RecyclerView horizontal_recycler_view,vertical_recycler_view;
    /**
     * The suffixes do not split the lists cleanly: restNameListB and restIdListV belong to the
     * offers list, and restNameListH and restIdListH belong to the recommended strip.
     */
    private ArrayList<String> restNameListH,restNameListB,restIdListH,restIdListV;
    /**
     * Holds the raw lists from getList("category"), which are copied to ArrayList<String> only
     * when an entry is tapped.
     */
    private ArrayList<List> categoryListV,categoryListH;
    private ArrayList<Integer> minOrderV,minOrderH;
    /**
     * Charges, thresholds, flags and GST are kept as trimmed text. The unsuffixed serviceCharge,
     * gst and bookTableFlagParse belong to the recommended strip.
     */
    private ArrayList<String> delChargesH,delChargesV,minOrderForFreeDelH,minOrderForFreeDelV,serviceCharge,gst,bookTableFlagParse;
    private ArrayList<String> serviceChargeV,gstV,bookTableFlagParseV;
    /**
     * Holds recommendedImage URLs for the horizontal strip and sets that strip's item count,
     * despite the B suffix it shares with the offers lists.
     */
    private ArrayList<String> imageListB;
    private ArrayList<String> restDescListB;
    private ArrayList<String> restOfferListB;
    private ArrayList<String> iconListB,iconListH;
    /**
     * offerPercentageV feeds the offers list and offerPercentage feeds the recommended strip.
     */
    private ArrayList<Integer> offerPercentageV,offerPercentage;
    /**
     * Holds toolbar image URLs, with null wherever an object has no toolbarImage, for the offers
     * list and the strip respectively.
     */
    private ArrayList<String> tbrImage,tbrImageH;
    TextView textView;
    private HorizontalAdapter horizontalAdapter;
    private VerticalAdapter verticalAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.recommended, container, false);
        horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);
        vertical_recycler_view = (RecyclerView) rootView.findViewById(R.id.vertical_recycler_view);
        textView = (TextView) rootView.findViewById(R.id.offersText);

        // Every list is created afresh each time the view is built, so the callbacks below start
        // from empty lists.
        imageListB=new ArrayList<>();
        iconListB =new ArrayList<>();
        iconListH =new ArrayList<>();
        restNameListB=new ArrayList<>();
        restDescListB=new ArrayList<>();
        restOfferListB=new ArrayList<>();
        offerPercentage=new ArrayList<>();
        offerPercentageV=new ArrayList<>();
        restIdListH=new ArrayList<>();
        restIdListV=new ArrayList<>();
        restNameListH =new ArrayList<>();
        categoryListV =new ArrayList<>();
        categoryListH =new ArrayList<>();
        minOrderV=new ArrayList<>();
        minOrderH=new ArrayList<>();
        delChargesH=new ArrayList<>();
        delChargesV=new ArrayList<>();
        minOrderForFreeDelH=new ArrayList<>();
        minOrderForFreeDelV=new ArrayList<>();
        bookTableFlagParse=new ArrayList<>();
        serviceCharge=new ArrayList<>();
        gst=new ArrayList<>();
        bookTableFlagParseV=new ArrayList<>();
        serviceChargeV=new ArrayList<>();
        gstV=new ArrayList<>();
        tbrImage=new ArrayList<>();
        tbrImageH=new ArrayList<>();
        // name is used as the Parse class name for both queries and is forwarded as the listItem
        // extra.
        name = getActivity().getIntent().getStringExtra("name");
        showName = getActivity().getIntent().getStringExtra("showName");

        if ((restNameListB.isEmpty()) ) {


            // Queries the whole class. Filtering by showFlag and offerFlag happens on the client
            // in the callback.
            ParseQuery<ParseObject> offersQuery = ParseQuery.getQuery(name);
            offersQuery.orderByDescending("offerSequence");
            // Parse runs the query in the background and later calls done with either the objects
            // or a non-null exception.
            offersQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException er) {
                    if (er == null) {
                        for (ParseObject object : objects) {
                            // The literal is the receiver of equalsIgnoreCase, so a missing flag
                            // simply fails the test. For example, showFlag "y" with offerFlag "N"
                            // is skipped, while "Y" with "y" is accepted.
                            if((("Y".equalsIgnoreCase(object.getString("showFlag"))))
                                    && "Y".equalsIgnoreCase(object.getString("offerFlag")))
                            {
                                // Each of the offers lists gets exactly one entry per accepted
                                // object. That keeps one index pointing at the same entry in all
                                // of them, which the adapter and the click handler rely on.
                                restNameListB.add(ParseObjectTrim.getTrimmedValue(object, "name"));
                                restDescListB.add(ParseObjectTrim.getTrimmedValue(object, "details"));
                                restOfferListB.add(ParseObjectTrim.getTrimmedValue(object, "offer"));
                                offerPercentageV.add(object.getInt("offerPercent"));
                                iconListB.add(object.getParseFile("icon").getUrl());
                                restIdListV.add(ParseObjectTrim.getTrimmedValue(object, "classId"));
                                minOrderV.add(object.getInt("minOrder"));
                                categoryListV.add(object.getList("category"));
                                delChargesV.add(ParseObjectTrim.getTrimmedValue(object, "deliveryCharges"));
                                minOrderForFreeDelV.add(ParseObjectTrim.getTrimmedValue(object, "minOrderForFreeDelivery"));
                                bookTableFlagParseV.add(ParseObjectTrim.getTrimmedValue(object, "bookTableFlag"));
                                serviceChargeV.add(ParseObjectTrim.getTrimmedValue(object, "serviceCharge"));
                                gstV.add(ParseObjectTrim.getTrimmedValue(object, "gstPercent"));
                                // A null is added when there is no toolbar image, so this list
                                // stays the same length as the others.
                                if (object.getParseFile("toolbarImage") != null) {
                                    tbrImage.add(object.getParseFile("toolbarImage").getUrl());
                                }
                                else
                                {
                                    tbrImage.add(null);
                                }
                            }
                            // Checked after every object, accepted or not. The heading text is
                            // blanked each time while no offer has been collected yet.
                            if (restOfferListB.isEmpty()) {
                                textView.setText("");
                            }
                        }

                        // The vertical list gets its layout manager and adapter only when at least
                        // one offer was accepted.
                        if (!restNameListB.isEmpty()) {
                            // The lists are passed by reference, so the adapter reads the same
                            // data the click handler indexes.
                            verticalAdapter = new VerticalAdapter(iconListB, restNameListB, restDescListB, restOfferListB);
                            LinearLayoutManager verticalLayoutManagaer
                                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                            vertical_recycler_view.setAdapter(verticalAdapter);

                            // Rows forward taps to this listener with their adapter position. That
                            // position indexes the offers lists in the same order the objects were
                            // accepted.
                            verticalAdapter.setOnItemClickListener(new ClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {

                                    Intent intent = new Intent(getActivity(), DataActivity.class);

                                    // listItem carries the Parse class name, and showName carries
                                    // the tapped entry's own name.
                                    intent.putExtra("listItem",name);
                                    intent.putExtra("showName",restNameListB.get(position));
                                    intent.putExtra("classId",restIdListV.get(position));
                                    // The Integer is cast to Serializable and passed as an object
                                    // extra, as is the offer percentage below.
                                    intent.putExtra("minOrder",(Serializable) minOrderV.get(position));
                                    intent.putExtra("delCharges",delChargesV.get(position));
                                    intent.putExtra("freeDel",minOrderForFreeDelV.get(position));
                                    intent.putExtra("offer",(Serializable) offerPercentageV.get(position));
                                    intent.putExtra("bookTableFlag",bookTableFlagParseV.get(position));
                                    intent.putExtra("serviceCharge",serviceChargeV.get(position));
                                    intent.putExtra("gstPercent",gstV.get(position));
                                    intent.putExtra("icon",iconListB.get(position));
                                    // This may be null for entries without a toolbar image.
                                    intent.putExtra("tbrImage",tbrImage.get(position));
                                    // The raw category list is copied element by element because
                                    // putStringArrayListExtra needs an ArrayList<String>. Each
                                    // element is cast to String, so a non-string element throws
                                    // ClassCastException.
                                    List categories = categoryListV.get(position);
                                    ArrayList<String> categoryList = new ArrayList<>();
                                    for (Object category : categories) {
                                        categoryList.add((String) category);
                                    }
                                    intent.putStringArrayListExtra("category",categoryList);
                                    startActivity(intent);
                                    // The fade transition has to be set right after startActivity
                                    // to apply to this transition.
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }

                                @Override
                                public void onItemLongClick(int position, View v) {

                                }
                            });
                        }
                    } else {
                        // On query failure only the offers heading is hidden; the vertical list is
                        // left without an adapter.
                        textView.setVisibility(View.GONE);
                    }
                }

            });
        }
        else
        {
            // This branch builds the adapter from lists already held, without a query and without
            // attaching a click listener.
            if (!iconListB.isEmpty()) {
                verticalAdapter = new VerticalAdapter(iconListB, restNameListB, restDescListB, restOfferListB);
                LinearLayoutManager verticalLayoutManagaer
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                vertical_recycler_view.setAdapter(verticalAdapter);
            }
            else
            {
                textView.setVisibility(View.GONE);
            }
        }


        if(restNameListH.isEmpty())
        {
            // This is a second, independent query on the same class. It may finish before or after
            // the offers query, since each callback touches only its own lists and views.
            ParseQuery<ParseObject> query = ParseQuery.getQuery(name);
            query.orderByDescending("recommendedSequence");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException er) {
                    if (er == null) {
                        for (ParseObject object : objects) {
                            // Accepts an entry only when showFlag and recommendedFlag both equal
                            // "Y", ignoring case.
                            if (("Y".equalsIgnoreCase(object.getString("showFlag")))
                                    && "Y".equalsIgnoreCase(object.getString("recommendedFlag"))) {
                                // The strip shows the recommendedImage URL. The row's icon URL
                                // goes to iconListH and is forwarded on tap.
                                imageListB.add(object.getParseFile("recommendedImage").getUrl());
                                restNameListH.add(ParseObjectTrim.getTrimmedValue(object, "name"));
                                restIdListH.add(ParseObjectTrim.getTrimmedValue(object, "classId"));
                                categoryListH.add(object.getList("category"));
                                minOrderH.add(object.getInt("minOrder"));
                                iconListH.add(object.getParseFile("icon").getUrl());
                                delChargesH.add(ParseObjectTrim.getTrimmedValue(object, "deliveryCharges"));
                                minOrderForFreeDelH.add(ParseObjectTrim.getTrimmedValue(object, "minOrderForFreeDelivery"));
                                offerPercentage.add(object.getInt("offerPercent"));
                                bookTableFlagParse.add(ParseObjectTrim.getTrimmedValue(object, "bookTableFlag"));
                                serviceCharge.add(ParseObjectTrim.getTrimmedValue(object, "serviceCharge"));
                                gst.add(ParseObjectTrim.getTrimmedValue(object, "gstPercent"));
                                // As with the offers list, null keeps tbrImageH aligned with the
                                // other strip lists.
                                if (object.getParseFile("toolbarImage") != null) {
                                    tbrImageH.add(object.getParseFile("toolbarImage").getUrl());

                                } else {
                                    tbrImageH.add(null);
                                }
                            }
                        }

                        // The check is on imageListB because it is the list that gives the strip
                        // adapter its item count.
                        if (!imageListB.isEmpty()) {

                            horizontalAdapter = new HorizontalAdapter(imageListB);

                            LinearLayoutManager horizontalLayoutManagaer
                                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
                            horizontal_recycler_view.setAdapter(horizontalAdapter);

                            horizontalAdapter.setOnItemClickListener(new ClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {

                                    // Builds the same set of extras as the offers list, but reads
                                    // every value from the strip's lists at the tapped position.
                                    Intent intent = new Intent(getActivity(), DataActivity.class);

                                    intent.putExtra("listItem", name);
                                    intent.putExtra("showName", restNameListH.get(position));
                                    intent.putExtra("classId", restIdListH.get(position));
                                    intent.putExtra("minOrder", (Serializable) minOrderH.get(position));
                                    intent.putExtra("delCharges", delChargesH.get(position));
                                    intent.putExtra("freeDel", minOrderForFreeDelH.get(position));
                                    intent.putExtra("offer", (Serializable) offerPercentage.get(position));
                                    intent.putExtra("bookTableFlag", bookTableFlagParse.get(position));
                                    intent.putExtra("serviceCharge", serviceCharge.get(position));
                                    intent.putExtra("gstPercent", gst.get(position));
                                    intent.putExtra("icon", iconListH.get(position));
                                    intent.putExtra("tbrImage", tbrImageH.get(position));
                                    // Same copy into ArrayList<String> as in the offers handler,
                                    // with the same cast on each element.
                                    List categories = categoryListH.get(position);
                                    ArrayList<String> categoryList = new ArrayList<>();
                                    for (Object category : categories) {
                                        categoryList.add((String) category);
                                    }
                                    intent.putStringArrayListExtra("category", categoryList);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }

                                @Override
                                public void onItemLongClick(int position, View v) {

                                }
                            });
                        }
                    } else {
                        // A failure here hides the recommended strip. The offers heading belongs
                        // to the vertical list.
                        horizontal_recycler_view.setVisibility(View.GONE);
                    }
                }
            });
        }
        else
        {
            // Rebuilds the strip from the image list already held, with no click listener
            // attached.
            if (!imageListB.isEmpty()) {
                horizontalAdapter =new HorizontalAdapter(imageListB);
                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
                horizontal_recycler_view.setAdapter(horizontalAdapter);
            }

        }


        return rootView;
    }

    /**
     * Both adapters call this with getAdapterPosition(), which is used directly as an index into
     * the fragment's parallel lists.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);

    }

    /**
     * Shows one image per entry in the list it was given. Taps are forwarded to whichever listener
     * setOnItemClickListener stored.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder>{

        private ArrayList<String> imageList ;
        private ClickListener clickListener;

        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
        {
            public ImageView thumbnail;

            public MyViewHolder(View view)
            {
                super(view);
                // The listener is registered on both the row and the thumbnail, so a tap on either
                // reports this holder's position.
                view.setOnClickListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                thumbnail.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                clickListener.onItemClick(getAdapterPosition(),v);
            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onItemLongClick(getAdapterPosition(),v);
                // Returning false leaves the long press unconsumed by this handler.
                return false;
            }

        }

        public HorizontalAdapter(ArrayList<String> imageList){
            this.imageList=imageList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view,parent,false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder,  int position) {
            // Picasso loads the URL asynchronously, and fit() scales the image to the thumbnail's
            // measured size.
            Picasso.with(getActivity())
                    .load(imageList.get(position))
                    .fit()
                    .into(holder.thumbnail);

        }

        @Override
        public int getItemCount() {
            // The count comes from the image list alone, so every list read at a position must be
            // at least this long.
            return imageList.size();
        }
    }


    /**
     * Shows icon, name, description and offer text per row, taking each from the same position in
     * four separate lists.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder>{

        private ArrayList<String> imageList;
        private ClickListener clickListener;
        private List<String> restNameList;
        private List<String> restDescList;
        private List<String> restOffrList;

        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
        {
            public ImageView thumbnail;
            public TextView name,desc,offr;

            public MyViewHolder(View view)
            {
                super(view);
                // As in the strip holder, both the row and the thumbnail report taps through the
                // adapter's stored listener.
                view.setOnClickListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                thumbnail.setOnClickListener(this);
                name=(TextView)view.findViewById(R.id.restName);
                desc=(TextView)view.findViewById(R.id.restDesc);
                offr=(TextView)view.findViewById(R.id.restOffr);


            }

            @Override
            public void onClick(View v) {
                clickListener.onItemClick(getAdapterPosition(),v);

            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onItemLongClick(getAdapterPosition(),v);
                return false;
            }
        }

        public VerticalAdapter(ArrayList<String> imageList , List<String> restNameList,List<String> restDescList, List<String> restOffrList){
            this.imageList=imageList;
            this.restNameList=restNameList;
            this.restDescList=restDescList;
            this.restOffrList=restOffrList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_recycler_view,parent,false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder,  int position) {
            // The icon is loaded asynchronously and scaled to the thumbnail, while the three texts
            // are set at once from the same index.
            Picasso.with(getActivity())
                    .load(imageList.get(position))
                    .fit()
                    .into(holder.thumbnail);
            holder.name.setText(restNameList.get(position));
            holder.desc.setText(restDescList.get(position));
            holder.offr.setText(restOffrList.get(position));

        }

        @Override
        public int getItemCount() {
            // The count comes from the icon list, which the fragment fills in step with the name,
            // description and offer lists.
            return imageList.size();
        }

    }
}
