/*
 * Serves as the app's home screen and routes the user from it to the two service sections and to
 * the drawer pages. onCreate first checks connectivity: offline it shows only a service-down
 * layout, and online it builds the home layout and starts background Parse queries for the
 * main-screen settings row and the home banner carousel. Tapping either large tile, local or
 * travel, checks the screen-wide active flag. It then loads that section's banners and category
 * rows once, caching them in parallel lists that share one index per grid cell, and swaps the
 * tiles for a grid. Grid taps route by each row's status and name, and Gridflag lets onBackPressed
 * bring the tiles back. A single non-cancelable progressDialog, created in setUpDialog, is shown
 * by the taps and closed only by the query callbacks.
 */
package org.syneza.onlineladakh;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.syneza.onlineladakh.adapters.ViewPagerAdapter;
import org.syneza.onlineladakh.fragments.HelpDialogFragment;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class MainActivity extends AppCompatActivity implements YahooWeatherInfoListener {

    /**
     * Set to 1 by disableElements while a category grid replaces the tiles and reset to 0 by
     * enableElements; onBackPressed reads it to decide whether back restores the home panel or
     * leaves the screen.
     */
    int Gridflag = 0;
    Toolbar toolbar;

    /**
     * Parse class and fixed object id of the one settings row read in onCreate; the constants
     * below are the column and class names that the query callbacks read.
     */
    private static final String PARSE_MAIN_SCREEN = "MainScreen";
    private static final String PARSE_MAIN_SCREEN_ID = "HGLrfuS972";
    private static final String LOCAL_IMAGE = "localImage";
    private static final String TRAVEL_IMAGE = "travelImage";
    private static final String DRAWER_IMAGE = "drawerImage";
    private static final String LOCAL_LIST_CLASS = "LocalList";
    private static final String TRAVEL_LIST_CLASS = "TravelList";
    private static final String TOOLBAR_IMAGE_CLASS = "ToolBarImages";
    private static final String TOOLBAR_IMAGE_ITEM = "toolBarImage";
    private static final String TOOLBAR_IMAGE_CLASS_LOCAL = "LocalToolBarImages";
    private static final String TOOLBAR_IMAGE_ITEM_LOCAL = "localToolBarImage";
    private static final String TOOLBAR_IMAGE_CLASS_TRAVEL = "TravelToolBarImages";
    private static final String TOOLBAR_IMAGE_ITEM_TRAVEL = "travelToolBarImage";
    /**
     * The isActive columns, both screen-wide and per row, are compared case-insensitively: "Y"
     * means open, "CS" sends ServiceDown the "comingSoon" extra, and any other value sends the
     * stored inactive image URL instead.
     */
    private static final String INACTIVE_IMAGE = "inactiveImage";
    private static final String IS_ACTIVE = "isActive";

    ImageView local;
    ImageView travel, drawerImage;
    ParseFile localServerImage;
    ParseFile travelServerImage;
    ParseFile drawerServerImage;
    NavigationDrawerFragment drawerFragment;
    DrawerLayout drawerLayout;
    ProgressDialog progressDialog;
    LinearLayout localTravel, ltInside;
    ImageView tempIcon;
    TextView temp;
    TextView tempText;
    TextView userName;
    ListView listViewDrawer;
    Button help;
    ImageView fb, youtube, insta;
    ViewPager viewPager;
    CircleIndicator indicator;
    private GridView gridView;

    /**
     * Local section cache: the lists from here to listTravelImageCategory are filled only by the
     * LocalList and TravelList callbacks, and each visible row appends exactly one entry to each
     * list of its section, so index i in every list describes grid cell i.
     */
    private List<String> showNameLocal = new ArrayList<>();

    private List<String> showNameTravel = new ArrayList<>();

    private List<String> listCategory = new ArrayList<>();

    private List<String> isLocalActive = new ArrayList<>();

    private List<String> isTravelActive = new ArrayList<>();

    private List<String> isLocalActiveImage = new ArrayList<>();

    private List<String> isTravelActiveImage = new ArrayList<>();

    private List<String> listCategoryTravel = new ArrayList<>();

    private List<String> listLocalImageCategory = new ArrayList<>();

    private List<String> listTravelImageCategory = new ArrayList<>();

    /**
     * Banner image URLs and their click URLs, kept pairwise in three sets: home, local and travel.
     * The local and travel pairs are fetched on the first tap of their tile and reused afterwards,
     * and the home pair is reinstalled by onBackPressed.
     */
    List<String> toolBarImagesList = new ArrayList<>();

    List<String> localToolBarImagesList = new ArrayList<>();

    List<String> travelToolBarImagesList = new ArrayList<>();

    List<String> toolBarUrlList = new ArrayList<>();

    List<String> localToolBarUrlList = new ArrayList<>();

    List<String> travelToolBarUrlList = new ArrayList<>();

    ImageView im_openNav;

    private GridViewAdapter mAdapter;

    private GridViewAdapter tAdapter;

    private static int currentPage = 0;

    /**
     * True when the screen was started with the "success" extra after an order; it keeps the
     * startup progress dialog from opening over the thank-you dialog, and the settings callback
     * then skips its dismiss.
     */
    private boolean newLoad = false;

    /**
     * Screen-wide status string from the settings row. Until that query returns it is null, and a
     * tile tap in that window takes the not-active branch with a null inactiveImage extra, because
     * null matches neither "Y" nor "CS".
     */
    String isActive;

    /**
     * "NA" when the screen is active or the row has no inactive image file, otherwise that file's
     * URL; it is passed to ServiceDown by both tile handlers.
     */
    String inactiveImage;

    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);


    /**
     * Order matters here: newLoad must be read before setUpDialog, because it decides whether the
     * dialog opens. setUpDialog must in turn run before any query is started, since every callback
     * dismisses progressDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the layout is drawn behind the status bar while keeping stable
        // insets.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Whenever CALL_PHONE is not yet granted, coarse location, call and fine location
        // permissions are requested together with request code 0; both branches below make the
        // same request.
        if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 1st time the call is requested. When "Never Ask Again" is checked requestPermissions doesn't invoke the dialog
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        }

        // Offline path: only the service-down layout is set, so none of the home views, listeners
        // or Parse queries further down exist in this case.
        if(!CheckNet.isInternetAvailable(MainActivity.this)) {
            setContentView(R.layout.service_down_activity);
            ImageView serviceImage = (ImageView) findViewById(R.id.a);
            serviceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call itself; any failure to start it is caught and reported with a
                        // toast.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:+910000000000"));

                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Unable to place call. please try manually.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            // The push token, once Firebase has made one, is saved in the background, and a failed
            // save is not reported.
            final ParseUser parseUser = ParseUser.getCurrentUser();
            // The token is saved only when both a logged-in user and a Firebase token exist;
            // without either, no save happens on this launch.
            if(parseUser!=null && FirebaseInstanceId.getInstance().getToken()!=null) {
                parseUser.put("firebaseToken",FirebaseInstanceId.getInstance().getToken());
                parseUser.saveInBackground();
            }
            setContentView(R.layout.activity_main);

            // The extra defaults to false, so a normal launch shows no thank-you dialog; when set,
            // the dialog cannot be cancelled by tapping outside, and its "My Orders" button opens
            // the orders page.
            newLoad = getIntent().getBooleanExtra("success",false);
            if(newLoad==true) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                alertBuilder.setTitle("Thank You!");
                alertBuilder.setCancelable(false);
                alertBuilder.setMessage("Order placed successfully.");
                alertBuilder.setNegativeButton("Ok",null);
                alertBuilder.setPositiveButton("My Orders", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(MainActivity.this,NavigationItemsActivity.class);
                        intent.putExtra("view","My Orders");

                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });
                final AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            }
            // Creates progressDialog and shows it unless newLoad; it stays open until the settings
            // callback below dismisses it.
            setUpDialog();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            im_openNav = (ImageView) findViewById(R.id.open_nav);
            youtube = (ImageView) findViewById(R.id.youtube);
            fb = (ImageView) findViewById(R.id.facebook);
            insta = (ImageView) findViewById(R.id.insta);
            help = (Button)findViewById(R.id.help);
            indicator = (CircleIndicator) findViewById(R.id.indicator);
            // The drawer fragment is only looked up here; its setUp call waits for the drawer
            // image URL in the settings callback.
            drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            listViewDrawer = (ListView) findViewById(R.id.drawerItems);
            userName = (TextView)findViewById(R.id.nvName);
            setSupportActionBar(toolbar);

            local = (ImageView) findViewById(R.id.join);
            travel = (ImageView) findViewById(R.id.about);
            drawerImage = (ImageView) findViewById(R.id.drawerImage);
            viewPager = (ViewPager) findViewById(R.id.pager);
            localTravel = (LinearLayout) findViewById(R.id.localTravel);
            ltInside = (LinearLayout) findViewById(R.id.ltInside);

            // A user with any non-null "role" value is sent back to SplashActivity in a fresh
            // task. The rest of onCreate still runs after this block, so the listeners and queries
            // below are still set up.
            if(parseUser!=null) {
                if(parseUser.get("name")!=null) {
                    userName.setText("Julley, "+(String)parseUser.get("name"));
                }
                //check for role parameter ----> shopkeeper
                if(parseUser.get("role")!=null) {
                    Intent intent = new Intent(MainActivity.this,SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
            // Each tap creates a new help dialog fragment and shows it with the tag "dialog".
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
                    helpDialogFragment.show(fm, "dialog");
                }
            });

            youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app-scheme link is tried first; if no installed app handles it,
                    // ActivityNotFoundException falls back to the channel's web page.
                    Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://user/channel/UCexamplechannel000000000"));
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexamplechannel000000000/videos"));

                    try {
                        startActivity(intentApp);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(intentBrowser);
                    }
                }
            });

            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = null;
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Page-000000000000000"));
                    try {
                        // If the installed app's versionCode is at or above this threshold, the
                        // in-app link is used. For older versions intent stays null, and a
                        // NameNotFoundException for a missing app is caught by the generic catch,
                        // so the browser link is used in both cases.
                        if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) { //newer versions of fb app
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/Example-Page-000000000000000"));
                        }
                        else{ //older versions of fb app
                            intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Page-000000000000000"));
                        }
                    } catch (Exception e) {
                        intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Page-000000000000000"));
                    }
                    // A null intent means the in-app route was not chosen; if starting the chosen
                    // intent fails, the browser link is tried as a last step.
                    try {
                        if (intent != null)
                            startActivity(intent);
                        else
                            startActivity(intentBrowser);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(intentBrowser);
                    }
                }
            });
            insta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // setPackage restricts the intent to the Instagram app, so when that app
                        // is absent ActivityNotFoundException occurs and the profile opens in a
                        // browser instead.
                        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/p/exampleaccount/"));
                        intentApp.setPackage("com.instagram.android");
                        startActivity(intentApp);
                    } catch (ActivityNotFoundException ex) {
                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleaccount/"));
                        startActivity(intentBrowser);
                    }
                }
            });
            /*
             * drawer click listeners
             */

            listViewDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Drawer rows 0 to 3 open NavigationItemsActivity with a "view" label naming
                    // the page; row 4 logs out; any other position does nothing.
                    if(position == 0) {
                        Intent orderIntent = new Intent(MainActivity.this,NavigationItemsActivity.class);
                        orderIntent.putExtra("view","My Orders");
                        startActivity(orderIntent);

                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    } else if(position == 1) {
                        Intent aboutIntent = new Intent(MainActivity.this,NavigationItemsActivity.class);
                        aboutIntent.putExtra("view","About Us");
                        startActivity(aboutIntent);

                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    } else if(position == 2) {
                        Intent joinIntent = new Intent(MainActivity.this,NavigationItemsActivity.class);
                        joinIntent.putExtra("view","Join Us");
                        startActivity(joinIntent);

                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    } else if(position == 3) {
                        Intent advertiseIntent = new Intent(MainActivity.this,NavigationItemsActivity.class);
                        advertiseIntent.putExtra("view","Advertise");
                        startActivity(advertiseIntent);

                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    }
                    else if(position ==4) {
                        ParseUser.logOut();
                        Intent splashActivityIntent = new Intent(MainActivity.this,SplashActivity.class);
                        splashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(splashActivityIntent);
                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    }
                }
            });


            // Fetches the single settings row by its id; the callback sets tile images, the
            // drawer, the status fields and the update check, then closes the startup dialog.
            final ParseQuery<ParseObject> photoquery = ParseQuery.getQuery(PARSE_MAIN_SCREEN);

            photoquery.getInBackground(PARSE_MAIN_SCREEN_ID, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        localServerImage = object.getParseFile(LOCAL_IMAGE);
                        travelServerImage = object.getParseFile(TRAVEL_IMAGE);
                        drawerServerImage = object.getParseFile(DRAWER_IMAGE);
                        isActive = object.getString(IS_ACTIVE);
                        // Any difference from the installed versionName, not only an older one,
                        // opens the non-cancelable update dialog; for example "1.4" against an
                        // installed "1.3" or "1.5" both trigger it, and so does a null from
                        // getCurrentVersion. A missing latestStableVersion column leaves
                        // latestVersion null.
                        String latestVersion = object.getString("latestStableVersion");
                        String currentVersion = getCurrentVersion();
                        if(!latestVersion.equalsIgnoreCase(currentVersion)) {
                            //update app
                            showUpdateDialog();
                        }
                        // The inactive file is read twice: once to test for null and once for its
                        // URL, so inactiveImage holds either "NA" or a real URL.
                        if ("Y".equalsIgnoreCase(isActive) || object.getParseFile(INACTIVE_IMAGE)==null) {
                                inactiveImage = "NA";
                        }
                        else {
                                inactiveImage = object.getParseFile(INACTIVE_IMAGE).getUrl();
                        }
                        if (localServerImage != null) {
                            // ARGB_4444 stores 2 bytes per pixel instead of 4, halving bitmap
                            // memory, and fit() scales the image to the ImageView's measured size;
                            // tiles without a server file keep their layout image.
                            Picasso.with(MainActivity.this).load(localServerImage.getUrl()).config(Bitmap.Config.ARGB_4444).fit().into(local);
                        }
                        if (travelServerImage != null) {
                            Picasso.with(MainActivity.this).load(travelServerImage.getUrl()).config(Bitmap.Config.ARGB_4444).fit().into(travel);
                        }

                        if (drawerServerImage != null) {
                            // The drawer is wired to the toolbar only when the settings row has a
                            // drawer image, so without one the drawer fragment is never set up
                            // here.
                            drawerFragment.setUp(drawerLayout, toolbar, MainActivity.this, drawerServerImage.getUrl());
                        }
                        // When newLoad is true the dialog was never shown, so only the normal
                        // launch dismisses it; the error branch below dismisses unconditionally
                        // and reports with a snackbar.
                        if (!newLoad) {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(localTravel, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                    }
                }
            });


            // Home banner query: each returned row adds one image URL and one trimmed click URL to
            // the home lists, which stay in step. These lists are what onBackPressed reinstalls
            // when leaving a grid.
            ParseQuery<ParseObject> query = ParseQuery.getQuery(TOOLBAR_IMAGE_CLASS);
            query.findInBackground(new FindCallback<ParseObject>() {
                                       @Override
                                       public void done(List<ParseObject> toolBarImageList, ParseException e) {
                                           if (e == null) {
                                               for (ParseObject imageObject : toolBarImageList) {

                                                   // Every row is expected to carry both the banner
                                                   // file and the "url" column, since both are
                                                   // dereferenced without a check.
                                                   toolBarImagesList.add(imageObject.getParseFile(TOOLBAR_IMAGE_ITEM).getUrl());
                                                   toolBarUrlList.add(imageObject.getString("url").trim());
                                               }
                                               if (!(toolBarImagesList == null)) {
                                                   initToolBar(toolBarImagesList, toolBarUrlList);
                                               }
                                           }

                                       }
                                   }
            );

            // The custom toolbar icon opens the drawer from the start edge.
            im_openNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });

            local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // The screen-wide status gates the whole section: for example "cs" opens
                    // ServiceDown with "comingSoon", "N" opens it with inactiveImage, and only "Y"
                    // in any case reaches the grid branch.
                    if (!"Y".equalsIgnoreCase(isActive)){
                        if("CS".equalsIgnoreCase(isActive)) {
                            Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                            intent.putExtra("inactiveImage","comingSoon");
                            startActivity(intent);

                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);

                        }
                        else {
                            Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                            intent.putExtra("inactiveImage",inactiveImage);
                            startActivity(intent);

                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);

                        }
                    }

                    else {
                        // The dialog opened here is closed by the grid path below, either right
                        // away from the cache or in the LocalList callback; the grid view is
                        // looked up before initGridView needs it.
                        progressDialog.show();
                        gridView = (GridView) findViewById(R.id.gridView);
                        // Local banners are fetched only while the cache is empty. An empty result
                        // leaves the current banners in place and is fetched again on the next
                        // tap.
                        if (localToolBarImagesList.isEmpty()) {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery(TOOLBAR_IMAGE_CLASS_LOCAL);
                            query.findInBackground(new FindCallback<ParseObject>() {
                                                       @Override
                                                       public void done(List<ParseObject> toolBarImageList, ParseException e) {
                                                           if (e == null) {

                                                               for (ParseObject imageObject : toolBarImageList) {
                                                                   localToolBarImagesList.add(imageObject.getParseFile(TOOLBAR_IMAGE_ITEM_LOCAL).getUrl());
                                                                   localToolBarUrlList.add(imageObject.getString("url").trim());
                                                               }
                                                               if (!localToolBarImagesList.isEmpty()) {
                                                                   initToolBar(localToolBarImagesList, localToolBarUrlList);
                                                               }

                                                           }

                                                       }
                                                   }
                            );
                        } else {
                            initToolBar(localToolBarImagesList, localToolBarUrlList);

                        }


                        // Both lists receive one entry per visible row, so they are empty
                        // together; the server is queried only on the first successful load, and
                        // later taps rebuild the grid from the cache.
                        if (listCategory.isEmpty()&&listLocalImageCategory.isEmpty()) {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery(LOCAL_LIST_CLASS);
                            query.findInBackground(new FindCallback<ParseObject>() {
                                                       @Override
                                                       public void done(List<ParseObject> listItems, ParseException e) {
                                                           if (e == null) {
                                                               for (ParseObject listItem : listItems) {
                                                                   // Only rows whose showFlag is "Y", ignoring case,
                                                                   // are kept. Each text field is trimmed when present
                                                                   // and appended as null when absent, so every list
                                                                   // still gains exactly one entry per kept row.
                                                                   if ("Y".equalsIgnoreCase(listItem.getString("showFlag"))) {
                                                                       if(listItem.getString("name") != null) {
                                                                           listCategory.add(listItem.getString("name").trim());
                                                                       }
                                                                       else {
                                                                           listCategory.add(listItem.getString("name"));
                                                                       }
                                                                       if(listItem.getString("showName") != null) {
                                                                           showNameLocal.add(listItem.getString("showName").trim());
                                                                       }
                                                                       else {
                                                                           showNameLocal.add(listItem.getString("showName"));
                                                                       }

                                                                       // The per-row status string decides, on grid tap,
                                                                       // between ServiceDown and opening the category; it
                                                                       // is trimmed so " Y " behaves like "Y".
                                                                       if(listItem.getString("isActive") != null) {
                                                                           isLocalActive.add(listItem.getString("isActive").trim());
                                                                       }
                                                                       else {
                                                                           isLocalActive.add(listItem.getString("isActive"));
                                                                       }

                                                                       // "NA" stands in for a missing inactive image file,
                                                                       // keeping this list the same length as the others.
                                                                       if(listItem.getParseFile("inactiveImage") != null) {
                                                                           isLocalActiveImage.add(listItem.getParseFile("inactiveImage").getUrl());
                                                                       }
                                                                       else {
                                                                           isLocalActiveImage.add("NA");
                                                                       }

                                                                       // The tile image URL is the last entry added for a
                                                                       // row and is read without a null check, so every
                                                                       // shown row is expected to have this file.
                                                                       listLocalImageCategory.add(listItem.getParseFile("localListItemImage").getUrl());
                                                                   }
                                                               }

                                                               // The grid is built and the dialog dismissed only
                                                               // when at least one row was shown. With no visible
                                                               // rows the non-cancelable dialog is left open by
                                                               // this callback. A query error closes it with a
                                                               // message.
                                                               if (!listCategory.isEmpty() && !listLocalImageCategory.isEmpty()) {
                                                                   initGridView(listCategory, listLocalImageCategory);
                                                                   progressDialog.dismiss();
                                                               }

                                                           } else {
                                                               progressDialog.dismiss();
                                                               Snackbar.make(localTravel, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                                                           }
                                                       }
                                                   }
                            );
                        }
                        else {
                            initGridView(listCategory, listLocalImageCategory);
                            progressDialog.dismiss();
                        }

                        // The tiles are hidden and the grid panel shown immediately, before the
                        // list query returns, so the user sees the grid area while the dialog is
                        // still open.
                        disableElements();

                        // A fresh click listener replaces the previous one on every tile tap. It
                        // reads the local lists by position, which match the grid because
                        // initGridView was given listCategory in the same order.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                                // Status "N" or "CS", ignoring case, opens ServiceDown: "CS"
                                // passes "comingSoon", "N" passes that row's inactive image URL or
                                // "NA". Any other value, including null, falls through to the name
                                // checks below.
                                if ("N".equalsIgnoreCase(isLocalActive.get(position))||"CS".equalsIgnoreCase(isLocalActive.get(position))) {
                                    if("CS".equalsIgnoreCase(isLocalActive.get(position))) {
                                        Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                                        intent.putExtra("inactiveImage","comingSoon");
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);

                                    }
                                    else {
                                        Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                                        intent.putExtra("inactiveImage",isLocalActiveImage.get(position));
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                    }
                                }
                                else if(!listCategory.get(position).equalsIgnoreCase("Laundry")&&!listCategory.get(position).startsWith("LType")) {

                                    Intent intent = new Intent(MainActivity.this, ActivityTypeB.class);
                                    intent.putExtra("name", listCategory.get(position));
                                    intent.putExtra("showName", showNameLocal.get(position));
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                                else {
                                    progressDialog.show();

                                    // The other names use the row's showName as a Parse class
                                    // name. Only a result of exactly one row with showFlag "Y"
                                    // opens DataActivity; zero rows or several rows just close the
                                    // dialog and open nothing.
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery(showNameLocal.get(position));
                                    query.findInBackground(new FindCallback<ParseObject>() {
                                        @Override
                                        public void done(List<ParseObject> menuItems, ParseException e) {

                                            if (e == null) {
                                                progressDialog.dismiss();
                                                // The dialog is dismissed before the size check, so
                                                // every successful reply closes it whether or not an
                                                // activity opens.
                                                if (menuItems.size() == 1) {
                                                    for (ParseObject menuItem : menuItems) {
                                                        if("Y".equalsIgnoreCase(menuItem.getString("showFlag"))) {
                                                            Intent intent = new Intent(MainActivity.this, DataActivity.class);
                                                            intent.putExtra("listItem", ParseObjectTrim.getTrimmedValue(menuItem,"listItem"));
                                                            intent.putExtra("showName", ParseObjectTrim.getTrimmedValue(menuItem,"name"));
                                                            intent.putExtra("classId", ParseObjectTrim.getTrimmedValue(menuItem,"classId"));
                                                            // minOrder and offerPercent travel as int extras,
                                                            // while delivery charges and the free-delivery
                                                            // minimum go as trimmed strings from
                                                            // ParseObjectTrim.
                                                            intent.putExtra("minOrder", menuItem.getInt("minOrder"));
                                                            intent.putExtra("delCharges", ParseObjectTrim.getTrimmedValue(menuItem,"deliveryCharges"));
                                                            intent.putExtra("freeDel", ParseObjectTrim.getTrimmedValue(menuItem,"minOrderForFreeDelivery"));
                                                            intent.putExtra("offer", menuItem.getInt("offerPercent"));

                                                            // The icon and toolbar image files are dereferenced
                                                            // directly, so a single-row class without either
                                                            // file cannot reach DataActivity.
                                                            intent.putExtra("icon", menuItem.getParseFile("icon").getUrl());
                                                            intent.putExtra("tbrImage", menuItem.getParseFile("toolbarImage").getUrl());

                                                            // putStringArrayListExtra needs an ArrayList, so the
                                                            // row's category list is copied element by element
                                                            // with a String cast; this local listCategory hides
                                                            // the field of the same name only inside this block.
                                                            List<String> listCat = menuItem.getList("category");
                                                            ArrayList<String> listCategory = new ArrayList<String>();
                                                            for(Object object:listCat) {
                                                                listCategory.add((String)object);
                                                            }

                                                            intent.putStringArrayListExtra("category",listCategory);

                                                            startActivity(intent);
                                                            overridePendingTransition(android.R.anim.fade_in,
                                                                    android.R.anim.fade_out);
                                                        }
                                                    }

                                                }

                                            } else {
                                                progressDialog.dismiss();
                                                Snackbar.make(localTravel, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }

                        });
                    }
                }

            });

            /*Travel part clicks*/

            travel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Same screen-wide status gate as the local tile: only "Y" reaches the travel
                    // grid, "CS" shows coming soon, and anything else shows inactiveImage.
                    if (!"Y".equalsIgnoreCase(isActive)){
                        if("CS".equalsIgnoreCase(isActive)) {
                            Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                            intent.putExtra("inactiveImage","comingSoon");
                            startActivity(intent);

                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);

                        }
                        else {
                            Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                            intent.putExtra("inactiveImage",inactiveImage);
                            startActivity(intent);

                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);

                        }
                    }

                    else {
                        progressDialog.show();

                        // The dialog may already be showing from the line above; calling show
                        // again on a showing dialog keeps the single dialog open.
                        gridView = (GridView) findViewById(R.id.gridView);
                        // Travel banners are fetched once and cached like the local ones. An empty
                        // result is fetched again on the next tap.
                        if (travelToolBarImagesList.isEmpty()) {
                            progressDialog.show();

                            ParseQuery<ParseObject> query = ParseQuery.getQuery(TOOLBAR_IMAGE_CLASS_TRAVEL);
                            query.findInBackground(new FindCallback<ParseObject>() {
                                                       @Override
                                                       public void done(List<ParseObject> toolBarImageList, ParseException e) {
                                                           if (e == null) {

                                                               for (ParseObject imageObject : toolBarImageList) {
                                                                   travelToolBarImagesList.add(imageObject.getParseFile(TOOLBAR_IMAGE_ITEM_TRAVEL).getUrl());
                                                                   travelToolBarUrlList.add(imageObject.getString("url").trim());
                                                               }
                                                               if (!travelToolBarImagesList.isEmpty()) {
                                                                   initToolBar(travelToolBarImagesList, travelToolBarUrlList);
                                                               }
                                                               // This callback also dismisses the dialog on
                                                               // success, independently of the travel list query
                                                               // below, so the dialog can close before the grid is
                                                               // filled.
                                                               progressDialog.dismiss();

                                                           }

                                                       }
                                                   }
                            );
                        } else {
                            initToolBar(travelToolBarImagesList, travelToolBarUrlList);

                        }



                        // Same once-only load as the local list, reading the travelListItemImage
                        // column for tile images and keeping only showFlag "Y" rows, with one
                        // entry per list per kept row.
                        if (listCategoryTravel.isEmpty()&&listTravelImageCategory.isEmpty()) {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery(TRAVEL_LIST_CLASS);
                            query.findInBackground(new FindCallback<ParseObject>() {
                                                       @Override
                                                       public void done(List<ParseObject> listItems, ParseException e) {
                                                           if (e == null) {
                                                               for (ParseObject listItem : listItems) {
                                                                   // Null fields are appended as null and a missing
                                                                   // inactive image as "NA", so the five travel lists
                                                                   // stay index-aligned for the grid click handler.
                                                                   if ("Y".equalsIgnoreCase(listItem.getString("showFlag"))) {
                                                                       if(listItem.getString("name") != null) {
                                                                           listCategoryTravel.add(listItem.getString("name").trim());
                                                                       }
                                                                       else {
                                                                           listCategoryTravel.add(listItem.getString("name"));
                                                                       }
                                                                       if(listItem.getString("showName") != null) {
                                                                           showNameTravel.add(listItem.getString("showName").trim());
                                                                       }
                                                                       else {
                                                                           showNameTravel.add(listItem.getString("showName"));
                                                                       }

                                                                       if(listItem.getString("isActive") != null) {
                                                                           isTravelActive.add(listItem.getString("isActive").trim());
                                                                       }
                                                                       else {
                                                                           isTravelActive.add(listItem.getString("isActive"));
                                                                       }
                                                                       if(listItem.getParseFile("inactiveImage") != null) {
                                                                           isTravelActiveImage.add(listItem.getParseFile("inactiveImage").getUrl());
                                                                       }
                                                                       else {
                                                                           isTravelActiveImage.add("NA");
                                                                       }
                                                                       // Read without a null check, so every shown travel
                                                                       // row is expected to have its tile image file.
                                                                       listTravelImageCategory.add(listItem.getParseFile("travelListItemImage").getUrl());
                                                                   }
                                                               }
                                                               if (!listCategoryTravel.isEmpty() && !listTravelImageCategory.isEmpty()) {
                                                                   initGridView(listCategoryTravel, listTravelImageCategory);
                                                                   progressDialog.dismiss();
                                                               }
                                                           } else {
                                                               progressDialog.dismiss();
                                                               Snackbar.make(localTravel, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                                                           }
                                                       }
                                                   }
                            );
                        } else {
                            initGridView(listCategoryTravel, listTravelImageCategory);
                            progressDialog.dismiss();
                        }

                        disableElements();

                        // The travel grid's click handler uses the travel lists by position, with
                        // the same "N" and "CS" routing as the local grid.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // For example a row with status "cs" opens ServiceDown with
                                // "comingSoon"; a row with "n" passes its own inactive image URL
                                // or "NA".
                                if ("N".equalsIgnoreCase(isTravelActive.get(position))||"CS".equalsIgnoreCase(isTravelActive.get(position))) {
                                    if("CS".equalsIgnoreCase(isTravelActive.get(position))) {
                                        Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                                        intent.putExtra("inactiveImage","comingSoon");
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);

                                    }
                                    else {
                                        Intent intent = new Intent(MainActivity.this,ServiceDown.class);
                                        intent.putExtra("inactiveImage",isTravelActiveImage.get(position));
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                    }
                                }
                                else if(!listCategoryTravel.get(position).startsWith("LType")) {

                                    Intent intent = new Intent(MainActivity.this, ActivityTypeA.class);
                                    intent.putExtra("name", listCategoryTravel.get(position));
                                    intent.putExtra("showName", showNameTravel.get(position));
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                                else {
                                    // The showName is again used as a Parse class name and one row
                                    // with showFlag "Y" is required. This path shows no progress
                                    // dialog and passes no icon or toolbar image extras, unlike
                                    // the local path.
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery(showNameTravel.get(position));
                                    query.findInBackground(new FindCallback<ParseObject>() {
                                        @Override
                                        public void done(List<ParseObject> menuItems, ParseException e) {

                                            if (e == null) {
                                                if (menuItems.size() == 1) {
                                                    for (ParseObject menuItem : menuItems) {
                                                        if("Y".equalsIgnoreCase(menuItem.getString("showFlag"))) {
                                                            Intent intent = new Intent(MainActivity.this, DataActivity.class);
                                                            intent.putExtra("listItem", ParseObjectTrim.getTrimmedValue(menuItem,"listItem"));
                                                            intent.putExtra("showName", ParseObjectTrim.getTrimmedValue(menuItem,"name"));
                                                            intent.putExtra("classId", ParseObjectTrim.getTrimmedValue(menuItem,"classId"));
                                                            intent.putExtra("minOrder", menuItem.getInt("minOrder"));
                                                            intent.putExtra("delCharges", ParseObjectTrim.getTrimmedValue(menuItem,"deliveryCharges"));
                                                            intent.putExtra("freeDel", ParseObjectTrim.getTrimmedValue(menuItem,"minOrderForFreeDelivery"));
                                                            intent.putExtra("offer", menuItem.getInt("offerPercent"));

                                                            // Copied into an ArrayList<String> for
                                                            // putStringArrayListExtra; a row without a
                                                            // "category" list would fail here before the
                                                            // activity starts.
                                                            List<String> listCat = menuItem.getList("category");
                                                            ArrayList<String> listCategory = new ArrayList<String>();
                                                            for(Object object:listCat) {
                                                                listCategory.add((String)object);
                                                            }

                                                            intent.putStringArrayListExtra("category",listCategory);
                                                            startActivity(intent);
                                                            overridePendingTransition(android.R.anim.fade_in,
                                                                    android.R.anim.fade_out);
                                                        }


                                                    }

                                                }

                                            } else {

                                                Snackbar.make(localTravel, "Something went wrong. Please try again later!!", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }

                        });
                    }
                }
            });
        }


    }

    /**
     * Sets up the shared weather instance for Celsius readings, icon download and GPS lookup, then
     * starts the query with this activity as listener, so the result arrives in gotWeatherInfo.
     */
    private void searchByGPS() {


        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), MainActivity.this);
    }

    /**
     * Back is handled in three steps: an open drawer is closed first, then grid mode is left by
     * restoring the home banners and tiles, and only from the plain home screen does the default
     * back action run.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // enableElements resets Gridflag to 0, so a second back press after leaving a grid
            // exits normally.
            if (Gridflag == 1) {
                initToolBar(toolBarImagesList, toolBarUrlList);
                enableElements();

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A new adapter is built on every call from two lists that must line up, image i with click
     * URL i; the indicator is rebound so its dot count follows the new adapter.
     */
    private void initToolBar(List<String> images, List<String> tbrUrlList) {
        viewPager.setAdapter(new ViewPagerAdapter(MainActivity.this, images,tbrUrlList));

        indicator.setViewPager(viewPager);
    }


    /**
     * A new adapter is built on every call and stored in tAdapter for both sections; gridView must
     * already have been looked up by a tile tap before this runs.
     */
    private void initGridView(List<String> list, List<String> images) {
        tAdapter = new GridViewAdapter(MainActivity.this, list, MainActivity.this,images);
        gridView.setAdapter(tAdapter);
    }

    /**
     * Each view gets GONE and then INVISIBLE, and the last call wins, so the tiles end invisible
     * but still take their layout space while the grid panel is shown.
     */
    private void disableElements() {
        localTravel.setVisibility(View.GONE);
        localTravel.setVisibility(View.INVISIBLE);
        local.setVisibility(View.GONE);
        local.setVisibility(View.INVISIBLE);
        travel.setVisibility(View.GONE);
        travel.setVisibility(View.INVISIBLE);
        ltInside.setVisibility(View.VISIBLE);
        Gridflag = 1;

    }

    /**
     * Reverses disableElements: the tiles become visible, the grid panel ends GONE after the two
     * calls, and Gridflag returns to 0.
     */
    private void enableElements() {
        localTravel.setVisibility(View.VISIBLE);
        local.setVisibility(View.VISIBLE);
        travel.setVisibility(View.VISIBLE);
        ltInside.setVisibility(View.INVISIBLE);
        ltInside.setVisibility(View.GONE);
        Gridflag = 0;

    }

    /**
     * A null weatherInfo is ignored, leaving the previous text in place; errorType is not
     * inspected. The icon is set only when one was downloaded.
     */
    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {

        // For example a reading of 12 shows "Temp: 12 C", and the condition text is shown as
        // received.
        if (weatherInfo != null) {
            temp.setText("Temp: "+String.valueOf(weatherInfo.getCurrentTemp())+" C");
            tempText.setText(weatherInfo.getCurrentText());
            if (weatherInfo.getCurrentConditionIcon()!=null) {

                tempIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

            }

        }
    }

    /**
     * The dialog is non-cancelable, so back presses and outside taps cannot close it and only the
     * dismiss calls in the query callbacks do.
     */
    public void setUpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!newLoad) {
            progressDialog.show();
        }
    }

    /**
     * Decodes the whole array as one image. decodeByteArray returns null for data it cannot
     * decode, which leaves the view without a bitmap, and data must not be null because its length
     * is read.
     */
    public static void setImageViewWithByteArray(ImageView view, byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        view.setImageBitmap(bitmap);
    }

    /**
     * Method to get current version of the app
     * @return version, or null if the package info cannot be found
     */
    private String getCurrentVersion(){
        // The versionName from the installed package is what the settings callback compares,
        // ignoring case, against latestStableVersion.
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo =  pm.getPackageInfo(this.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return pInfo.versionName;
    }

    /**
     * Shows a non-cancelable update prompt. "Update" opens the store app page, falling back to the
     * store web page when no app handles the market link. "Exit" calls onBackPressed, which closes
     * the drawer, leaves grid mode or finishes the screen, depending on the current state.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("A New Update is Available");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {


                try {
                    // The market scheme needs a store app; ActivityNotFoundException means none is
                    // installed, so the web address is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.syneza.onlineladakh")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.syneza.onlineladakh")));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onBackPressed();
            }
        });
        // With cancel disabled, back presses and outside taps do not close the prompt; only its
        // two buttons do.
        builder .setCancelable(false);
        builder.show();
    }


}
