/*
 * Drives the start screen. onCreate builds the form and the progress dialog, then hands the stored
 * Parse user to goOn, either at once or, when the screen was opened from a notification, only
 * after its message is acknowledged. Both buttons share onClick, which validates the two fields,
 * shows the spinner and calls Parse in the background. Login and sign-up answers both end in
 * answered, which dismisses the spinner and routes through goOn. goOn is the only place that
 * starts another screen, so the role check lives there alone.
 */
package org.syneza.onlineladakh;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * The start screen. A logged-in user goes straight on; otherwise the user logs in or signs up
 * here. A user with a role goes to PartnerOrders, any other to MainActivity.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText username;
    private EditText password;
    /**
     * Created in setUpDialog, shown in onClick and dismissed in answered; it is not cancelable, so
     * the form is blocked while Parse answers.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Both onClick and answered use progressDialog, so it must exist before the buttons can be
        // pressed.
        setUpDialog();
        username = (EditText) findViewById(R.id.input_username);
        password = (EditText) findViewById(R.id.input_password);
        Button login = (Button) findViewById(R.id.login);
        Button signUp = (Button) findViewById(R.id.signUp);
        login.setOnClickListener(this);
        signUp.setOnClickListener(this);

        // Opened from a notification, the message is shown first and the screen goes on when it
        // is closed.
        if (getIntent().getBooleanExtra("notification", false)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SplashActivity.this);
            alertBuilder.setMessage(getIntent().getStringExtra("msg"));
            // Back and outside taps cannot dismiss this dialog, so goOn runs only through the Ok
            // button, which reads the current user at that moment.
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    goOn(ParseUser.getCurrentUser());
                }
            });
            alertBuilder.show();
        } else {
            goOn(ParseUser.getCurrentUser());
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are checked, so each empty one shows its error.
        boolean validUsername = validateUsername();
        boolean validPassword = validatePassword();
        if (!validUsername || !validPassword) {
            return;
        }
        progressDialog.show();
        // The username is trimmed, as validateUsername also trims it; the password is sent exactly
        // as typed, so surrounding spaces count.
        String name = username.getText().toString().trim();
        String pass = password.getText().toString();
        // The same fields serve both buttons; only the view id decides whether Parse logs in or
        // creates the account.
        switch (v.getId()) {
            case R.id.login:
                ParseUser.logInInBackground(name, pass, new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        answered(user, e);
                    }
                });
                break;
            case R.id.signUp:
                // Final so that the callback can pass this same object to answered; after a
                // successful sign-up it is the user goOn inspects for a role.
                final ParseUser user = new ParseUser();
                user.setUsername(name);
                user.setPassword(pass);
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        answered(user, e);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The server's answer to a login or sign-up: on success the user goes on, else its message shows.
     */
    private void answered(ParseUser user, ParseException e) {
        // Dismissed before checking the result, so neither outcome leaves the non-cancelable
        // spinner up.
        progressDialog.dismiss();
        if (e == null) {
            goOn(user);
        } else {
            // The form keeps what was typed so the user can retry; the toast shows Parse's own
            // error text.
            Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no user the form stays. Otherwise the next screen starts in a new, cleared task.
     */
    private void goOn(ParseUser user) {
        if (user == null) {
            return;
        }
        Intent intent;
        // Any non-null role value counts, whatever its content.
        if (user.get("role") != null) {
            intent = new Intent(SplashActivity.this, PartnerOrders.class);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        // NEW_TASK with CLEAR_TASK removes this screen from the back stack, so Back from the next
        // screen does not return to the login form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Trims before checking, so a username of only spaces fails; the error is set on the EditText
     * itself.
     */
    private boolean validateUsername() {
        if (username.getText().toString().trim().isEmpty()) {
            username.setError("Please input username!!");
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        // Not trimmed, so a password made only of spaces passes.
        if (password.getText().toString().isEmpty()) {
            password.setError("Please input password!!");
            return false;
        }
        return true;
    }

    /**
     * An indeterminate spinner that the user cannot cancel; it is built once for each activity
     * instance.
     */
    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
