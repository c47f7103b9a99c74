/*
 * Sets up process-wide state when the application starts: onCreate stores the application context
 * in a static field, builds the Dagger AppComponent around an AppModule holding this instance,
 * then puts a DatabaseHelper in AppData.dbHelper. Code that reads any of these must run after
 * onCreate.
 */
package com.fenmeria.cloud.dagger

import android.app.Application
import android.content.Context
import com.fenmeria.BuildConfig
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

class Dagger2Application : Application() {
    /**
     * lateinit, so reading it before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // For the helper's database name, the REPOS, REPOS_PLAY_STORE, WAITER and KITCHEN flavors
        // get the REPOS name; BUPOS, BUPOS_PLAY_STORE and REMOTE get MARKETPOS; any other flavor
        // passes an empty name.
        component = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
        // The database name depends on the build flavor
        AppData.dbHelper = DatabaseHelper(
            applicationContext,
            if (BuildConfig.FLAVOR
                == Constants.FlavorType.REPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description|| BuildConfig.FLAVOR
                == Constants.FlavorType.WAITER.description  || BuildConfig.FLAVOR
                == Constants.FlavorType.KITCHEN.description
            ) Constants.Database_Name.REPOS.description else if (BuildConfig.FLAVOR
                == Constants.FlavorType.BUPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR
                == Constants.FlavorType.REMOTE.description
            ) Constants.Database_Name.MARKETPOS.description else ""
        )
    }

    companion object {
        @JvmStatic
        var appContext: Context? = null
            /**
             * Only onCreate can write it, so it stays null until then.
             */
            private set

        /**
         * This class never assigns AppData.dagger2Application; it only reads it.
         */
        @JvmStatic
        fun get(): MainApplication {
            // The older screens read the running application here; MainApplication is the one the
            // manifest registers, and it sets AppData.dagger2Application.
            return AppData.dagger2Application
        }
    }
}
