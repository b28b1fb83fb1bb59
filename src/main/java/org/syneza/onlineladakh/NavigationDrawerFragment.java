/*
 * Provides the navigation drawer's header image and menu list. onCreateView only inflates the
 * layout and finds the two views. The host must then call setUp, which loads the header image,
 * fills the menu through NavigationAdapter and attaches an ActionBarDrawerToggle to the given
 * DrawerLayout. setUp uses the views found in onCreateView, so it has to run after the fragment's
 * view exists.
 */
package org.syneza.onlineladakh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.syneza.onlineladakh.adapters.NavigationAdapter;

public class NavigationDrawerFragment extends Fragment {
    private DrawerLayout mDrawerLayout;
    /**
     * Icons are matched by index to the labels added in prepareList, so both must keep the same
     * order and the same count of five.
     */
    public static int[] listIcons={R.drawable.myordersi,R.drawable.aboutusi,R.drawable.joinusi,R.drawable.advertisei,R.drawable.logouti};
    private ImageView drawerImage;
    private ListView drawerItems;
    private ArrayList<String> listCategory;
    private ActionBarDrawerToggle mDrawerToggle;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.fragment_navigation_drawer,container,false);
        drawerImage=(ImageView) v.findViewById(R.id.drawerImage);
        drawerItems=(ListView) v.findViewById(R.id.drawerItems);
        return v;

    }

    /**
     * Loads imageUri into the header, builds the labels and replaces the list adapter, then
     * registers the toggle as a drawer listener.
     */
    public void setUp(DrawerLayout drawerLayout,Toolbar toolbar,Context context,String imageUri)
    {
        mDrawerLayout=drawerLayout;
        Picasso.with(context).load(imageUri).fit().into(drawerImage);
        prepareList();
        drawerItems.setAdapter(new NavigationAdapter(context,listCategory,listIcons));
        mDrawerToggle=new ActionBarDrawerToggle(getActivity(),drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close){
            // Both overrides only call super, so opening and closing behave as the default toggle
            // does.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);


    }

    /**
     * Rebuilds the label list on each call, so repeated setUp calls do not duplicate entries.
     */
    public void prepareList(){
        listCategory=new ArrayList<String>();
        listCategory.add("My Orders");
        listCategory.add("About Us");
        listCategory.add("Join Us");
        listCategory.add("Advertise With Us");
        listCategory.add("Logout");

    }
}
