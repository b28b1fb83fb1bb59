/*
 * Shows one order from the Parse "Orders" class and lets the signed-in user change its status,
 * amount, delivery charges, expected-delivery text or assigned delivery agent, depending on a
 * numeric role stored on their Parse user. onCreate reads that role and wires the input buttons.
 * It then loads the order whose id arrives in the "parseObject" intent extra. Only after that load
 * does it fill the views, call setUpView to choose the role's status list, and attach the status,
 * agent and map handlers. Those handlers share the loaded order in the object field and the
 * selections in statusToUpdate and deliveryAgent, which setStatusToUpdate and setAgent fill from
 * spinner positions. validateStatusUpdate checks each requested change against the current status
 * before saving.
 */
package org.syneza.onlineladakh;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syneza.onlineladakh.adapters.MyOrdersAdapter;
import org.syneza.onlineladakh.items.CategoryItem;

/**
 * Activity for a single order. Nearly all behaviour lives in onCreate and the anonymous callbacks
 * it registers; the private helpers below switch on the role field and so depend on onCreate
 * having set it first.
 */
public class PartnerOrderDetails extends AppCompatActivity {


    /**
     * Status values written to and compared with the order's "status" field. Every comparison in
     * this class uses equalsIgnoreCase, so a stored value in another letter case still matches.
     * The spaces inside values such as "ON THE WAY" are part of the stored text, so they must
     * match exactly apart from case.
     */
    private static final String PENDING="PENDING";
    private static final String CONFIRMED="CONFIRMED";
    private static final String CANCELLED="CANCELLED";
    private static final String REJECTED="REJECTED";
    private static final String PROCESSING="PROCESSING";
    private static final String ON_THE_WAY="ON THE WAY";
    private static final String DELIVERED="DELIVERED";
    private static final String AT_LOCATION="AT LOCATION";
    private static final String J_BEGIN="JOURNEY BEGIN";
    private static final String J_END="JOURNEY END";
    private static final String AD_BEGIN="ADVENTURE BEGIN";
    private static final String AD_END="ADVENTURE END";
    private static final String COLLECTION="COLLECTION";
    private static final String READY="READY";
    /**
     * Single blocking spinner dialog shared by every load and save. It is made non-cancelable in
     * setUpDialog, so each code path that shows it must also dismiss it, on success and on
     * failure, or the user is left stuck on a modal spinner.
     */
    ProgressDialog progressDialog;
    /**
     * card_order is the anchor view for every Snackbar in the update handlers. card_user is hidden
     * by setUpView for several roles and statuses, which keeps the customer's contact block out of
     * view in those cases.
     */
    private CardView card_order, card_user, card_other;

    /**
     * Builds the shared progress dialog. It must run before any progressDialog.show() call, which
     * is why onCreate calls it right after choosing the online layout and before starting the
     * first order query.
     */
    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Views that show order fields. In the load callback most of them are hidden when their source
     * field is null or an empty string, so the layout only lists the details an order actually
     * has.
     */
    private TextView name, datee, status, details, comment, del, discount, payableAmount, addr, currentloc, phone, username, landmark;
    private TextView noOfpeople, nation, vehicleName, hotelGuestName, noV;
    TextView noOfDays;

    TextView mode;
    /**
     * The order loaded by onCreate's main query, and null until that callback runs. The amount,
     * delivery-charge and expected-delivery handlers call object.getObjectId(), so they depend on
     * the load having finished. Every write in this class puts fields on this one instance before
     * calling save().
     */
    ParseObject object = null;
    private Spinner spinner;
    private Spinner spinnerda;
    private Button update;
    private Button updateda;
    /**
     * Role read from the current Parse user in onCreate; -1 applies only before that read. It
     * picks the status list, the validation rules, which inputs are shown and how the amount is
     * displayed. Only roles 0, 1, 3 and 4 have named constants; the other values appear as plain
     * numbers in the switches.
     */
    int role = -1;
    private ArrayAdapter<String> adapter, adapterda;
    /**
     * Choices offered by the status spinner, one array per role group. Spinner positions index
     * these arrays directly, so reordering one changes which value a given position saves. Index 0
     * holds a prompt; setStatusToUpdate overwrites it with "" before reading, so choosing position
     * 0 leaves statusToUpdate empty, and the update button rejects an empty value.
     */
    private String[] adminStatus = new String[]{"Select status to update", PENDING, CONFIRMED, CANCELLED, REJECTED, PROCESSING, ON_THE_WAY, AT_LOCATION, DELIVERED, J_BEGIN, J_END, AD_BEGIN, AD_END, COLLECTION, READY};
    private String[] deliveryAgentStatus = new String[]{"Select status to update", ON_THE_WAY, AT_LOCATION, DELIVERED, COLLECTION};
    /**
     * Shared by roles 2 and 6 in both setStatusToUpdate and setUpView, so editing this list
     * changes both roles' spinners.
     */
    private String[] foodStatus = new String[]{"Select status to update", CONFIRMED, CANCELLED, PROCESSING, READY};
    private String[] laundryStatus = new String[]{"Select status to update", CONFIRMED, CANCELLED, PROCESSING, READY, ON_THE_WAY, AT_LOCATION, DELIVERED};
    /**
     * brStatus and htStatus hold identical values in the same order, and validateStatusUpdate
     * applies identical transition rules to roles 3 and 4.
     */
    private String[] brStatus = new String[]{"Select status to update", ON_THE_WAY, AT_LOCATION, J_BEGIN, J_END};
    private String[] htStatus = new String[]{"Select status to update", ON_THE_WAY, AT_LOCATION, J_BEGIN, J_END};
    private String[] tjStatus = new String[]{"Select status to update", CONFIRMED, CANCELLED, AT_LOCATION, J_BEGIN, J_END};
    private String[] asStatus = new String[]{"Select status to update", CONFIRMED, CANCELLED, AT_LOCATION, AD_BEGIN, AD_END};

