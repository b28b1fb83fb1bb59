/*
 * Shows one of two screens picked from the intent extras: a tabbed pager with one or two tabs, or
 * a travel form for hiring a vehicle. On the travel form the user types places into a list and
 * enters a vehicle count. They also pick a vehicle from a horizontal strip filled by a background
 * Parse query on the class named in the extras. The shared fields taxiName, view and placesByRow
 * hold that state between listener calls. The proceed button checks all three inputs, then opens
 * TaxiBikePlaceOrderActivity with them as extras.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.syneza.onlineladakh.adapters.TabsPagerAdapter;

public class ActivityTypeA extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private TabsPagerAdapter viewPagerAdapter;
    /**
     * Titles for the two-page pager; tabsAllOnly below is used when setPager is asked for a single
     * page.
     */
    private String[] tabs = {"Recommended", "All"};
    private String[] tabsAllOnly = {"All"};
    Toolbar toolbar;
    TextView textView;
    private String name;
    private String className;
    /**
     * Read with a default of 0; only the value 1, together with className "BikeRental", selects
     * the travel form.
     */
    private int bikeFlag;
    FloatingActionButton buttonAdd;
    //the previously selected image view
    private View view = null;
    /**
     * Stays null until a vehicle in the horizontal list is tapped, and the proceed button refuses
     * to continue while it is null.
     */
    private String taxiName = null;
    /**
     * Keys are the inflated place rows and values their text; the LinkedHashMap keeps insertion
     * order, and the row key lets a row's remove button delete exactly its own entry.
     */
    private HashMap<Object, Object> placesByRow;

    LinearLayout container;
    AutoCompleteTextView textIn;
    Button proceedTaxi;
    private List<String> placesList;
    /**
     * Image URL from the intent; when null the header image is hidden and no icon extra is
     * forwarded.
     */
    private String icon=null;

    private EditText noV;
    private TextInputLayout noV_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("showName");
        className = getIntent().getStringExtra("name");
        bikeFlag = getIntent().getIntExtra("bikeFlag", 0);
        icon=getIntent().getStringExtra("icon");

        // Branches are tried in order and name is tested before className, so a BikeRental intent
        // with showName "Events" still gets the one-tab pager rather than the travel form.
        if (name.equalsIgnoreCase("Events")) {
            init();
            setPager(1);
        } else if (name.equalsIgnoreCase("Adventure Sports")) {
            init();
            setPager(2);
        } else if (name.equalsIgnoreCase("Hire Taxi")) {
            // Clearing icon hides the header image and keeps the icon extra out of the order
            // intent for taxis.
            icon=null;
            initTypeTravel();
        } else if (className.equalsIgnoreCase("BikeRental")&&bikeFlag ==1) {
            initTypeTravel();
        } else if(className.equalsIgnoreCase("BikeRental")&&bikeFlag ==0) {
            init();
            setPager(1);
        }else{
            init();
            setPager(2);
        }


    }

    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;

    /**
     * Sets the form layout, wires the add and proceed buttons, and then starts the vehicle query;
     * the buttons work at once, but a vehicle can only be chosen after the query fills the list.
     */
    public void initTypeTravel() {
        setContentView(R.layout.activity_type_hire_rent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
        textView = (TextView) findViewById(R.id.name);
        proceedTaxi = (Button) findViewById(R.id.next);
        ImageView img=(ImageView)findViewById(R.id.iconImage);
        setSupportActionBar(toolbar);
        textView.setText(name);
        if(icon!=null) {
            Picasso.with(this).load(icon).fit().into(img);
        }else{
            img.setVisibility(View.GONE);
        }
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        placesByRow= new LinkedHashMap<>();
        textIn = (AutoCompleteTextView)findViewById(R.id.textin);
        buttonAdd = (FloatingActionButton)findViewById(R.id.add);
        container = (LinearLayout)findViewById(R.id.container);
        noV=(EditText)findViewById(R.id.input_noV);
        noV_layout=(TextInputLayout)findViewById(R.id.input_layout_noV);
        placesList=new ArrayList<String>();
        // Gives a numeric keyboard that also accepts a minus sign; the count is forwarded as
        // trimmed text and never parsed here.
        noV.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        proceedTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run count, then places, then vehicle, so with everything missing only the
                // vehicle-count message appears.
                if(noV.getText().toString().trim().isEmpty()){
                    Snackbar.make(horizontal_recycler_view, "Please input number of vehicles.", Snackbar.LENGTH_SHORT)
                            .show();
                }else if(placesByRow==null||placesByRow.isEmpty()){
                    Snackbar.make(horizontal_recycler_view, "Please add places to visit.", Snackbar.LENGTH_SHORT)
                            .show();
                }else{
                    if(taxiName==null){
                        Snackbar.make(horizontal_recycler_view, "Please select Vehicle.", Snackbar.LENGTH_SHORT)
                                .show();
                    }else {

                        // The places come out in the order they were added.
                        ArrayList<String> places= new ArrayList<String>();
                        // Only the map values are sent; the row views used as keys stay in this
                        // activity.
                        for (Object value: placesByRow.values()) {
                            places.add((String) value);
                        }
                        // The order screen receives the chosen vehicle name, the places, the class
                        // and show names, and the raw vehicle count.
                        Intent intent=new Intent(ActivityTypeA.this,TaxiBikePlaceOrderActivity.class);
                        intent.putExtra("taxiName",taxiName);
                        intent.putStringArrayListExtra("listItem", places);
                        intent.putExtra("className",className);
                        intent.putExtra("showName",name);
                        intent.putExtra("noV",noV.getText().toString().trim());
                        if(icon!=null) {
                            intent.putExtra("icon",icon);
                        }
                        startActivity(intent);
                        // Called right after startActivity so the fade replaces the default
                        // opening transition.
                        anim();
                    }
                }

            }
        });

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed here, so a single space counts as a place.
                if(textIn.getText().toString().length()>0) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Each added place gets its own inflated row with its own remove button,
                    // captured as addView by the listeners below.
                    final View addView = layoutInflater.inflate(R.layout.add_pl_items, null);
                    TextView textOut = (TextView) addView.findViewById(R.id.textout);
                    textOut.setText(textIn.getText().toString());
                    FloatingActionButton buttonRemove = (FloatingActionButton) addView.findViewById(R.id.remove);
                    buttonRemove.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((LinearLayout) addView.getParent()).removeView(addView);
                            // Drops the entry keyed by this row so the places sent on proceed
                            // match the rows still shown.
                            placesByRow.remove(addView);
                        }
                    });
                    // The comparison ignores case: after "Leh" is added, typing "leh" adds
                    // nothing, though the field is still cleared below.
                    boolean duplicate = false;
                    for (Object value: placesByRow.values()) {
                       if(textIn.getText().toString().equalsIgnoreCase((String) value)) {
                           duplicate = true;
                           break;
                       }
                    }
                    if (!duplicate) {
                        placesByRow.put(addView, textIn.getText().toString());
                        container.addView(addView);
                    }

                    textIn.setText("");
                }else{
                    Snackbar.make(horizontal_recycler_view, "Please add atleast one place.", Snackbar.LENGTH_SHORT)
                            .show();
                }
            }});


        // The query runs in the background, and its callback builds the vehicle list once results
        // arrive.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Keeps only objects whose showFlag is "Y"; the adapter is built from this
                    // same list, so a tapped position indexes it directly.
                    final List<ParseObject> hireObject = new ArrayList<ParseObject>();
                    for (ParseObject p : objects) {
                        if("Y".equalsIgnoreCase(p.getString("showFlag")))
                            hireObject.add(p);
                    }
                    horizontalAdapter = new HorizontalAdapter(hireObject);
                    LinearLayoutManager horizontalLayoutManagaer
                            = new LinearLayoutManager(ActivityTypeA.this, LinearLayoutManager.HORIZONTAL, false);
                    horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
                    horizontal_recycler_view.setAdapter(horizontalAdapter);
                     // Place suggestions come from a string array resource, and they are attached
                     // only when the query succeeds.
                     ArrayAdapter<String> placesAdapter=new ArrayAdapter<String>(ActivityTypeA.this, android.R.layout.simple_dropdown_item_1line,getResources().getStringArray(R.array.places));
                    textIn.setAdapter(placesAdapter);
                    horizontalAdapter.setOnItemClickListener(new ClickListener() {

                        @Override
                        public void onItemClick(int position, View v) {

                            if(view!=null)
                                //resetting the color of the previous selection
                                view.setBackgroundResource(R.color.colorPrimary);
                            //saving the view reference for future
                            view = v;
                            //highlighting the selected item

                            view.setBackgroundResource(R.color.pend_or);
                            // Tapping another vehicle replaces taxiName, so only the latest choice
                            // is sent.
                            taxiName=hireObject.get(position).getString("name");




                        }

                        @Override
                        public void onItemLongClick(int position, View v) {

                        }
                    });

                } else {
                    // On failure no vehicle list or suggestions appear and taxiName stays null, so
                    // proceed keeps asking for a vehicle.
                    Snackbar.make(horizontal_recycler_view, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Layout shared by the tabbed screens; setPager looks up the pager and tabs in it, so it must
     * run after this.
     */
    public void init() {
        setContentView(R.layout.activity_type_b);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textView = (TextView) findViewById(R.id.name);
        setSupportActionBar(toolbar);
        textView.setText(name);

    }

    /**
     * A size of 1 uses the single "All" title and any other value uses both titles; the size is
     * also handed to the adapter.
     */
    public void setPager(int size) {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        if (size == 1)
            viewPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabsAllOnly, size);
        else
            viewPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabs, size);

        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a fade to the transition after the default back handling finishes the screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void anim() {
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * Binds the filtered vehicle objects to thumbnail-and-name items and reports thumbnail taps
     * through the ClickListener set by the activity.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private List<ParseObject> parseObjectList;
        private ClickListener clickListener;

        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView thumbnail;
            public TextView nameCar;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                nameCar = (TextView) view.findViewById(R.id.name);
                // Only the thumbnail is made clickable, so taps on the name text do not select a
                // vehicle.
                thumbnail.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the holder's current position; the listener is set
                // right after the adapter is created, before any item can be tapped.
                clickListener.onItemClick(getAdapterPosition(), v);
            }

            @Override
            public boolean onLongClick(View v) {

                clickListener.onItemLongClick(getAdapterPosition(), v);
                return false;
            }
        }


        public HorizontalAdapter(List<ParseObject> parseObjectList) {
            this.parseObjectList = parseObjectList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view_hire_rent, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Each item loads the URL of its object's "icon" file, scaled to fit the thumbnail.
            Picasso.with(ActivityTypeA.this).load(parseObjectList.get(position).getParseFile("icon").getUrl()).fit()
                    .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // After a successful load, the bitmap Picasso set is rewrapped as a
                            // RoundedBitmapDrawable and put back in the same view.
                            Bitmap imageBitmap = ((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                            holder.thumbnail.setImageDrawable(imageDrawable);
                        }

                        @Override
                        public void onError() {
                            // A failed load shows a bundled drawable in place of the vehicle icon.
                            holder.thumbnail.setImageResource(R.drawable.ic_menu_slideshow);
                        }
                    });
            holder.nameCar.setText(parseObjectList.get(position).getString("name"));

        }

        @Override
        public int getItemCount() {
            return parseObjectList.size();
        }
    }

    /**
     * Callback used by the adapter to report item taps with their position and view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

}
