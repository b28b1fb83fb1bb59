/*
 * Shows the signed-in partner a list of their orders from the Parse "Orders" class, filtered by
 * the integer role stored on the user. onCreate either shows a service-down screen with a dial
 * button when offline, or builds one query (or an OR of two) from the role, fetches up to 200
 * newest orders and hands them to VerticalAdapter. Row taps open PartnerOrderDetails, and feedback
 * taps open a feedback dialog. A Timer started by refreshActivity relaunches the screen while
 * ClassicSingleton's auto-refresh flag is set, and the navigation and logout handlers clear that
 * flag first. The fields role, data and selectedOrder are shared between onCreate, the click
 * handlers and the adapter's binding.
 */
package org.syneza.onlineladakh;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.syneza.onlineladakh.fragments.HelpDialogFragment;

public class PartnerOrders extends AppCompatActivity {
    private RecyclerView vertical_recycler_view;
    /**
     * Same list the adapter displays, so a clicked adapter position indexes straight into it;
     * replaced on each successful fetch.
     */
    private List<ParseObject> data;
    private ProgressDialog progressDialog;
    /**
     * Set just before a feedback dialog opens, so the dialog's Approve handler saves on the order
     * that was tapped.
     */
    ParseObject selectedOrder;
    private VerticalAdapter verticalAdapter;
    /**
     * Role codes compared with the integer "role" field of the current ParseUser; binding relies
     * on their order, since roles above DA_ROLE (codes 2 to 8) get a reduced row.
     */
    private static final int ADMIN_ROLE = 0;
    private static final int DA_ROLE = 1;
    private static final int FOOD_ROLE = 2;
    private static final int HT_ROLE = 3;
    private static final int BR_ROLE = 4;
    private static final int TJ_ROLE = 5;
    private static final int LAUNDRY_ROLE = 6;
    private static final int BULK_ROLE = 7;
    private static final int AS_ROLE = 8;
    private FloatingActionButton helpf;
    /**
     * Stays -1 until onCreate reads the user's role, which happens before any query or adapter
     * exists.
     */
    private int role = -1;
    /**
     * Non-null only for the HT and BR roles, and that alone selects the OR-query path in onCreate.
     */
    private ParseQuery<ParseObject> query2 = null;
    /**
     * Created only by refreshActivity, so it stays null on the offline screen.
     */
    private Timer swipeTimer;


