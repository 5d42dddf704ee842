/*
 * Home screen of the pregnancy tracker: it schedules a repeating daily broadcast, shows a banner
 * ad, wires the week slider, the category strip, the article list and the navigation drawer, and
 * watches for Play in-app updates. When a user is signed in at creation, it listens to that user's
 * Firestore document and fetches the "weeks" collection; the handlers for both are built from
 * app.pregnancy.ui classes that are handed this activity. Its many public fields (dates, week
 * indexes, lists and views) are the state that those handler objects receive along with the
 * activity. updateProgress derives today's week and day counts from lastMenstrualDate and needs a
 * non-empty weeks list, and showWeek renders one WeekContent into the page. onStart sends
 * signed-out users to AuthActivity, and onDestroy removes the listeners that onCreate added.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.ramotion.fluidslider.FluidSlider;

import app.pregnancy.ui.ActivityHolder;
import app.pregnancy.ui.ArticleQueryListener;
import app.pregnancy.ui.DataLoadListener;
import app.pregnancy.ui.DateCalculator;
import app.pregnancy.ui.DefaultStatusListener;
import app.pregnancy.ui.FinishDialogListener;
import app.pregnancy.ui.NoteCountVisibilityTask;
import app.pregnancy.ui.OpenSetUpClickListener;
import app.pregnancy.ui.PositionSelectCallable;
import app.pregnancy.ui.RateAppClickListener;
import app.pregnancy.ui.ResolveErrorListener;
import app.pregnancy.ui.SizeDialogClickListener;
import app.pregnancy.ui.StepClickListener;
import app.adapter.ArticleAdapter;
import app.adapter.ExtrasAdapter;
import app.adapter.ExtrasFilter;
import app.model.Article;
import app.model.ExtraItem;
import app.model.ExtraType;
import app.model.WeekContent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultActivity extends AppCompatActivity
    implements  NavigationView.OnNavigationItemSelectedListener, ExtrasAdapter.ExtrasHost, ArticleAdapter.ItemClickListener, InstallStateUpdatedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Both dates are epoch milliseconds; 0 is the default until set, and onBackPressed treats a
     * zero dueDate as the case where no rating prompt is shown.
     */
    public long dueDate = 0;
    public long lastMenstrualDate = 0;

    /**
     * currentWeekIndex and displayedWeekIndex are indexes into weeks, while currentDay is a day
     * count since lastMenstrualDate; updateProgress resets all three together.
     */
    public int currentWeekIndex = 1;
    public int currentDay = 1;
    public int displayedWeekIndex=1;
    public FirebaseAuth auth;
    public FirebaseUser user;
    public FirebaseFirestore firestore;
    public ArrayList<WeekContent> weeks = new ArrayList();
    public ArrayList<Article> articles = new ArrayList();
    public ArrayList<ExtraItem> categories = new ArrayList();
    public MaterialCardView inviteCard;
    public TextView topDaysText;
    public TextView weekText;
    public TextView weekSubText;
    public TextView weightText;
    public TextView lengthText;
    public TextView topText;
    public TextView userEmailText;
    public TextView userNameText;
    public TextView extraText;
    public View hotlistHot;
    public LinearLayout setupLayout;
    public CircleImageView avatarImage;
    public CircularProgressIndicator daysProgress;
    public TextView daysLeftText;
    public FluidSlider weekSlider;
    public ExtrasAdapter extraAdapter;
    public ArticleAdapter articleAdapter;
    public ImageView topIcon;
    public ImageView extraIcon;
    public ProgressBar loadingBar;
    public DateCalculator cycleCalculator = new DateCalculator();
    //ads
    public AdView adView;
    public SharedPreferences prefs;
    public AppUpdateManager inAppUpdateManager;
    public ListenerRegistration userListener;

    /**
     * Registered with inAppUpdateManager in onCreate and unregistered in onDestroy, so
     * install-state callbacks arrive only while the activity exists.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        // Other install states are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED){
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
            showUpdateSnackbar();
        }
    }

    /**
     * The snackbar is indefinite, so it stays on screen until the user acts on it or dismisses it;
     * RESTART calls completeUpdate, which installs the downloaded update and restarts the app.
     */
    public final void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_main_layout),"An update has just been downloaded.",Snackbar.LENGTH_INDEFINITE).setAction("RESTART",new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inAppUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
        }

    /**
     * Back is handled in three ways: an open drawer is closed; otherwise, if the "review"
     * preference is still false and a due date is known, a rating dialog replaces the normal back,
     * and leaving then goes through its Exit button; in every other case the default back runs.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(!prefs.getBoolean("review",false)&& dueDate != 0){
            AlertDialog.Builder builder=new AlertDialog.Builder(DefaultActivity.this);
            builder.setTitle("Love this App?");
            builder.setMessage("Give your valuable feedback on Play Store");
            builder.setPositiveButton("Rate Now", new RateAppClickListener(DefaultActivity.this));
            builder.setNegativeButton("Exit", new FinishDialogListener(DefaultActivity.this));
            builder.create().show();
            } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // The "daily" preference defaults to true, so the daily notification is on unless it has
        // been switched off.
        boolean noteEnabled=prefs.getBoolean("daily", true);

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists; matching uses request
        // code 0, the receiver class and the action, so this tells whether the daily alarm was
        // already scheduled and prevents rescheduling on every onCreate.
        boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                new Intent(this, DailyNotificationReceiver.class).setAction("com.dradanex.mrkt.pregnancytracker.DAILY_NOTE"),
                PendingIntent.FLAG_NO_CREATE) != null);
        if(noteEnabled&&!alarmUp){
            AlarmManager alarmManager=(AlarmManager)getSystemService(Context.ALARM_SERVICE);

            // Today's date with the hour set to 8 and the minute to 0; if that time has already
            // passed, AlarmManager fires the first alarm right away and then repeats it.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            // Built with the same request code, receiver and action as the check above, so
            // FLAG_CANCEL_CURRENT replaces exactly that PendingIntent.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, DailyNotificationReceiver.class).setAction("com.dradanex.mrkt.pregnancytracker.DAILY_NOTE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats at a one-day
            // interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        }
        //ads
        loadBannerAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The user is read once here to decide on attaching the Firestore listeners; onStart reads
        // it again on every start.
        this.auth= FirebaseAuth.getInstance();
        this.user=this.auth.getCurrentUser();
        this.firestore= FirebaseFirestore.getInstance();
        this.topText=(TextView) findViewById(R.id.topText);
        this.topDaysText=(TextView) findViewById(R.id.topDays);
        this.topIcon=(ImageView) findViewById(R.id.topIcon);
        this.weekText=(TextView) findViewById(R.id.weekText);
        this.weekSubText = (TextView) findViewById(R.id.weekSub);
        this.weightText = (TextView) findViewById(R.id.wtText);
        this.lengthText = (TextView) findViewById(R.id.lnText);
        this.loadingBar=(ProgressBar)findViewById(R.id.loading);
        this.daysProgress=(CircularProgressIndicator)findViewById(R.id.daysProgress);
        this.daysLeftText=(TextView)findViewById(R.id.daysLeft);
        this.inviteCard = (MaterialCardView) findViewById(R.id.invite);
        final LinearLayout nextChooseWeek = (LinearLayout) findViewById(R.id.myPosition);
        final Button setUp= (MaterialButton)findViewById(R.id.sbtn);
        this.setupLayout=(LinearLayout) findViewById(R.id.setup);
        // The slider shows labels 1 to 40, and its position is a 0–1 fraction that showWeek sets
        // as week / 40, so week 20 maps to 0.5.
        this.weekSlider=(FluidSlider)findViewById(R.id.fluidSlider);
        this.weekSlider.setStartText(String.valueOf(1));
        this.weekSlider.setEndText(String.valueOf(40));
        this.weekSlider.setPositionListener(new ActivityHolder(this));
        this.weekSlider.setEndTrackingListener(new PositionSelectCallable(this));
        nextChooseWeek.setOnClickListener(new StepClickListener(this));
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header view 0 holds the name, email and avatar views, which onStart fills from the
        // signed-in user.
        View headerView=navigationView.getHeaderView(0);
        this.userNameText=(TextView)headerView.findViewById(R.id.un);
        this.userEmailText=(TextView)headerView.findViewById(R.id.ue);
        this.avatarImage=(CircleImageView)headerView.findViewById(R.id.ui);
        RecyclerView extrarecycle=(RecyclerView)findViewById(R.id.extrarv);
        extrarecycle.setItemAnimator(new DefaultItemAnimator());
        extrarecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives the categories list that updateProgress later clears and refills in
        // place instead of replacing.
        extraAdapter= new ExtrasAdapter(categories, this, this);
        extrarecycle.setAdapter(extraAdapter);

        RecyclerView articleRecycle = (RecyclerView) findViewById(R.id.articlerv);
        articleRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // onItemClick reads from this same articles list using the adapter position, so the list
        // and the adapter must stay in the same order.
        articleAdapter = new ArticleAdapter(articles, this, this);
        articleRecycle.setAdapter(articleAdapter);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Firestore listeners are attached only when someone is signed in at creation. onStart
        // redirects signed-out users to AuthActivity. The user listener is removed in onDestroy.
        if(this.user!=null) {
            // The listener registration is kept so onDestroy can remove it; it stays null when no
            // user was signed in at creation.
            userListener = this.firestore.collection("users").document(this.user.getUid()).addSnapshotListener(new ArticleQueryListener(this));
            // A one-time fetch, ordered by "wk" ascending; its result is delivered on the main
            // thread to DataLoadListener.
            Task<QuerySnapshot> weeksQuery=this.firestore.collection("weeks").orderBy("wk", Query.Direction.ASCENDING).get();
            weeksQuery.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new DataLoadListener(this));
        }
        this.topIcon.setOnClickListener(new SizeDialogClickListener(this));
        setUp.setOnClickListener(new OpenSetUpClickListener(this));
        this.inAppUpdateManager=AppUpdateManagerFactory.create(this);
        inAppUpdateManager.registerListener(this);
        // Update info is requested once here for ResolveErrorListener, and again on each resume
        // for DefaultStatusListener.
        Task<AppUpdateInfo> task=inAppUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD,new ResolveErrorListener(this));
        inviteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               }
            });


   }

    /**
     * The notification item uses a custom action view, which does not route taps to
     * onOptionsItemSelected by itself, so the click listener calls performIdentifierAction to send
     * them there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        View actionView=menu.findItem(R.id.action_notification).getActionView();
        // hotlistHot is assigned before NoteCountVisibilityTask is posted, so that task can reach
        // the badge view through the activity.
        hotlistHot = actionView.findViewById(R.id.hotlist_hot);
        runOnUiThread(new NoteCountVisibilityTask(this));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(R.id.action_notification, 0);

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the update status is checked again each time the activity
        // returns to the foreground.
        inAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(TaskExecutors.MAIN_THREAD,new DefaultStatusListener(this));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only changes to "note_count" refresh the notification badge; other keys are ignored.
        if(key.equals("note_count"))
        runOnUiThread(new NoteCountVisibilityTask(this));
    }


    /**
     * Runs after onCreate and on every later return to the foreground; a signed-out user is sent
     * to AuthActivity and this activity is finished, otherwise the drawer header is refreshed.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser=this.auth.getCurrentUser();
        if(currentUser==null){
            startActivity(new Intent(this,AuthActivity.class));
            finish();
        } else {
            this.userEmailText.setText(currentUser.getEmail());
            this.userNameText.setText(currentUser.getDisplayName());
            Glide.with(this).load(currentUser.getPhotoUrl()).into(this.avatarImage);
        }
    }

    /**
     * Requires weeks to be non-empty and lastMenstrualDate to be set. Example: lastMenstrualDate
     * 100 days ago gives currentDay 100, a progress maximum of 280 and "180 Days Left"; at day 300
     * the maximum becomes 300, so the ring is full and the text shows 0.
     */
    public final void updateProgress(){
        //update extra strip
        categories.clear();
        categories.add(new ExtraItem("Baby", R.drawable.baby, ExtraType.BABY));
        categories.add(new ExtraItem("Mother", R.drawable.mother, ExtraType.MOTHER));
        categories.add(new ExtraItem("Health", R.drawable.health, ExtraType.HEALTH));
        categories.add(new ExtraItem("Diet", R.drawable.diet, ExtraType.DIET));
        categories.add(new ExtraItem("Ultra\nSound", R.drawable.ultra, ExtraType.ULTRA));

        int completedWeeks=cycleCalculator.weeksSince(lastMenstrualDate);
        int completedDays=cycleCalculator.remainingDaysSince(lastMenstrualDate);
        currentDay=(int)TimeUnit.DAYS.convert(System.currentTimeMillis() - lastMenstrualDate, TimeUnit.MILLISECONDS);
        // Clamps to the last loaded entry: with 40 entries and completedWeeks 42, the index
        // becomes 39.
        currentWeekIndex=completedWeeks>=weeks.size()? weeks.size()-1: completedWeeks;
        displayedWeekIndex=currentWeekIndex;
        showWeek(weeks.get(currentWeekIndex));
        weekSlider.setPosition((int)weeks.get(currentWeekIndex).getWk()/40.0f);
        // The maximum is 280 days (40 weeks) or currentDay, whichever is larger, so progress never
        // exceeds the maximum.
        daysProgress.setProgress(currentDay,currentDay>40*7 ?currentDay:40*7);
        int daysLeft=(40*7)-currentDay;
        daysLeftText.setText((daysLeft<=0 ? 0 : daysLeft)+" Days Left");
        // The headline depends on completed weeks: 5–39 is "Congratulations!", 4 is the test
        // prompt, 40 and above is labor, and anything below 4 is "Getting Pregnant". For example,
        // if weeksSince returns 14 and remainingDaysSince returns 2, the first branch formats both
        // counts with plural resources.
        if(completedWeeks>=5&&completedWeeks<40){
            topText.setText("Congratulations!");
            topDaysText.setText(String.format(Locale.US,"You're %s & %s pregnant",
                    getResources().getQuantityString(R.plurals.weeks,completedWeeks,completedWeeks),
                    getResources().getQuantityString(R.plurals.days,completedDays,completedDays)));
        } else if(completedWeeks==4){
            topText.setText("It's time for Test");
            topDaysText.setText(String.format(Locale.US,"%s & %s since last period",
                    getResources().getQuantityString(R.plurals.weeks,completedWeeks,completedWeeks),
                    getResources().getQuantityString(R.plurals.days,completedDays,completedDays)));
        } else if(completedWeeks>=40){
            topText.setText("It's labor time");
            topDaysText.setText(String.format(Locale.US,"You're %s & %s pregnant",
                    getResources().getQuantityString(R.plurals.weeks,completedWeeks,completedWeeks),
                    getResources().getQuantityString(R.plurals.days,completedDays,completedDays)));
        }
        else{
            topText.setText("Getting Pregnant");
            topDaysText.setText(String.format(Locale.US,"%s & %s since last period",
                    getResources().getQuantityString(R.plurals.weeks,completedWeeks,completedWeeks),
                    getResources().getQuantityString(R.plurals.days,completedDays,completedDays)));
        }
}

    /**
     * Renders a single entry into the week card and the slider, filters the category strip by that
     * entry's article map, and picks the top icon from the entry's own week number, not from
     * today's date.
     */
    public final void showWeek(WeekContent weekDetail){
        int week=(int)weekDetail.getWk();
        weekText.setText(String.format(Locale.US,"%s %d",getResources().getQuantityText(R.plurals.onlyWeeks,week),weekDetail.getWk()));
        // The text is parsed as HTML before display.
        weekSubText.setText(Html.fromHtml(weekDetail.getTr()));
        weightText.setText(weekDetail.getWt());
        lengthText.setText(weekDetail.getLn());
        weekSlider.setPosition(weekDetail.getWk()/40.0f);
        // This local map shadows the articles field. Its keys are joined in iteration order into
        // one filter string for ExtrasFilter; a null map adds nothing to the string.
        Map<String,String> articles =weekDetail.getArts();

        // 7 is only the starting capacity; the builder grows if the keys need more room.
        StringBuilder filter=new StringBuilder(7);
        if(articles!=null){
            for(String code:articles.keySet()){
                filter.append(code);
            }}
        new ExtrasFilter(extraAdapter).filter(filter.toString());
        // Icon thresholds match updateProgress: weeks 5–39 and 40 or more show the pregnancy icon,
        // week 4 shows the test icon, and anything below 4 shows the sperm icon.
        if(week >= 5 && week < 40) {
            topIcon.setImageResource(R.drawable.ic_pregnancy);
           } else if (week == 4) {
            topIcon.setImageResource(R.drawable.ic_pregnant_test);
       }
        else if(week < 40)
        topIcon.setImageResource(R.drawable.ic_sperm);
        else
        topIcon.setImageResource(R.drawable.ic_pregnancy);
    }

    /**
     * The position indexes the articles field directly, and the article's fields are passed as
     * extras along with the fixed collection name "articles".
     */
    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, ArticleActivity.class);
        Article item = this.articles.get(pos);
        intent.putExtra("id", item.getId());
        intent.putExtra("collection", "articles");
        intent.putExtra("url",item.getUrl());
        intent.putExtra("deeplink",item.getDeeplink());
        intent.putExtra("title",item.getTitle());
        startActivity(intent);
    }

    /**
     * The view argument is unused, which lets the drawer call this with null; currentDay is 1
     * until updateProgress has run.
     */
    public void dailyClicked(View v) {
        Intent intent = new Intent(this, DailyTipsActivity.class);
        intent.putExtra("day", currentDay);
        startActivity(intent);
    }
    /**
     * dueDate is 0 if it has not been loaded yet.
     */
    public void gotoBumpyWall(View v) {
        Intent intent = new Intent(this, BumpyWallActivity.class);
        intent.putExtra("udd", dueDate);
        startActivity(intent);
    }

    /**
     * Aims the intent at the Instagram app first; if that package is not installed,
     * ActivityNotFoundException is caught and the same address is opened by any app that can view
     * it.
     */
    public void gotoInsta(View vs){
        Uri uri = Uri.parse("http://instagram.com/sampleprofile");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");

        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://instagram.com/sampleprofile")));
        }
    }

    public void gotoOvulation(View v) {
        Intent intent = new Intent(this, OvulationActivity.class);
        startActivity(intent);

    }

    public void gotoThings(View v) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        startActivity(intent);

    }

    public void gotoWeightTracker(View v) {
        Intent intent = new Intent(this, WeightTrackerActivity.class);
        startActivity(intent);

    }

    public void gotoYoga(View v) {
        Intent intent = new Intent(this, YogaActivity.class);
        startActivity(intent);
    }

    /**
     * Moves currentWeekIndex forward by one, leaving displayedWeekIndex unchanged; with 40 entries
     * and the index at 39 it returns without changing anything, and an empty list is also a no-op.
     */
    public void loadNextWeek(View v) {
        if(weeks.isEmpty()||currentWeekIndex>=weeks.size()-1) return;
            currentWeekIndex++;
        showWeek(weeks.get(currentWeekIndex));
    }
    /**
     * The mirror of loadNextWeek, with index 0 as the lower bound.
     */
    public void loadPrevWeek(View v) {
        if(weeks.isEmpty()||currentWeekIndex<=0) return;
            currentWeekIndex--;
            showWeek(weeks.get(currentWeekIndex));
    }

    /**
     * Creates a 50dp-high Audience Network banner using the placement id from the FB_BANNER string
     * resource, adds it to the container, starts loading it and shows the container; onDestroy
     * destroys the view.
     */
    public final void loadBannerAd() {
        LinearLayout adContainer=(LinearLayout) findViewById(R.id.banner_container);
        this.adView=new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50 );
        adContainer.addView(this.adView);
        this.adView.loadAd();
        adContainer.setVisibility(View.VISIBLE);
    }
    /**
     * Undoes what onCreate set up before calling super: the update listener, the Firestore user
     * listener (only if one was attached) and the ad view.
     */
    @Override
    public void onDestroy() {
        inAppUpdateManager.unregisterListener(this);
        if (userListener != null) userListener.remove();
        if(adView!=null)
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens SetUpActivity with the current due and period dates, which are 0 if not
        // yet loaded; the notification item opens NotificationActivity.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SetUpActivity.class);
            intent.putExtra("due", dueDate);
            intent.putExtra("lmc", lastMenstrualDate);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Settings and notifications share the options menu's ids and actions.
        int id = item.getItemId();
        // Each drawer entry calls the same handler as its on-screen button, passing a null view;
        // any other id goes to onOptionsItemSelected. The drawer is closed after every choice.
        if (id == R.id.nav_daily) dailyClicked(null);
        else if (id == R.id.nav_ovulation) gotoOvulation(null);
        else if (id == R.id.nav_things) gotoThings(null);
        else if (id == R.id.nav_weight) gotoWeightTracker(null);
        else if (id == R.id.nav_yoga) gotoYoga(null);
        else if (id == R.id.nav_bumpy) gotoBumpyWall(null);
        else if (id == R.id.nav_privacy) startActivity(new Intent(this, PrivacyActivity.class));
        else onOptionsItemSelected(item);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the selected drawer item as handled.
        return true;
    }



}