    /**
     * Maps each delivery agent's display name to their mobile number. It is filled only for the
     * admin role. Two agents with the same name share one key, so the later mobile number replaces
     * the earlier one, and assigning either name saves that later number.
     */
    private Map<String, String> deliveryAgentsNo;
    /**
     * Agent names for the admin's agent spinner, built in the agent query callback with a prompt
     * at index 0. It stays null for every other role, and the agent controls that read it are
     * hidden for those roles.
     */
    private String[] deliveryAgents = null;
    /**
     * Current spinner selections. An empty string means nothing has been chosen, and the update
     * buttons check for that value before saving anything.
     */
    private String statusToUpdate = "";
    private String deliveryAgent = "";
    ParseUser parseUser = null;

    /**
     * Admin-only buttons for expected delivery and delivery charges, plus the amount button, which
     * setUpView also shows to roles 3 and 4 while the order is pending.
     */
    private Button updateAmount, updateDelCharges, updateExpectdDel;

    /**
     * Named roles. The switches below also handle roles 2, 5, 6, 7, 8 and 9 as literals, and any
     * value without a case falls to default.
     */
    private static final int ADMIN_ROLE=0;
    private static final int DA_ROLE=1;
    private static final int HT_ROLE=3;
    private static final int BR_ROLE=4;


    /**
     * Plays the same fade transition used by every other screen change in this class when the user
     * leaves with the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Inputs for the new amount, expected-delivery text and delivery charge, each wrapped in a
     * TextInputLayout that is shown or hidden together with its button.
     */
    EditText amount;
    private EditText expDel, dc;
    private TextInputLayout amount_layout, expDel_layout, dc_layout;

