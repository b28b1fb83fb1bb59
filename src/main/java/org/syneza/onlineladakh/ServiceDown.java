/*
 * Shows an image for a service that is not available, chosen by the inactiveImage intent extra. A
 * tap on the image opens the phone dialer with a fixed number.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class ServiceDown extends AppCompatActivity {
    private String inactiveImage;
    private ImageView serviceImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_down_act_main);
        serviceImage = (ImageView) findViewById(R.id.a);
        inactiveImage = getIntent().getStringExtra("inactiveImage");
        // "NA" leaves the image empty, "comingSoon" loads a bundled drawable, and any other value
        // is passed to Picasso as an image location.
        switch (inactiveImage){
            case "NA":
                break;
            case "comingSoon" :
                Picasso.with(ServiceDown.this)
                        .load(R.drawable.comingsoon)
                        .fit()
                        .into(serviceImage);
                break;
            default:
                Picasso.with(ServiceDown.this)
                        .load(inactiveImage)
                        .fit()
                        .into(serviceImage);
                break;

        }

        serviceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_DIAL only opens the dialer with the number filled in. If starting it
                    // throws, for example because no app handles it, a toast asks the user to call
                    // manually.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+910000000000"));
                    startActivity(intent);
                }
                catch (Exception e){
                    Toast.makeText(ServiceDown.this,"Unable to place call. please try manually.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade transition as the activity closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
