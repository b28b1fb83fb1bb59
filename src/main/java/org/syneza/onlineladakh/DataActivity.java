package org.syneza.onlineladakh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.adapters.ExpandableListAdapter;
import org.syneza.onlineladakh.items.Category;
import org.syneza.onlineladakh.items.CategoryItem;

/**
 * this class is used for showing data of selected category item or subchild
 * **/
public class DataActivity extends AppCompatActivity {

    // Recycler view used
    private RecyclerView mRecyclerView;
    // used to retrieve various category items (like fast food, beverages for res, summer collection, casual shirt for stores
    private ArrayList<String> categoryList;
    // used to store category and category Data
    private HashMap<String,List<CategoryItem>> categoryDataItems;
    // used to maintain the parent of category of (shows on header)
    ArrayList<Category> parent;
    // variables used to keep all the parameters which are passed with intent
    private String listItem,name,classId,delCharges,minDel,bookTableFlagParse;
    // variable to maintain min order amount
    private int minOrder;
    //text view showing min order, current name of selected item
    TextView textView,minOrderText;
    // for clicking next and back button
    Button next,back;
    // Recycler view adapter
    private ExpandableListAdapter recyclerDataAdapter;
    // progress dialog
    ProgressDialog progressDialog;
    // set when returning from the confirm screen without any selected items
    boolean noData =false;
    // layout to show snackbar
    CoordinatorLayout coordinatorLayout;
    // to show icon of restaurant/grocery store and other variables used
    int offerPercentage=0;
    /**
     * The icon and tbrImage URLs are only passed along to the next screens and shown in the header
     * images.
     */
    String icon;
    private String gst,serviceCharge;
    String tbrImage;



    // override back pressed to transition on back pressed

    @Override
    public void onBackPressed() {
        // The fade transition is set after super so it applies to the closing of this screen.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    //this method is used to set data
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);

