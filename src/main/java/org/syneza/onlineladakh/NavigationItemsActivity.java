/*
 * Shows one of several screens chosen by the "view" intent extra. With no network, it shows an
 * offline layout whose image opens the dialer with a fixed number. For "My Orders", it lists the
 * current user's orders fetched from Parse, newest first. For About Us, Join Us, Advertise and
 * Events, it loads a page in a WebView. The inner VerticalAdapter binds each order row and
 * forwards taps on its Details and Feedback links through ClickListener, and the activity then
 * opens a dialog for the order at that position in the shared data list.
 */
package org.syneza.onlineladakh;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.syneza.onlineladakh.adapters.MyOrdersAdapter;
import org.syneza.onlineladakh.items.CategoryItem;

public class NavigationItemsActivity extends AppCompatActivity {

    /**
     * Order whose dialog was opened last; the Submit handler writes feedback into this object, so
     * it is set before the feedback dialog is shown.
     */
    private ParseObject selectedOrder;
    /**
     * Input field of the most recently built feedback dialog, read only when Submit is pressed.
     */
    private EditText userFeedbackEditText;
    /**
     * Query results in the same order as the adapter's list, so a tapped row's position indexes
     * the matching order here.
     */
    private List<ParseObject> data;
    /**
     * Value of the "view" extra; when the extra is absent it stays null and no content view is
     * set.
     */
    private String sView = null;
    private VerticalAdapter verticalAdapter;
    private RecyclerView vertical_recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offline check comes first; when it fails, the view extra is never read and no query
        // or page load starts.
        if(!CheckNet.isInternetAvailable(this)){
            setContentView(R.layout.service_down_activity);
            ImageView callImage = (ImageView)findViewById(R.id.a);
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than calling
                    // it; any failure, such as no app handling the intent, is reported with a
                    // toast.
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:+910000000000"));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(NavigationItemsActivity.this, "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            sView = getIntent().getStringExtra("view");

            if(sView != null){
                // Matching ignores case, so "my orders" also selects this screen; a value matching
                // no branch leaves the activity with no content view.
                if(sView.equalsIgnoreCase("My Orders")){
                    setContentView(R.layout.my_orders);
                    vertical_recycler_view = (RecyclerView) findViewById(R.id.vertical_recycler_view);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
                    final TextView noOrders = (TextView) findViewById(R.id.noo);
                    // Filters on the signed-in user's object id, so a current ParseUser must exist
                    // when this screen opens.
                    query.whereEqualTo("userId",ParseUser.getCurrentUser().getObjectId());
                    query.orderByDescending("createdAt");
                    // The query runs in the background and done is delivered later; when e is
                    // non-null, nothing inside the callback runs.
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if(e == null){
                                data = objects;
                                // An empty result shows the no-orders message and builds no
                                // adapter.
                                if(objects != null && objects.size() == 0){
                                    noOrders.setVisibility(View.VISIBLE);
                                }else{
                                    noOrders.setVisibility(View.GONE);
                                    verticalAdapter = new VerticalAdapter(NavigationItemsActivity.this, objects);
                                    LinearLayoutManager verticalLayoutManagaer
                                            = new LinearLayoutManager(NavigationItemsActivity.this, LinearLayoutManager.VERTICAL, false);
                                    vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                                    vertical_recycler_view.setAdapter(verticalAdapter);
                                    verticalAdapter.setOnItemClickListener(new ClickListener() {
                                        @Override
                                        public void onItemClick(int position, View v) {
                                            // One listener serves both links, and the tapped
                                            // view's id picks the dialog; a tap on the row itself
                                            // matches neither id and does nothing.
                                            if(v.getId() == R.id.details){
                                                selectedOrder = data.get(position);
                                                Gson gson = new Gson();
                                                // orderItems is a JSON array of CategoryItem stored
                                                // as a string; the TypeToken gives Gson the generic
                                                // list type to build.
                                                ArrayList<CategoryItem> orderItems = gson.fromJson((String) selectedOrder.get("orderItems"),
                                                        new TypeToken<ArrayList<CategoryItem>>() {
                                                        }.getType());

                                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NavigationItemsActivity.this);
                                                View dialogView = getLayoutInflater().inflate(R.layout.details_fragment, null);

                                                ListView lv = (ListView) dialogView.findViewById(R.id.listView);
                                                MyOrdersAdapter myOrdersAdapter = new MyOrdersAdapter(NavigationItemsActivity.this,orderItems);
                                                lv.setAdapter(myOrdersAdapter);
                                                dialogBuilder.setView(dialogView);
                                                // A null listener just dismisses the dialog when
                                                // Done is pressed.
                                                dialogBuilder.setNegativeButton("Done",null);
                                                dialogBuilder.create().show();
                                            }else {
                                                if(v.getId() == R.id.userFeedback){
                                                    selectedOrder = data.get(position);
                                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NavigationItemsActivity.this);
                                                    View dialogView = getLayoutInflater().inflate(R.layout.user_feedback, null);
                                                    userFeedbackEditText = (EditText) dialogView.findViewById(R.id.userFeedbackEditText);
                                                    dialogBuilder.setView(dialogView);
                                                    dialogBuilder.setTitle("Feedback");
                                                    dialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The trimmed text replaces any earlier userFeedback
                                                            // value; once that field is non-null, later binds no
                                                            // longer set the Feedback link text for this order.
                                                            selectedOrder.put("userFeedback",userFeedbackEditText.getText().toString().trim());
                                                            selectedOrder.saveInBackground();
                                                        }
                                                    });
                                                    dialogBuilder.setNegativeButton("Cancel", null);

                                                    dialogBuilder.create().show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onItemLongClick(int position, View v) {

                                        }
                                    });
                                }
                            }
                        }
                    });

                }else  if(sView.equalsIgnoreCase("About Us")){
                    setContentView(R.layout.about_us_web);
                    WebView webView = (WebView)findViewById(R.id.webView);
                    // JavaScript is enabled so the page's scripts run; the address comes from a
                    // string resource.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl(getResources().getString(R.string.aboutUsUrl));
                    webView.setHorizontalScrollBarEnabled(false);
                }else  if(sView.equalsIgnoreCase("Join Us")){
                    setContentView(R.layout.about_us_web);
                    WebView webView = (WebView)findViewById(R.id.webView);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl(getResources().getString(R.string.joinUsUrl));
                    webView.setHorizontalScrollBarEnabled(false);
                }else  if(sView.equalsIgnoreCase("Advertise")){
                    setContentView(R.layout.about_us_web);
                    WebView webView = (WebView)findViewById(R.id.webView);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl(getResources().getString(R.string.advertiseUrl));
                    webView.setHorizontalScrollBarEnabled(false);
                }else  if(sView.equalsIgnoreCase("Events")){
                    setContentView(R.layout.about_us_web);
                    WebView webView = (WebView)findViewById(R.id.webView);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Unlike the other pages, the address comes from the caller's "url" extra.
                    webView.loadUrl(getIntent().getStringExtra("url"));
                    webView.setHorizontalScrollBarEnabled(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fade animation replaces the default transition after the normal back handling
        // finishes the screen.
        super.onBackPressed();

        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Lets other code go back through the base behavior without the fade override above.
     */
    public void onBackPressedInternal(){
        super.onBackPressed();
    }

    /**
     * Binds each order to a my_orders_item row, choosing which fields appear from the order's
     * type, status, amounts and booking flag.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {
        private List<ParseObject> objects;
        private Context context;
        /**
         * Comma-joined statuses for which feedback is offered; it is checked with String.contains,
         * so a status such as "DELIVERED" matches as a substring.
         */
        private static final String FEEDBACK_STATUS = "DELIVERED,JOURNEY END,ADVENTURE END";
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so a holder is only reused for
         * the same position and visibility set to GONE in onBindViewHolder never carries over to
         * another order; getItemId likewise uses the position as its id.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private ClickListener clickListener;

        /**
         * This must be called before any row is tapped, because the holder's click handlers call
         * the listener directly.
         */
        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Caches the row's text views and sends clicks on the row, Details and Feedback to the
         * adapter's listener, along with the holder's current adapter position.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public TextView name,date,status,payableAmount,mode,details,discount,userFeedback,del,noV;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                name = (TextView) view.findViewById(R.id.name);
                date = (TextView) view.findViewById(R.id.date);
                status = (TextView) view.findViewById(R.id.status);
                payableAmount = (TextView) view.findViewById(R.id.payableAmount);
                mode = (TextView) view.findViewById(R.id.mode);
                details = (TextView) view.findViewById(R.id.details);
                discount = (TextView) view.findViewById(R.id.discount);
                userFeedback = (TextView) view.findViewById(R.id.userFeedback);
                del = (TextView) view.findViewById(R.id.del);
                noV = (TextView) view.findViewById(R.id.noV);
                details.setOnClickListener(this);
                userFeedback.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onItemLongClick(getAdapterPosition(), v);
                return false;
            }
        }

        public VerticalAdapter(Context context, List<ParseObject> objects) {
            this.context = context;
            this.objects = objects;
            // Stable ids from getItemId let RecyclerView keep each holder tied to its position
            // when the data set changes.
            this.setHasStableIds(true);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_orders_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ParseObject object = objects.get(position);
            // The title is the company name, with the Parse object id on a second line.
            holder.name.setText((String)object.get("companyName") + "\nOrder Id - " +object.getObjectId());

            // Feedback is offered only once: when no userFeedback is stored yet and the status is
            // one of the listed end states.
            if(object.get("userFeedback") == null && object.getString("status") != null && FEEDBACK_STATUS.contains(object.getString("status"))) {

                // The two-argument fromHtml exists from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>", Html.FROM_HTML_MODE_LEGACY));
                }else {
                    holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>"));
                }

            }

            if(object.get("payableAmount") != null){
                holder.payableAmount.setText("\u20B9" + (String)object.get("payableAmount"));
            }else{
                holder.payableAmount.setVisibility(View.GONE);
            }

            if(object.get("deliveryCharges") != null){
                // A charge of "0" hides the line instead of showing a zero amount; the offer below
                // follows the same rule.
                if("0".equalsIgnoreCase((String)object.get("deliveryCharges"))){
                    holder.del.setVisibility(View.GONE);
                }else{
                    holder.del.setText("Delivery charges - \u20B9" + (String)object.get("deliveryCharges"));
                }
            }else{
                holder.del.setVisibility(View.GONE);
            }

            if(object.get("offer") != null){
                if("0".equalsIgnoreCase((String)object.get("offer"))){
                    holder.discount.setVisibility(View.GONE);
                }else{
                    holder.discount.setText("Discount - \u20B9" + (String)object.get("offer"));
                }
            }else {
                holder.discount.setVisibility(View.GONE);
            }

            // Table bookings reuse the discount view as a "Take away-" label and hide the mode and
            // amount. This step runs after the offer step, so it overrides whatever that step set,
            // and the delivery view then shows the booking date and time.
            if(object.get("bookTable") != null && "true".equalsIgnoreCase((String)object.get("bookTable"))){
                holder.discount.setVisibility(View.VISIBLE);
                holder.mode.setVisibility(View.GONE);
                holder.payableAmount.setVisibility(View.GONE);
                holder.discount.setText("Take away-");
                // Context.getColor(int) exists from API 23, so older devices keep the layout's
                // color here and for the status colors below.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.discount.setTextColor(getColor(R.color.delivered));
                }
                holder.discount.setAllCaps(true);
                if(object.get("bookTableDateTime") != null){
                    holder.del.setVisibility(View.VISIBLE);
                    holder.del.setText((String)object.get("bookTableDateTime"));
                }
            }

            String date = object.getCreatedAt().toString();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.details.setText(Html.fromHtml("<p><u>Details</u></p>", Html.FROM_HTML_MODE_LEGACY));
            }else{
                holder.details.setText(Html.fromHtml("<p><u>Details</u></p>"));
            }

            // Taxi, bike rental and event orders have no item list, so their Details link is
            // always hidden; for other orders the JSON is parsed here only to test it.
            if(!"HireTaxi".equalsIgnoreCase((String)object.get("orderType")) && !"BikeRental".equalsIgnoreCase((String)object.get("orderType"))
                    && !"Events".equalsIgnoreCase((String)object.get("orderType"))){
                // Hide the details link when the order items cannot be parsed
                try{
                    Gson gson = new Gson();
                    ArrayList<CategoryItem> orderItems = gson.fromJson((String) object.get("orderItems"),
                            new TypeToken<ArrayList<CategoryItem>>() {
                            }.getType());
                }catch (Exception e){
                    holder.details.setVisibility(View.GONE);
                }
            }else{
                holder.details.setVisibility(View.GONE);
            }

            // Removes this zone label from the default Date text when it is present.
            if(date.contains("GMT+05:30")) {
                date = date.replace("GMT+05:30", "");
            }

            final String da = (String)object.get("deliveryAgent");
            final String daNo = (String)object.get("deliveryAgentNo");
            StringBuilder daBuilder = new StringBuilder();
            daBuilder.append(date);

            // The agent block is added only for a name of at least two characters, and the number
            // only when it has at least eight; for example, a seven-character number is left out
            // and gets no dial action below.
            if(da != null && da.length() >= 2) {
                daBuilder.append("<b><p style=\"color:blue;\">");
                daBuilder.append("<br>Delivery agent- ");
                daBuilder.append(da);
                if(daNo != null && daNo.length() >= 8) {
                    daBuilder.append(", <u>");
                    daBuilder.append(daNo);
                    daBuilder.append("</u>");
                }
                daBuilder.append("</p></b>");
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.date.setText(Html.fromHtml(daBuilder.toString(),Html.FROM_HTML_MODE_LEGACY));
            }else{
                holder.date.setText(Html.fromHtml(daBuilder.toString()));
            }

            // Uses the same length test as above, so the date view is tappable exactly when the
            // number was shown; the dial URI prefixes +91.
            if(daNo != null && daNo.length() >= 8){
                holder.date.setClickable(true);
                holder.date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            i.setData(Uri.parse("tel:+91" + daNo));
                            startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(NavigationItemsActivity.this, "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // A missing status becomes empty text, which matches no color branch.
            String status = "";
            if(object.get("status") != null){
                status = (String)object.get("status");
            }

            holder.status.setText(status.toUpperCase());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each known status gets its own color; any other status keeps the layout's color.
                if (status.equalsIgnoreCase("PENDING")) {
                    holder.status.setTextColor(getColor(R.color.pend_or));
                } else if (status.equalsIgnoreCase("CONFIRMED")) {
                    holder.status.setTextColor(getColor(R.color.confirmed));
                } else if (status.equalsIgnoreCase("ON THE WAY")) {
                    holder.status.setTextColor(getColor(R.color.pending));
                } else if (status.equalsIgnoreCase("DELIVERED")) {
                    holder.status.setTextColor(getColor(R.color.delivered));
                } else if (status.equalsIgnoreCase("CANCELLED")) {
                    holder.status.setTextColor(getColor(R.color.cancelled));
                }
            }
            // Vehicle rentals show a vehicle count, defaulting to 1, and the expected delivery
            // text. The amount set earlier is shown again only when verifyAmount is "Y", and
            // hidden otherwise.
            if("HireTaxi".equalsIgnoreCase((String)object.get("orderType")) || "BikeRental".equalsIgnoreCase((String)object.get("orderType"))) {
                if(object.get("noOfVehicles") != null){
                    holder.noV.setText("No of vehicles - "  + (String)object.get("noOfVehicles"));
                }else{
                    holder.noV.setText("No of vehicles - 1");
                }

                StringBuilder modeBuilder = new StringBuilder(32);
                modeBuilder.append(object.get("expectedDelivery") != null ? (String)object.get("expectedDelivery"):"");
                modeBuilder.append("\n\n ");
                holder.mode.setText(modeBuilder.toString());
                if(object.get("payableAmount") != null && object.get("verifyAmount") != null && "Y".equalsIgnoreCase(object.getString("verifyAmount"))){
                    holder.payableAmount.setText("\u20B9" + (String)object.get("payableAmount"));
                }else{
                    holder.payableAmount.setVisibility(View.GONE);
                }
            }else{
                // Events hide the vehicle count and show the expected delivery text followed by
                // the number of people.
                if("Events".equalsIgnoreCase((String)object.get("orderType"))){
                    holder.noV.setVisibility(View.GONE);
                    StringBuilder modeBuilder = new StringBuilder(32);
                    modeBuilder.append(object.get("expectedDelivery") != null ? (String)object.get("expectedDelivery"):"");
                    modeBuilder.append( "\nNo Of People - " + (String)object.get("noOfPeople") + "\n\n");
                    holder.mode.setText(modeBuilder.toString());
                }else {
                    holder.noV.setVisibility(View.GONE);
                    StringBuilder modeBuilder = new StringBuilder(32);
                    modeBuilder.append(object.get("expectedDelivery") != null ? (String) object.get("expectedDelivery") : "");
                    holder.mode.setText(modeBuilder.toString());
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed to the constructor.
            return objects.size();
        }
    }

    /**
     * Callback set on the adapter; onItemClick receives the adapter position and the exact view
     * tapped, so the receiver can tell Details from Feedback.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
