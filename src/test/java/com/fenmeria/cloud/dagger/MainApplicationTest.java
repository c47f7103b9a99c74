package com.fenmeria.cloud.dagger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.fenmeria.model.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application named in the manifest starts: database open, global state set, component built. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsWithDatabaseAndComponent() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppData.mainApplication);
        assertNotNull(AppData.dbHelper.getReadableDatabase());
        assertNotNull(app.component.getSettingsService());
    }
}
