/*
 * Shows an order summary passed in through the launching Intent, collects delivery details and
 * saves the order as a Parse "Orders" object. With no connection, onCreate inflates a fallback
 * layout whose only action dials a fixed number. Otherwise onCreate fills the price rows, prefills
 * address and phone from the current Parse user, and wires both buttons to onClick. Placing an
 * order runs the field validators in turn, requires the network location provider, then calls
 * completeOrder on a new thread; completeOrder serializes the items with Gson, reverse-geocodes
 * the last known location and saves the record. Table booking instead picks a date and time and
 * reaches completeOrder after a confirm dialog, while the shared submitRequest flag blocks
 * repeated place-order taps until validation stops or a save fails.
 */
package org.syneza.onlineladakh;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.syneza.onlineladakh.items.CategoryItem;

/**
 * Acts as its own click listener for both buttons, so onClick branches on the clicked view's id.
 */
public class PlaceOrder extends AppCompatActivity implements View.OnClickListener {

    private TextView tvDiscount, tvName,tvAmount,tvTotalAmount,tvDelCharges,tvGst,tvScCharge,tvDelNote;
    private RelativeLayout discountLayout,delLayout,gstLayout,scChargeLayout;

    Button placeOrder;

    Button bookTable;

    /**
     * Reverse-geocoded text of the device location; stays "NA" when permission is missing, no last
     * location exists or geocoding fails.
     */
    String currentAddr="NA";

    LocationManager locationManager = null;
    /**
     * Last known network location, written on the worker thread in completeOrder and read there
     * for latitude and longitude.
     */
    android.location.Location location = null;
    ProgressDialog progressDialog;
    /**
     * Guards the place-order button: set true on tap, reset to false on each validation stop, on a
     * disabled provider and on a failed save, and left true after a successful save.
     */
    private boolean submitRequest=false;
    /**
     * Profile values from the Parse user; when non-null they prefill the address and mobile
     * fields.
     */
    private String userAddress=null;
    private String userPhone=null;

    /**
     * Start as "NA" and keep that value in the saved order when no session exists or a profile
     * read throws before reaching them.
     */
    private String userName="NA";
    private String userEmail="NA";
    private String userId="NA";

    private EditText address,landmark,mobile,comment,nationality;

    private TextInputLayout address_layout,landmark_layout,mobile_layout,nationality_layout,comment_layout;

    /**
     * List taken from the "data" entry of the intent map; completeOrder serializes it to JSON.
     */
    List<CategoryItem> items;

    private HashMap<String,List<CategoryItem>> categoryDataItems;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Summary strings passed by the caller; a fee that is null or "0" hides its row, and null
     * values are left out of the saved order.
     */
    String showName, amount, delCharges, gst, scCharge, offer, totAmount,listItem;

    String btDateTime="";  //for booking table date and time
    private int mYear, mMonth,mDay,mHour,mMinute;

    /**
     * Value saved as bookTable; becomes "true" only when the user confirms a table booking.
     */
    String bookTableFlag="false";
    /**
     * Caller's flag; "Y" on a "Food" order shows the book-table button.
     */
    String bookTableFlagParse="N";

    double latitude,longitude;

