/*
 * Tracks a pregnancy weight against a recommended gain range by combining a Firestore profile,
 * dialogs for the start weight and height and for dated weights, and a line chart of the projected
 * range against recorded weights. onCreate reads the display unit from the "wunit" preference,
 * finds the views and starts a snapshot listener on users/{uid} that receives this activity. The
 * helper listener and dialog classes are built with this activity and share its public fields.
 * Weights are kept in kg in weight, currentWeight and weightEntries and are multiplied by 2.205
 * only for display. updateChart rebuilds the three chart series from a BMI-category table on each
 * call, and a left swipe removes an entry from the list, the chart series and Firestore.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import app.pregnancy.ui.SwipeCallback;
import app.pregnancy.ui.WeekRangeTables;
import app.pregnancy.ui.WeightDataListener;
import app.pregnancy.ui.DismissDialogListener;
import app.pregnancy.ui.WeightHeightSaveListener;
import app.pregnancy.ui.WeightDialogDismissListener;
import app.pregnancy.ui.DatePickerClickListener;
import app.pregnancy.ui.AddWeightClickListener;
import app.pregnancy.ui.UserDataListener;
import app.adapter.WeightsAdapter;
import app.model.WeightEntry;
import app.pregnancy.ui.RangeDatePickerDialog;
import app.pregnancy.ui.LineFillFormatter;
import app.pregnancy.ui.ChunkedLineChartRenderer;
import app.pregnancy.ui.DateCalculator;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Receives the chosen date from RangeDatePickerDialog through onMillisSelected and
 * onLabelSelected, and row swipes from SwipeCallback through onSwiped.
 */
public class WeightTrackerActivity extends AppCompatActivity implements RangeDatePickerDialog.RangeSelectionListener, SwipeCallback.SwipeListener {
    /**
     * Loaded in loadAds and shown on back press only once it has loaded.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAd;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public FirebaseUser user;
    /**
     * Handle of the profile snapshot listener, kept so onDestroy can detach it.
     */
    public ListenerRegistration userListener;

    public TextView addDateView, initialWeightText, initialHeightText, bmiText, estimateText, bmiCategoryText;
    public AlertDialog initialDialog, addDialog;
    public DateCalculator converter;
    /**
     * weight is the start weight in kg and height is in cm; estimatedWeight is set by updateChart
     * in kg.
     */
    public double weight = 0, height = 0, estimatedWeight = 0, bmi = 0, currentWeight = 0;
    /**
     * selectedDate is the date in millis for the next added weight; a non-zero dueDate lets
     * updateChart query the weight history.
     */
    public long selectedDate = 0, dueDate = 0, lastPeriodDate = 0;
    public DecimalFormat decimalFormat;
    public MaterialButton addButton;
    public CircularProgressIndicator progressIndicator;
    /**
     * The same list instance is passed to WeightsAdapter, so removing from it and notifying the
     * adapter updates the rows.
     */
    public ArrayList<WeightEntry> weightEntries = new ArrayList<>();
    public RecyclerView recyclerView;
    public WeightsAdapter adapter;

    /**
     * Chart series in the display unit, with x as the row index of the week range table; projected
     * and bound give the range's lower and upper line.
     */
    public List<Entry> projectedEntries = new ArrayList<>();
    public List<Entry> boundEntries = new ArrayList<>();
    /**
     * Starts with the start weight at x = 0.
     */
    public List<Entry> actualEntries= new ArrayList<>();

    public LineChart chart;

    public LinearLayout weightLayout, heightLayout;

