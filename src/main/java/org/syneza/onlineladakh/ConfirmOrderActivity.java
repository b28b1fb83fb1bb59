/*
 * Confirms a cart built on the item-list screen and computes what the customer pays. Items with a
 * count of at least one are collected from the category map, summed, and the discount, delivery,
 * service and GST lines are derived from that sum. The TextViews hold the intermediate values, and
 * later sums read them back as numbers, so each line must be set before the lines that depend on
 * it. Next forwards the figures to PlaceOrder, while back and updateAmount reopen DataActivity
 * with the whole map, so counts survive the round trip.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.adapters.DetailsExpListAdapter;
import org.syneza.onlineladakh.items.CategoryItem;

public class ConfirmOrderActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    private ListView listView;
    private ArrayList<String> categoryList;
    private HashMap<String,List<CategoryItem>> categoryDataItems;
    private String listItem,name,classId,delCharges,minDel;
    private int minOrder;
    TextView textView,minOrderText;
    private TextView tvAmount,tvDelCharges,tvDiscount;
    TextView tvScCharge,tvGst;
    private TextView tvtotalAmount;
    private BigDecimal totalAmount;
    Button next,back;
    String amount;
    List<CategoryItem> finalData;
    int offerPercentage;
    boolean noData=false;
    private RelativeLayout discountLayout,delChargesLayout,serviceLayout,gstLayout;
    private String bookTableFlagParse,serviceCharge,gst;
    String icon=null;
    String tbrImage=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmorder);


        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView)findViewById(R.id.name);
        minOrderText =(TextView)findViewById(R.id.minOrder);
        tvAmount = (TextView)findViewById(R.id.amount);
        tvDiscount = (TextView)findViewById(R.id.discount);
        tvDelCharges = (TextView)findViewById(R.id.delCharges);
        tvtotalAmount = (TextView)findViewById(R.id.payableAmount);
        tvGst =(TextView) findViewById(R.id.gst);
        tvScCharge =(TextView) findViewById(R.id.scCharge);
        next = (Button)findViewById(R.id.next);
        back = (Button)findViewById(R.id.clear);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.cl);
        discountLayout = (RelativeLayout)findViewById(R.id.c);
        delChargesLayout = (RelativeLayout)findViewById(R.id.b);
        serviceLayout = (RelativeLayout)findViewById(R.id.d);
        gstLayout = (RelativeLayout)findViewById(R.id.e);
        ImageView img = (ImageView)findViewById(R.id.iconImage);
        categoryList= getIntent().getStringArrayListExtra("category");
        // The map is keyed by category name and holds every item of that category, selected or
        // not; categoryList gives the order in which it is walked.
        categoryDataItems = (HashMap<String, List<CategoryItem>>)getIntent().getSerializableExtra("data");
        listItem = getIntent().getStringExtra("listItem");
        name= getIntent().getStringExtra("showName");
        classId = getIntent().getStringExtra("classId");
        minOrder = getIntent().getIntExtra("minOrder",0);
        delCharges = getIntent().getStringExtra("delCharges");
        minDel = getIntent().getStringExtra("freeDel");
        offerPercentage=getIntent().getIntExtra("offer",0);
        bookTableFlagParse=getIntent().getStringExtra("bookTableFlag");
        serviceCharge = getIntent().getStringExtra("serviceCharge");
        gst = getIntent().getStringExtra("gstPercent");
        icon = getIntent().getStringExtra("icon");
        tbrImage = getIntent().getStringExtra("tbrImage");
        // delCharges is replaced by "0" before any total is computed, so the delivery line starts
        // hidden and every sum below adds zero for it.
        delCharges="0";
        delChargesLayout.setVisibility(View.GONE);


        textView.setText(name);
        minOrderText.setText("Confirm Details");
        totalAmount = new BigDecimal("0");
        finalData = new ArrayList<>();
        // Only items whose count is present and parses to one or more go into finalData; a count
        // of "0" or null is skipped, and a non-numeric count throws here.
        for(String category:categoryList){
            List<CategoryItem> listCategoryItem = categoryDataItems.get(category);
            for(CategoryItem cItem : listCategoryItem){
                if(cItem.getCount()!=null && Integer.parseInt(cItem.getCount())>=1){
                    finalData.add(cItem);
                }
            }
        }

        // An empty selection sets noData, which travels back as "noData" so DataActivity shows its "add
        // items" snackbar.
        if(finalData.size()==0){
            noData=true;
            onBackPressed();
        }


        // Subtotal is the sum of price times count, in BigDecimal so no float rounding creeps in.
        // For example, "120" times "2" plus "50" times "1" gives 290.
        for(CategoryItem cItem : finalData){
            String amount = cItem.getAmount();
            String count = cItem.getCount();

            BigDecimal bigDecimalprice =  new BigDecimal(amount);
            BigDecimal bigDecimalcount = new BigDecimal(count);
            totalAmount = totalAmount.add(bigDecimalprice.multiply(bigDecimalcount));
        }
        tvAmount.setText(totalAmount.toString());


        if(offerPercentage<=0){
            tvDiscount.setText("0");
            discountLayout.setVisibility(View.GONE);
        }else {
            // Discount is subtotal times offer over 100, rounded up to two places. Dividing by 100
            // always terminates, so the exact divide cannot throw. For example, 290 at 10 percent
            // gives 29.00.
            tvDiscount.setText(totalAmount.multiply(new BigDecimal(offerPercentage)).divide(new BigDecimal("100")).setScale(2, RoundingMode.UP).toString());
        }
        // minDel is the free-delivery threshold and must be a numeric string. At or above it,
        // delivery shows 0 and its row is hidden.
        if((totalAmount.compareTo(new BigDecimal(minDel)))>=0 ){
            tvDelCharges.setText("0");
            delChargesLayout.setVisibility(View.GONE);
        }else{
            tvDelCharges.setText(delCharges);

        }
        // Any serviceCharge that is not a whole number, including null or a decimal, becomes "0".
        // Because of this, the parseInt calls here and in updateAmount cannot throw.
        try{
            Integer.parseInt(serviceCharge);
        }
        catch (Exception e){
            serviceCharge="0";
        }
        if(Integer.parseInt(serviceCharge)<=0){
            tvScCharge.setText("0");
            serviceLayout.setVisibility(View.GONE);
        }else {
            // Service charge is taken on subtotal plus delivery minus discount, read back from the
            // views. For example, 290 + 0 − 29.00 = 261.00, and at 5 percent 13.0500 rounds up to
            // 13.05.
            BigDecimal sumUp =new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString())).subtract(new BigDecimal(tvDiscount.getText().toString()));
            tvScCharge.setText(sumUp.multiply(new BigDecimal(serviceCharge)).divide(new BigDecimal("100")).setScale(2, RoundingMode.UP).toString());
        }
        // gst is normalised the same way as serviceCharge, and updateAmount relies on that.
        try{
            Integer.parseInt(gst);
        }
        catch (Exception e){
            gst="0";
        }
        if(Integer.parseInt(gst)<=0){
            tvGst.setText("0");
            tvGst.setVisibility(View.GONE);
            gstLayout.setVisibility(View.GONE);
        }else{
            BigDecimal sumUp =new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString())).subtract(new BigDecimal(tvDiscount.getText().toString()));
            tvGst.setText((sumUp.multiply(new BigDecimal(gst)).divide(new BigDecimal("100"))).setScale(2, RoundingMode.UP).toString());
        }
        // Payable is subtotal plus delivery minus discount plus service plus GST. Hidden rows hold
        // "0", so every view parses. Continuing the example with 5 percent GST: 261.00 + 13.05 +
        // 13.05 = 287.10.
        tvtotalAmount.setText(new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString())).subtract(new BigDecimal(tvDiscount.getText().toString())).add(new BigDecimal(tvScCharge.getText().toString()))
        .add(new BigDecimal(tvGst.getText().toString())).toString());
        final DetailsExpListAdapter dataItemsAdapter= new DetailsExpListAdapter(this,this,finalData);

        listView.setAdapter(dataItemsAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum order is checked against the item subtotal alone, before discount or
                // charges. A minimum of 300 with a subtotal of 290 shows the snackbar and stays on
                // this screen.
                if((new BigDecimal(tvAmount.getText().toString()).compareTo(new BigDecimal(minOrder)))<0){
                    Snackbar.make(coordinatorLayout,"Add more to place order. Minimum order amount is "+minOrder,Snackbar.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(ConfirmOrderActivity.this,PlaceOrder.class);
                    intent.putExtra("showName",name);
                    intent.putExtra("listItem",listItem);
                    intent.putExtra("classId",classId);
                    // PlaceOrder receives the displayed strings as they are, so whatever rounding
                    // was applied here is what it gets.
                    intent.putExtra("amount",tvAmount.getText().toString());
                    intent.putExtra("delCharges",tvDelCharges.getText().toString());
                    intent.putExtra("offer",tvDiscount.getText().toString());
                    intent.putExtra("amountToPay",tvtotalAmount.getText().toString());
                    intent.putExtra("gst",tvGst.getText().toString());
                    intent.putExtra("scCharge",tvScCharge.getText().toString());
                    intent.putExtra("bookTableFlag",bookTableFlagParse);
                    // The selected items are wrapped in a map under "data", so the list travels as
                    // one serializable extra named "items".
                    HashMap<String,List<CategoryItem>> selectedItems = new HashMap<>();
                    selectedItems.put("data",finalData);
                    intent.putExtra("icon",icon);
                    intent.putExtra("tbrImage",tbrImage);
                    intent.putExtra("items",selectedItems);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        if(icon!=null)
         Picasso.with(this).load(icon).fit().into(img);

    }

    private void setupWindowAnimations() {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DataActivity.class);
        intent.putExtra("data",categoryDataItems);
        intent.putExtra("listItem",listItem);
        intent.putExtra("showName",name);
        intent.putExtra("classId",classId);
        intent.putExtra("minOrder",minOrder);
        intent.putExtra("noData",noData);
        intent.putStringArrayListExtra("category", categoryList);
        intent.putExtra("delCharges",delCharges);
        intent.putExtra("freeDel",minDel);
        intent.putExtra("offer",offerPercentage);
        intent.putExtra("bookTableFlag",bookTableFlagParse);
        intent.putExtra("serviceCharge",serviceCharge);
        intent.putExtra("gstPercent",gst);
        intent.putExtra("icon",icon);
        intent.putExtra("tbrImage",tbrImage);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(intent);
        super.onBackPressed();
    }

    // code 0 adds one unit of the item, code 1 removes one; a non-zero lastItemFlag returns to the item list
    public void updateAmount(CategoryItem data,int code,int lastItemFlag) {

        // Every stored item in the same category whose name matches, ignoring case, is swapped for
        // the passed object. That keeps the map sent back by onBackPressed in step with the new
        // count. data's category must be a key of the map.
        for(int i=0;i<categoryDataItems.get(data.getCategory()).size();i++){
            if(categoryDataItems.get(data.getCategory()).get(i).getName().equalsIgnoreCase(data.getName())){
                categoryDataItems.get(data.getCategory()).remove(i);
                categoryDataItems.get(data.getCategory()).add(i, data);
            }
        }


        // A zero lastItemFlag updates the figures in place. Any other value leaves through
        // onBackPressed, which carries the map updated above.
        if(lastItemFlag==0){
            if(code == 0) {
                // One unit's price is added, not price times count. For example, 290 plus an item
                // at 50 gives 340.
                totalAmount =totalAmount.add(new BigDecimal(data.getAmount()));


                // Delivery appears only when the subtotal is below minDel and delCharges is not
                // "0"; otherwise its row is hidden.
                if((totalAmount.compareTo(new BigDecimal(minDel)))>=0){
                    tvDelCharges.setText("0");
                    delChargesLayout.setVisibility(View.GONE);
                }else{
                    if(delCharges.equalsIgnoreCase("0")){
                        delChargesLayout.setVisibility(View.GONE);
                    }else {
                        tvDelCharges.setText(delCharges);
                        delChargesLayout.setVisibility(View.VISIBLE);
                    }
                }
                if(offerPercentage<=0){
                    tvDiscount.setText("0");
                    discountLayout.setVisibility(View.GONE);
                }else {
                    tvDiscount.setText(totalAmount.multiply(new BigDecimal(offerPercentage)).divide(new BigDecimal("100")).setScale(2, RoundingMode.UP).toString());
                    discountLayout.setVisibility(View.VISIBLE);
                }

            }else if(code==1){
                // One unit's price is removed, mirroring the add branch. Delivery and discount are
                // re-derived from the new subtotal in the same way.
                totalAmount = totalAmount.subtract(new BigDecimal(data.getAmount()));

                if((totalAmount.compareTo(new BigDecimal(minDel)))>=0){
                    tvDelCharges.setText("0");
                    delChargesLayout.setVisibility(View.GONE);
                }else{
                    if(delCharges.equalsIgnoreCase("0")){
                        delChargesLayout.setVisibility(View.GONE);
                    }else {
                        tvDelCharges.setText(delCharges);
                        delChargesLayout.setVisibility(View.VISIBLE);
                    }
                }
                if(offerPercentage<=0){
                    tvDiscount.setText("0");
                    discountLayout.setVisibility(View.GONE);
                }else {
                    tvDiscount.setText(totalAmount.multiply(new BigDecimal(offerPercentage)).divide(new BigDecimal("100")).setScale(2, RoundingMode.UP).toString());
                    discountLayout.setVisibility(View.VISIBLE);
                }

            }
            // The subtotal view is updated before GST and service, because both read it back when
            // building their base.
            tvAmount.setText(totalAmount.toString());
            // gst and serviceCharge were normalised to whole numbers in onCreate, so these parses
            // are safe to repeat. Both percentages use the same base as in onCreate.
            if(Integer.parseInt(gst)<=0){
                tvGst.setText("0");
                gstLayout.setVisibility(View.GONE);
            }else{
                BigDecimal sumUp =new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString()))
                        .subtract(new BigDecimal(tvDiscount.getText().toString()));
                tvGst.setText((sumUp.multiply(new BigDecimal(gst)).divide(new BigDecimal("100"))).setScale(2, RoundingMode.UP).toString());
                gstLayout.setVisibility(View.VISIBLE);
            }
            if(Integer.parseInt(serviceCharge)<=0){
                tvScCharge.setText("0");
                serviceLayout.setVisibility(View.GONE);
            }else {
                BigDecimal sumUp =new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString())).subtract(new BigDecimal(tvDiscount.getText().toString()));
                tvScCharge.setText(sumUp.multiply(new BigDecimal(serviceCharge)).divide(new BigDecimal("100")).setScale(2, RoundingMode.UP).toString());
                serviceLayout.setVisibility(View.VISIBLE);
            }
            // Same payable formula as onCreate, summed from the views just refreshed.
            tvtotalAmount.setText(new BigDecimal(tvAmount.getText().toString()).add(new BigDecimal(tvDelCharges.getText().toString())).subtract(new BigDecimal(tvDiscount.getText().toString()))
                    .add(new BigDecimal(tvScCharge.getText().toString())).add(new BigDecimal(tvGst.getText().toString())).toString());
        }else{
            onBackPressed();
        }

    }
}
