package com.fenmeria.cloud.dagger;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;
import java.util.Collections;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ConstantsBupos;
import com.fenmeria.model.ConstantsKitchen;
import com.fenmeria.util.FirebaseInAppMessageDismissHelper;
import com.fenmeria.util.UserManager;

public final class MainApplication extends Application {

    public AppComponent component;

    public AppComponent getComponent() {
        return component;
    }

    public static Context appContext;

    public Thread.UncaughtExceptionHandler mDefaultUEH;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because other classes read MainApplication.appContext, for example
        // the ChatDataService constructor.
        appContext = getApplicationContext();
        AppData.appResources = getResources();

        // The database name is chosen from the flavor descriptions. If none equals "kitchenPlay",
        // dbName is set to "".
        if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription()))
            AppData.dbName = Constants.Database_Name.REPOS.getDescription();
        else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REMOTE.getDescription()))
            AppData.dbName = Constants.Database_Name.MARKETPOS.getDescription();
        else
            AppData.dbName = "";

        // Version 82 is passed to SQLiteOpenHelper; raising it runs onUpgrade on existing
        // installs. getWritableDatabase forces create or upgrade now rather than on the first
        // query.
        AppData.dbHelper = new DatabaseHelper(getApplicationContext(), AppData.dbName, null, 82);
        AppData.dbHelper.getWritableDatabase();
        AppData.databasePath = getDatabasePath(AppData.dbName);
        AppData.dbHelper = AppData.dbHelper;

        AppData.user = (UserManager.getInstance(appContext) != null) ? UserManager.getInstance(appContext).getUser() : null;

        // component is assigned below. Anything that reads AppData.mainApplication.component
        // before then sees null.
        AppData.mainApplication = this;
        AppData.dagger2Application = this;

        AppData.resetVariables();

        // The shared credential for the problem report mail; it has no account until the Google
        // sign-in answers (SharedSuccessListener).
        AppData.mCredential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/gmail.send"));

        // The log folders that screenshots, shared table QR codes and problem reports are written
        // into (the code writes there with mkdir or straight into files, so the parents must exist).
        new File(Constants.DIRECTORY_LOG_FILES).mkdirs();
        new File(ConstantsBupos.DIRECTORY_LOG_FILES).mkdirs();
        new File(ConstantsKitchen.DIRECTORY_LOG_FILES).mkdirs();

        component = DaggerAppComponent.builder().appModule(new AppModule()).build();

        // Using custom helper class to dismiss the In-App Message
        FirebaseInAppMessageDismissHelper inAppMessageHelper = new FirebaseInAppMessageDismissHelper();
        FirebaseInAppMessaging inAppMessagingInstance = FirebaseInAppMessaging.getInstance();
        inAppMessagingInstance.addDismissListener(inAppMessageHelper);

        // The previous handler must be read before it is replaced, or the crash handler would end
        // up delegating to itself.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);
    }

    /**
     * On any uncaught exception, a relaunch of the launcher activity is scheduled 5 s out (elapsed
     * 120000 ms fires at 125000 ms). The previous handler is then called and the process killed.
     * The alarm is set first, because the previous handler normally ends the process.
     */
    public final Thread.UncaughtExceptionHandler mCaughtExceptionHandler = (thread, ex) -> {
        // get system service
        AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        //set time in millis
        long futureInMillis = SystemClock.elapsedRealtime() + 5000;

        // relaunch the app's launcher activity
        PendingIntent intentBackToHome = PendingIntent.getActivity(MainApplication.this, 0, getPackageManager().getLaunchIntentForPackage( getPackageName() ), PendingIntent.FLAG_IMMUTABLE);

        // schedule the relaunch so it also fires while the device is idle
        if(Build.VERSION.SDK_INT >= 23)
            mgrAlarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, intentBackToHome);
        else if(Build.VERSION.SDK_INT >= 19)
            mgrAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, intentBackToHome);
        else
            mgrAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, intentBackToHome);

        // call the original exception handler so that things like
        // crash analytics can report back as normal.
        mDefaultUEH.uncaughtException(thread, ex);

        //kill the app
        Process.killProcess(Process.myPid());
        // This is reached only if killProcess has not already ended the process.
        System.exit(10);
    };
}
