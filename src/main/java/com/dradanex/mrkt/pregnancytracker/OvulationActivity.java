/*
 * Estimates the fertile window, ovulation day, cycle end and next cycle start from a chosen last
 * menstrual cycle date and a cycle length picked in a spinner, and lists up to ten articles read
 * from the Firestore "ovulation" collection. The date dialog reports back through onMillisSelected
 * and onLabelSelected, which fill lmcMillis and the date label. The find button reads lmcMillis
 * and cycleLength, swaps the input panel for the result panel and writes four formatted dates.
 * Reset only swaps the panels back. Leaving by the toolbar arrow or the device back button may
 * show an interstitial ad first.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import app.pregnancy.ui.DismissClickListener;
import app.pregnancy.ui.RangeDatePickerDialog;
import app.adapter.ArticleAdapter;
import app.model.Article;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener both for the range date dialog's selection callbacks and for article taps
 * from ArticleAdapter.
 */
public class OvulationActivity extends AppCompatActivity implements RangeDatePickerDialog.RangeSelectionListener, ArticleAdapter.ItemClickListener {
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public MaterialButton findButton, resetButton;
    public TextView fertileWindowText, ovulationDateText, cycleEndText, nextCycleStartText,  lmcDateText;
    public Spinner spinner;
    /**
     * cycleLength starts at 28 and is overwritten by each spinner selection; ovulationOffset is
     * recomputed from cycleLength on every find click.
     */
    public int cycleLength = 28, ovulationOffset;
    public LinearLayout inputContainer, resultContainer, lmcDateContainer;
    public ArrayList<Article> articles = new ArrayList<>();
    public ArticleAdapter articleAdapter;
    public RecyclerView articleList;
    public FirebaseFirestore firestore;
    /**
     * Zero means no date has been chosen yet: while it stays zero the find button refuses to
     * calculate and the date dialog opens on the current time.
     */
    public long lmcMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Ovulation Kit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupAds();
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.days_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every entry of R.array.days_array must parse as an integer, or this throws
                // NumberFormatException when that entry is picked.
                cycleLength = Integer.parseInt(spinner.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        inputContainer = findViewById(R.id.first);
        resultContainer = findViewById(R.id.second);
        lmcDateText = findViewById(R.id.lmcDate);
        lmcDateContainer = findViewById(R.id.lmcDateContainer);
        lmcDateContainer.setOnClickListener(view -> {
            // Opens on the previously chosen date, or on now if none has been chosen.
            RangeDatePickerDialog newFragment = new RangeDatePickerDialog(lmcMillis==0?System.currentTimeMillis():lmcMillis);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });
        findButton = findViewById(R.id.find_btn);
        findButton.setOnClickListener(view -> {
            // lmcMillis is set only by onMillisSelected, so the calculation waits until the dialog
            // has reported a date.
            if(lmcMillis==0) Toast.makeText(this, "Please select LMC Date above", Toast.LENGTH_LONG).show();
            else {
                    TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.llRoot), null);
                    inputContainer.setVisibility(View.GONE);
                    resultContainer.setVisibility(View.VISIBLE);
                    // Ovulation is placed 15 days before the next cycle, counted from the first
                    // day of the last cycle: a 28-day cycle gives offset 13, so with the last
                    // cycle starting on day 0, ovulation lands on day 13.
                    ovulationOffset = cycleLength - 15;
                    //ALL FERTILITY CALCULATION
                    long millis;
                    Calendar calendar = Calendar.getInstance(); //As same instance is going to change
                    calendar.setTimeInMillis(lmcMillis);
                    calendar.add(Calendar.DAY_OF_YEAR, ovulationOffset);
                    // Clearing the time of day does not change the output, which shows only day
                    // and month.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    millis = calendar.getTimeInMillis();
                    String ovulationDate = new SimpleDateFormat("dd MMM", Locale.US).format(millis);

                    // The same calendar is moved, not copied, so each step is relative to the one
                    // before: ovulation minus 3 gives the window start, day 10 in the 28-day
                    // example.
                    calendar.add(Calendar.DAY_OF_YEAR, -3);
                    millis = calendar.getTimeInMillis();
                    String fertileStart = new SimpleDateFormat("dd MMM", Locale.US).format(millis);

                    // Adding 4 lands one day after ovulation, so the window closes on day 14 in
                    // the 28-day example, five days in all.
                    calendar.add(Calendar.DAY_OF_YEAR, 4);
                    millis = calendar.getTimeInMillis();
                    String fertileEnd = new SimpleDateFormat("dd MMM", Locale.US).format(millis);

                    // Resetting to the cycle start drops the earlier shifts. Cycle end is day
                    // cycleLength - 1, day 27 for a 28-day cycle, and the next cycle starts the
                    // day after, on day 28.
                    calendar.setTimeInMillis(lmcMillis);
                    calendar.add(Calendar.DAY_OF_YEAR, cycleLength - 1);
                    millis = calendar.getTimeInMillis();
                    String cycleEnd = new SimpleDateFormat("dd MMM", Locale.US).format(millis);

                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    millis = calendar.getTimeInMillis();
                    String nextCycleStart = new SimpleDateFormat("dd MMM", Locale.US).format(millis);

                    // These views are looked up further down in onCreate, after this listener is
                    // registered but before any click can run it.
                    ovulationDateText.setText(ovulationDate);
                    fertileWindowText.setText(fertileStart + " - " + fertileEnd);
                    cycleEndText.setText(cycleEnd);
                    nextCycleStartText.setText(nextCycleStart);
        }

        });
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(view -> {
            // Reset keeps lmcMillis and cycleLength, so pressing find again recalculates from the
            // same inputs.
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.llRoot), null);
            resultContainer.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
        });


        fertileWindowText = findViewById(R.id.fw);
        ovulationDateText = findViewById(R.id.ao);
        cycleEndText = findViewById(R.id.np);
        nextCycleStartText = findViewById(R.id.pt);



        firestore=FirebaseFirestore.getInstance();
        articleList = findViewById(R.id.articlerv);
        articleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        articleAdapter = new ArticleAdapter(articles, this, this);
        articleList.setAdapter(articleAdapter);

        // Fetches up to ten documents ordered by the "last" field ascending; only success has a
        // listener.
        firestore.collection("ovulation").orderBy("last").limit(10).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // An empty result leaves the list as it was rather than clearing it.
                if (!queryDocumentSnapshots.isEmpty()) {
                    articles.clear();
                    List<DocumentSnapshot> list = queryDocumentSnapshots.getDocuments();
                    for (DocumentSnapshot d : list) {
                        Article model = d.toObject(Article.class);
                        // The document id is not among the mapped fields, so it is copied in here;
                        // onItemClick passes it on to ArticleActivity.
                        model.setId(d.getId());
                        articles.add(model);
                    }
                    // The adapter was built on this same list, so it shows the replaced contents
                    // once notified.
                    articleAdapter.notifyDataSetChanged();
                }
            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item shows a disclaimer dialog, and returning true marks the item as handled;
        // every other item, including home, falls through to the superclass.
        if (item.getItemId() == R.id.menu_info) {

           AlertDialog.Builder builder = new AlertDialog.Builder(OvulationActivity.this);
            builder.setTitle("Information");
            builder.setMessage("If you want to conceive, you have to figure out when you'll ovulate. Our Ovulation Kit, gives the dates you're most likely to be fertile. Mark your calendar!\n" +
                    "\n" +
                    "NOTE: This tool cannot and should not be used to prevent pregnancy. Results are estimates and actual ovulation will vary for each woman.");
            builder.setPositiveButton("OK", new DismissClickListener(OvulationActivity.this));

            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }else return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter displays, so the tapped row maps to its
        // Article; the "collection" extra names the Firestore collection the id came from.
        Intent intent = new Intent(OvulationActivity.this, ArticleActivity.class);
        Article article = articles.get(position);
        intent.putExtra("id", article.getId());
        intent.putExtra("collection", "ovulation");
        intent.putExtra("url", article.getUrl());
        intent.putExtra("deeplink", article.getDeeplink());
        intent.putExtra("title", article.getTitle());
        startActivity(intent);
    }

    @Override
    public void onMillisSelected(long millis) {
        // Only stores the date; results appear when the find button is pressed.
        lmcMillis = millis;
    }

    @Override
    public void onLabelSelected(String label) {
        // The dialog supplies the display text itself, so no formatting is done here.
        lmcDateText.setText(label);
    }

    /**
     * Placement ids come from string resources. The interstitial is loaded here so that it can be
     * ready by the time onBackPressed checks it.
     */
    public final void setupAds(){
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        //IntL
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));


        //Banner
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        //Interstitial
        interstitialAd.loadAd();

        //Banner
        adContainer.addView(bannerAd);

        bannerAd.loadAd();

        adContainer.setVisibility(View.VISIBLE);




    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it is loaded and still valid; super.onBackPressed runs either
        // way, so leaving never waits on the ad.
        if(interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sub_info, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public void onDestroy() {
        // Both ads are released before the activity goes away; the null checks cover fields that
        // were never assigned.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
