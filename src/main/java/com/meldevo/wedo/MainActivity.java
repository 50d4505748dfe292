/*
 * Runs a microphone pitch tuner next to a banner ad and a navigation drawer. onResume loads the
 * remaining ad-free minutes from shared preferences and requests an ad only when none remain. It
 * then builds an AudioRecord, and a worker thread (mainProcess) estimates each block's period,
 * maps the frequency to a note index and a position of roughly 0 to 201, and stores both in the
 * frq and note fields. A main-thread Runnable copies those fields into the _bScobe view every 100
 * ms. onPause cancels the minute countdown and the UI loop, clears the volatile run flag and
 * releases the recorder; onResume builds all of these again.
 */
package com.meldevo.wedo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldevo.wedo.Utils.AdsHelper;
import com.meldevo.wedo.Utils.GdprHelper;

import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Volume bar; its progress is set from the audio thread inside mainProcess.
     */
    ProgressBar pBRms;

    /**
     * Nothing in this class assigns it after initialisation; it only controls whether the
     * remove-ads menu item is visible.
     */
    boolean isAdsShow = true;
    private AdView mAdView;

    /**
     * 16-bit PCM takes 2 bytes per sample, so RECORDER_BYTE_COUNT is 4096 × 2 = 8192. That value
     * is the buffer size passed to AudioRecord.
     */
    private static final int RECORDER_BYTES_PER_SAMPLE = 2; // 2 bytes in 16bit format

    /**
     * Used as the full display span: a 21 Hz note window scaled by 201 / 21 ≈ 9.571 gives
     * positions from 0 to 201.
     */
    private static final int SPECTRUM_SAMPLE_COUNT = 201;
    private static final int RECORDER_SAMPLE_COUNT = 4096;
    private static final int RECORDER_BYTE_COUNT = RECORDER_SAMPLE_COUNT
            * RECORDER_BYTES_PER_SAMPLE;

    /**
     * The detected frequency is this rate divided by the period in samples. For example, a period
     * of 441 samples gives 100 Hz.
     */
    private static final int RECORDER_SAMPLERATE = 44100;

    Thread mAudioThread;
    /**
     * Written by stopProcess on the main thread and read by the audio loop on the worker thread.
     * Being volatile, the cleared value is seen on the loop's next check.
     */
    volatile boolean mRecorderRun;
    private AudioRecord mRecorder;

    _bScobe myScobe;



    /**
     * Set by checkPermissions or by request code 1 in onRequestPermissionsResult. onResume starts
     * recording only while it is true.
     */
    boolean permissionChk = false;
    _strings frqStrings = new _strings();

    /**
     * mainProcess treats notFrq[0] as the lowest note and the last entry as the highest when it
     * bounds the period search. The note index stored in note is a position in this list.
     */
    String noteString = "D2,E2,A2,D3,G3,B3,E4"; //7

    double[] notFrq;
    private Handler mHandler = new Handler();

    /**
     * Written by the audio thread and read every 100 ms by mUpdateTimeTask. A frq of 0 is what the
     * loop writes when no note is being held.
     */
    int frq = 0;
    int note = 0;

    int initialHideTime = 2000;
    int showTime = 4 * 60 * 1000;
    int hideTime = 5 * 1000;

    public static String MYSHAREDPREFREWARDSDATABASE =
            "MYSHAREDPREFREWARDSDATABASE";//name of the shared preferences file
    public static String MYREWARDSPOINTSKEY = "MYREWARDSPOINTSKEY";//key for storing data
    Handler handlerRewardMinutes = new Handler();
    /**
     * Remaining ad-free minutes. It is static, so all instances share one value. While it is above
     * 0, setAndLoadAd skips the ad request and onResume pauses and destroys the ad view.
     */
    public static int rewardMinutes = 0;
    /**
     * Set to this in onCreate; the drawer actions start their activities through it.
     */
    Context mainContext;
    AdsHelper adsHelper=new AdsHelper();


    Handler handlerPermission=new Handler();
    long askPermissionDelay=2000;
    /**
     * Starts true. onCreate and onResume clear it and onPause sets it. checkPermissions returns at
     * once while it is true, and the ad hint toast appears only while it is false.
     */
    Boolean isAppPaused=true;

    GdprHelper gdprHelper=new GdprHelper(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("MYTEST", "in onCreate");
        setContentView(R.layout.activity_main);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Has to be cleared before checkPermissions runs below, because that method returns early
        // while the flag is true.
        isAppPaused = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.mainContext = this;

        myScobe = findViewById(R.id.bScobe1);

        // Has to be filled before onResume starts the audio thread, because mainProcess reads the
        // first and last entries to bound its period search.
        notFrq = frqStrings.getStringFrq(this.noteString);
        pBRms = findViewById(R.id.pBRms);

        //request permissions if not allowed
        checkPermissions();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Ties the remove-ads item to isAdsShow, which stays true in this class, so the item is
        // shown.
        navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(isAdsShow);


    }

    /**
     * When record-audio is already granted, this only sets permissionChk. Otherwise it sends
     * request code 1, and the answer arrives later in onRequestPermissionsResult, so the first
     * onResume can still see permissionChk as false.
     */
    void checkPermissions() {
        if (isAppPaused) {
            //no need
            return;

        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            permissionChk = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
        // Request code 2 sends the answer to the internet branch at the end of
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INTERNET},
                    2);

            Toast.makeText(MainActivity.this, "Permission denied INTERNET", Toast.LENGTH_LONG).show();


        }

    }


    /**
     * Mode 0 is private access to the preferences file. When minutes remain, the first decrement
     * is scheduled one minute later, so a positive count always drops by one per full minute the
     * activity stays resumed.
     */
    private void rewardsMinutesReader() {
        //read from shared preference

        SharedPreferences sp = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, 0);
        rewardMinutes = sp.getInt(MYREWARDSPOINTSKEY, 0);
        if (rewardMinutes > 0) {
            Log.i("MYTEST", "rrewardsMinutesReader() rewardminutes>0: " + rewardMinutes + " counter set to 1 minute, rewardminutes: " + rewardMinutes);
            handlerRewardMinutes.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardMinutesCounter();
                }
            }, 60 * 1000);
        } else {
            Log.i("MYTEST", "rewardsMinutesReader() rewardminutes: " + rewardMinutes);
        }


    }

    /**
     * Each call removes one minute, saves it synchronously with commit and reschedules itself
     * while the count is still above 0. For example, a stored 3 becomes 2, 1 and finally 0 over
     * three minutes, and then the chain stops. onPause and onResume remove all pending callbacks,
     * so a partial minute before a pause is not counted.
     */
    private void rewardMinutesCounter() {//called every 60 seconds
        //write to shared preference
        rewardMinutes = rewardMinutes - 1;//minus one minute
        SharedPreferences sp = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, 0);
        sp.edit().putInt(MYREWARDSPOINTSKEY, rewardMinutes).commit();
        if (rewardMinutes > 0) {
            Log.i("MYTEST", "rewardMinutesCounter() rewardminutes>0: " + rewardMinutes + " counter set to 1 minute");
            handlerRewardMinutes.postDelayed(new Runnable() {
                @Override
                public void run() {

                    rewardMinutesCounter();
                }
            }, 60 * 1000);
        } else {
            Log.i("MYTEST", "rewardMinutesCounter() rewardminutes: " + rewardMinutes);


        }


    }




    /**
     * Uses rewardMinutes as read in onResume and mAdView as looked up there just before the call.
     * Without that lookup, the loadAd call at the end would dereference null.
     */
    private void setAndLoadAd() {

        if (rewardMinutes > 0) {
            Log.i("MYTEST", "rewardminutes>0, no ads will be shown rewardminutes: " + rewardMinutes);

        } else {//show ads here

            Random rand = new Random();

            rand.setSeed(System.currentTimeMillis());
            // nextInt(15) returns 0 to 14, so the hint toast appears on about 1 in 15 resumes, and
            // only while the activity is not paused.
            int randomInt = rand.nextInt(15);

            if (isAppPaused==false && randomInt == 1) {
                Toast.makeText(MainActivity.this, "Go to App Menu -> Remove Ads for ads free use", Toast.LENGTH_LONG).show();

            }

            if(gdprHelper.getIsUserInEEA()==true){
                Log.i("CONSENT", "Loading Ads consent asked: OK, User in EEA: Yes");
            }
            else{
                Log.i("CONSENT", "Loading ads consent asked: OK, User in EEA: No");
            }

            Log.i("CONSENT", "NPA Status: " + gdprHelper.getNpaConsentCodeFromSharedPref()+"..... 1:NO PERSONAL ADS   0:PERSONAL ADS");

            Bundle extras = new Bundle();
            // Passes the stored code as the "npa" network extra of the AdMob request. The log
            // above reads "1" as no personal ads and "0" as personal ads.
            extras.putString("npa", gdprHelper.getNpaConsentCodeFromSharedPref());

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            this.mAdView.loadAd(adRequest);


        }
    }

    private void adHide() {

        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
    }

    private void adShow() {
        setAndLoadAd();
    }

    /**
     * Removing any pending run first keeps a single update chain alive when onResume repeats. The
     * first tick comes after 500 ms; after that, the task reposts itself every 100 ms.
     */
    private void startTime() {
        this.mHandler.removeCallbacks(this.mUpdateTimeTask);
        this.mHandler.postDelayed(this.mUpdateTimeTask, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppPaused = false;
        Log.v("MYTEST", "in onResume");

        // Cancels any countdown still queued, so that rewardsMinutesReader below starts the only
        // chain.
        this.handlerRewardMinutes.removeCallbacksAndMessages(null);//stop reward minutes counting down
        rewardsMinutesReader();//from database to static memory, don't want to read again again from db for use
        //fill up memory

        mAdView = findViewById(R.id.ad_viewFireBase);

        // Needs the rewardMinutes value just reloaded and the mAdView just looked up.
        setAndLoadAd();
        if(gdprHelper.isAdsConsentAsked()==false){
            Log.i("Consent", "Consent never asked, asking now");
            gdprHelper.askAdsConsent();
        }else{
            Log.i("Consent", "Consent asked: OK");
        }


        // On the first resume, a record-audio request may still be open, so this shows the toast.
        // When the dialog closes, onResume runs again and sees the flag set by
        // onRequestPermissionsResult.
        if (permissionChk) {

            Log.v("MYTEST", "MICROPHONE permission granted");
            initAudioRecord();
        } else {
            Toast.makeText(MainActivity.this, "Microphone permission denied! Please give permission from App Settings to enable App! ", Toast.LENGTH_LONG).show();
        }
        startTime();

        if (mAdView != null) {
            // While ad-free minutes remain, the view is paused and destroyed instead of resumed.
            if (rewardMinutes < 1) {
                mAdView.resume();
            } else {
                mAdView.pause();
                mAdView.destroy();
            }
        }

    }

    @Override
    protected void onPause() {
        Log.v("MYTEST", "in onPause");
        // Stops the minute countdown; the count left in preferences is the last value committed.
        this.handlerRewardMinutes.removeCallbacksAndMessages(null);
        isAppPaused = true;

        if (this.mAdView != null) {
            this.mAdView.pause();
        }

        super.onPause();

        // Stops the audio thread, the UI loop and the recorder. onResume creates a fresh recorder
        // and restarts the loop.
        this.mHandler.removeCallbacks(this.mUpdateTimeTask);
        // Runs after the UI loop is removed, so no further ticks read frq or note from a stopped
        // thread.
        stopProcess();
    }

    @Override
    protected void onDestroy() {
        Log.v("MYTEST", "in onDestroy");
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        super.onDestroy();
        // When onPause has already run, mAudioThread is null, so this call only reaches the
        // recorder release.
        stopProcess();
    }

    /**
     * The thread is created only when the recorder reports STATE_INITIALIZED; for any other state
     * the user sees the micInUse message instead. The urgent-audio priority is applied inside the
     * new thread, so it affects only the read loop.
     */
    private void startProcess() {
        if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
            mAudioThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    mainProcess();

                }

            });
            mAudioThread.start();

        } else {
            Toast.makeText(this, getResources().getText(R.string.micInUse),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clearing mRecorderRun and the interrupt end the read loop on its next check. Any other caller
     * than the audio thread waits for it to end, so the recorder is not released under a read.
     */
    private void stopProcess() {
        mRecorderRun = false;
        Thread audioThread = mAudioThread;
        if (audioThread != null) {
            audioThread.interrupt();
            mAudioThread = null;
            // The audio thread itself calls this at the end of mainProcess. Joining the current
            // thread would never return, so that case skips the join.
            if (audioThread != Thread.currentThread()) {
                try {
                    audioThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The release runs whether or not a thread was running.
        if (mRecorder != null)
            mRecorder.release();
    }

    private void initAudioRecord() {
        try {

            // Uses the default source, mono, 16-bit PCM at 44100 Hz and an 8192-byte buffer. The
            // constructor throws IllegalArgumentException for invalid parameters; that case is
            // caught below with the same micInUse message.
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    RECORDER_SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, RECORDER_BYTE_COUNT);
            startProcess();

        } catch (IllegalArgumentException e) {
            Toast.makeText(this, getResources().getText(R.string.micInUse),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    private void mainProcess() {

        int _cnt = 20;
        double[] _rms_hist = new double[_cnt];
        // 201 / 21.0 ≈ 9.571; it converts an offset of 0 to 21 Hz inside a note window into a
        // position of 0 to 201.
        double spect_scale = SPECTRUM_SAMPLE_COUNT / 21.0;

        // 8192 / 2 = 4096 shorts, the same as RECORDER_SAMPLE_COUNT, so one read fills exactly one
        // analysis block.
        short[] buffer = new short[RECORDER_BYTE_COUNT
                / RECORDER_BYTES_PER_SAMPLE];
        double x[] = new double[RECORDER_SAMPLE_COUNT];
        double _rms = 0.0;
        double _p = 0.0;
        double frq = 0.0;
        double T = 0.0;

        // period search range in samples, from the highest and the lowest note +-10.5 Hz
        int T_min = (int) (RECORDER_SAMPLERATE / (notFrq[notFrq.length - 1] + 10.5) - 1.0);
        // For example, a top note of 330 Hz gives T_min = (int)(44100 / 340.5 − 1) = 128, and a
        // bottom note of 73.4 Hz gives T_max = (int)(44100 / 62.9 + 1) = 702.
        int T_max = (int) (RECORDER_SAMPLERATE / (notFrq[0] - 10.5) + 1.0);



        _normCorrelation myNormCorr = new _normCorrelation();

        int testNoteCounter = 0;

        // The toast is posted to the UI thread because this code runs on the audio thread. With
        // mRecorderRun false, the loop is skipped and stopProcess runs at once.
        if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
            mRecorder.startRecording();
            mRecorderRun = true;

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, getResources().getText(R.string.micInUse),
                            Toast.LENGTH_LONG).show();
                }
            });
            mRecorderRun = false;
        }

        // The loop ends when stopProcess clears the flag or interrupts the thread, or when the
        // recorder leaves STATE_INITIALIZED, as it does after release.
        while (mRecorderRun && !Thread.currentThread().isInterrupted()
                && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {

            // read data from mic
            mRecorder.read(buffer, 0, RECORDER_SAMPLE_COUNT);

            // convert samples to doubles
            for (int i = 0; i < RECORDER_SAMPLE_COUNT; i++) {
                // Dividing by 32768 maps the 16-bit range −32768 to 32767 onto −1.0 to just under
                // 1.0.
                x[i] = buffer[i] / 32768.0;
            }
            // calc average power
            _rms = 0.0;
            for (int i = 0; i < RECORDER_SAMPLE_COUNT; i++) {
                _rms += x[i] * x[i];

            }
            // This is the mean square of the block, a power value; no square root is taken.
            _rms /= RECORDER_SAMPLE_COUNT;
            // average power history
            for (int i = _cnt - 1; i > 0; i--) {
                // Shifts the history so the newest value is at index 0 and the oldest of the 20 is
                // dropped.
                _rms_hist[i] = _rms_hist[i - 1];
            }
            _rms_hist[0] = _rms;

            _p = 0.0;
            for (int i = 0; i < _cnt; i++) {
                _p += _rms_hist[i];
            }
            // _cnt / 3 is integer division, so it equals 6. With 20 blocks of equal power P, _p =
            // 20P / 6 ≈ 3.3P, so a block passes the threshold only when it is well above the
            // recent average that includes it.
            _p = _p / (_cnt / 3); // average rms/6

            // Scales power to progress units; for example, _p = 0.001 becomes 100.
            pBRms.setProgress((int) (1e5 * _p)); // show volume

            // signal above threshold
            if (_rms > _p) {

                 try {
                     // If EstimatePeriod throws, T keeps its value from an earlier pass and that
                     // old period is used again below.
                     T = myNormCorr.EstimatePeriod(x, RECORDER_SAMPLE_COUNT, T_min, T_max);
                 }catch(RuntimeException e){
                    e.printStackTrace();
                 }

                // When no new estimate is made, the local frq keeps its last value into the band
                // checks below.
                if (T > 0) {
                    frq = RECORDER_SAMPLERATE / T;
                }
            }

            // The band from 68.925 to 77.915 Hz is 8.99 Hz wide, and 8.99 × 22.358 ≈ 201, so it
            // spans the same display range. For example, 73.42 Hz gives an offset of 4.495 and a
            // position of (int)100.5 = 100.
            if ((frq >= 68.925f) && (frq < 77.915f)) {
                //D2
                frq = frq - 68.925f;
                this.note = 0;
                this.frq = (int) (frq * 22.358181063651579);
                // Holds the note for 20 passes. One blocking read of 4096 samples takes about 93
                // ms at 44100 Hz, so this is about 1.9 s. Unlike the loop below, this branch
                // replaces the shown note even while the counter is running.
                testNoteCounter = 20;
            } else if ((frq >= 77.915f) && (frq <= 86.905f)) {
                //E2
                frq = frq - 77.915f;
                note = 1;
                this.frq = (int) (frq * 22.358181063651579);
                testNoteCounter = 20;
            } else {
                // The remaining notes use a ±10.5 Hz window scaled by spect_scale; a pitch exactly
                // on the note gives an offset of 10.5 and a position of 100. Because the counter
                // is set to 17 on a match, only the first matching index is taken, and nothing
                // switches notes until the counter reaches 0.
                for (int i = 2; i < notFrq.length; i++) {
                    if (frq >= (this.notFrq[i] - 10.5)
                            && frq <= (this.notFrq[i] + 10.5)) {
                        if (testNoteCounter == 0) {
                            note = i;
                            frq -= (this.notFrq[i] - 10.5);
                            this.frq = (int) (frq * spect_scale);
                            testNoteCounter = 17;
                        }
                    }
                }
            }
            // The counter drops once per pass, including the pass that set it. When it reaches 0,
            // frq becomes 0 and the view shows no note.
            if (testNoteCounter > 0) {
                testNoteCounter--;
            } else {
                this.frq = 0;
            }

        }

        // Running on the audio thread, stopProcess skips the join and releases the recorder.
        stopProcess();
    }

    /**
     * Runs on the main thread through mHandler, so _bScobe is only touched there. It keeps
     * reposting until onPause removes it or startTime restarts it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            myScobe.setFrq(frq);
            myScobe.setNote(note);

            mHandler.postDelayed(mUpdateTimeTask, 100);

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 sets permissionChk. Only code 2 reaches the internet toasts below.
        switch (requestCode) {
            case 1: {
                // An empty result array, as sent when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag is read by onResume, which starts recording on its next run.
                    permissionChk = true;
                    Toast.makeText(MainActivity.this,
                            "user granted for microphone use", Toast.LENGTH_LONG).show();

                } else {
                    permissionChk = false;
                    Toast.makeText(this, getResources().getText(R.string.micPermission),
                            Toast.LENGTH_LONG).show();
                    Toast.makeText(MainActivity.this,
                            "user denied for microphone use", Toast.LENGTH_LONG).show();

                }

                return;
            }
            case 2: {
                break;
            }
            default:
                return;

        }

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(MainActivity.this,
                    "user granted for internet use", Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(MainActivity.this,
                    "user denied for internet use", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_feedback) {

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    "feedback@tuner.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getText(R.string.feedback_subject) + " " + getResources().getText(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // Every external action is started with the same flags: no history, new task and
            // multiple task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                // When no app can handle the send intent, ActivityNotFoundException is caught and
                // replaced by the no-email-account toast.
                mainContext.startActivity(
                        Intent.createChooser(intent, getResources().getText(R.string.nav_feedback)));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mainContext,
                        getResources().getText(R.string.no_email_account), Toast.LENGTH_SHORT).show();
            }


        } else if (id == R.id.nav_rateapp) {

            Uri uri = Uri.parse("market://details?id=" + mainContext.getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                mainContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the market scheme, the same page is opened as a web address.
                mainContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mainContext.getPackageName())));
            }
        } else if (id == R.id.nav_other_app) {


            Uri uri = Uri.parse("market://developer?id=ExampleDeveloper");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                mainContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                mainContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
            }

        } else if (id == R.id.nav_share) {


            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + mainContext.getPackageName() + " \n");
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mainContext.startActivity(
                    Intent.createChooser(intent, getResources().getText(R.string.nav_share)));

        } else if (id == R.id.nav_remove_ads) {
            intent = new Intent(this, RewardedAdsActivity.class);
            mainContext.startActivity(intent);
            NavigationView navigationView = findViewById(R.id.nav_view);
            // Refreshes the remove-ads item from isAdsShow after the rewarded-ads activity is
            // started.
            navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(isAdsShow);
        } else if (id == R.id.nav_settings_ads) {
            intent = new Intent(this, AdsSettingsActivity.class);
            mainContext.startActivity(intent);

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Every item, matched or not, closes the drawer and returns true, so the selection is
        // always reported as handled.
        return true;
    }
}