    /**
     * Builds a non-cancellable spinner that cannot be dismissed by the user; it must be built
     * before onCreate calls show(), and only the fetch callbacks dismiss it.
     */
    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade animation as the relaunch paths, so leaving and refreshing look
        // alike.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here is what keeps a finished screen from relaunching itself; the null check
        // covers the offline layout, where no timer is made.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Offline, only the service-down layout and its dial button are set up: no user update, no
        // query and no refresh timer.
        if (!CheckNet.isInternetAvailable(this)) {
            setContentView(R.layout.service_down_activity);
            ImageView callImage = findViewById(R.id.a);
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in, so it works
                        // without CALL_PHONE; the catch turns a missing dialer app into a toast.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + "+915550100100"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(PartnerOrders.this, "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            setContentView(R.layout.partner_orders);
            final ParseUser parseUser = ParseUser.getCurrentUser();
            if (parseUser != null) {
                // On every online launch, the current Firebase token, once there is one, is saved
                // on the user in the background.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
                    parseUser.put("firebaseToken", token);
                }
                parseUser.saveInBackground();
            }
            // Every launch schedules the periodic refresh, and onDestroy cancels it, so a
            // relaunched screen carries the refresh on and no timer outlives its screen.
            refreshActivity();
            // When CALL_PHONE is not granted, both branches ask for coarse location, call and fine
            // location together under request code 0, so one prompt covers all three.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            0);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            0);
                }
            }
            setUpDialog();
            vertical_recycler_view = findViewById(R.id.vertical_recycler_view);
            TextView name = findViewById(R.id.name);
            TextView logout = findViewById(R.id.logout);
            TextView ref = findViewById(R.id.ref);
            helpf = findViewById(R.id.helpf);
            // Greeting uses the user's partnerName, while the queries below match orders on the
            // separate "name" field.
            name.setText("Julley, " + parseUser.getString("partnerName"));
            // Read once here; the query branches, the feedback dialog and every row binding use
            // this value.
            role = (int) parseUser.get("role");
            ref.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Manual refresh restarts this activity from its own intent with extra "x" set
                    // to false, so onCreate runs again and refetches the list.
                    Intent intent = getIntent();
                    ClassicSingleton.getInstance();
                    intent.putExtra("x", false);
                    if (ClassicSingleton.isAutoRefresh()) {
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return;
                    }
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            });
            helpf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Help is shown as a dialog fragment over this screen, tagged "dialog".
                    FragmentManager fm = getSupportFragmentManager();
                    HelpDialogFragment dialogFragment = new HelpDialogFragment();
                    dialogFragment.show(fm, "dialog");
                }
            });
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Auto-refresh is switched off so a timer tick cannot relaunch the orders
                    // screen after logout, and the flags clear the task so Back does not return
                    // here.
                    ParseUser.logOut();
                    ClassicSingleton.getInstance();
                    ClassicSingleton.setAutoRefresh(false);
                    Intent intent = new Intent(PartnerOrders.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });
            // Shown before the fetch starts; each fetch callback dismisses it, on success and on
            // error alike.
            progressDialog.show();
            // Admin keeps the bare query (all orders); a delivery agent gets orders assigned to
            // their name except PENDING ones; the company-based roles match companyName against
            // the user's name.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
            if (role != ADMIN_ROLE) {
                if (DA_ROLE == role) {
                    query.whereEqualTo("deliveryAgent", parseUser.get("name"));
                    query.whereNotEqualTo("status", "PENDING");
                    query.orderByDescending("createdAt");
                } else if (FOOD_ROLE == role) {
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query.orderByDescending("createdAt");
                } else if (HT_ROLE == role) {
                    // Taxi partners match orders naming their vehicle; the second query adds
                    // orders whose orderAcceptedBy is their username. For name "V" and username
                    // "u", an order matches if vehicleName is "V" or orderAcceptedBy is "u".
                    query.whereEqualTo("vehicleName", parseUser.get("name"));
                    query2 = ParseQuery.getQuery("Orders");
                    query2.whereEqualTo("orderAcceptedBy", parseUser.getUsername());
                } else if (BR_ROLE == role) {
                    // Same two-query pattern as the taxi role, but keyed on companyName rather
                    // than vehicleName.
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query2 = ParseQuery.getQuery("Orders");
                    query2.whereEqualTo("orderAcceptedBy", parseUser.getUsername());
                } else if (TJ_ROLE == role) {
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query.orderByDescending("createdAt");
                } else if (LAUNDRY_ROLE == role) {
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query.orderByDescending("createdAt");
                } else if (BULK_ROLE == role) {
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query.orderByDescending("createdAt");
                } else if (AS_ROLE == role) {
                    query.whereEqualTo("companyName", parseUser.get("name"));
                    query.orderByDescending("createdAt");
                }
            }
            if (query2 == null) {
                // This applies to every single-query role, including admin, whose query has no
                // other constraint.
                // At most 200 orders are fetched.
                query.setLimit(200);
                query.orderByDescending("createdAt");
                // The callback updates views and the shared data field directly.
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> list, ParseException e) {
                        // The dialog closes on both success and error. On error the list stays
                        // empty and a message says the fetch failed.
                        progressDialog.dismiss();
                        if (e == null) {
                            data = list;
                            // A fresh adapter and layout manager are attached on each fetch, so
                            // the list always reflects exactly the returned orders.
                            verticalAdapter = new VerticalAdapter(PartnerOrders.this, list);
                            LinearLayoutManager verticalLayoutManagaer
                                    = new LinearLayoutManager(PartnerOrders.this, LinearLayoutManager.VERTICAL, false);
                            vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                            vertical_recycler_view.setAdapter(verticalAdapter);
                            // The holder reports both a whole-row tap and a tap on the feedback
                            // label here; the view id tells them apart.
                            verticalAdapter.setOnItemClickListener(new ClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    // selectedOrder holds the tapped order, so the Approve button saves the
                                    // flag on that object. Only admin gets Approve, which sets
                                    // approvedFeedback to true and saves in the background.
                                    if(v.getId()==R.id.userFeedback){
                                        selectedOrder = data.get(position);
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PartnerOrders.this);
                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialogView = inflater.inflate(R.layout.user_partner_feedback, null);
                                        dialogBuilder.setView(dialogView);
                                        dialogBuilder.setTitle("FEEDBACK");
                                        // The dialog's feedback TextView shares the id
                                        // R.id.userFeedback with the row's feedback label, but it
                                        // lives in the inflated dialog layout.
                                        TextView tvFeedback = dialogView.findViewById(R.id.userFeedback);
                                        tvFeedback.setText(selectedOrder.getString("userFeedback"));
                                        if(role==ADMIN_ROLE){
                                            dialogBuilder.setPositiveButton("Approve", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {
                                                    selectedOrder.put("approvedFeedback", true);
                                                    selectedOrder.saveInBackground();
                                                }
                                            });
                                        }
                                        // "Ok" has a null listener, so it only closes the dialog.
                                        dialogBuilder.setNegativeButton("Ok", null);
                                        dialogBuilder.create().show();
                                    }else{
                                        // Auto-refresh is turned off before leaving, so the timer
                                        // on this screen does not relaunch the list while details
                                        // are open; only the objectId travels, under the extra
                                        // "parseObject".
                                        ClassicSingleton.getInstance();
                                        ClassicSingleton.setAutoRefresh(false);
                                        Intent intent = new Intent(PartnerOrders.this, PartnerOrderDetails.class);
                                        intent.putExtra("parseObject", data.get(position).getObjectId());
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }

                                }

                                // Long taps reach here from the holder but do nothing.
                                @Override
                                public void onItemLongClick(int position, View v) {
                                }
                            });
                        } else {
                            Toast.makeText(PartnerOrders.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // HT and BR roles: the two role queries are OR-ed, and the limit and newest-first
                // order are applied to the combined query, so 200 is a cap on the union, not on
                // each part.
                List<ParseQuery<ParseObject>> queries = new ArrayList<>();
                queries.add(query);
                queries.add(query2);
                ParseQuery<ParseObject> combinedQuery = ParseQuery.or(queries);
                combinedQuery.setLimit(200);
                combinedQuery.orderByDescending("createdAt");
                combinedQuery.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> list, ParseException e) {
                        // The rest mirrors the single-query callback: same adapter setup, same
                        // feedback dialog with admin-only Approve, and same navigation to details.
                        progressDialog.dismiss();
                        if (e == null) {
                            data = list;
                            verticalAdapter = new VerticalAdapter(PartnerOrders.this, list);
                            LinearLayoutManager verticalLayoutManagaer
                                    = new LinearLayoutManager(PartnerOrders.this, LinearLayoutManager.VERTICAL, false);
                            vertical_recycler_view.setLayoutManager(verticalLayoutManagaer);
                            vertical_recycler_view.setAdapter(verticalAdapter);
                            verticalAdapter.setOnItemClickListener(new ClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    if(v.getId()==R.id.userFeedback){
                                        // Stored in the field rather than a local, so the Approve
                                        // listener below reads the tapped order.
                                        selectedOrder = data.get(position);
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PartnerOrders.this);
                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialogView = inflater.inflate(R.layout.user_partner_feedback, null);
                                        dialogBuilder.setView(dialogView);
                                        dialogBuilder.setTitle("FEEDBACK");
                                        TextView tvFeedback = dialogView.findViewById(R.id.userFeedback);
                                        tvFeedback.setText(selectedOrder.getString("userFeedback"));
                                        if(role==ADMIN_ROLE){
                                            dialogBuilder.setPositiveButton("Approve", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {
                                                    selectedOrder.put("approvedFeedback", true);
                                                    selectedOrder.saveInBackground();
                                                }
                                            });
                                        }
                                        dialogBuilder.setNegativeButton("Ok", null);
                                        dialogBuilder.create().show();
                                    }else{
                                        ClassicSingleton.getInstance();
                                        // Same reason as in the single-query path: the flag is
                                        // cleared so this screen is not relaunched behind the
                                        // details screen.
                                        ClassicSingleton.setAutoRefresh(false);
                                        Intent intent = new Intent(PartnerOrders.this, PartnerOrderDetails.class);
                                        intent.putExtra("parseObject", data.get(position).getObjectId());
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                }

                                @Override
                                public void onItemLongClick(int position, View v) {


                                }
                            });

                        } else {
                            Toast.makeText(PartnerOrders.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }
    }

    // Periodically relaunches this screen while ClassicSingleton's flag is set.
    private void refreshActivity() {
        // Created on the main thread during onCreate, so posting to it moves each timer tick from
        // the Timer's thread onto the main thread, where startActivity and finish run.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Relaunching with getIntent() keeps any extras the screen was started with, plus
                // "x" set to false.
                Intent intent = getIntent();
                ClassicSingleton.getInstance();
                intent.putExtra("x", false);
                // The screen relaunches only while ClassicSingleton.isAutoRefresh() is true; otherwise the
                // tick does nothing.
                if (ClassicSingleton.isAutoRefresh()) {
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        };
        // First tick after 180000 ms (3 minutes), then every 120000 ms. Because a relaunch
        // finishes this activity, onDestroy cancels this timer and the new instance starts its
        // own, so with the flag on, the screen reloads about 3 minutes after each launch.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 180000, 120000);
    }

    /**
     * Binds each order to a my_orders_item row; it reads the outer activity's role and calls
     * getColor, so it only works as an inner class of this activity.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {
        private Context context;
        private List<ParseObject> objects;
        private ClickListener clickListener;

        public void setOnItemClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * With stable ids on, each row's id is simply its position, which matches because the list
         * is never changed after the adapter is built.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so RecyclerView reuses a holder only for the same
         * position; the visibility changes below are then never carried over from a different
         * order.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        public VerticalAdapter(Context context, List<ParseObject> objects){
            this.context=context;
            this.objects=objects;
            setHasStableIds(true);
        }
        @Override
        public VerticalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_item,parent,false);
            return new VerticalAdapter.MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(VerticalAdapter.MyViewHolder holder, int position) {
            // Name line is "companyName", a line break, then "orderType - objectId"; a missing
            // field is appended by StringBuilder as the text "null".
            ParseObject object = objects.get(position);
            StringBuilder nameBuilder = new StringBuilder(32);
            nameBuilder.append((String) object.get("companyName"))
                    .append("\n")
                    .append((String) object.get("orderType"))
                    .append(" - ")
                    .append(object.getObjectId());
            holder.name.setText(nameBuilder.toString());
            // Admin sees an underlined Feedback link whenever the order has userFeedback; other
            // roles see it only if approvedFeedback is also present, whatever its value.
            if(role==ADMIN_ROLE){
                if (object.get("userFeedback") != null) {
                    // The two-argument Html.fromHtml exists from API 24; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>"));
                    }

                }
            }else{
                if(object.get("approvedFeedback")!=null) {
                    if (object.get("userFeedback") != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.userFeedback.setText(Html.fromHtml("<p><u>Feedback</u></p>"));
                        }
                    }
                }
            }
            // Money fields are stored as strings and shown with a rupee sign; a missing amount
            // hides the view.
            if (object.get("payableAmount") != null) {
                holder.payableAmount.setText("₹" + (String) object.get("payableAmount"));
            } else {
                holder.payableAmount.setVisibility(View.GONE);
            }
            if (object.get("deliveryCharges") != null) {
                // A charge of exactly "0" hides the line, as does a missing value; any other value
                // is shown as text.
                if ("0".equalsIgnoreCase((String) object.get("deliveryCharges"))) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.del.setText("Delivery charges - ₹" + ((String) object.get("deliveryCharges")));
                }
            } else {
                holder.del.setVisibility(View.GONE);
            }
            if (object.get("offer") != null) {
                if ("0".equalsIgnoreCase((String) object.get("offer"))) {
                    holder.discount.setVisibility(View.GONE);
                } else {
                    holder.discount.setText("Discount - ₹" + ((String) object.get("offer")));
                }
            } else {
                holder.discount.setVisibility(View.GONE);
            }

            // A book-table order whose flag is the string "true" reuses the discount view as a
            // coloured "Take away-" label, hides mode and amount, and shows the booking date and
            // time in the delivery-charge view.
            if (object.get("bookTable") != null) {
                if ("true".equalsIgnoreCase((String) object.get("bookTable"))) {
                    holder.discount.setVisibility(View.VISIBLE);
                    holder.mode.setVisibility(View.GONE);
                    holder.payableAmount.setVisibility(View.GONE);
                    holder.discount.setText("Take away-");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.discount.setTextColor(getColor(R.color.delivered));
                    }
                    holder.discount.setAllCaps(true);
                    if (object.get("bookTableDateTime") != null) {
                        holder.del.setVisibility(View.VISIBLE);
                        holder.del.setText((String) object.get("bookTableDateTime"));
                    }
                }
            }

            // Date.toString includes the zone; the "GMT+05:30" part is removed when the device
            // formats with that offset, and any other zone text is left as is.
            String date = object.getCreatedAt().toString();
            if (date.contains("GMT+05:30")) {
                date = date.replace("GMT+05:30", "");
            }
            holder.date.setText(date);
            // A missing status becomes an empty label and falls to the default colour below.
            String status = "";
            if (object.get("status") != null) {
                status = (String) object.get("status");
            }
            holder.status.setText(status.toUpperCase());
            // Context.getColor needs API 23, so on older devices the status keeps the layout's
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (status.equalsIgnoreCase("PENDING")) {
                    holder.status.setTextColor(getColor(R.color.pend_or));
                }else if (status.equalsIgnoreCase("CONFIRMED")) {
                    holder.status.setTextColor(getColor(R.color.confirmed));
                }else if (status.equalsIgnoreCase("ON THE WAY")) {
                    holder.status.setTextColor(getColor(R.color.pending));
                }else if (status.equalsIgnoreCase("DELIVERED")) {
                    holder.status.setTextColor(getColor(R.color.delivered));
                } else if (status.equalsIgnoreCase("CANCELLED")) {
                    holder.status.setTextColor(getColor(R.color.cancelled));
                }else{
                    holder.status.setTextColor(getColor(R.color.delivered));
                }
            }

            // Addresses longer than 40 characters keep their first 39 plus "...", so a
            // 50-character address shows as 42 characters.
            String customerAddress = (String) object.get("address");
            if (customerAddress != null) {
                if (customerAddress.length() > 40) {
                    customerAddress = customerAddress.substring(0, 39) + "...";
                }
            }
            StringBuilder modeNCustomerBuilder = new StringBuilder();
            String da = ((String) object.get("deliveryAgent"));
            String daNo = ((String) object.get("deliveryAgentNo"));
            // Admin and delivery agents see the customer name and address in blue; every role sees
            // the delivery agent, but only if that name has at least 2 characters, and the agent
            // number only if it has at least 8.
            if (DA_ROLE == role || ADMIN_ROLE == role) {
                modeNCustomerBuilder.append("<b><p style=\"color:blue;\">")
                        .append((String) object.get("name"))
                        .append("<br>@")
                        .append(customerAddress)
                        .append("<br>");
                if (da != null && da.length() >= 2) {
                    modeNCustomerBuilder.append("<br>Delivery agent- ").append(da);
                    if (daNo != null && daNo.length() >= 8) {
                        modeNCustomerBuilder.append(", ").append(daNo);
                    }
                }
                modeNCustomerBuilder.append("</p></b>");
            } else {
                if (da != null && da.length() >= 2) {
                    modeNCustomerBuilder.append("<b><p style=\"color:blue;\">").append("<br>Delivery agent- ").append(da);
                    if (daNo != null && daNo.length() >= 8) {
                        modeNCustomerBuilder.append(", ").append(daNo);
                    }
                    modeNCustomerBuilder.append("</p></b>");
                }
            }
            // Taxi and bike-rental rows add expectedDelivery and a break; Events rows also add the
            // number of people; other types add expectedDelivery alone, or nothing when it is
            // missing.
            if ("HireTaxi".equalsIgnoreCase((String) object.get("orderType")) || "BikeRental".equalsIgnoreCase((String) object.get("orderType"))) {
                modeNCustomerBuilder.append(object.get("expectedDelivery") != null ? ((String) object.get("expectedDelivery")) : "");
                modeNCustomerBuilder.append("<br> ");
            } else if ("Events".equalsIgnoreCase((String) object.get("orderType"))) {
                modeNCustomerBuilder.append(object.get("expectedDelivery") != null ? ((String) object.get("expectedDelivery")) : "");
                modeNCustomerBuilder.append("<br>No Of People - " + ((String) object.get("noOfPeople")) + "<br>");
            } else {
                modeNCustomerBuilder.append(object.get("expectedDelivery") != null ? ((String) object.get("expectedDelivery")) : "");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.mode.setText(Html.fromHtml(modeNCustomerBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.mode.setText(Html.fromHtml(modeNCustomerBuilder.toString()));
            }
            // The details view is hidden on every row but still takes its space.
            holder.details.setVisibility(View.INVISIBLE);
            // Roles above delivery agent always lose amount and the customer block; charges and
            // discount stay only for book-table orders, which set them up above.
            if (role > DA_ROLE) {
                holder.payableAmount.setVisibility(View.GONE);
                if (object.get("bookTable") != null && "true".equalsIgnoreCase((String) object.get("bookTable"))) {
                } else {
                    holder.del.setVisibility(View.GONE);
                    holder.discount.setVisibility(View.GONE);
                }
                holder.mode.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Row count is the fetched list size, at most 200 from the query limit.
            return objects.size();
        }
        /**
         * The row and its feedback label both use this holder as click listener, so each tap goes
         * to the activity's ClickListener with the current adapter position and the view that was
         * tapped.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public TextView name, date, status, payableAmount, mode, details, discount, del,userFeedback;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                name = view.findViewById(R.id.name);
                date = view.findViewById(R.id.date);
                status = view.findViewById(R.id.status);
                payableAmount = view.findViewById(R.id.payableAmount);
                mode = view.findViewById(R.id.mode);
                details = view.findViewById(R.id.details);
                discount = view.findViewById(R.id.discount);
                del = view.findViewById(R.id.del);
                userFeedback=view.findViewById(R.id.userFeedback);
                // The feedback label has its own listener, so tapping it opens the feedback dialog
                // rather than the details screen.
                userFeedback.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }

            @Override
            public boolean onLongClick(View v) {
                // Returns false, so a long tap is not marked as consumed.
                clickListener.onItemLongClick(getAdapterPosition(), v);
                return false;
            }
        }
    }
    /**
     * Row callbacks from VerticalAdapter; both fetch callbacks implement it with the same logic.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }


}
