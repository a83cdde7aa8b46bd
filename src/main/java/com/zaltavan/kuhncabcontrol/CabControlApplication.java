/*
 * An Android Application subclass that owns one shared CabControl client, set up from the saved IP
 * and port preferences, and runs two java.util.Timer schedules. The polling timer starts 1 second
 * after creation and requests a URL from preferences every 5 seconds, setting a volatile online
 * flag from the HTTP result. The standby timer, armed by setComStandBy, disconnects the client and
 * stops polling 3 seconds later unless cancelComStandBy runs first. cancelComStandBy also restarts
 * polling. Other code reaches the single instance through getInstance, which returns null until
 * onCreate has run.
 */
package com.zaltavan.kuhncabcontrol;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;
import com.zaltavan.wifi.CabControl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CabControlApplication extends Application {

    private static CabControlApplication sInstance;
    private CabControl cc;

    public boolean stateVariableConnectedState = false;
    public boolean stateVariableRotateNoDataSquealch = false;
    public boolean debugEnabled()
    {
        return this.enableAppDebug;
    }
    public boolean forcedAnnuns()
    {
        return this.forceAllAnnuns;
    }

    private Timer taskTimer;
    private Timer onlineTimer;
    private stopComLibTask stopComTask;
    private OnlineCheck onlineCheckTask;


    /**
     * Volatile because checkIsOnline writes it on the polling timer's thread while isOnline()
     * reads it from other threads.
     */
    private volatile boolean isOnline = false;
    private boolean enableLibDebug = false;
    private boolean enableAppDebug = false;

    private boolean forceAllAnnuns = false;

    @Override
    public void onCreate() {
        super.onCreate();

        heapCheck();

        taskTimer = new Timer();

        cc = new CabControl();

        cc.setDebug(enableLibDebug);
        SharedPreferences prefs = this.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        cc.setIPAddress(SettingsManager.getInstance().getIp(prefs));
        cc.setPortNumber(SettingsManager.getInstance().getPort(prefs));

        sInstance = this;
        setupOnlineCheck();
    }

    public static CabControlApplication getInstance() {
        return sInstance;
    }

    /**
     * When cc is null, builds a new client with the same debug flag, IP and port that onCreate
     * uses. Otherwise it returns the existing client unchanged, so IP or port preferences saved
     * later are not applied here.
     */
    public CabControl getCC()
    {
        if (cc == null)
        {
            cc = new CabControl();

            cc.setDebug(enableLibDebug);
            SharedPreferences prefs = this.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
            cc.setIPAddress(SettingsManager.getInstance().getIp(prefs));
            cc.setPortNumber(SettingsManager.getInstance().getPort(prefs));
        }
        return cc;
    }

    public void setComStandBy()
    {
        if (debugEnabled())
            Log.d("timerTask", "timerTask - setComStandBy");
        // Schedules only when the timer or task was just created, because scheduling a TimerTask
        // that is already scheduled throws IllegalStateException. After the task has run, both
        // fields stay set, so later calls schedule nothing until cancelComStandBy clears them.
        boolean addedTask = false;
        if (taskTimer == null)
        {
            taskTimer = new Timer();
            addedTask = true;
        }

        if (stopComTask == null)
        {
            stopComTask = new stopComLibTask();
            addedTask = true;
        }

        if (debugEnabled())
            Log.d("timerTask", "timerTask - stopComTask scheduled time :" + stopComTask.scheduledExecutionTime());
        if (debugEnabled())
            Log.d("timerTask", "timerTask - current date : " + (new Date().getTime()));

        // A one-shot delay of 3000 ms before the client is disconnected.
        if (addedTask)
            taskTimer.schedule(stopComTask, 3000);
    }

    /**
     * A cancelled Timer cannot take new tasks, so both fields are nulled and setComStandBy builds
     * fresh ones. setupOnlineCheck restarts polling if the standby task had stopped it; if polling
     * is still running, both its fields are set and nothing is rescheduled.
     */
    public void cancelComStandBy()
    {

        if (debugEnabled())
            Log.d("timerTask", "timerTask - cancelComStandBy");
        if (stopComTask != null)
            stopComTask.cancel();

        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer.purge();
        }

        stopComTask = null;
        taskTimer = null;
        setupOnlineCheck();
    }

    /**
     * Runs on the standby timer's thread, not the main thread.
     */
    private void appInBackGroundStop()
    {
        if (debugEnabled()) {
            Log.d("timerTask", "timerTask - appInBackGroundStop");
        }

        cc.disconnect();
        cancelOnlineCheck();
    }


    private void setupOnlineCheck()
    {
        boolean addedTask = false;

        if (onlineTimer == null)
        {
            onlineTimer = new Timer();
            addedTask = true;
        }

        if (onlineCheckTask == null)
        {
            onlineCheckTask = new OnlineCheck();
            addedTask = true;
        }

        // The first check runs after 1000 ms, then repeats with a 5000 ms fixed delay between the
        // end of one run and the start of the next.
        if (addedTask)
            onlineTimer.schedule(onlineCheckTask, 1000, 5000);
    }
    /**
     * Nulls the fields so that the next setupOnlineCheck creates a new Timer, since a cancelled
     * one cannot be reused.
     */
    private void cancelOnlineCheck()
    {
        if (debugEnabled()) {
            Log.d("timerTask", "timerTask - cancelOnlineCheck");
        }

        if (onlineCheckTask != null)
            onlineCheckTask.cancel();

        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer.purge();
        }
        onlineCheckTask = null;
        onlineTimer = null;
    }

    public boolean isOnline()
    {
        return isOnline;
    }
    /**
     * The argument is ignored. Queues one extra check on the existing timer after 100 ms, and does
     * nothing while polling is stopped.
     */
    public void isOnline(boolean bForceCheck)
    {
        if (onlineTimer != null)
            onlineTimer.schedule(new OnlineCheck(), 100);
    }


    /**
     * Runs once per scheduling, then disconnects the client and stops polling.
     */
    class stopComLibTask extends TimerTask
    {
        public void run() {

            if (debugEnabled())
                Log.d("timerTask", "timerTask - schedule stopComLibTask run");
            appInBackGroundStop();
        }
    }
    class OnlineCheck extends TimerTask
    {
        public void run() {
            checkIsOnline();
        }
    }

    /**
     * Sets the flag true only when an active network is connected and the request returns 200. Any
     * other status, a malformed URL or an IOException such as a timeout sets it false. The default
     * URL is used when the preference is absent.
     */
    private void checkIsOnline()
    {
        if (debugEnabled())
            Log.d("applicationtimer", "applicationtimer - checkisonline method");

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
                URL url = new URL(prefs.getString(Constants.ONLINE_CHECK_URL_PREFERENCE, "http://203.0.113.61"));
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // 1000 ms connect and read timeouts keep each check well inside the 5000 ms
                // polling period.
                urlc.setConnectTimeout(1000);
                urlc.setReadTimeout(1000);
                urlc.connect();

                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    isOnline = true;
                }
                else
                    isOnline = false;
                urlc.disconnect();
            } catch (MalformedURLException e1) {
                isOnline = false;
            } catch (IOException e) {
                isOnline = false;
            }
        }
        else
            isOnline = false;
    }

    /**
     * Only logs, at verbose level, the VM's maximum heap in bytes and the device memory class in
     * megabytes. No state changes.
     */
    private void heapCheck()
    {
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        Log.v("CabControl", "CabControl heapCheck maxMemory:" + Long.toString(maxMemory));


        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE );
        int memoryClass = activityManager.getMemoryClass();
        Log.v("CabControl", "CabControl heapCheck memoryClass:" + Integer.toString(memoryClass));

    }

}
