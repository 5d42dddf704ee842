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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import b.b.c.k_2;
import b.b.c.l;
import b.h.j.d_2;
import b.s.j_2;
import b.t.b.n;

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
import com.google.firebase.firestore.FirebaseFirestore;

import d.d.a.c.a_2;
import d.d.c.l.p;
import d.d.c.s.i0.r;
import d.d.c.s.n0.m;
import d.d.c.s.w;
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
import app.pregnancy.tracker.ui.model.WeightEntry;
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

public class WeightTrackerActivity extends l implements RangeDatePickerDialog.RangeSelectionListener, SwipeCallback.SwipeListener {
    public InterstitialAd interstitialAd;
    public AdView bannerAd;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public p user;

    public TextView addDateView, initialWeightText, initialHeightText, bmiText, estimateText, bmiCategoryText;
    public k_2 initialDialog, addDialog;
    public DateCalculator converter;
    public double startWeight = 0, height = 0, estimatedWeight = 0, bmi = 0;
    public long selectedDate = 0, lastSyncTime = 0, baseTime = 0;
    public DecimalFormat decimalFormat;
    public MaterialButton addButton;
    public CircularProgressIndicator progressIndicator;
    public ArrayList<WeightEntry> weightEntries = new ArrayList<>();
    public RecyclerView recyclerView;
    public WeightsAdapter adapter;

    public List<Entry> projectedEntries = new ArrayList<>();
    public List<Entry> boundEntries = new ArrayList<>();
    public List<Entry> actualEntries= new ArrayList<>();

    public LineChart chart;

    public LinearLayout weightLayout, heightLayout;

