/*
 * Collects a booking for an event listing and saves it as an Orders record through Parse. onCreate
 * reads the listing details from the launching Intent, prefills address and phone from the current
 * Parse user, and wires the field watchers and the place button. onClick runs four validators in
 * order. Only when the network location provider is enabled does it start completeOrder on a
 * worker thread. That method looks up the last known location, reverse-geocodes it, saves the
 * record synchronously, then returns to the UI thread to open MainActivity or show a failure
 * dialog. The submitRequest flag is shared across these steps to block duplicate submissions.
 */
package org.syneza.onlineladakh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class EventsActivity extends AppCompatActivity implements View.OnClickListener{
    String icon;
    String tbrImage;
    ProgressDialog progressDialog;
    /**
     * Reverse-geocoded address text stored with the order. It stays "NA" when no location or
     * geocoding result is available, and because it is a field it keeps its value from an earlier
     * attempt.
     */
    String currentAddr="NA";
    CoordinatorLayout coordinatorLayout;
    TextView textView;
    TextView minOrderText;
    private String classId;
    private EditText noOfPeople;
    private TextInputLayout noOfPeople_layout;
    private EditText mobile;
    private TextInputLayout mobile_layout;
    private EditText address;
    private TextInputLayout address_layout;
    private EditText comment;
    private TextInputLayout comment_layout;
    private TextInputLayout nationality_layout;
    private TextInputLayout hotel_layout;
    private EditText nationality;
    private EditText hotel;
    /**
     * True while a submission is in flight or after a successful save. It is set before validation
     * and reset to false on each validation failure, on a disabled location provider and on a
     * failed save, so a retry is possible only in those cases.
     */
    private boolean submitRequest=false;
    Button placeOrder;
    private String name,listItem,serviceCharge;
    private String userAddress=null;
    private String userPhone=null;
    /**
     * Defaults used in the order when no user is logged in or reading the user's fields throws
     * before reaching them. userName can also become null when the user has no name, and it is
     * then left out of the order.
     */
    private String userName="NA";
    private String userEmail="NA";
    private String userId="NA";
    LocationManager locationManager= null;
    /**
     * Last known network location fetched in completeOrder; when non-null, its latitude and
     * longitude are saved alongside currentAddr.
     */
    Location location=null;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Plays a fade instead of the default transition when leaving this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        // The progress dialog is built first so it exists before any click can reach onClick.
        setUpDialog();
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.cl);
        textView=(TextView)findViewById(R.id.name);
        minOrderText=(TextView)findViewById(R.id.minOrder);
        ImageView img=(ImageView)findViewById(R.id.iconImage);
        ImageView imageRest=(ImageView)findViewById(R.id.imageRest);
        placeOrder=(Button)findViewById(R.id.place);
        hotel=(EditText)findViewById(R.id.input_hotel);
        address=(EditText)findViewById(R.id.input_address);
        noOfPeople=(EditText)findViewById(R.id.input_no_of_people);
        comment=(EditText)findViewById(R.id.input_comment);
        mobile=(EditText)findViewById(R.id.input_mobile);
        nationality=(EditText)findViewById(R.id.input_nationality);
        address_layout=(TextInputLayout)findViewById(R.id.input_layout_address);
        noOfPeople_layout=(TextInputLayout)findViewById(R.id.input_layout_no_of_people);
        comment_layout=(TextInputLayout)findViewById(R.id.input_layout_comment);
        mobile_layout=(TextInputLayout)findViewById(R.id.input_layout_mobile);
        nationality_layout=(TextInputLayout)findViewById(R.id.input_layout_nationality);
        hotel_layout=(TextInputLayout)findViewById(R.id.input_layout_hotel);
        // Only these four fields get live validation; hotel and comment are optional and are never
        // checked.
        address.addTextChangedListener(new MyTextWatcher(address));
        noOfPeople.addTextChangedListener(new MyTextWatcher(noOfPeople));
        mobile.addTextChangedListener(new MyTextWatcher(mobile));
        nationality.addTextChangedListener(new MyTextWatcher(nationality));
        listItem=getIntent().getStringExtra("listItem");
        name=getIntent().getStringExtra("showName");
        classId=getIntent().getStringExtra("classId");
        icon=getIntent().getStringExtra("icon");
        tbrImage=getIntent().getStringExtra("tbrImage");
        locationManager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);

        serviceCharge=getIntent().getStringExtra("serviceCharge");
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params= (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Clearing the scroll flags keeps the toolbar fixed instead of letting it scroll off with
        // the content.
        params.setScrollFlags(0);
        setSupportActionBar(toolbar);

        mobile.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        noOfPeople.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        if(icon!=null)
            Picasso.with(this).load(icon).fit().into(img);
        if(imageRest!=null)
            Picasso.with(this).load(tbrImage).fit().into(imageRest);

         textView.setText(name);
        // A charge of "0" blanks the amount line, and any other value such as "250" shows "Amount
        // : Rs.250". A null extra leaves the layout's own text in place.
        if(serviceCharge!=null){
            if(!serviceCharge.equalsIgnoreCase("0"))
                 minOrderText.setText("Amount : Rs."+serviceCharge);
            else
                minOrderText.setText("");
        }

        ParseUser parseUser=ParseUser.getCurrentUser();
        if(parseUser!=null){
            // The reads run in order, so if one cast throws, the fields after it keep their
            // defaults; the exception is ignored.
            try{
                userAddress=(String)parseUser.get("address");
                userPhone=(String)parseUser.get("contact");
                userEmail=parseUser.getEmail();
                userName=(String)parseUser.get("name");
                userId=parseUser.getObjectId();
            }catch(Exception e){}
        }else{
            // With no logged-in user the task is cleared and the splash screen is started.
            // onCreate still runs to the end, where the null user fields skip the prefill.
            Toast.makeText(this, "Your session has expired, Please login again to continue.", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(EventsActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

        }
        if(userAddress!=null)
            address.setText(userAddress);
        if(userPhone!=null)
            mobile.setText(userPhone);
        placeOrder.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place:
                // A second tap while submitRequest is true only shows this message and submits
                // nothing.
                if(submitRequest){
                    Snackbar snackbar=Snackbar.make(coordinatorLayout,"Your request has been submitted. Please wait for the confirmation.",Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else {
                    // The flag is set before validating, and each failed check resets it so the
                    // user can correct the field and tap again. Checks stop at the first failure,
                    // so focus goes to the first invalid field in the order address, people,
                    // mobile, nationality.
                    submitRequest=true;
                    if (!validateAddress()) {
                        submitRequest=false;
                        break;
                    }

                    if(!validateNoOfPeople()){
                        submitRequest=false;
                        break;
                    }

                    if(!validateMobile()){
                        submitRequest=false;
                        break;
                    }

                    if(!validateNationality()){
                        submitRequest=false;
                        break;
                    }


                    // The dialog is not cancelable, so it blocks the form until completeOrder's UI
                    // callback or the location branch below dismisses it.
                    progressDialog.show();
                    // Only the provider setting is checked here. Permissions are checked later in
                    // completeOrder, and without them the order is still saved, just without
                    // coordinates.
                    if (locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        // completeOrder runs on a background thread, so the progress dialog shows
                        // until the save returns or fails.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                completeOrder();
                            }
                        }).start();
                    } else {
                        submitRequest=false;
                        progressDialog.dismiss();

                        // Offers to open the system location settings; nothing resubmits
                        // afterwards, so the user must tap place again.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setTitle("Location not found");
                        builder.setCancelable(false);
                        builder.setMessage("Enable location to place order!!");
                        builder.setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                        builder.setNegativeButton("Cancel", null);
                        builder.create().show();

                    }
                }
                break;
            default:
                break;
        }


    }
    public void setUpDialog(){
        // Builds a spinner dialog that cannot be dismissed by the user, so only code can close it.
        progressDialog=new ProgressDialog(EventsActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Runs on the worker thread started in onClick because save() blocks. It reads the form fields
     * directly, and both outcomes of the save post back through runOnUiThread to dismiss the
     * dialog and update submitRequest.
     */
    private void completeOrder(){

        // Both fine and coarse permissions must be granted; otherwise location and currentAddr
        // keep whatever values they already had.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if(locationManager!=null)
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // getLastKnownLocation can return null, for example before any fix has been made; in
            // that case no geocoding happens.
            if (location != null)
                currentAddr = getCompleteAddressString(location.getLatitude(),location.getLongitude());

        }

        // Values come from the Intent extras, the form and the user fields. The fixed values mark
        // the order as pending, placed from Android and paid cash on delivery.
        ParseObject orderObject=new ParseObject("Orders");
        orderObject.put("nationality",nationality.getText().toString().trim());
        orderObject.put("orderType",listItem);
        if(serviceCharge!=null)
            orderObject.put("payableAmount",serviceCharge);
        if(name!=null)
            orderObject.put("companyName",name);

            orderObject.put("status","PENDING");
            orderObject.put("address",address.getText().toString().trim());
            if(currentAddr!=null)
                orderObject.put("location",currentAddr);
            orderObject.put("channel","ANDROID");
        if(hotel.getText()!=null)
            orderObject.put("hotelGuestHouseName",hotel.getText().toString().trim());
        if(location!=null) {
            orderObject.put("latitude",location.getLatitude());
            orderObject.put("longitude",location.getLongitude());
        }
            orderObject.put("phone",mobile.getText().toString().trim());
            orderObject.put("payment","COD");
        if(userName!=null)
            orderObject.put("name",userName);
        if(userEmail!=null)
            orderObject.put("email",userEmail);

            orderObject.put("userId",userId);
        if(comment.getText()!=null)
            orderObject.put("comment",comment.getText().toString());
        // The people count and comment are stored as raw text: they are not parsed as numbers, and
        // the trim used during validation is not applied.
        if(noOfPeople.getText()!=null)
            orderObject.put("noOfPeople",noOfPeople.getText().toString());
        try{
            // save() blocks until the server answers or throws ParseException.
            orderObject.save();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Left true after success so no second order can be placed before the task is
                    // cleared.
                    submitRequest=true;

                    Intent intent = new Intent(EventsActivity.this,MainActivity.class);
                    intent.putExtra("success",true);
                    // Clearing the task removes this screen and everything under it; MainActivity
                    // receives success=true as an extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                }
            });

        }catch (ParseException e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Reset so the user can tap place again after the failure dialog.
                    submitRequest=false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EventsActivity.this);
                    builder.setTitle("Failure!!");
                    builder.setCancelable(true);
                    builder.setMessage("Something went wrong. Please try again later!!");
                    builder.setNegativeButton("Ok",
                            null);
                    builder.create().show();
                }
            });
        }
    }
    /**
     * Joins every line of the first geocoder match, each followed by a newline; for lines "Main
     * Road" and "Leh" it returns "Main Road\nLeh\n". It returns "NA" when the list is null. It
     * also returns "NA" when the list is empty or the lookup fails, because the exception from
     * get(0) or getFromLocation is swallowed.
     */
    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "NA";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is inclusive; a value of -1 skips the loop and gives an
                // empty string rather than "NA".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {

        }
        return strAdd;
    }

    /**
     * Each validator sets or clears the error on its layout and returns whether the field passes.
     * A blank or whitespace-only value fails and moves focus to the field.
     */
    private boolean validateAddress(){
        boolean valid=false;
        if (address.getText().toString().trim().isEmpty()) {
            address_layout.setError("Please input your current address!!");
            requestFocus(address);
        } else {
            address_layout.setErrorEnabled(false);
            valid=true;
        }

        return valid;
    }
    private boolean validateNationality(){
        boolean valid=false;
        if (nationality.getText().toString().trim().isEmpty()) {
            nationality_layout.setError("Please input Nationality!!");
            requestFocus(nationality);
        } else {
            nationality_layout.setErrorEnabled(false);
            valid=true;
        }

        return valid;
    }

    /**
     * Only emptiness is checked, and signed input is allowed, so values such as 0 or -3 pass.
     */
    private boolean validateNoOfPeople(){
        boolean valid=false;
        String people=noOfPeople.getText().toString().trim();
        if (people.isEmpty()) {
            noOfPeople_layout.setError("Please provide number of people!!");
            requestFocus(noOfPeople);
        }  else {
            noOfPeople_layout.setErrorEnabled(false);
            valid=true;
        }

        return valid;
    }
    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Counts characters after trimming, so exactly 10 are needed. "98765" fails with the 10-digit
     * message, and an empty field fails with the first message.
     */
    private boolean validateMobile(){
        boolean valid=false;
        if (mobile.getText().toString().trim().isEmpty()) {
            mobile_layout.setError("Please input mobile number!!");
            requestFocus(mobile);
        } else if(mobile.getText().toString().trim().length()!=10){
            mobile_layout.setError("Please enter 10 digit mobile number!!");
            requestFocus(mobile);
        }else {
            mobile_layout.setErrorEnabled(false);
            valid=true;
        }

        return valid;
    }
    /**
     * Re-runs the matching validator after every edit so errors appear and clear while typing; a
     * field with no case in the switch is ignored.
     */
    private class MyTextWatcher implements TextWatcher{
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()){
                case R.id.input_mobile:
                    validateMobile();
                    break;
                case R.id.input_no_of_people:
                    validateNoOfPeople();
                    break;
                case R.id.input_nationality:
                    validateNationality();
                    break;
                case R.id.input_address:
                    validateAddress();
                    break;
            }
        }
    }
}
