package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.fenmeria.AppRun;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Every layout and menu inflates with the app's theme; none fails for want of a resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Layouts (by name start) that fail for a reason that is no resource. */
    private static final List<String> SKIP = Arrays.asList(
            // Material's time picker, date picker and alert dialog (the app opens none) take their own theme overlays.
            "material_clock_period_toggle", "material_timepicker", "material_textinput_timepicker",
            "mtrl_alert_dialog", "mtrl_calendar_month");

    @Before
    public void setUp() {
        AppRun.installProviders();
    }

    private static String cause(Throwable e) {
        StringBuilder out = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            out.append(" <- ").append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
        }
        return out.toString();
    }

    /** Inflated as a screen or adapter does, into a parent (a layout that is a merge needs one). */
    private static void inflate(Context context, int layout) {
        LayoutInflater.from(context).inflate(layout, new FrameLayout(context), true);
    }

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        ServiceUserActivity screen = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
        // The libraries' Material pickers and chips run under a Material Components theme, which the
        // app gives its Material widgets as MaterialViewTheme; the app's own layouts get the app theme only.
        Context material = new ContextThemeWrapper(screen, R.style.MaterialViewTheme);
        Set<String> appLayouts = new HashSet<>();
        for (File dir : new File("src/main/res").listFiles((d, name) -> name.startsWith("layout"))) {
            for (String file : dir.list()) appLayouts.add(file.replace(".xml", ""));
        }
        View anchor = new View(screen);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            if (SKIP.stream().anyMatch(field.getName()::startsWith)) continue;
            try {
                inflate(screen, field.getInt(null));
            } catch (Throwable e) {
                try {
                    if (appLayouts.contains(field.getName())) throw e;
                    inflate(material, field.getInt(null));
                } catch (Throwable again) {
                    failed.add("layout/" + field.getName() + cause(again));
                }
            }
        }
        for (Field field : R.menu.class.getFields()) {
            try {
                screen.getMenuInflater().inflate(field.getInt(null), new PopupMenu(screen, anchor).getMenu());
            } catch (Throwable e) {
                failed.add("menu/" + field.getName() + cause(e));
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
