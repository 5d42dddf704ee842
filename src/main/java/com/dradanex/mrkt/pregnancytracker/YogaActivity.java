/*
 * Shows pregnancy yoga content on two swipeable tabs with a disclaimer in the options menu and a
 * banner ad. onCreate sets up the toolbar, loads the banner, then connects a ViewPager fed by
 * YogaPagerAdapter to the TabLayout. The adapter's titles array sets both the page count and the
 * tab labels, and onDestroy releases the banner.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.fragment.KnowledgeFragment;
import app.fragment.YogaPosesFragment;
import app.pregnancy.ui.YogaDialogDismissListener;

public class YogaActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.pregnancy_yoga));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadBanner();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new YogaPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from YogaPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Only onTabSelected changes the pager, selecting the page at the tab's index. The other
        // two do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sub_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info item opens the disclaimer; any other item goes to the superclass.
        if(id == R.id.menu_info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Disclaimer:");
            builder.setMessage("Practicing Yoga helps develop the body and mind, yet is not a substitute for medicine. It is advisable to consult a doctor before taking up any yoga schedule during pregnancy. Learn and practice yoga postures under the supervision of a trained yoga teacher.");
            // OK is handled by a YogaDialogDismissListener built with this activity.
            builder.setPositiveButton("OK", new YogaDialogDismissListener(this));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, since it looks up the banner container in the layout.
     */
    public final void loadBanner() {
        LinearLayout banner_container = findViewById(R.id.banner_container);

        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        banner_container.addView(bannerAd);
        bannerAd.loadAd();
        banner_container.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class, so the titles initializer can call the activity's getString when the adapter is
     * constructed.
     */
    public class YogaPagerAdapter extends FragmentPagerAdapter {

        public String[] titles = new String[]{getString(R.string.fragment1), getString(R.string.things_to_know)};

        public YogaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the poses page and any other position gives the knowledge page.
            if (position == 0) {
                return new YogaPosesFragment();
            }
            return new KnowledgeFragment();
        }

        @Override
        public int getCount() {
            // Two titles give two pages, so getItem and getPageTitle see only positions 0 and 1.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public void onDestroy() {
        // Releases the banner when the activity is destroyed.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
    }
}
