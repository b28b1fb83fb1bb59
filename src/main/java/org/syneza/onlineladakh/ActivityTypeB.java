/*
 * Picks a screen from the showName extra. "News" shows a JavaScript-enabled WebView on a URL from
 * resources, "Laundry" waits on a background Parse query, and any other name shows a two-tab pager
 * at once. The query result decides whether Laundry forwards its single flagged object to
 * DataActivity or builds the same two-tab pager.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.syneza.onlineladakh.adapters.TabsPagerAdapter;

public class ActivityTypeB extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private TabsPagerAdapter viewPagerAdapter;
    /**
     * Both branches that build the pager use these two titles and a page count of 2.
     */
    private String[] tabs = {"Recommended", "All"};
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name=getIntent().getStringExtra("showName");

        // For "Laundry" no layout is set until the query returns. With exactly one object flagged
        // "Y", the user is sent straight to DataActivity. Otherwise the tabbed list is shown. If
        // the query fails, a message is shown and the screen closes.
        if(name.equalsIgnoreCase("Laundry")){
            // The query targets a Parse class named after the screen, which here is "Laundry".
            ParseQuery<ParseObject> query = ParseQuery.getQuery(name);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {

                        // Two objects, even if both are flagged "Y", fail this test and get the
                        // tabbed list; with one flagged object the loop below runs once.
                        if(objects.size()==1 && "Y".equalsIgnoreCase(objects.get(0).getString("showFlag"))){
                            for(ParseObject object :objects) {
                                if (object.getString("showFlag").equalsIgnoreCase("Y")) {
                                    Intent intent = new Intent(ActivityTypeB.this, DataActivity.class);
                                    intent.putExtra("listItem",ActivityTypeB.this.name);
                                    // Text fields pass through ParseObjectTrim before being sent,
                                    // while the minimum order and offer percent are sent as ints.
                                    intent.putExtra("showName",ParseObjectTrim.getTrimmedValue(object, "name"));
                                    intent.putExtra("classId",ParseObjectTrim.getTrimmedValue(object, "classId"));
                                    intent.putExtra("minOrder",object.getInt("minOrder"));
                                    intent.putExtra("delCharges",ParseObjectTrim.getTrimmedValue(object, "deliveryCharges"));
                                    intent.putExtra("freeDel",ParseObjectTrim.getTrimmedValue(object, "minOrderForFreeDelivery"));
                                    intent.putExtra("offer",object.getInt("offerPercent"));
                                    // Passes the URL of the object's toolbar image file for
                                    // DataActivity to show.
                                    intent.putExtra("tbrImage",object.getParseFile("toolbarImage").getUrl());
                                    List<String> category=object.getList("category");
                                    // The category list is copied into an ArrayList because
                                    // putStringArrayListExtra takes that type.
                                    ArrayList<String> list=new ArrayList<String>();
                                    for(String categoryName:category){
                                        list.add(categoryName);
                                    }
                                    intent.putStringArrayListExtra("category",  list);
                                    // Finishing first keeps this layout-less screen off the back
                                    // stack, so going back from DataActivity skips it.
                                    finish();
                                    startActivity(intent);
                                    ActivityTypeB.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                                }
                            }

                        }else{

                            // Builds the same pager as the default branch, with the outer instance
                            // named explicitly because this runs inside the query callback.
                            ActivityTypeB.this.setContentView(R.layout.activity_type_b);
                            Toolbar toolbar = (Toolbar) ActivityTypeB.this.findViewById(R.id.toolbar);
                            final TextView textView  = (TextView) ActivityTypeB.this.findViewById(R.id.name);
                            ActivityTypeB.this.setSupportActionBar(toolbar);
                            textView.setText(ActivityTypeB.this.name);
                            ActivityTypeB.this.viewPager = (ViewPager) ActivityTypeB.this.findViewById(R.id.viewPager);
                            ActivityTypeB.this.viewPagerAdapter = new TabsPagerAdapter(ActivityTypeB.this.getSupportFragmentManager(), ActivityTypeB.this.tabs, 2);
                            ActivityTypeB.this.viewPager.setAdapter(ActivityTypeB.this.viewPagerAdapter);
                            ActivityTypeB.this.tabLayout = (TabLayout) ActivityTypeB.this.findViewById(R.id.tabs);
                            ActivityTypeB.this.tabLayout.setupWithViewPager(ActivityTypeB.this.viewPager);
                        }
                    } else {
                        // A Toast is used because no layout has been set yet, so there is no view
                        // to anchor a Snackbar to.
                        Toast.makeText(ActivityTypeB.this, "Something went wrong. Please try again later!!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }else if(name.equalsIgnoreCase("News")){
            setContentView(R.layout.about_us_web);
            WebView webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // The page URL comes from a string resource, and the JavaScript setting above applies
            // to it.
            webView.loadUrl(getResources().getString(R.string.newUrl));
            webView.setHorizontalScrollBarEnabled(false);
        }else{

            setContentView(R.layout.activity_type_b);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final TextView textView  = (TextView) findViewById(R.id.name);
            setSupportActionBar(toolbar);
            textView.setText(name);

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabs, 2);
            viewPager.setAdapter(viewPagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }

        }


        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // The fade runs after the default back handling finishes the screen.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }

        /**
         * Applies the same fade transition on demand.
         */
        public void anim() {
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
}
