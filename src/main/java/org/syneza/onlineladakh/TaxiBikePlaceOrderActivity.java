/*
 * Runs the booking flow. onCreate either shows an offline screen with a call button and stops, or
 * fills the form from the intent extras and the logged-in Parse user. onClick uses submitRequest
 * to block double submission, validates the address, mobile and days fields, and checks that
 * network location is enabled before it starts a background thread. On that thread, completeOrder
 * reads the last network location, geocodes it into currentAddr, and saves the order
 * synchronously. It then returns to the UI thread to open MainActivity on success or to show a
 * failure dialog. submitRequest, location and progressDialog are shared between the UI thread and
 * that worker thread.
 */
package org.syneza.onlineladakh;

import android.app.ProgressDialog;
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
import android.text.InputType;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Booking form for a taxi or bike hire picked in ActivityTypeA. Saves one "Orders" row with the
 * vehicle, its count and the places to visit.
 */
public class TaxiBikePlaceOrderActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    /**
     * Stays NA unless location permission is granted, a last network fix exists and geocoding
     * yields an address; it is saved as the order's location.
     */
    String currentAddr = "NA";
    CoordinatorLayout coordinatorLayout;
    private EditText address, mobile, noOfDays, comment;
    private TextInputLayout address_layout, mobile_layout, noOfDays_layout;
    /**
     * Set when a valid submission starts; it is cleared again only when location is off or the
     * save fails, so after a success any further tap just shows the snackbar.
     */
    private boolean submitRequest = false;
    private String taxiName, className, showName, noOfVehicles;
    private ArrayList<String> listItem;
    /**
     * Null means the profile has no value; address and phone are prefilled only when these are
     * non-null.
     */
    private String userAddress = null;
    private String userPhone = null;
    /**
     * Defaults kept when there is no current user; get may replace userName or userEmail with
     * null, and completeOrder then leaves that column out.
     */
    private String userName = "NA";
    private String userEmail = "NA";
    private String userId = "NA";
    /**
     * Written and read on the worker thread in completeOrder; latitude and longitude are saved
     * only when a fix was found.
     */
    LocationManager locationManager = null;
    Location location = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the offline layout replaces the form and onCreate returns early, so
        // none of the form fields, the dialog or the location manager are set up.
        if (!CheckNet.isInternetAvailable(this)) {
            setContentView(R.layout.service_down_activity);
            ImageView callButton = (ImageView) findViewById(R.id.a);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:" + "+910000000000"));
                        startActivity(call);
                    } catch (Exception e) {
                        Toast.makeText(TaxiBikePlaceOrderActivity.this, "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        setContentView(R.layout.taxi_bike_place_order);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl);
        TextView textView = (TextView) findViewById(R.id.name);
        ImageView img = (ImageView) findViewById(R.id.iconImage);
        Button placeOrder = (Button) findViewById(R.id.place);
        address = (EditText) findViewById(R.id.input_address);
        mobile = (EditText) findViewById(R.id.input_mobile);
        noOfDays = (EditText) findViewById(R.id.input_no_of_days);
        comment = (EditText) findViewById(R.id.input_comment);
        address_layout = (TextInputLayout) findViewById(R.id.input_layout_address);
        mobile_layout = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        noOfDays_layout = (TextInputLayout) findViewById(R.id.input_layout_no_of_days);
        // Numeric keyboards for phone and days; only the mobile number's length is checked, in
        // validateMobile.
        mobile.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        noOfDays.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // listItem is later comma-joined into orderItems, and noV is stored unchanged as the
        // vehicle count.
        taxiName = getIntent().getStringExtra("taxiName");
        listItem = getIntent().getStringArrayListExtra("listItem");
        className = getIntent().getStringExtra("className");
        showName = getIntent().getStringExtra("showName");
        noOfVehicles = getIntent().getStringExtra("noV");
        String icon = getIntent().getStringExtra("icon");
        textView.setText(showName);
        // Without an icon URL the image view is removed from the layout rather than left blank.
        if (icon != null) {
            Picasso.with(this).load(icon).fit().into(img);
        } else {
            img.setVisibility(View.GONE);
        }

        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            // Each profile value is cast to String; if one read fails partway, the fields not yet
            // read keep their defaults.
            try {
                userAddress = (String) currentUser.get("address");
                userPhone = (String) currentUser.get("contact");
                userEmail = currentUser.getEmail();
                userName = (String) currentUser.get("name");
                userId = currentUser.getObjectId();
            } catch (Exception e) {
            }
        } else {
            // With no session the login screen starts in a cleared task, while onCreate still goes
            // on to finish setting up this form.
            Toast.makeText(this, "Your session has expired, Please login again to continue.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        if (userAddress != null)
            address.setText(userAddress);
        if (userPhone != null)
            mobile.setText(userPhone);

        setUpDialog();
        // Used by onClick's provider check and by completeOrder's last-known-location read.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        placeOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap while a request is in flight, or after one has succeeded, only shows this
        // snackbar.
        if (submitRequest) {
            Snackbar.make(coordinatorLayout, "Your request has been submitted. Please wait for the confirmation.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Short-circuits, so only the first failing field gets its error and focus; for example,
        // an empty address hides any mobile error until the address is fixed.
        if (!validateAddress() || !validateMobile() || !validateNoOfDays()) {
            return;
        }
        // Set before the thread starts, so a second tap during the save is caught by the guard
        // above.
        submitRequest = true;
        progressDialog.show();
        // Only the network provider is checked, which is the one completeOrder reads from, so GPS
        // alone does not allow an order.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // completeOrder blocks on geocoding and save(), so it must stay off the UI
                    // thread.
                    completeOrder();
                }
            }).start();
        } else {
            // Reset so the user can submit again after enabling location.
            submitRequest = false;
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Location not found");
            alert.setCancelable(false);
            alert.setMessage("Enable location to place order!!");
            alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            // Cancel just closes the dialog and leaves the form as it was.
            alert.setNegativeButton("Cancel", null);
            alert.create().show();
        }
    }

    private void completeOrder() {
        // Both fine and coarse permission must be granted; otherwise location stays null,
        // currentAddr stays NA and the order is saved without coordinates.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
                currentAddr = getCompleteAddressString(location.getLatitude(), location.getLongitude());
        }

        ParseObject orderRequest = new ParseObject("Orders");
        orderRequest.put("orderType", className);
        orderRequest.put("companyName", showName);
        orderRequest.put("vehicleName", taxiName);
        // The places are saved as one comma-joined string; for example, a list of places A and B
        // becomes A,B.
        orderRequest.put("orderItems", TextUtils.join(",", listItem));
        orderRequest.put("noOfVehicles", noOfVehicles);
        // Days and vehicle count are stored as strings, not numbers.
        orderRequest.put("noOfDays", noOfDays.getText().toString().trim());
        orderRequest.put("status", "PENDING");
        orderRequest.put("address", address.getText().toString().trim());
        orderRequest.put("location", currentAddr);
        orderRequest.put("channel", "ANDROID");
        if (location != null) {
            orderRequest.put("latitude", location.getLatitude());
            orderRequest.put("longitude", location.getLongitude());
        }
        orderRequest.put("phone", mobile.getText().toString().trim());
        orderRequest.put("payment", "COD");
        if (userName != null)
            orderRequest.put("name", userName);
        if (userEmail != null)
            orderRequest.put("email", userEmail);
        // userId stays NA when there was no current user.
        orderRequest.put("userId", userId);
        orderRequest.put("comment", comment.getText().toString());

        try {
            // A blocking save on the worker thread; a ParseException lands in the catch below.
            orderRequest.save();
            // The UI work is posted back with runOnUiThread because this code runs on the worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Intent intent = new Intent(TaxiBikePlaceOrderActivity.this, MainActivity.class);
                    // The success flag tells MainActivity that an order went through; the cleared
                    // task drops this form from the back stack.
                    intent.putExtra("success", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });
        } catch (ParseException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Cleared only on failure, so the user can tap Place again.
                    submitRequest = false;
                    AlertDialog.Builder alert = new AlertDialog.Builder(TaxiBikePlaceOrderActivity.this);
                    alert.setTitle("Failure!!");
                    alert.setCancelable(true);
                    alert.setMessage("Something went wrong. Please try again later!!");
                    alert.setNegativeButton("Ok", null);
                    alert.create().show();
                }
            });
        }
    }

    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "NA";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result and uses only the first.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty list makes get(0) throw, and the catch below then leaves the result at NA.
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                // getMaxAddressLineIndex is inclusive, hence the <=; each line ends with a
                // newline, so the text has a trailing one, and an index of -1 leaves it empty.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {

        }
        return strAdd;
    }

    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private boolean validateAddress() {
        if (address.getText().toString().trim().isEmpty()) {
            address_layout.setError("Please input your current address!!");
            requestFocus(address);
            return false;
        }
        // Clears an earlier error, and the space kept for it, once the field is valid.
        address_layout.setErrorEnabled(false);
        return true;
    }

    private boolean validateMobile() {
        if (mobile.getText().toString().trim().isEmpty()) {
            mobile_layout.setError("Please input mobile number!!");
            requestFocus(mobile);
            return false;
        } else if (mobile.getText().toString().trim().length() != 10) {
            mobile_layout.setError("Please enter 10 digit mobile number!!");
            requestFocus(mobile);
            return false;
        }
        mobile_layout.setErrorEnabled(false);
        return true;
    }

    private boolean validateNoOfDays() {
        // Only emptiness is checked, so 0 passes.
        if (noOfDays.getText().toString().trim().isEmpty()) {
            noOfDays_layout.setError("Please provide number of days!!");
            requestFocus(noOfDays);
            return false;
        }
        noOfDays_layout.setErrorEnabled(false);
        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced open only when focus actually moved to the field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