    /**
     * Image URL for the header; when null, Picasso is not called and the image view keeps its
     * layout default.
     */
    String icon=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the order form is never inflated, so none of the fields or
        // listeners set up below exist in this branch.
        if(!CheckNet.isInternetAvailable(this)){
            setContentView(R.layout.service_down_activity);
            ImageView callButton= (ImageView) findViewById(R.id.a);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in and lets the user
                        // place the call, so no call permission is needed.
                        call.setData(Uri.parse("tel:"+"+910000000000"));
                        startActivity(call);
                    }catch (Exception e){
                        // If no app handles the dial intent, startActivity throws and the user
                        // gets this toast instead of a crash.
                        Toast.makeText(PlaceOrder.this,"Unable to place call. please try manually.",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            setContentView(R.layout.place_order);
            tvName = (TextView) findViewById(R.id.name);
            tvAmount = (TextView) findViewById(R.id.amount);
            tvDiscount = (TextView) findViewById(R.id.discount);
            tvGst = (TextView) findViewById(R.id.gst);
            tvScCharge = (TextView) findViewById(R.id.scCharge);
            tvTotalAmount = (TextView) findViewById(R.id.payableAmount);
            tvDelCharges = (TextView) findViewById(R.id.delCharges);
            placeOrder = (Button) findViewById(R.id.place);
            bookTable = (Button) findViewById(R.id.bookTable);


            address= (EditText) findViewById(R.id.input_address);
            landmark= (EditText) findViewById(R.id.input_landmark);
            comment= (EditText) findViewById(R.id.input_comment);
            mobile= (EditText) findViewById(R.id.input_mobile);
            nationality= (EditText) findViewById(R.id.input_nationality);
            address_layout= (TextInputLayout) findViewById(R.id.input_layout_address);
            landmark_layout= (TextInputLayout) findViewById(R.id.input_layout_landmark);
            comment_layout= (TextInputLayout) findViewById(R.id.input_layout_comment);
            mobile_layout= (TextInputLayout) findViewById(R.id.input_layout_mobile);
            nationality_layout= (TextInputLayout) findViewById(R.id.input_layout_nationality);
            gstLayout= (RelativeLayout) findViewById(R.id.e);
            scChargeLayout= (RelativeLayout) findViewById(R.id.d);
            delLayout= (RelativeLayout) findViewById(R.id.b);
            discountLayout= (RelativeLayout) findViewById(R.id.c);
            final ImageView img= (ImageView) findViewById(R.id.iconImage);
            tvDelNote=(TextView)findViewById(R.id.delNoteText);
            coordinatorLayout= (CoordinatorLayout) findViewById(R.id.cl);

            // Each watcher re-runs its own field's validator after every edit, so an error shown
            // at submit clears as soon as the text becomes valid.
            address.addTextChangedListener(new MyTextWatcher(address));
            landmark.addTextChangedListener(new MyTextWatcher(landmark));
            comment.addTextChangedListener(new MyTextWatcher(comment));
            mobile.addTextChangedListener(new MyTextWatcher(mobile));
            // Number keypad; the signed flag also allows a minus sign, which counts toward the
            // ten-character check in validateMobile.
            mobile.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);

            // Unchecked cast of the serialized extra; only its "data" list is used afterwards.
            categoryDataItems= (HashMap<String, List<CategoryItem>>) getIntent().getSerializableExtra("items");
            showName=getIntent().getStringExtra("showName");
            amount=getIntent().getStringExtra("amount");
            delCharges=getIntent().getStringExtra("delCharges");
            offer=getIntent().getStringExtra("offer");
            totAmount=getIntent().getStringExtra("amountToPay");
            items=categoryDataItems.get("data");
            listItem=getIntent().getStringExtra("listItem");
            gst=getIntent().getStringExtra("gst");
            scCharge=getIntent().getStringExtra("scCharge");
            bookTableFlagParse=getIntent().getStringExtra("bookTableFlag");

             icon=getIntent().getStringExtra("icon");
            // Picasso loads asynchronously, and fit() scales the image to the view's measured
            // size.
            if(icon!=null)
                Picasso.with(this).load(icon).fit().into(img);


            // Each fee row shows its value after a rupee sign or is hidden; only null or the exact
            // text "0" hides it, so gst "18" shows "₹18" while "0.00" shows "₹0.00".
            if(gst!=null && !gst.equalsIgnoreCase("0"))
                tvGst.setText("\u20B9"+gst);
            else gstLayout.setVisibility(View.GONE);

            if(scCharge!=null && !scCharge.equalsIgnoreCase("0"))
                tvScCharge.setText("\u20B9"+scCharge);
            else scChargeLayout.setVisibility(View.GONE);

            if(delCharges!=null && !delCharges.equalsIgnoreCase("0"))
                  tvDelCharges.setText("\u20B9"+delCharges);
            else delLayout.setVisibility(View.GONE);

            if(offer!=null && !offer.equalsIgnoreCase("0"))
                tvDiscount.setText("\u20B9"+offer);
            else discountLayout.setVisibility(View.GONE);

            // The book-table button starts hidden and is shown only when the order type is "Food"
            // and the caller passed "Y".
            bookTable.setVisibility(View.GONE);
            tvDelNote.setText("*Delivery charges (if applicable) will be added according to your location. Check in my orders section.");
            if(listItem.equalsIgnoreCase("Food") ){
                   if(bookTableFlagParse.equalsIgnoreCase("Y")) {
                       placeOrder.setText("Place Order");
                       bookTable.setVisibility(View.VISIBLE);
                   }
            }
           // Nationality is asked for only when the order type starts with "Adventure", the same
           // test used in onClick, completeOrder and the watcher.
           if(!listItem.startsWith("Adventure")){
               nationality_layout.setVisibility(View.GONE);
           }

            // The profile reads share one try block, so a failing String cast stops there and
            // leaves the later fields at their defaults.
            ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser != null) {
                // do stuff with the user
                try{
                    userAddress= (String) currentUser.get("address");
                    userPhone= (String) currentUser.get("contact");
                    userEmail=currentUser.getEmail();
                    userName= (String) currentUser.get("name");
                    userId=currentUser.getObjectId();
                }catch(Exception e){
                }
            } else {
                // show the signup or login screen
                Toast.makeText(this,"Your session has expired, Please login again to continue.", Toast.LENGTH_LONG).show();
                // With no session the splash screen starts in a fresh task that clears this one;
                // the code below still runs and fills the form without profile values.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

            if(userAddress!=null)
                address.setText(userAddress);
            if(userPhone!=null)
                mobile.setText(userPhone);
            tvName.setText(showName);
            tvAmount.setText("\u20B9"+amount);
            tvTotalAmount.setText("\u20B9"+totAmount);

            // The progress dialog must exist before onClick can show it.
            setUpDialog();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            placeOrder.setOnClickListener(this);
            bookTable.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.place:
                // A second tap while a save is pending only shows a notice.
                if (submitRequest) {
                    Snackbar.make(coordinatorLayout, "Your request has been submitted. Please wait for the confirmation.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Set before validation so a quick second tap is caught; each failing check below
                // resets it so the user can correct the field and retry.
                submitRequest = true;
                // Checks run in order address, landmark, mobile, then nationality for "Adventure"
                // orders; the first failure sets its field error, focuses it and stops.
                if (!validateAddress()) {
                    submitRequest=false;
                    return;
                }
                if (!validateLandmark()) {
                    submitRequest=false;
                    return;
                }
                if (!validateMobile()) {
                    submitRequest=false;
                    return;
                }
                if(listItem.startsWith("Adventure")){
                    if(!validateNationality()){
                        submitRequest=false;
                        return;
                    }
                }
                progressDialog.show();
                // Only the network provider is checked because completeOrder reads the last known
                // location from that same provider.
                boolean enabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With it off nothing is sent; the dialog offers the system location settings, and
                // the user must tap place order again afterwards.
                if (!enabled) {
                    submitRequest=false;
                    progressDialog.dismiss();
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Location not found");
                    alert.setCancelable(false);
                    alert.setMessage("Enable location to place order!!");
                    alert.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent settingsIntent=new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(settingsIntent);
                        }
                    });
                    alert.setNegativeButton("Cancel", null);
                    alert.create().show();
             }
                else{
                    // Saving and geocoding block, so completeOrder runs off the UI thread and
                    // posts its outcome back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            completeOrder();
                        }
                    }).start();
                }


                break;
            case R.id.bookTable:
                // Table booking checks only the mobile number before opening the pickers and does
                // not use the submitRequest guard or the progress dialog.
                if(validateMobile()){
                        bookATableDateTime();
                }
                break;
        }
    }

    /**
     * Builds and synchronously saves the order, then switches to the UI thread to either open
     * MainActivity with a success flag or show a failure dialog.
     */
    private void completeOrder() {
        //Convert items to JSON
        Type listType = new TypeToken<List<CategoryItem>>(){}.getType();
        Gson gson = new Gson();
        String json = gson.toJson(items,listType);

        // Both fine and coarse permission must be granted; otherwise location and currentAddr keep
        // their previous values, which are null and "NA" on a first attempt.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(locationManager!=null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  //last known location from the network provider

            if(location!=null)
                currentAddr=getCompleteAddressString(location.getLatitude(),location.getLongitude());
        }

        //Save the order requested on Parse
        ParseObject orderRequest=new ParseObject("Orders");

        // A null or empty type saves an empty orderType and skips nationality.
        if(listItem!=null && !listItem.isEmpty()){
            if(listItem.startsWith("Adventure")){
                orderRequest.put("nationality",nationality.getText().toString().trim());
            }
            orderRequest.put("orderType", listItem);
        }else{
            orderRequest.put("orderType", "");
        }

        // For a plain order these stay "false" and empty; the booking path sets btDateTime and
        // bookTableFlag before calling here.
        orderRequest.put("bookTable",bookTableFlag);
        orderRequest.put("bookTableDateTime",btDateTime);

        orderRequest.put("orderItems",json);
        // Optional summary values are written only when the caller supplied them, so absent keys
        // stay unset on the record.
        if(amount!=null)
            orderRequest.put("amount",amount);
        if(delCharges!=null)
            orderRequest.put("deliveryCharges",delCharges);
        if(offer!=null)
            orderRequest.put("offer",offer);
        if(totAmount!=null)
            orderRequest.put("payableAmount",totAmount);
        if(gst!=null)
            orderRequest.put("gst", gst);
        if(scCharge!=null)
            orderRequest.put("serviceCharge",scCharge);
        if(showName!=null)
            orderRequest.put("companyName", showName);
        // Each new order starts as PENDING, with COD payment and the ANDROID channel.
        orderRequest.put("status", "PENDING");
        orderRequest.put("address",address.getText().toString().trim());
        if(currentAddr!=null)
            orderRequest.put("location", currentAddr);
        orderRequest.put("channel","ANDROID");
        // Coordinates are saved only when a last known location was found.
        if(location!=null) {
            orderRequest.put("latitude", location.getLatitude());
            orderRequest.put("longitude", location.getLongitude());
        }
        orderRequest.put("phone", mobile.getText().toString().trim());
        orderRequest.put("payment", "COD");
        if(userName!=null)
            orderRequest.put("name",userName);
        if(userEmail!=null)
            orderRequest.put("email",userEmail);
        orderRequest.put("userId",userId);
        if(comment.getText()!=null)
            orderRequest.put("comment",comment.getText().toString());
        orderRequest.put("landmark",landmark.getText().toString().trim());

        try{
            // save() blocks until the server answers or throws ParseException, which picks one of
            // the two UI branches below.
            orderRequest.save();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Left true so the button stays locked while MainActivity replaces this task.
                    submitRequest=true;
                    Intent intent = new Intent(PlaceOrder.this, MainActivity.class);
                    intent.putExtra("success",true);
                    // Clearing the task removes this screen from the back stack, so back cannot
                    // return to the submitted order.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });

        }
        catch(ParseException e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Reset so the user can try again after closing the failure dialog.
                    submitRequest=false;
                    AlertDialog.Builder alert = new AlertDialog.Builder(PlaceOrder.this);
                    alert.setTitle("Failure!!");
                    alert.setCancelable(true);
                    alert.setMessage("Something went wrong. Please try again later!!");
                    alert.setNegativeButton("Ok",null);
                    alert.create().show();
                }
            });
        }

    }

    /**
     * Asks the Geocoder for at most one address and joins its lines; any exception, such as no
     * network or no geocoder service, returns "NA".
     */
    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "NA";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // The loop includes getMaxAddressLineIndex and adds a newline after every line: a
                // max index of 1 gives two lines each ending in "\n", and -1 gives an empty
                // string.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
           }
        } catch (Exception e) {

        }
        return strAdd;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Non-cancelable spinner so the user cannot dismiss it during a save; it is closed only by
     * completeOrder's UI callbacks or when location is off.
     */
    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Each validator shows an error on its TextInputLayout and focuses the field when the trimmed
     * text is empty, or turns the error display off when valid; onClick and the text watchers both
     * call them.
     */
    private boolean validateAddress() {
        if (address.getText().toString().trim().isEmpty()) {
            address_layout.setError("Please input your current address!!");
            requestFocus(address);
            return false;
        } else {
            address_layout.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateNationality() {
        if (nationality.getText().toString().trim().isEmpty()) {
            nationality_layout.setError("Please input Nationality!!");
            requestFocus(nationality);
            return false;
        } else {
            nationality_layout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLandmark() {
        final String landmarkText = landmark.getText().toString().trim();
        if (landmarkText.isEmpty()) {
            landmark_layout.setError("Please input landmark for on time delivery!!");
            requestFocus(landmark);
            return false;
        } else {
            landmark_layout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Empty input and wrong length get separate messages; length is counted after trimming and
     * must be exactly 10, so a 9-digit or 11-digit entry fails with the second message.
     */
    private boolean validateMobile() {
        if (mobile.getText().toString().trim().isEmpty()) {
            mobile_layout.setError("Please input mobile number!!");
            requestFocus(mobile);
            return false;
        } else if (mobile.getText().toString().trim().length() != 10) {
            mobile_layout.setError("Please enter 10 digit mobile number!!");
            requestFocus(mobile);
            return false;
        } else {
            mobile_layout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Seeds both pickers with the current date and time and chains them: the date callback opens
     * the time picker, and the time callback builds btDateTime and asks for confirmation.
     */
    private void bookATableDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,      new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
              final  TimePickerDialog timePickerDialog=new TimePickerDialog(PlaceOrder.this,new TimePickerDialog.OnTimeSetListener() {
                  @Override
                  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                      // Fields are not zero-padded and the picker month is zero-based, so month 0
                      // prints as 1 and 9 hours 5 minutes prints as "9:5".
                      String dayText=String.valueOf(dayOfMonth);
                      String monthText=String.valueOf(monthOfYear+1);
                      String yearText=String.valueOf(year);
                      String hourText=String.valueOf(hourOfDay);
                      String minuteText=String.valueOf(minute);
                      btDateTime=dayText+"/"+monthText+"/"+yearText+" "+hourText+":"+minuteText;

                      AlertDialog.Builder alert = new AlertDialog.Builder(PlaceOrder.this);
                      alert.setTitle("Confirm!!");
                      alert.setCancelable(false);
                      alert.setMessage("Julley! \nAre you sure you want to place this order ?\nDate and Time : '" + btDateTime + "'");
                      alert.setPositiveButton("CONFIRM",new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              // Marks the order as a table booking before the save thread starts,
                              // so completeOrder saves "true".
                              bookTableFlag="true";
                              new Thread(new Runnable() {
                                  @Override
                                  public void run() {
                                      completeOrder();
                                  }
                              }).start();
                          }
                      });
                      alert.setNegativeButton("CANCEL", null);
                      alert.create().show();

                  }
              },mHour,mMinute,false);
                timePickerDialog.show();

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();



    }

    /**
     * Binds a watcher to one field and re-runs only that field's validator after each change;
     * views whose id is not listed, such as the comment field, are ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.input_address:
                    validateAddress();
                    break;
                case R.id.input_mobile:
                    validateMobile();
                    break;
                case R.id.input_landmark:
                    validateLandmark();
                    break;
                case R.id.input_nationality:
                    // Mirrors onClick: nationality is validated only for "Adventure" orders.
                    if(listItem.startsWith("Adventure"))
                        validateNationality();
                    break;
            }
        }
    }

}