    /**
     * metric and unit change together; chartMode picks the range table in updateChart.
     */
    public boolean metric = true;
    public String unit = "kg";
    public int chartMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_tracker);

        SharedPreferences weightPref = PreferenceManager.getDefaultSharedPreferences(this);
        // "0" is both the default and the metric value, so a missing preference means kg.
        String currentWeightUnit = weightPref.getString("wunit", "0");

        // Any stored value other than "0" switches the display to lbs.
        if (currentWeightUnit != null && !currentWeightUnit.equals("0")) {
            metric = false;
            unit = "lbs";
        }

        // Runs after setContentView because it looks up the banner container in the inflated
        // layout.
        loadAds();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Weight Tracker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        converter = new DateCalculator();
        // US symbols give a dot as decimal separator on any device locale, and "#.#" keeps at most
        // one decimal, so 70.46 prints as "70.5" and 70.0 as "70".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat("#.#", symbols);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        user = auth.getCurrentUser();

        initialWeightText = findViewById(R.id.iWeight);
        initialHeightText = findViewById(R.id.iHeight);
        bmiText = findViewById(R.id.bmi);
        estimateText = findViewById(R.id.est);
        weightLayout = findViewById(R.id.lw);
        heightLayout = findViewById(R.id.lh);

        progressIndicator = findViewById(R.id.weightProgress);
        addButton = findViewById(R.id.add);
        bmiCategoryText = findViewById(R.id.bcat);

        // Formats the ring's value with the current unit, for example 70.46 with unit lbs gives
        // "70.5 lbs".
        progressIndicator.setProgressTextAdapter(new CircularProgressIndicator.ProgressTextAdapter() {
            @Override
            public String formatText(double value) {
                return String.format(Locale.US, "%s %s", decimalFormat.format(value), unit);
            }
        });

        // Both the weight row and the height row open the same dialog, which edits both values
        // together.
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInitialWeightDialog(WeightTrackerActivity.this);
            }
        });

        heightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInitialWeightDialog(WeightTrackerActivity.this);
            }
        });

        // Profile snapshots arrive asynchronously after onCreate returns, so the fields they fill
        // stay at their zero defaults until then.
        showUserData();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero BMI or last period date means the start weight and height are not set
                // yet, so adding a weight first asks for them.
                if (bmi == 0 || lastPeriodDate == 0) {
                    showInitialWeightDialog(WeightTrackerActivity.this);
                } else {
                    // Truncates now to local midnight, so 14:37:12 becomes 00:00:00.000 of the
                    // same day and that becomes the default date of the new weight.
                    long now = System.currentTimeMillis();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(now);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    selectedDate = cal.getTimeInMillis();
                    showWeightAdd(WeightTrackerActivity.this);
                }
            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the activity together with the shared entry list.
        adapter = new WeightsAdapter(weightEntries, this);
        recyclerView.setAdapter(adapter);

        // no drag directions, swipe to the left
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        // Attaching the helper to the RecyclerView makes swipes reach onSwiped through
        // SwipeCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true shows the inflated info menu.
        inflater.inflate(R.menu.sub_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info item is handled here; every other item, including the toolbar's up arrow,
        // goes to the superclass.
        if(id == R.id.menu_info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Disclaimer:");
            builder.setMessage("This chart calculates your recommended pregnanacy weight gain based on your " +
                    "pre-pregnancy Weight & Height ratio(BMI).\n\n" +
                    "Weight Tracker is a general educational aid only and should not be relied on as a substitute for " +
                    "the monitoring of your weight by your doctor, midwife, or other healthcare provider.");

            // The OK button gets a WeightDialogDismissListener built with this activity.
            builder.setPositiveButton("OK", new WeightDialogDismissListener(this));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each snapshot of users/{uid} is passed to a UserDataListener constructed with this activity.
     */
    private void showUserData() {
        // Removed in onDestroy.
        userListener = firestore.collection("users").document(user.getUid()).addSnapshotListener(new UserDataListener(this));
    }

    /**
     * Static and driven by the activity argument, so helper classes holding the activity can open
     * the same dialog.
     */
    public static void showInitialWeightDialog(final WeightTrackerActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.weight_initial_dialog, null);
        builder.setView(row);
        builder.setTitle("Weight & height");

        final TextInputEditText weight = (TextInputEditText) row.findViewById(R.id.weight);
        final TextInputEditText height = (TextInputEditText) row.findViewById(R.id.height);
        final TextInputLayout weightLayout = (TextInputLayout) row.findViewById(R.id.iwLayout);
        final TextInputLayout heightLayout = (TextInputLayout) row.findViewById(R.id.ihLayout);

        weightLayout.setHint(String.format(Locale.US,
                "Weight (in %s)", activity.unit));
        heightLayout.setHint("Height (in cm)");

        // Prefills unless both values are zero, so weight 60 and height 0 show "60" and "0"; when
        // not metric, 60 kg is shown as 132.3.
        if (!(activity.weight == 0 && activity.height == 0)) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat format = new DecimalFormat("#.#", symbols);

            // kg to lbs
            double weightValue = activity.metric ? activity.weight : activity.weight * 2.205;
            weight.setText(String.format(Locale.US, "%s", format.format(weightValue)));
            height.setText(String.format(Locale.US, "%s", format.format(activity.height)));
        }

        // A null listener still creates the Submit button; its real handler is set after show().
        builder.setPositiveButton("Submit", null);
        builder.setNegativeButton("Cancel", new DismissDialogListener(activity));
        // Kept on the activity, replacing any earlier instance, so the dialog can be reached
        // outside this method.
        activity.initialDialog = builder.create();
        activity.initialDialog.show();

        // getButton returns the button only after show(); setting the click listener directly on
        // it means a click no longer closes the dialog by itself.
        activity.initialDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new WeightHeightSaveListener(activity, weight, height, weightLayout, heightLayout));
    }

    /**
     * Instance method that still works on its activity argument, which onCreate passes as this.
     */
    private void showWeightAdd(final WeightTrackerActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.add_weight_dialog, null);
        builder.setView(row);

        // Stored on the activity so onLabelSelected can rewrite the date label while this dialog
        // is open.
        activity.addDateView = row.findViewById(R.id.addDate);
        ((LinearLayout) row.findViewById(R.id.addCalendar)).setOnClickListener(new DatePickerClickListener(activity));

        final TextInputEditText weight = row.findViewById(R.id.addWeight);
        final TextInputLayout weightLayout = row.findViewById(R.id.awLayout);

        weightLayout.setHint(String.format(Locale.US,
                "Weight (in %s)", activity.unit));

        // Shows selectedDate in the device locale's long date format.
        activity.addDateView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(activity.selectedDate));

        builder.setPositiveButton("Add", null);
        activity.addDialog = builder.create();
        activity.addDialog.show();
        // Same pattern as the start dialog: the Add click is handled by AddWeightClickListener,
        // not by the default closing handler.
        activity.addDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new AddWeightClickListener(activity, weight, weightLayout));
    }

    public static void updateChart(final WeightTrackerActivity activity) {
        // Clearing first keeps repeated calls from stacking points on old ones.
        activity.actualEntries.clear();
        activity.projectedEntries.clear();
        activity.boundEntries.clear();
        // The chart is looked up on each call, and touch, drag and scaling are turned off so it
        // only displays.
        activity.chart = activity.findViewById(R.id.chart);
        activity.chart.setPinchZoom(false);
        activity.chart.setScaleEnabled(false);
        activity.chart.setDragEnabled(false);
        activity.chart.setTouchEnabled(false);
        activity.chart.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        activity.chart.setDrawGridBackground(false);
        activity.chart.setDrawBorders(false);
        activity.chart.getXAxis().setDrawGridLines(false);
        activity.chart.getAxisLeft().setDrawGridLines(false);
        activity.chart.getAxisRight().setEnabled(false);
        // Each rebuild replays a 3000 ms left-to-right animation.
        activity.chart.animateX(3000);
        activity.chart.getDescription().setText("Weekly Weight Chart");
        activity.chart.getDescription().setYOffset(5f);
        activity.chart.setExtraBottomOffset(10f);

        XAxis xAxis = activity.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);

        activity.chart.getAxisLeft().setLabelCount(8);

        SparseArray<Pair<Float, Float>> weekWeightRange;
        // Mode 1 uses the underweight table, mode 3 the overweight and mode 4 the obese one. Any
        // other value, including 2, falls back to the normal table.
        if (activity.chartMode == 1) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createUnderweightWeekRangeTable();
        } else if (activity.chartMode == 3) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createOverweightWeekRangeTable();
        } else if (activity.chartMode == 4) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createObeseWeekRangeTable();
        } else {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createNormalWeekRangeTable();
        }

        // weights are kept in kg and converted to lbs (x 2.205) for display when needed
        for (int i = 0; i < weekWeightRange.size(); i++) {
            // x uses the row index i, not the table key, so the points are evenly spaced by row
            // order.
            int key = weekWeightRange.keyAt(i);

            // Each row's first and second values are added to the start weight; a row (1.0, 2.0)
            // with a start of 60 kg gives 61 and 62, or 134.5 and 136.7 lbs.
            activity.projectedEntries.add(new Entry(i,
                    (float) (activity.metric ?
                            (weekWeightRange.get(key).first + activity.weight) : (weekWeightRange.get(key).first + activity.weight) * 2.205)));
            activity.boundEntries.add(new Entry(i,
                    (float) (activity.metric ?
                            (weekWeightRange.get(key).second + activity.weight) : (weekWeightRange.get(key).second + activity.weight) * 2.205)));

            // The estimate is the midpoint of the last row plus the start weight, so a last row
            // (11.5, 16.0) with 60 kg gives 73.75 kg, shown as "73.8 kg".
            if (i == weekWeightRange.size() - 1) {
                activity.estimatedWeight = ((weekWeightRange.get(key).first + weekWeightRange.get(key).second) / 2) + activity.weight;
                activity.estimateText.setText(String.format(Locale.US, "%s %s", activity.decimalFormat.format(activity.metric ? activity.estimatedWeight : activity.estimatedWeight * 2.205), activity.unit));
            }

            // Only the first point of the actual series is added here, and it is the start weight
            // in the display unit.
            if (i == 0) {
                double startWeight = activity.metric ? activity.weight : activity.weight * 2.205;
                activity.actualEntries.add(new Entry(i, (float) startWeight));
            }
        }

        LineDataSet actualDataSet = new LineDataSet(activity.actualEntries, "Actual Weight");
        actualDataSet.setMode(LineDataSet.Mode.LINEAR);
        actualDataSet.setDrawValues(false);
        actualDataSet.setColor(activity.getResources().getColor(R.color.colorAccent));

        LineDataSet projectedDataSet = new LineDataSet(activity.projectedEntries, "Projected Weight");
        projectedDataSet.setMode(LineDataSet.Mode.LINEAR);
        projectedDataSet.setDrawCircles(false);
        projectedDataSet.setDrawValues(false);
        projectedDataSet.setColor(activity.getResources().getColor(R.color.colorOnSecondary));

        // The empty label leaves this band line without legend text.
        LineDataSet boundDataSet = new LineDataSet(activity.boundEntries, "");
        boundDataSet.setColor(activity.getResources().getColor(R.color.colorOnSecondary));
        boundDataSet.setMode(LineDataSet.Mode.LINEAR);
        boundDataSet.setDrawCircles(false);
        boundDataSet.setDrawValues(false);
        boundDataSet.setDrawFilled(true);
        // The fill of the upper line is shaped by a LineFillFormatter built from the projected
        // set.
        boundDataSet.setFillFormatter(new LineFillFormatter(projectedDataSet));
        boundDataSet.setValueTextColor(activity.getResources().getColor(R.color.colorOnSecondary));

        // Replaces the chart's default renderer with ChunkedLineChartRenderer before data is set.
        activity.chart.setRenderer(new ChunkedLineChartRenderer(activity.chart, activity.chart.getAnimator(), activity.chart.getViewPortHandler()));

        List<ILineDataSet> dataSets = new ArrayList<>();
        // Datasets are drawn in list order, so the actual weight line is drawn last, on top of the
        // range.
        dataSets.add(projectedDataSet);
        dataSets.add(boundDataSet);
        dataSets.add(actualDataSet);

        LineData data = new LineData(dataSets);
        activity.chart.setData(data);
        activity.chart.invalidate();
        activity.chart.getLegend().setXEntrySpace(25f);

        // The weight history is queried only once a due date is set. Every such call registers
        // another snapshot listener.
        if (activity.dueDate != 0) {
            Query query = activity.firestore.collection("weights").document(activity.auth.getCurrentUser().getUid()).collection("ct")
                    .orderBy("date");
            WeightDataListener listener = new WeightDataListener(activity);
            // Passing the activity scopes the listener to it; Firestore removes activity-scoped
            // listeners when the activity stops.
            query.addSnapshotListener(activity, listener);
        }
    }

    /**
     * Weight and height are known: the chart takes the range table of the BMI category
     * (chartMode) and is drawn with the weight history.
     */
    public static void onProfileReady(final WeightTrackerActivity activity) {
        // Delegates to updateChart, which rebuilds the chart from the current fields.
        updateChart(activity);
    }

    /**
     * A weight or height is missing, so they are asked for first.
     */
    public static void onProfileIncomplete(final WeightTrackerActivity activity) {
        // Opens the start weight and height dialog on the given activity.
        showInitialWeightDialog(activity);
    }

    /**
     * A left swipe deletes the row's entry from the list, the chart and weights/{uid}/ct/{date}.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Ignores other directions and a holder that has lost its adapter position.
        if (direction != ItemTouchHelper.LEFT || position == RecyclerView.NO_POSITION) {
            return;
        }
        WeightEntry entry = weightEntries.remove(position);
        // The ring's current weight falls back to the latest entry left, or the start weight.
        currentWeight = weightEntries.isEmpty() ? weight : weightEntries.get(weightEntries.size() - 1).getWeight();
        // Every row is bound again, so the change column compares with the new previous row.
        adapter.notifyDataSetChanged();

        // The chart point is found by its week and weight in the display unit; the first point is
        // the start weight.
        float y = (float) (metric ? entry.getWeight() : entry.getWeight() * 2.205);
        for (int i = 1; i < actualEntries.size(); i++) {
            if (actualEntries.get(i).getX() == entry.getWeek() && actualEntries.get(i).getY() == y) {
                actualEntries.remove(i);
                break;
            }
        }
        // The chart is null until updateChart has run once.
        if (chart != null) {
            chart.notifyDataSetChanged();
        }

        // The document id is the entry's date in millis as text, so date 123 deletes document
        // "123".
        firestore.collection("weights").document(user.getUid()).collection("ct")
                .document(entry.getDate() + "").delete();
    }

    @Override
    public void onMillisSelected(long millis) {
        // Stored for the next weight added through the add dialog.
        selectedDate = millis;
    }

    @Override
    public void onLabelSelected(String label) {
        // Null until the add dialog has been opened once.
        if (addDateView != null) {
            addDateView.setText(label);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when loaded and still valid; the activity closes in
        // either case.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            interstitialAd.show();

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases both ads and detaches the profile listener before the activity is destroyed.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (userListener != null) {
            userListener.remove();
        }

        super.onDestroy();
    }

    public final void loadAds() {
        LinearLayout banner_container = findViewById(R.id.banner_container);

        // The interstitial starts loading here so it can be ready by the time the user goes back.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        interstitialAd.loadAd();
        // The banner goes into the layout container, which is then made visible.
        banner_container.addView(bannerAd);
        bannerAd.loadAd();
        banner_container.setVisibility(View.VISIBLE);

    }
}