        // setting dialog display
        setUpDialog();
        // finding view id by R.id
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.cl);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        textView = (TextView)findViewById(R.id.name);
        minOrderText =(TextView)findViewById(R.id.minOrder);
        next = (Button)findViewById(R.id.next);
        back = (Button)findViewById(R.id.clear);
        categoryList = new ArrayList<>();
        parent = new ArrayList<>();
        // The map starts empty and is replaced only by a non-empty one from the intent. An empty
        // map is what triggers the server query further down.
        categoryDataItems = new HashMap<>();
        ImageView img = (ImageView)findViewById(R.id.iconImage);
        ImageView imageRest = (ImageView)findViewById(R.id.imageRest);
        //receiving data from previous activity using intent
        if( (HashMap<String, List<CategoryItem>>) getIntent().getSerializableExtra("data") !=null && !((HashMap<String, List<CategoryItem>>) getIntent().getSerializableExtra("data")).isEmpty() ){
            categoryDataItems=(HashMap<String, List<CategoryItem>>) getIntent().getSerializableExtra("data");
        }
        categoryList = getIntent().getStringArrayListExtra("category");
        listItem=getIntent().getStringExtra("listItem");
        name=getIntent().getStringExtra("showName");
        classId=getIntent().getStringExtra("classId");
        minOrder=getIntent().getIntExtra("minOrder",0);
        // ConfirmOrderActivity sets this when it was opened with nothing selected.
        noData=getIntent().getBooleanExtra("noData",false);
        offerPercentage=getIntent().getIntExtra("offer",0);
        icon=getIntent().getStringExtra("icon");
        tbrImage=getIntent().getStringExtra("tbrImage");
        delCharges= getIntent().getStringExtra("delCharges");
        minDel=getIntent().getStringExtra("freeDel");
        bookTableFlagParse=getIntent().getStringExtra("bookTableFlag");
        serviceCharge=getIntent().getStringExtra("serviceCharge");
        gst=getIntent().getStringExtra("gstPercent");

        // setting toolbar and disabling its scroll behaviour
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppBarLayout.LayoutParams)toolbar.getLayoutParams()).setScrollFlags(0);
        setSupportActionBar(toolbar);

        // is data evaluates to no, this snackbar is thrown on screen
        if(noData==true)
            Snackbar.make(coordinatorLayout,"Please add items to proceed.",Snackbar.LENGTH_LONG).show();

        if(icon!=null)
            Picasso.with(this).load(icon).fit().into(img);
        if(imageRest!=null)
            Picasso.with(this).load(tbrImage).fit().into(imageRest);
        // building one header entry per category with a placeholder child
        for(String item:categoryList) {
            Category category = new Category();
            category.setName(item);
            ArrayList<CategoryItem> child = new ArrayList<>();
            // Each header gets a single placeholder child with all fields null. The real items are
            // handed to the adapter separately, through categoryDataItems.
            CategoryItem categoryItem = new CategoryItem(null, null, null, null, null);
            child.add(categoryItem);
            category.setCategoryItems(child);
            parent.add(category);
        }
        textView.setText(name);
        // A minimum order of 0 is shown as "NA".
        minOrderText.setText("Minimum Order : "+(minOrder != 0 ? "Rs."+String.valueOf(minOrder): "NA") );
        // setting layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // performing functions for back and next button
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter exists only after every category has loaded, so Next is refused with
                // a toast until then.
                if(recyclerDataAdapter!=null && recyclerDataAdapter.getCategoryItems()!=null ){
                    Intent intent = new Intent(DataActivity.this,ConfirmOrderActivity.class);
                    intent.putExtra("data",categoryDataItems);
                    intent.putExtra("listItem",listItem);
                    intent.putExtra("showName",name);
                    intent.putExtra("classId",classId);
                    intent.putExtra("minOrder",minOrder);
                    intent.putStringArrayListExtra("category", categoryList);
                    intent.putExtra("delCharges",delCharges);
                    intent.putExtra("freeDel",minDel);
                    intent.putExtra("offer",offerPercentage);
                    intent.putExtra("bookTableFlag",bookTableFlagParse);
                    intent.putExtra("serviceCharge",serviceCharge);
                    intent.putExtra("gstPercent",gst);
                    intent.putExtra("icon",icon);
                    intent.putExtra("tbrImage",tbrImage);

                    // This screen finishes before the confirm screen starts. ConfirmOrderActivity
                    // reopens it on back, passing the map back so the counts are kept.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(DataActivity.this,"Something went wrong, Please check your internal connection or add items",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // this code is used to show sub child for item
        if(categoryDataItems.isEmpty()){
            // One background query per category, with classId used as the Parse class name.
            // Callbacks can finish in any order, so each one only adds its own category to the
            // map.
            for(final String categoryName:categoryList){
                if(!categoryDataItems.containsKey(categoryName)) {
                    ParseQuery<ParseObject> query = ParseQuery.getQuery(classId);
                    query.whereEqualTo("category",categoryName);
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            // A failed query adds nothing to the map, so the list is not built
                            // until every category has answered without error. A failure closes
                            // the loading dialog with a message.
                            if (e == null) {
                                List<CategoryItem> details = new ArrayList<>();
                                for (ParseObject object : objects) {
                                    // Only rows whose showFlag is "Y", in any case, are listed.
                                    if("Y".equalsIgnoreCase(object.getString("showFlag"))){
                                        CategoryItem categoryItem = new CategoryItem(ParseObjectTrim.getTrimmedValue(object, "name"), ParseObjectTrim.getTrimmedValue(object, "showAmount"), ParseObjectTrim.getTrimmedValue(object, "Amount"), ParseObjectTrim.getTrimmedValue(object, "category"),ParseObjectTrim.getTrimmedValue(object, "showAmountV2"));
                                        details.add(categoryItem);
                                    }
                                }
                                categoryDataItems.put(categoryName, details);
                                // once every category has been loaded, show the list
                                if(categoryDataItems.size()==categoryList.size()){
                                    recyclerDataAdapter = new ExpandableListAdapter(DataActivity.this, parent, categoryDataItems);
                                    mRecyclerView.setAdapter(recyclerDataAdapter);
                                    progressDialog.dismiss();
                                    recyclerDataAdapter.setOnItemClickListener(new ExpandableListAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(int position, View view) {
                                        }
                                        @Override
                                        public void onItemLongClick(int position, View v) {

                                        }
                                    });
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(DataActivity.this, "Something went wrong. Please try again later!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                }


        }else {
            // The data came back from the confirm screen with its counts, so no query is made and
            // the loading dialog closes at once.
            recyclerDataAdapter= new ExpandableListAdapter(this,parent,categoryDataItems);
            mRecyclerView.setAdapter(recyclerDataAdapter);
            progressDialog.dismiss();
            recyclerDataAdapter.setOnItemClickListener(new ExpandableListAdapter.ClickListener() {


                @Override
                public void onItemClick(int position, View view) {
                }
                @Override
                public void onItemLongClick(int position, View v) {

                }
            });

        }

    }
    /**
     * Shows a spinner that cannot be cancelled as soon as onCreate starts. It is dismissed once
     * the adapter is set, or when a category fails to load.
     */
    public void setUpDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

    }
}