    public boolean metric = true;
    public String unit = "kg";
    public int chartMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_tracker);

        // The unit switches to pounds only when "wunit" holds something other than "0". A missing
        // key reads as "0" and stays metric.
        SharedPreferences weightPref = getSharedPreferences(j_2.b(this), MODE_PRIVATE);
        String currentWeightUnit = weightPref.getString("wunit", "0");

        if (currentWeightUnit != null && !currentWeightUnit.equals("0")) {
            metric = false;
            unit = "lbs";
        }

        getSharedPreferences(j_2.b(this), MODE_PRIVATE);
        loadAds();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().s("Weight Tracker");
        getSupportActionBar().m(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        converter = new DateCalculator();
        // US symbols keep "." as the separator in every locale. "#.#" prints at most one decimal,
        // so 62.46 shows as "62.5" and 62.0 as "62".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat("#.#", symbols);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.c();
        user = auth.f;

        initialWeightText = findViewById(R.id.iWeight);
        initialHeightText = findViewById(R.id.iHeight);
        bmiText = findViewById(R.id.bmi);
        estimateText = findViewById(R.id.est);
        weightLayout = findViewById(R.id.lw);
        heightLayout = findViewById(R.id.lh);

        progressIndicator = findViewById(R.id.weightProgress);
        addButton = findViewById(R.id.add);
        bmiCategoryText = findViewById(R.id.bcat);

        // The value is printed as given, with the current unit appended, so callers must pass it
        // already in that unit.
        progressIndicator.setProgressTextAdapter(new CircularProgressIndicator.b_2() {
            @Override
            public String a(double value) {
                return String.format(Locale.US, "%s %s", decimalFormat.format(value), unit);
            }
        });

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

        showUserData();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero BMI or base time means the start weight and height are not set yet, so
                // adding a weight first asks for them.
                if (bmi == 0 || baseTime == 0) {
                    showInitialWeightDialog(WeightTrackerActivity.this);
                } else {
                    // The default date is today's local midnight; for example, 15:42 becomes 00:00
                    // of the same day. This keeps entries added at different times of day on one
                    // timestamp.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));
        adapter = new WeightsAdapter(weightEntries, this);
        recyclerView.setAdapter(adapter);

        // no drag directions, swipe to the left (4)
        SwipeCallback swipeCallback = new SwipeCallback(0, 4, this);
        n itemTouchHelper = new n(swipeCallback);

        // attach the touch helper to the list, detaching it from a previously attached one first
        RecyclerView target = recyclerView;
        RecyclerView attached = itemTouchHelper.r;
        if (attached != target) {
            if (attached != null) {
                attached.f0(itemTouchHelper);
                RecyclerView previous = itemTouchHelper.r;
                RecyclerView.q touchListener = itemTouchHelper.A;
                previous.s.remove(touchListener);
                if (previous.t == touchListener) {
                    previous.t = null;
                }
                List<RecyclerView.o> attachListeners = itemTouchHelper.r.F;
                if (attachListeners != null) {
                    attachListeners.remove(itemTouchHelper);
                }
                for (int i = itemTouchHelper.p.size() - 1; i >= 0; i--) {
                    n.f_2 recoverAnimation = itemTouchHelper.p.get(0);
                    itemTouchHelper.m_2.a(itemTouchHelper.r, recoverAnimation.h);
                }
                // Pending recover animations, the active pointer id (-1), the velocity tracker and
                // the gesture detector are all reset, so nothing from a gesture on the old list
                // carries over.
                itemTouchHelper.p.clear();
                itemTouchHelper.w = null;
                itemTouchHelper.x = -1;
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.t = null;
                }
                n.e_2 gestureListener = itemTouchHelper.z;
                if (gestureListener != null) {
                    gestureListener.d = false;
                    itemTouchHelper.z = null;
                }
                if (itemTouchHelper.y != null) {
                    itemTouchHelper.y = null;
                }
            }
            // The target is stored before the dimensions are read, because the touch slop and the
            // gesture detector take their context from the stored list.
            itemTouchHelper.r = target;
            if (target != null) {
                Resources resources = target.getResources();
                itemTouchHelper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.g(itemTouchHelper);
                RecyclerView current = itemTouchHelper.r;
                RecyclerView.q touchListener = itemTouchHelper.A;
                current.s.add(touchListener);
                RecyclerView list = itemTouchHelper.r;
                // The attach-listener list is created on first use, so a list with none registered
                // is handled.
                if (list.F == null) {
                    list.F = new ArrayList<>();
                }
                list.F.add(itemTouchHelper);
                itemTouchHelper.z = itemTouchHelper.new e_2();
                itemTouchHelper.y = new d_2(itemTouchHelper.r.getContext(), itemTouchHelper.z);
            }
        }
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
        if(id == R.id.menu_info) {
            k_2.a_2 builder = new k_2.a_2(this);
            builder.a.d = "Disclaimer:";
            builder.a.f = "This chart calculates your recommended pregnanacy weight gain based on your " +
                    "pre-pregnancy Weight & Height ratio(BMI).\n\n" +
                    "Weight Tracker is a general educational aid only and should not be relied on as a substitute for " +
                    "the monitoring of your weight by your doctor, midwife, or other healthcare provider.";

            builder.a.g = "OK";
            builder.a.h = new WeightDialogDismissListener(this);

            k_2 alertDialog = builder.a();
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showUserData() {
        firestore.a("users").n(user.L()).a(new UserDataListener(this));
    }

    /**
     * The fields are prefilled only if a start weight or height is stored. Weight is kept in kg
     * and shown in pounds at ×2.205, so 60 kg appears as 132.3. Height is always in cm.
     */
    public static void showInitialWeightDialog(final WeightTrackerActivity activity) {
        k_2.a_2 builder = new k_2.a_2(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.weight_initial_dialog, null);
        builder.d(row);
        builder.a.d = "Weight & height";

        final TextInputEditText weight = (TextInputEditText) row.findViewById(R.id.weight);
        final TextInputEditText height = (TextInputEditText) row.findViewById(R.id.height);
        final TextInputLayout weightLayout = (TextInputLayout) row.findViewById(R.id.iwLayout);
        final TextInputLayout heightLayout = (TextInputLayout) row.findViewById(R.id.ihLayout);

        weightLayout.setHint(String.format(Locale.US,
                "Weight (in %s)", activity.unit));
        heightLayout.setHint("Height (in cm)");

        if (!(activity.startWeight == 0 && activity.height == 0)) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat format = new DecimalFormat("#.#", symbols);

            // kg to lbs
            double weightValue = activity.metric ? activity.startWeight : activity.startWeight * 2.205;
            weight.setText(String.format(Locale.US, "%s", format.format(weightValue)));
            height.setText(String.format(Locale.US, "%s", format.format(activity.height)));
        }

        builder.a.g = "Submit";
        // The builder gets no positive listener; WeightHeightSaveListener is attached to the
        // button once the dialog is shown.
        builder.a.h = null;
        builder.a.i = "Cancel";
        builder.a.j = new DismissDialogListener(activity);
        activity.initialDialog = builder.a();
        activity.initialDialog.show();

        activity.initialDialog.c(Dialog.BUTTON_POSITIVE).setOnClickListener(new WeightHeightSaveListener(activity, weight, height, weightLayout, heightLayout));
    }

    private void showWeightAdd(final WeightTrackerActivity activity) {
        k_2.a_2 builder = new k_2.a_2(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.add_weight_dialog, null);
        builder.d(row);

        // The date view is kept on the activity so onLabelSelected can update it while the dialog
        // is open.
        activity.addDateView = row.findViewById(R.id.addDate);
        ((LinearLayout) row.findViewById(R.id.addCalendar)).setOnClickListener(new DatePickerClickListener(activity));

        final TextInputEditText weight = row.findViewById(R.id.addWeight);
        final TextInputLayout weightLayout = row.findViewById(R.id.awLayout);

        weightLayout.setHint(String.format(Locale.US,
                "Weight (in %s)", activity.unit));

        // The date is shown in the device locale's long format, taken from selectedDate, which the
        // add button sets to today's midnight.
        activity.addDateView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(activity.selectedDate));

        builder.a.g = "Add";
        builder.a.h = null;
        activity.addDialog = builder.a();
        activity.addDialog.show();
        // As in the initial dialog, the add handler is attached to the shown dialog's positive
        // button, not passed through the builder.
        activity.addDialog.c(Dialog.BUTTON_POSITIVE).setOnClickListener(new AddWeightClickListener(activity, weight, weightLayout));
    }

    public static void updateChart(final WeightTrackerActivity activity) {
        // All three series are cleared first, so repeated calls rebuild the chart instead of
        // appending to it.
        activity.actualEntries.clear();
        activity.projectedEntries.clear();
        activity.boundEntries.clear();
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
        activity.chart.animateX(3000);
        activity.chart.getDescription().setText("Weekly Weight Chart");
        activity.chart.getDescription().setYOffset(5f);
        activity.chart.setExtraBottomOffset(10f);

        XAxis xAxis = activity.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);

        activity.chart.getAxisLeft().setLabelCount(8);

        SparseArray<Pair<Float, Float>> weekWeightRange;
        // Mode 1 uses table 1, mode 3 uses table 4 and mode 4 uses table 2. Any other value,
        // including 2, falls back to table 3.
        if (activity.chartMode == 1) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createWeekRangeTable1();
        } else if (activity.chartMode == 3) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createWeekRangeTable4();
        } else if (activity.chartMode == 4) {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createWeekRangeTable2();
        } else {
            WeekRangeTables tables = new WeekRangeTables();
            weekWeightRange = tables.createWeekRangeTable3();
        }

        // weights are kept in kg and converted to lbs (x 2.205) for display when needed
        for (int i = 0; i < weekWeightRange.size(); i++) {
            int key = weekWeightRange.keyAt(i);

            activity.projectedEntries.add(new Entry(i,
                    (float) (activity.metric ?
                            (weekWeightRange.get(key).first + activity.startWeight) : (weekWeightRange.get(key).first + activity.startWeight) * 2.205)));
            activity.boundEntries.add(new Entry(i,
                    (float) (activity.metric ?
                            (weekWeightRange.get(key).second + activity.startWeight) : (weekWeightRange.get(key).second + activity.startWeight) * 2.205)));

            // The estimate is the midpoint of the last pair plus the start weight and stays in kg;
            // for example, (11.5 + 16) / 2 + 60 = 73.75 kg. Only the text is converted. With an
            // empty table the loop never runs, and the previous estimate and text remain.
            if (i == weekWeightRange.size() - 1) {
                activity.estimatedWeight = ((weekWeightRange.get(key).first + weekWeightRange.get(key).second) / 2) + activity.startWeight;
                activity.estimateText.setText(String.format(Locale.US, "%s %s", activity.decimalFormat.format(activity.metric ? activity.estimatedWeight : activity.estimatedWeight * 2.205), activity.unit));
            }

            // The actual series starts with one point, the start weight at x = 0.
            if (i == 0) {
                double startWeight = activity.metric ? activity.startWeight : activity.startWeight * 2.205;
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

        LineDataSet boundDataSet = new LineDataSet(activity.boundEntries, "");
        boundDataSet.setColor(activity.getResources().getColor(R.color.colorOnSecondary));
        boundDataSet.setMode(LineDataSet.Mode.LINEAR);
        boundDataSet.setDrawCircles(false);
        boundDataSet.setDrawValues(false);
        boundDataSet.setDrawFilled(true);
        boundDataSet.setFillFormatter(new LineFillFormatter(projectedDataSet));
        boundDataSet.setValueTextColor(activity.getResources().getColor(R.color.colorOnSecondary));

        // A new renderer is installed on every call, replacing the chart's previous one.
        activity.chart.setRenderer(new ChunkedLineChartRenderer(activity.chart, activity.chart.getAnimator(), activity.chart.getViewPortHandler()));

        List<ILineDataSet> dataSets = new ArrayList<>();
        // Data sets are drawn in list order, so the actual weight line is drawn over the shaded
        // range. The bound set's fill formatter refers to projectedDataSet, which must therefore
        // be the same instance added here.
        dataSets.add(projectedDataSet);
        dataSets.add(boundDataSet);
        dataSets.add(actualDataSet);

        LineData data = new LineData(dataSets);
        activity.chart.setData(data);
        activity.chart.invalidate();
        activity.chart.getLegend().setXEntrySpace(25f);

        // The weight history is queried only once a sync time is set. Every such call registers
        // another snapshot listener.
        if (activity.lastSyncTime != 0) {
            w query = activity.firestore.a("weights").n(activity.auth.f.L()).c("ct")
                    .f("date");
            WeightDataListener listener = new WeightDataListener(activity);
            a_2.y(activity, "Provided activity must not be null.");
            a_2.y(listener, "Provided EventListener must not be null.");
            // activity-scoped snapshot listener with default listen options
            Executor executor = m.a;
            r.a_2 options = new r.a_2();
            options.a = false;
            options.b = false;
            options.c = false;
            // The listener is tied to this activity, so Firestore removes it when the activity
            // stops.
            query.a(executor, options, activity, listener);
        }
    }

    @Override
    public void onMillisSelected(long millis) {
        selectedDate = millis;
    }

    @Override
    public void onLabelSelected(String label) {
        if (addDateView != null) {
            addDateView.setText(label);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when loaded and still valid. Back navigation continues
        // either way.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            interstitialAd.show();

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Both ads are checked for null before destroy, so a failure in loadAds does not crash
        // teardown.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Both ad units come from string resources. The banner container is made visible only after
     * the banner has been added and started loading.
     */
    public final void loadAds() {
        LinearLayout banner_container = findViewById(R.id.banner_container);

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        interstitialAd.loadAd();
        banner_container.addView(bannerAd);
        bannerAd.loadAd();
        banner_container.setVisibility(View.VISIBLE);

    }
}