    /**
     * Chooses between an offline screen and the order screen. On the online path it wires the
     * views and input handlers first, then starts the asynchronous order load. Everything that
     * needs the loaded order is attached inside that load's callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the activity shows a service-down layout with only a call button,
        // and it never queries the order or reads the user's role.
        if (!CheckNet.isInternetAvailable(this)) {

            setContentView(R.layout.service_down_activity);

            ImageView callImage = (ImageView) findViewById(R.id.a);

            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. The catch shows a toast when no app can handle the
                        // intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:+910000000000"));
                        startActivity(intent);


                    } catch (Exception e) {
                        Toast.makeText(PartnerOrderDetails.this,
                                "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {

            // Online path: the order layout is inflated and the progress dialog is built before
            // any view lookup or query.
            setContentView(R.layout.partner_orders_details);
            setUpDialog();

            noV = (TextView) findViewById(R.id.noV);
            name = (TextView) findViewById(R.id.name);
            datee = (TextView) findViewById(R.id.date);
            status = (TextView) findViewById(R.id.status);
            payableAmount = (TextView) findViewById(R.id.payableAmount);
            mode = (TextView) findViewById(R.id.mode);
            details = (TextView) findViewById(R.id.details);
            discount = (TextView) findViewById(R.id.discount);
            del = (TextView) findViewById(R.id.del);
            noOfpeople = (TextView) findViewById(R.id.noOfpeople);
            nation = (TextView) findViewById(R.id.nation);
            vehicleName = (TextView) findViewById(R.id.vehicleName);
            noOfDays = (TextView) findViewById(R.id.noOfDays);
            hotelGuestName = (TextView) findViewById(R.id.hotelGuestName);

            username = (TextView) findViewById(R.id.username);
            phone = (TextView) findViewById(R.id.phone);
            addr = (TextView) findViewById(R.id.address);
            currentloc = (TextView) findViewById(R.id.currentloc);
            landmark = (TextView) findViewById(R.id.landmark);
            comment = (TextView) findViewById(R.id.comment);
            card_order = (CardView) findViewById(R.id.card_view);
            card_user = (CardView) findViewById(R.id.card_view_user);
            card_other = (CardView) findViewById(R.id.card_view_other);

            spinner = (Spinner) findViewById(R.id.spinner);
            spinnerda = (Spinner) findViewById(R.id.spinnerDa);

            update = (Button) findViewById(R.id.update);
            updateda = (Button) findViewById(R.id.updateda);
            updateAmount = (Button) findViewById(R.id.updateAmount);
            updateDelCharges = (Button) findViewById(R.id.updateDelCharges);
            updateExpectdDel = (Button) findViewById(R.id.updateExpectdDel);

            //inputs
            amount = (EditText) findViewById(R.id.input_amount);
            // Each input is paired with its TextInputLayout so the two can be hidden together;
            // hiding only the EditText would leave an empty labelled box in the layout.
            amount_layout = (TextInputLayout) findViewById(R.id.input_layout_amount);
            expDel = (EditText) findViewById(R.id.input_expectdDel);
            expDel_layout = (TextInputLayout) findViewById(R.id.input_layout_expectdDel);
            dc = (EditText) findViewById(R.id.input_delCharges);
            dc_layout = (TextInputLayout) findViewById(R.id.input_layout_delCharges);

            // The amount and delivery-charge fields accept signed integers, so a value like "-20"
            // can be typed. The delivery-charge handler feeds this text to BigDecimal, where a
            // lone "-" fails to parse and ends in its catch. The expected-delivery field keeps the
            // layout's input type and takes free text.
            amount.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED);
            dc.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED);

            // The amount editor starts hidden for everyone. setUpView shows it again for the admin
            // role, and for roles 3 and 4 only while the order is still PENDING.
            amount_layout.setVisibility(View.GONE);
            updateAmount.setVisibility(View.GONE);

            // The role is cast from the user's "role" field and must be read before setUpView,
            // setStatusToUpdate and validateStatusUpdate run, because all three switch on it.
            parseUser = ParseUser.getCurrentUser();
            role = (Integer) parseUser.get("role");

            // Only an admin gets the agent list. The query loads every "deliveryAgents" row that
            // has a name and fills the agent spinner when the rows arrive.
            if (role == ADMIN_ROLE) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("deliveryAgents");
                query.whereExists("name");
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        // A null result counts as zero agents, which leaves an array holding only
                        // the prompt. For example, three returned rows give an array of length 4:
                        // the prompt at 0 and the agents at 1 to 3, each read from row i - 1.
                        int agentCount = objects != null ? objects.size() : 0;
                        deliveryAgents = new String[agentCount + 1];
                        deliveryAgentsNo = new HashMap<String, String>();
                        deliveryAgents[0] = "Assign delivery agent";
                        for (int i = 1; i <= agentCount; i++) {
                            String agentName = ParseObjectTrim.getTrimmedValue(objects.get(i - 1), "name");
                            String agentMobile = ParseObjectTrim.getTrimmedValue(objects.get(i - 1), "mobile");
                            // Missing names and numbers are stored as "" instead of null, so the
                            // adapter and the map always hold strings. An agent with no name is
                            // stored under the empty key.
                            deliveryAgents[i] = agentName != null ? agentName : "";
                            deliveryAgentsNo.put(deliveryAgents[i], agentMobile != null ? agentMobile : "");
                        }

                        // The adapter is set only when the query returns, so the agent spinner
                        // stays empty until then. A selection made during that gap cannot happen
                        // because the spinner has no items.
                        adapterda = new ArrayAdapter<String>(PartnerOrderDetails.this,
                                android.R.layout.simple_spinner_item, deliveryAgents);
                        adapterda
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerda.setAdapter(adapterda);

                    }
                });


            } else {
                // For every role other than admin, the agent assignment, delivery charge and
                // expected-delivery controls are hidden, so their handlers below can only be
                // reached by an admin.
                spinnerda.setVisibility(View.GONE);
                updateda.setVisibility(View.GONE);
                updateDelCharges.setVisibility(View.GONE);

                dc.setVisibility(View.GONE);
                dc_layout.setVisibility(View.GONE);

                expDel.setVisibility(View.GONE);
                expDel_layout.setVisibility(View.GONE);
                updateExpectdDel.setVisibility(View.GONE);
            }
            // The phone text is shown with a leading space, so it is trimmed before being put into
            // the tel: URI for the dialer.
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone.getText().toString().trim()));
                        startActivity(intent);


                    } catch (Exception e) {
                        Toast.makeText(PartnerOrderDetails.this,
                                "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Saves free-text expected-delivery info. An empty or blank field is ignored without
            // any message. The order is queried again by id, but only the error flag is used; the
            // write goes to the already loaded object.
            updateExpectdDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expDel.getText().toString().trim().isEmpty()) {
                        progressDialog.show();
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
                        query.whereEqualTo("objectId", object.getObjectId());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    // Only the admin branch writes the field. The controls are
                                    // hidden for other roles in onCreate.
                                    if (role == ADMIN_ROLE) {//admin
                                        try {
                                            // The text is stored as typed, without trimming. The
                                            // load callback later appends it on a new line under
                                            // the payment-mode text.
                                            object.put("expectedDelivery", expDel.getText().toString().toString());
                                            object.save();
                                            progressDialog.dismiss();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                            builder.setTitle("Success!!");
                                            builder.setCancelable(true);
                                            builder.setMessage("Successfully updated.");

                                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Restarting with the same intent keeps the
                                                    // "parseObject" extra, so the new instance loads the
                                                    // order again and shows the saved value.
                                                    finish();
                                                    startActivity(getIntent());
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                                                }
                                            });
                                            builder.create().show();
                                        } catch (Exception e1) {
                                            progressDialog.dismiss();
                                            Toast.makeText(PartnerOrderDetails.this, "Something went wrong." +
                                                    "", Toast.LENGTH_LONG).show();
                                        }


                                    }
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong." +
                                            "", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
            // Adds a delivery charge to the payable amount exactly once. The fresh copy from the
            // query decides whether a charge already exists, and the update is written to the
            // loaded object.
            updateDelCharges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dc.getText().toString().trim().isEmpty()) {
                        progressDialog.show();
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
                        query.whereEqualTo("objectId", object.getObjectId());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    if (role == ADMIN_ROLE) {//admin
                                        try {
                                            // A charge is applied only when none is stored or the
                                            // stored one is "0". For example, a payable amount of
                                            // "450" with an input of "50" stores payableAmount
                                            // "500" and deliveryCharges "50". A second attempt
                                            // then sees "50" and only shows the "already updated"
                                            // toast.
                                            if (objects.get(0).get("deliveryCharges") == null
                                                    || "0".equalsIgnoreCase((String) objects.get(0).get("deliveryCharges"))) {
                                                // BigDecimal keeps exact decimal sums of the string
                                                // amounts. A missing or non-numeric payableAmount,
                                                // or bad input, throws here and is reported by the
                                                // generic catch below.
                                                BigDecimal oldPayAmount = new BigDecimal((String) objects.get(0).get("payableAmount"));
                                                BigDecimal delChargesAdmin = new BigDecimal(dc.getText().toString().trim());
                                                BigDecimal newPayAmount = oldPayAmount.add(delChargesAdmin);
                                                object.put("payableAmount", newPayAmount.toString());
                                                object.put("deliveryCharges", delChargesAdmin.toString());
                                                object.save();
                                                progressDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                                builder.setTitle("Success!!");
                                                builder.setCancelable(true);
                                                builder.setMessage("Successfully updated delivery charges.");

                                                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        finish();
                                                        startActivity(getIntent());
                                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                                                    }
                                                });
                                                builder.create().show();
                                            } else {
                                                progressDialog.dismiss();
                                                Toast.makeText(PartnerOrderDetails.this, "Delivery charge already updated." +
                                                        "", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e1) {
                                            progressDialog.dismiss();
                                            Toast.makeText(PartnerOrderDetails.this, "Something went wrong." +
                                                    "", Toast.LENGTH_LONG).show();
                                        }


                                    }
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong." +
                                            "", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
            // Sets the payable amount. For non-admin roles this also claims a pending order, and
            // for the admin it marks the amount as verified. The fresh query result is used to
            // check the current status before anything is written.
            updateAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!amount.getText().toString().trim().isEmpty()) {
                        progressDialog.show();
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
                        query.whereEqualTo("objectId", object.getObjectId());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    // A non-admin may set the amount only while the freshly read
                                    // status is PENDING. Otherwise another agent has already
                                    // confirmed the order, and the user is sent back to the order
                                    // list instead.
                                    if (role != ADMIN_ROLE) {//other than admin

                                        if(!PENDING.equalsIgnoreCase(objects.get(0).getString("status"))){
                                            progressDialog.dismiss();
                                            Toast.makeText(PartnerOrderDetails.this, "Order already confirmed by another agent." +
                                                    "", Toast.LENGTH_LONG).show();
                                            Intent intent=new Intent(PartnerOrderDetails.this, PartnerOrders.class);
                                            // NEW_TASK together with CLEAR_TASK discards the back
                                            // stack, so pressing back from the list cannot return
                                            // to this stale order screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            finish();
                                            startActivity(intent);
                                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                            return;
                                        }
                                    }
                                    object.put("payableAmount", amount.getText().toString().trim());
                                    // Setting an amount on a pending order also confirms it. An
                                    // order in any other status keeps its status and only gets the
                                    // new amount.
                                    if (PENDING.equalsIgnoreCase(objects.get(0).getString("status"))) {
                                        object.put("status",CONFIRMED );
                                    }
                                    // The admin's amount is marked with verifyAmount "Y", which
                                    // the load callback later shows as a "Verified" suffix for
                                    // HireTaxi and BikeRental orders. A non-admin save records
                                    // their username in orderAcceptedBy instead.
                                    if (role == ADMIN_ROLE) {//admin
                                        object.put("verifyAmount", "Y");
                                    }
                                    if (role != ADMIN_ROLE) {
                                        object.put("orderAcceptedBy", parseUser.getUsername());
                                    }
                                    try {
                                        // save() blocks until the write finishes, so the dialog is
                                        // dismissed only after the server has answered. The
                                        // success message depends on the role.
                                        object.save();
                                        progressDialog.dismiss();
                                        if (role != ADMIN_ROLE) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                            builder.setTitle("Success!!");
                                            builder.setCancelable(true);
                                            builder.setMessage("Successfully confirmed order. You can now interact with user for any clarification.");

                                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    finish();
                                                    startActivity(getIntent());
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                            builder.setTitle("Success!!");
                                            builder.setCancelable(true);
                                            builder.setMessage("Amount verified successfully.");

                                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    finish();
                                                    startActivity(getIntent());
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                                }
                                            });
                                            builder.create().show();
                                        }
                                    } catch (ParseException e1) {
                                        // When the save fails, the fields already put on object
                                        // stay changed in memory, but the screen is not restarted,
                                        // so the user can retry from the same state.
                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                        builder.setTitle("Failure!!");
                                        builder.setCancelable(true);
                                        builder.setMessage("Something went wrong. Please try again later!!");

                                        builder.setNegativeButton("Ok", null);
                                        builder.create().show();
                                    }


                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong." +
                                            "", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });


            // The order id comes from the "parseObject" extra of the starting intent. The same
            // intent is reused by every restart, so each reload fetches the same order.
            String objectId = getIntent().getStringExtra("parseObject");
            progressDialog.show();

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
            query.whereEqualTo("objectId", objectId);
            // Main load. On an error or an empty result the dialog is dismissed but no view is
            // filled and no handler below is attached, so the status, agent and map controls do
            // nothing.
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    progressDialog.dismiss();
                    if (e == null && !objects.isEmpty()) {
                        object = objects.get(0);

                        // The details link opens a dialog listing the order's items. How
                        // "orderItems" is read depends on the order type.
                        details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // For every order type except HireTaxi and BikeRental,
                                // "orderItems" holds a JSON array of CategoryItem, which Gson
                                // turns into the list shown by MyOrdersAdapter.
                                if (!"HireTaxi".equalsIgnoreCase((String) object.get("orderType"))
                                        &&
                                        !"BikeRental".equalsIgnoreCase((String) object.get("orderType"))) {
                                    noV.setVisibility(View.GONE);
                                    ArrayList<CategoryItem> orderItems = new Gson().fromJson((String) object.get("orderItems"),
                                            new TypeToken<ArrayList<CategoryItem>>() {
                                            }.getType());


                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PartnerOrderDetails.this);

                                    View dialogView = getLayoutInflater().inflate(R.layout.details_fragment, null);

                                    ListView lv = (ListView) dialogView.findViewById(R.id.listView);
                                    MyOrdersAdapter myOrdersAdapter = new MyOrdersAdapter(PartnerOrderDetails.this, orderItems);
                                    lv.setAdapter(myOrdersAdapter);
                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.setNegativeButton("Done", null);

                                    dialogBuilder.create().show();
                                }
                                else{
                                    // For HireTaxi and BikeRental, the vehicle count defaults to
                                    // "1" when the field is missing, and "orderItems" is plain
                                    // comma-separated text listing the places.
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                    if(object.get("noOfVehicles")!=null){
                                        noV.setText("No of vehicles - "+(String) object.get("noOfVehicles"));
                                    }
                                    else{
                                        noV.setText("No of vehicles - "+"1");
                                    }
                                    String placesArray=(String)object.get("orderItems");
                                    ArrayList<CategoryItem> orderItems = new ArrayList<CategoryItem>();
                                    // Each place becomes a CategoryItem with empty remaining
                                    // fields, so the same adapter can list them. For example,
                                    // "A,B,C" gives three rows and "A" gives one.
                                    if (placesArray.contains(",")) {
                                        String[] places = placesArray.split(",");

                                        for (int i = 0; i < places.length; i++) {

                                            CategoryItem categoryItem = new CategoryItem(places[i],"","","","");
                                            orderItems.add(categoryItem);
                                        }
                                    } else {


                                        CategoryItem categoryItem = new CategoryItem(placesArray,"","","","");
                                        orderItems.add(categoryItem);
                                    }
                                    View dialogView = getLayoutInflater().inflate(R.layout.details_fragment, null);
                                    TextView tv=(TextView)dialogView.findViewById(R.id.d);
                                    ListView lv = (ListView) dialogView.findViewById(R.id.listView);
// Relabels the dialog header for the places list.
tv.setText("Places to visit");
                                    MyOrdersAdapter myOrdersAdapter = new MyOrdersAdapter(PartnerOrderDetails.this, orderItems);
                                    lv.setAdapter(myOrdersAdapter);
                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.setNegativeButton("Done", null);

                                    dialogBuilder.create().show();
                                }

                            }
                        });
                        // Title has two lines: the company name, then the order type, " - " and
                        // the Parse object id.
                        StringBuilder nameBuilder = new StringBuilder(32);
                        nameBuilder.append((String) object.get("companyName"));
                        nameBuilder.append("\n");
                        nameBuilder.append((String) object.get("orderType"));
                        nameBuilder.append(" - ");
                        nameBuilder.append(object.getObjectId());
                        name.setText(nameBuilder.toString());

                        // Roles 2, 6 and 7 see "amount" first and fall back to "payableAmount".
                        // Every other role sees only "payableAmount". When neither applies, the
                        // amount line is hidden.
                        if (role == 2 || role == 6 || role == 7) {
                            if (object.get("amount") != null) {
                                payableAmount.setText("\u20B9" + (String) object.get("amount"));
                            } else if (object.get("payableAmount") != null) {
                                payableAmount.setText("\u20B9" + (String) object.get("payableAmount"));
                            } else {
                                payableAmount.setVisibility(View.GONE);
                            }
                        } else {
                            if (object.get("payableAmount") != null) {
                                payableAmount.setText("\u20B9" + (String) object.get("payableAmount"));
                            } else {
                                payableAmount.setVisibility(View.GONE);
                            }
                        }
                        // A delivery charge of "0", or none at all, hides the line, matching the
                        // "0" test the delivery-charge handler uses to allow a first charge.
                        if (object.get("deliveryCharges") != null) {
                            if ("0".equalsIgnoreCase((String) object.get("deliveryCharges"))) {
                                del.setVisibility(View.GONE);
                            } else {
                                del.setText("Delivery charges - " + "\u20B9" + (String) object.get("deliveryCharges"));
                            }
                        } else {
                            del.setVisibility(View.GONE);
                        }

                        if (object.get("offer") != null) {
                            if ("0".equalsIgnoreCase((String) object.get("offer"))) {
                                discount.setVisibility(View.GONE);
                            } else {
                                discount.setText("Discount - " + "\u20B9" + (String) object.get("offer"));
                            }
                        } else {
                            discount.setVisibility(View.GONE);
                        }

                        // For table bookings, the discount view is reused to show "Take away-" in
                        // capitals, the payment and amount lines are hidden, and the delivery line
                        // shows the booking date and time when one is present.
                        if (object.get("bookTable") != null&&
                                "true".equalsIgnoreCase((String)object.get("bookTable"))) {
                            discount.setVisibility(View.VISIBLE);
                            mode.setVisibility(View.GONE);
                            payableAmount.setVisibility(View.GONE);
                            discount.setText("Take away-");
                            // Context.getColor(int) exists only from API 23, so older devices keep
                            // the layout's default text colour.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                discount.setTextColor(getColor(R.color.delivered));
                            }
                            discount.setAllCaps(true);
                            if (object.get("bookTableDateTime") !=null) {
                                del.setVisibility(View.VISIBLE);
                                del.setText((String)object.get("bookTableDateTime"));
                            }
                        }

                        // The creation date uses Date.toString(); the "GMT+05:30" text is removed
                        // when present, and other zones are shown as they come.
                        String date = object.getCreatedAt().toString();


                        // Html.fromHtml with a mode flag exists only from API 24; the older
                        // overload renders the same underlined "Details" link on earlier versions.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {


                            details.setText(Html.fromHtml("<p><u>Details</u></p>", Html.FROM_HTML_MODE_LEGACY));
                        } else {


                            details.setText(Html.fromHtml("<p><u>Details</u></p>"));
                        }

                        // Events orders hide the details link, so the items dialog above is never
                        // opened for them.
                        if ("Events".equalsIgnoreCase((String) object.get("orderType"))) {
                            details.setVisibility(View.GONE);
                        }
                        if (date.contains("GMT+05:30")) {
                            date = date.replace("GMT+05:30", "");
                        }
                        datee.setText(date);


                        // A missing status becomes "", which is shown as blank and gets the
                        // fallback colour on API 23 and above.
                        String orderStatus = "";
                        if (object.get("status") != null) {
                            orderStatus = (String) object.get("status");
                        }
                        status.setText(orderStatus.toUpperCase());

                        // Status text colour. PENDING, CONFIRMED, ON THE WAY, DELIVERED and
                        // CANCELLED each have a colour; every other status, such as PROCESSING or
                        // READY, shares the delivered colour.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (orderStatus.equalsIgnoreCase(PENDING)) {
                                status.setTextColor(getColor(R.color.pend_or));
                            } else if (orderStatus.equalsIgnoreCase(CONFIRMED)) {
                                status.setTextColor(getColor(R.color.confirmed));
                            } else if (orderStatus.equalsIgnoreCase(ON_THE_WAY)) {
                                status.setTextColor(getColor(R.color.pending));
                            } else if (orderStatus.equalsIgnoreCase(DELIVERED)) {
                                status.setTextColor(getColor(R.color.delivered));
                            } else if (orderStatus.equalsIgnoreCase(CANCELLED)) {
                                status.setTextColor(getColor(R.color.cancelled));
                            } else {
                                status.setTextColor(getColor(R.color.delivered));
                            }
                        }
                        // For HireTaxi and BikeRental, an admin gets the amount editor filled with
                        // the current payable amount, and the amount line shows " - Verified" once
                        // verifyAmount is "Y".
                        if ("HireTaxi".equalsIgnoreCase((String) object.get("orderType"))
                                ||
                                "BikeRental".equalsIgnoreCase((String) object.get("orderType"))) {



                            if (role == ADMIN_ROLE) {

                                amount.setText(object.getString("payableAmount") != null ? object.getString("payableAmount") : "");

                                if (object.get("payableAmount") != null && object.get("verifyAmount") != null && "Y".equalsIgnoreCase(object.getString("verifyAmount"))) {
                                    payableAmount.setText("\u20B9" + (String) object.get("payableAmount") + " - Verified");
                                }
                            }
                            // The trailing blank lines are part of the mode text.
                            // expectedDelivery, when present, is appended after them below.
                            mode.setText("Payment mode - " + (String) object.get("payment") + "\n\n ");

                        } else if ("Events".equalsIgnoreCase((String) object.get("orderType"))) {
                            mode.setText("Payment mode - " + (String) object.get("payment") + "\nNo Of People - " + (String) object.get("noOfPeople") + "\n\n");
                        } else {
                            mode.setText("Payment mode - " + (String) object.get("payment"));
                        }

                        // A stored but empty expectedDelivery leaves the mode text unchanged.
                        if (object.get("expectedDelivery") != null) {
                            String expectedDelivery = (String) object.get("expectedDelivery");
                            if (expectedDelivery.length() > 0) {
                                mode.setText(mode.getText() + "\n" + expectedDelivery);
                            }

                        }
                        // Each optional field is shown with its label only when it is non-null and
                        // not empty; otherwise its view is hidden, so missing details leave no
                        // blank labels.
                        if (object.get("noOfPeople") != null && !"".equalsIgnoreCase((String) object.get("noOfPeople"))) {
                            noOfpeople.setText("Number of People: " + (String) object.get("noOfPeople"));
                        } else {
                            noOfpeople.setVisibility(View.GONE);
                        }
                        if (object.get("nationality") != null && !"".equalsIgnoreCase((String) object.get("nationality"))) {
                            nation.setText("Nationality: " + (String) object.get("nationality"));
                        } else {
                            nation.setVisibility(View.GONE);
                        }
                        if (object.get("vehicleName") != null && !"".equalsIgnoreCase((String) object.get("vehicleName"))) {
                            vehicleName.setText("Vehicle Name: " + (String) object.get("vehicleName"));
                        } else {
                            vehicleName.setVisibility(View.GONE);
                        }
                        if (object.get("noOfDays") != null && !"".equalsIgnoreCase((String) object.get("noOfDays"))) {
                            noOfDays.setText("Number of Days: " + (String) object.get("noOfDays"));
                        } else {
                            noOfDays.setVisibility(View.GONE);
                        }
                        if (object.get("hotelGuestHouseName") != null && !""
                                .equalsIgnoreCase((String) object.get("hotelGuestHouseName"))) {
                            hotelGuestName.setText("Hotel/Guest House Name: " + (String) object.get("hotelGuestHouseName"));
                        } else {
                            hotelGuestName.setVisibility(View.GONE);
                        }

                        if (object.get("address") != null && !"".equalsIgnoreCase((String) object.get("address"))) {
                            // The address is shown with a leading space, which the address click
                            // handler trims off before geocoding.
                            addr.setText(" " + (String) object.get("address"));
                        } else {
                            addr.setVisibility(View.GONE);
                        }

                        if (object.get("name") != null && !"".equalsIgnoreCase((String) object.get("name"))) {
                            username.setText((String) object.get("name"));
                        } else {
                            username.setVisibility(View.GONE);
                        }

                        if (object.get("phone") != null && !"".equalsIgnoreCase((String) object.get("phone"))) {
                            phone.setText(" " + (String) object.get("phone"));
                        } else {
                            phone.setVisibility(View.GONE);
                        }
                        if (object.get("landmark") != null && !"".equalsIgnoreCase((String) object.get("landmark"))) {
                            landmark.setText("Near by: " + (String) object.get("landmark"));
                        } else {
                            landmark.setVisibility(View.GONE);
                        }
                        if (object.get("comment") != null && !"".equalsIgnoreCase((String) object.get("comment"))) {
                            comment.setText("User Comments: " + (String) object.get("comment"));
                        } else {
                            comment.setVisibility(View.GONE);
                        }

                        // Roles above DA_ROLE do not see payment mode or the current-location
                        // link. They also lose the charge and discount lines unless the order is a
                        // table booking, which keeps those views for the take-away and
                        // booking-time text.
                        if (role > DA_ROLE) {
                            if (object.get("bookTable") != null &&
                                    "true".equalsIgnoreCase((String)object.get("bookTable"))) {

                            }
                            else{
                                del.setVisibility(View.GONE);
                                discount.setVisibility(View.GONE);
                            }

                            mode.setVisibility(View.GONE);
                            currentloc.setVisibility(View.GONE);
                        }

                        // setUpView receives the displayed status, already upper-cased, so its
                        // status checks see the same text that validateStatusUpdate later
                        // compares.
                        setUpView(status.getText().toString().trim());
                        // Each spinner pick is turned straight into statusToUpdate using the
                        // role's own array, which must match the array setUpView gave the spinner.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                setStatusToUpdate(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // A location of null or "NA" hides the current-location link, because
                        // there is nothing to geocode.
                        if (object.get("location") == null || "NA".equalsIgnoreCase(object.getString("location"))) {
                            currentloc.setVisibility(View.GONE);
                        }

                        currentloc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                try {

                                    // The stored location text is geocoded to "lat,lng". A null
                                    // result, including a failed lookup, shows a toast instead of
                                    // opening the map.
                                    String loc = getLocationFromAddress(object.getString("location"));
                                    if (loc == null) {
                                        Toast.makeText(PartnerOrderDetails.this, "Something went wrong , Please check later.",
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The coordinates go into a maps query labelled "(User)". The
                                    // intent names the maps app's activity explicitly, so a device
                                    // without that app raises ActivityNotFoundException, which is
                                    // reported as a toast.
                                    String strUri = "http://maps.google.com/maps?q=loc:" + loc + " (User)";
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,

                                            Uri.parse(strUri));
                                    intent.setClassName("com.google.android.apps.maps",
                                            "com.google.android.maps.MapsActivity");
                                    startActivity(intent);


                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong , Please check later.",
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong , Please check later.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        addr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                try {
                                    // The trimmed address is geocoded once to check for a result
                                    // and again to build the URI, so each tap makes two geocoder
                                    // lookups. When there is no match the tap does nothing.
                                    if (getLocationFromAddress(addr.getText().toString().trim()) != null) {
                                        String strUri = "http://maps.google.com/maps?q=loc:" + getLocationFromAddress(addr.getText().toString().trim()) + " (User)";
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,

                                                Uri.parse(strUri));
                                        intent.setClassName("com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        startActivity(intent);
                                    }

                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong , Please check later.",
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(PartnerOrderDetails.this, "Something went wrong , Please check later.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // Agent spinner picks go through setAgent. Only the admin role sees this
                        // spinner.
                        spinnerda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                setAgent(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        // Status save checks run in order: something must be selected, then
                        // validateStatusUpdate must allow the move from the displayed status. On
                        // success the user goes back to the order list with a cleared back stack.
                        update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (statusToUpdate.equalsIgnoreCase("")) {
                                    Snackbar.make(card_order, "Please select status to update", Snackbar.LENGTH_SHORT).show();
                                } else if (!validateStatusUpdate(statusToUpdate,
                                        status.getText().toString().trim())) {
                                    Snackbar.make(card_order, "Status can't be changed now.", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // The status is put on object before save(). If the save
                                    // fails, the in-memory order keeps the new value while the
                                    // screen still shows the old one.
                                    object.put("status", statusToUpdate);

                                    try {
                                        progressDialog.show();
                                        object.save();
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(PartnerOrderDetails.this, PartnerOrders.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        finish();
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                                    } catch (ParseException e1) {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                        builder.setTitle("Failure!!");
                                        builder.setCancelable(true);
                                        builder.setMessage("Something went wrong. Please try again later!!");

                                        builder.setNegativeButton("Ok", null);
                                        builder.create().show();
                                    }

                                }
                            }
                        });

                        // Assigns the chosen agent and the mobile number mapped to that name. The
                        // prompt position yields "", which is rejected before any write.
                        updateda.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deliveryAgent.equalsIgnoreCase("")) {
                                    Snackbar.make(card_order, "Please select delivery Agent to update", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    object.put("deliveryAgent", deliveryAgent);
                                    object.put("deliveryAgentNo", deliveryAgentsNo.get(deliveryAgent));

                                    try {
                                        progressDialog.show();
                                        object.save();
                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                        builder.setTitle("Success!!");
                                        builder.setCancelable(true);
                                        builder.setMessage("Delivery Agent has been successfully assigned for this order.");

                                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();
                                                startActivity(getIntent());
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                            }
                                        });
                                        builder.create().show();
                                    } catch (ParseException e1) {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerOrderDetails.this);
                                        builder.setTitle("Failure!!");
                                        builder.setCancelable(true);
                                        builder.setMessage("Something went wrong. Please try again later!!");

                                        builder.setNegativeButton("Ok", null);
                                        builder.create().show();
                                    }


                                }
                            }
                        });

                    }
                }
            });


        }
    }


    /**
     * Returns whether the role may move the order from oldStatus to newStatus. The same status is
     * always refused. Admin may change anything, and the delivery-agent role (1) only loses that
     * right once the order is DELIVERED. Other roles follow rule chains, and any pair no rule
     * rejects is allowed. For example, role 3 moving CONFIRMED to ON THE WAY returns true, while
     * CONFIRMED to AT LOCATION returns false.
     */
    private boolean validateStatusUpdate(String newStatus, String oldStatus) {
        boolean validateFlag = true;

        if (newStatus.equalsIgnoreCase(oldStatus)) {
            validateFlag = false;
            return validateFlag;
        }
        switch (role) {


            case ADMIN_ROLE:

                break;
            case DA_ROLE:

                if (oldStatus.equalsIgnoreCase(DELIVERED)) {
                    validateFlag = false;
                }

                break;
            // Role 2 rules. CONFIRMED to PROCESSING returns true at once, before the checks below
            // could refuse it. CONFIRMED and CANCELLED require PENDING, and PROCESSING otherwise
            // requires PENDING. READY has no rule, so it is allowed from any other status.
            case 2:
                if (newStatus.equalsIgnoreCase(PROCESSING) && oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = true;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CONFIRMED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CANCELLED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(PROCESSING) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                break;

            // Roles 3 and 4 follow the chain CONFIRMED, ON THE WAY, AT LOCATION, JOURNEY BEGIN,
            // JOURNEY END; each step needs the one before it. For example, AT LOCATION to JOURNEY
            // BEGIN is allowed, but ON THE WAY to JOURNEY BEGIN is not.
            case HT_ROLE://3
                if (newStatus.equalsIgnoreCase(AT_LOCATION) && !oldStatus.equalsIgnoreCase(ON_THE_WAY)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(ON_THE_WAY) && !oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_BEGIN) && !oldStatus.equalsIgnoreCase(AT_LOCATION)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_END) && !oldStatus.equalsIgnoreCase(J_BEGIN)) {
                    validateFlag = false;
                    return validateFlag;
                }

                break;
            case BR_ROLE://4
                if (newStatus.equalsIgnoreCase(AT_LOCATION) && !oldStatus.equalsIgnoreCase(ON_THE_WAY)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(ON_THE_WAY) && !oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_BEGIN) && !oldStatus.equalsIgnoreCase(AT_LOCATION)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_END) && !oldStatus.equalsIgnoreCase(J_BEGIN)) {
                    validateFlag = false;
                    return validateFlag;
                }

                break;
            // Role 5 must confirm or cancel from PENDING, then follow AT LOCATION, JOURNEY BEGIN,
            // JOURNEY END, each requiring the previous step. Its chain starts from CONFIRMED and
            // does not pass through ON THE WAY.
            case 5:

                if (newStatus.equalsIgnoreCase(CONFIRMED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CANCELLED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(AT_LOCATION) && !oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_BEGIN) && !oldStatus.equalsIgnoreCase(AT_LOCATION)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(J_END) && !oldStatus.equalsIgnoreCase(J_BEGIN)) {
                    validateFlag = false;
                    return validateFlag;
                }


                break;
            // Role 6 uses exactly the same rules as role 2, in the same order, including the early
            // true for CONFIRMED to PROCESSING.
            case 6:

                if (newStatus.equalsIgnoreCase(PROCESSING) && oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = true;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CONFIRMED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CANCELLED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(PROCESSING) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                break;
            // Role 7 uses role 2's rules but first refuses any change once the order is DELIVERED.
            // READY, ON THE WAY, AT LOCATION and DELIVERED have no transition rule, so they are
            // allowed from any other non-delivered status.
            case 7:
                if (oldStatus.equalsIgnoreCase(DELIVERED)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(PROCESSING) && oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = true;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CONFIRMED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CANCELLED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(PROCESSING) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                break;
            // Role 8 uses the adventure chain: CONFIRMED or CANCELLED from PENDING, then AT
            // LOCATION from CONFIRMED, ADVENTURE BEGIN from AT LOCATION, and ADVENTURE END from
            // ADVENTURE BEGIN.
            case 8:
                if (newStatus.equalsIgnoreCase(CONFIRMED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(CANCELLED) && !oldStatus.equalsIgnoreCase(PENDING)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(AT_LOCATION) && !oldStatus.equalsIgnoreCase(CONFIRMED)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(AD_BEGIN) && !oldStatus.equalsIgnoreCase(AT_LOCATION)) {
                    validateFlag = false;
                    return validateFlag;
                }
                if (newStatus.equalsIgnoreCase(AD_END) && !oldStatus.equalsIgnoreCase(AD_BEGIN)) {
                    validateFlag = false;
                    return validateFlag;
                }
                break;

            // Any other role, including 9, passes every change. Role 9 gets no status list from
            // setUpView, so its statusToUpdate stays "" and the update button stops it earlier.
            default:
                break;
        }
        return validateFlag;
    }

    /**
     * Clears the prompt at index 0 so position 0 maps to "", meaning no agent chosen. Every other
     * position maps to the agent name at that index. It depends on deliveryAgents having been
     * filled by the admin agent query.
     */
    private void setAgent(int position) {
        deliveryAgents[0] = "";
        deliveryAgent = deliveryAgents[position];
    }

    /**
     * Maps a spinner position to a status using the same array setUpView gave the spinner for this
     * role, again clearing the prompt so position 0 means nothing selected. Role 9 and unknown
     * roles leave statusToUpdate as it was. Each case must stay in step with the matching
     * setUpView case, or the saved value will differ from the one shown.
     */
    final void setStatusToUpdate(int position) {
        switch (role) {

            case ADMIN_ROLE:
                adminStatus[0] = "";
                statusToUpdate = adminStatus[position];
                break;
            case DA_ROLE:
                deliveryAgentStatus[0] = "";
                statusToUpdate = deliveryAgentStatus[position];
                break;
            case 2:
                foodStatus[0] = "";
                statusToUpdate = foodStatus[position];
                break;
            case 6:
                foodStatus[0] = "";
                statusToUpdate = foodStatus[position];
                break;
            case HT_ROLE:
                htStatus[0] = "";
                statusToUpdate = htStatus[position];
                break;
            case BR_ROLE:
                brStatus[0] = "";
                statusToUpdate = brStatus[position];
                break;
            case 5:
                tjStatus[0] = "";
                statusToUpdate = tjStatus[position];
                break;
            case 7:
                laundryStatus[0] = "";
                statusToUpdate = laundryStatus[position];
                break;
            case 8:
                asStatus[0] = "";
                statusToUpdate = asStatus[position];
                break;

            default:
                break;
        }
    }

    /**
     * Configures the role-specific controls: which status array the spinner shows, whether the
     * amount editor is visible, and whether the customer card is hidden. status is the displayed
     * order status.
     */
    private void setUpView(String status) {
        switch (role) {

            // Admin always sees the amount editor and the full status list.
            case ADMIN_ROLE:

                amount_layout.setVisibility(View.VISIBLE);
                updateAmount.setVisibility(View.VISIBLE);
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, adminStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                break;
            case DA_ROLE:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, deliveryAgentStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                break;
            // Roles 2, 6 and 7 never see the customer card, whatever the status.
            case 2:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, foodStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                card_user.setVisibility(View.GONE);
                break;
            // Role 3 may set the amount only while the order is PENDING. The customer card stays
            // hidden until the order leaves PENDING without being cancelled or rejected; role 4
            // below follows the same rule.
            case HT_ROLE:
                if (status.equalsIgnoreCase("PENDING")) {
                    amount_layout.setVisibility(View.VISIBLE);
                    updateAmount.setVisibility(View.VISIBLE);
                }
                if (status.equalsIgnoreCase("PENDING")
                        || status.equalsIgnoreCase("CANCELLED")
                        || status.equalsIgnoreCase("REJECTED")) {
                    card_user.setVisibility(View.GONE);
                }

                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, htStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                break;
            case BR_ROLE:
                if (status.equalsIgnoreCase("PENDING")) {
                    amount_layout.setVisibility(View.VISIBLE);
                    updateAmount.setVisibility(View.VISIBLE);
                }
                if (status.equalsIgnoreCase("PENDING")
                        || status.equalsIgnoreCase("CANCELLED")
                        || status.equalsIgnoreCase("REJECTED")) {
                    card_user.setVisibility(View.GONE);
                }

                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, brStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                break;
            // Roles 5 and 8 follow the same customer-card rule as roles 3 and 4 but never get the
            // amount editor.
            case 5:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, tjStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                if (status.equalsIgnoreCase("PENDING")
                        || status.equalsIgnoreCase("CANCELLED")
                        || status.equalsIgnoreCase("REJECTED")) {
                    card_user.setVisibility(View.GONE);
                }

                break;
            case 6:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, foodStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                card_user.setVisibility(View.GONE);
                break;
            case 7:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, laundryStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                card_user.setVisibility(View.GONE);
                break;
            case 8:
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, asStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                if (status.equalsIgnoreCase("PENDING")
                        || status.equalsIgnoreCase("CANCELLED")
                        || status.equalsIgnoreCase("REJECTED")) {
                    card_user.setVisibility(View.GONE);
                }
                break;
            // Role 9 and any unlisted role get no spinner adapter, so the status spinner stays
            // empty and only the customer card is hidden.
            case 9:

                card_user.setVisibility(View.GONE);
                break;

            default:
                card_user.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Turns free-text address into "latitude,longitude" using the platform Geocoder. For example,
     * latitude 12.5 and longitude 76.25 give "12.5,76.25". It returns null when the lookup yields
     * nothing or fails, and both map handlers treat null as "no location".
     */
    public String getLocationFromAddress(String strAddress) {


        String coordinates = null;
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            // Only the first match is requested, and this call performs the lookup on the calling
            // thread, which here is the click handler.
            address = coder.getFromLocationName(strAddress, 1);
            if (address == null) {
                return null;
            }
            // An empty result list makes get(0) throw. The catch below swallows it along with
            // geocoder errors, so coordinates stays null and the method returns null.
            Address location = address.get(0);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            coordinates = latitude + "," + longitude;

        } catch (Exception ex) {

        }

        return coordinates;
    }


}
