/*
 * Acts as the Application class. onCreate opens the preference file, sets up AppConfig and the
 * image loader, stores an ouid once, and registers lifecycle callbacks that drive background music
 * and clear notifications. Static getters and setters each read or write one key through a shared
 * prefs and editor pair, and some setters also copy the value into a public static field. All
 * accessors need onCreate to have run first, because prefs, prefsEditor and appContext stay null
 * until then.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welritia.ludo.Activity_splash;
import com.welritia.ludo.Dashboard;
import com.welritia.ludo.PlayingScreen;

public class PreferenceManager extends Application{
    /**
     * Shared by every accessor. A single editor is reused by all setters, and each setter commits
     * its own key straight away.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    public static String userId = "";
    public static String userName = "";
    public static String userEmail = "";
    public static String facebookId = "";
    public static String offerToken = "";
    /**
     * Set in onCreate. MusicPlayer and isNetworkConnected use it as their Context.
     */
    public static Context appContext;

    public static boolean playingScreenOpen = false;
    public static boolean offlineGameRunning = false;

    //-------------------- Music Sound Settings ---------------------------//


    public static boolean isMusicEnabled() {
        return prefs.getBoolean("music",true);
    }
    /**
     * Acts on the player right away, then persists the flag. onActivityResumed reads that flag to
     * decide whether to restart music when an activity comes to the front.
     */
    public static void setMusicOn(boolean flag) {
        if(flag)
            MusicPlayer.play(appContext);
        else
            MusicPlayer.pause();

        // commit writes to disk synchronously on the calling thread; its success result is
        // ignored.
        prefsEditor.putBoolean("music",flag).commit();
    }


    public static boolean isSoundEnabled() {
        return prefs.getBoolean("sound",true);
    }
    /**
     * Also sets the static SoundEffects flag, so sound effects pick up the new value without
     * rereading preferences.
     */
    public static void setSoundOn(boolean flag) {
        SoundEffects.soundEnabled=flag;
        prefsEditor.putBoolean("sound",flag).commit();
    }


    public static boolean isNotificationEnabled() {
        return prefs.getBoolean("Notification",true);
    }
    public static void setNotificationEnabled(boolean flag) {
        prefsEditor.putBoolean("Notification",flag).commit();
    }
    public static boolean isVibrateEnabled() {
        return prefs.getBoolean("Vibrate",true);
    }
    public static void setVibrateEnabled(boolean flag) {
        prefsEditor.putBoolean("Vibrate",flag).commit();
    }


    //-------------------------------------------------------------------//


    public static String getMacId(){
        return prefs.getString("macId","");
    }
    public static void setMacId(String macId){
        prefsEditor.putString("macId",macId).commit();
    }

    /**
     * Stored as a string, not a boolean; the default is empty when the key was never set.
     */
    public static String getRemoveAds(){
        return prefs.getString("removeads","");
    }
    public static void setRemoveAds(String removeads){
        prefsEditor.putString("removeads",removeads).commit();
    }

    public static boolean isShowAds(){
        return prefs.getBoolean("showads",true);
    }
    public static void setShowAds(boolean showAds){
        prefsEditor.putBoolean("showads",showAds).commit();
    }

    public static boolean isUserInPlaying(){
        return prefs.getBoolean("userisinplaying",false);
    }
    public static void setUserInPlaying(boolean userisinplaying){
        prefsEditor.putBoolean("userisinplaying",userisinplaying).commit();
    }

    /**
     * Returns 0 when no time has been stored yet.
     */
    public static long getLastTime(){
        return prefs.getLong("lasttime", 0);
    }
    public static void setLastTime(long lasttime){
        prefsEditor.putLong("lasttime",lasttime).commit();
    }

    /**
     * Returns true as soon as any network of any type reports CONNECTED. Returns false when the
     * service or the list is unavailable.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr != null){
            NetworkInfo[] info = connMgr.getAllNetworkInfo();
            if(info != null){
                for(NetworkInfo netInfo : info){
                    if(netInfo.getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Empty when absent. RequestSender sends this value as DeviceId.
     */
    public static String getRegistrationId(){
        return prefs.getString("registrationId","");
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static String getOuid(){
        return prefs.getString("ouid","");
    }
    public static void setOuid(String ouid){
        prefsEditor.putString("ouid",ouid).commit();
    }

    public static String getUid(){
        return prefs.getString("uid","");
    }
    /**
     * The static mirrors start empty and are filled only by these setters, not loaded at startup.
     * Read the getters to get the persisted value after a restart.
     */
    public static void setUid(String uid){
        userId = uid;
        prefsEditor.putString("uid",uid).commit();
    }

    public static String getFid(){
        return prefs.getString("fid","");
    }
    public static void setFid(String fId){
        facebookId = fId;
        prefsEditor.putString("fid",fId).commit();
    }

    public static String getOffer(){
        return prefs.getString("oft","");
    }
    public static void setOffer(String ofToken){
        offerToken = ofToken;
        prefsEditor.putString("oft",ofToken).commit();
    }

    public static String getUserName(){
        return prefs.getString("un","");
    }
    public static void setUserName(String uname){
        userName = uname;
        prefsEditor.putString("un",uname).commit();
    }

    public static String getUserEmail(){
        return prefs.getString("ue","");
    }
    public static void setUserEmail(String email){
        userEmail = email;
        prefsEditor.putString("ue", email).commit();
    }

    /**
     * Defaults to true until setIsFirstTime(false) is committed.
     */
    public static Boolean getIsFirstTime(){
        return prefs.getBoolean("isFirstTime", true);
    }
    public static void setIsFirstTime(Boolean bool){
        prefsEditor.putBoolean("isFirstTime",bool);
        prefsEditor.commit();
    }
    /**
     * The play counters default to 0, and their setters overwrite the value. Callers increment a
     * counter by reading it, adding one and writing it back.
     */
    public static int getGamePlayed(){
        return prefs.getInt("gamePlayed",0);
    }
    public static void setGamePlayed(int value){
        prefsEditor.putInt("gamePlayed",value).commit();
    }
    public static int getLocalGamePlayed(){
        return prefs.getInt("localGamePlayed",0);
    }
    public static void setLocalGamePlayed(int value){
        prefsEditor.putInt("localGamePlayed",value).commit();
    }
    public static int getComputerGamePlayed(){
        return prefs.getInt("computerGamePlayed",0);
    }
    public static void setComputerGamePlayed(int value){
        prefsEditor.putInt("computerGamePlayed",value).commit();
    }
    public static int getFriendsModeGamePlayed(){
        return prefs.getInt("friendsModeGamePlayed",0);
    }
    public static void setFriendsModeGamePlayed(int value){
        prefsEditor.putInt("friendsModeGamePlayed",value).commit();
    }
    public static int getWorldWideGamePlayed(){
        return prefs.getInt("worldWideGamePlayed",0);
    }
    public static void setWorldWideGamePlayed(int value){
        prefsEditor.putInt("worldWideGamePlayed",value).commit();
    }

    public static boolean isGameRated(){
        return prefs.getBoolean("IsGameRated",false);
    }
    public static void setGameRated(boolean flag){
        prefsEditor.putBoolean("IsGameRated",flag).commit();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // prefs and the editor must exist before initConfig and before the getOuid check below,
        // since both rely on preference access.
        appContext =  getApplicationContext();

        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        prefs = getSharedPreferences("myGamePreferences", 0);
        prefsEditor = prefs.edit();

        initConfig();

        // Any display call that passes no options of its own gets memory and disk caching.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);

        // Runs only while the stored ouid is empty, so the value is written once and kept across
        // launches. For example, an uptime of 123456 ms stores "123456LUDO".
        if(getOuid().length()<=0)
            setOuid(SystemClock.elapsedRealtime()+"LUDO");

        //------------Music /---------

        try {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity a) {

                }

                @Override
                public void onActivityStarted(Activity a) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle arg1) {

                }

                @Override
                public void onActivityResumed(Activity a) {
                    // The splash activity is skipped, so music first starts when the next activity
                    // resumes, and only while the music preference is on.
                    if(isMusicEnabled() && !(a instanceof Activity_splash))
                    {
                        MusicPlayer.play(appContext);
                    }
                }

                @Override
                public void onActivityPaused(Activity a) {
                    // Fires on every activity pause. When moving between screens, the player
                    // pauses and the next activity's resume starts it again.
                    MusicPlayer.pause();
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    try {
                        // Removes all notifications this app has posted, but only when the
                        // dashboard or playing screen is destroyed.
                        if(a instanceof Dashboard || a instanceof PlayingScreen)
                        {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if(notificationManager!=null)
                                notificationManager.cancelAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onActivityCreated(Activity a, Bundle arg1) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreate after preferences are ready; a subclass may override it to set up
     * configuration differently.
     */
    protected void initConfig(){
        AppConfig.init();
    }
}
