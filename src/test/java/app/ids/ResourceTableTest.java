/*
 * Checks that the app's linked resource table agrees with the id classes that hard-code resource
 * numbers, and that every layout inflates. The first test reads each static int field of eight id
 * classes by reflection, looks up the entry name of its number and records each mismatch. The
 * second test inflates every layout listed in R.layout under the app theme and records each
 * exception. Both tests gather all failures into a list and compare it with an empty list, so one
 * run reports every failure at once.
 */
package app.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The linked resource table: the numbers that the id classes hard-code name the same resources in
 * it, and every layout inflates with the widget classes it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void idClassNumbersNameTheirResources() throws IllegalAccessException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> idClass : new Class<?>[] {ViewIds.class, DrawableIds.class, MenuIds.class, StringIds.class,
                BoolIds.class, AnimationIds.class, IconIds.class, app.resources3.LayoutIds.class}) {
            for (Field field : idClass.getDeclaredFields()) {
                // Only static int constants hold resource numbers; other fields are skipped.
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                int id = field.getInt(null);
                try {
                    String name = resources.getResourceEntryName(id);
                    // Only numbers that resolve to an entry are counted.
                    checked++;
                    if (!name.equals(field.getName())) {
                        wrong.add(idClass.getSimpleName() + "." + field.getName() + " names " + name);
                    }
                } catch (Resources.NotFoundException notDefined) {
                    // A pinned number whose resource the app does not define stays free.
                }
            }
        }
        // This guards against a run where nearly every lookup throws NotFoundException, which
        // would otherwise pass with an empty list of mismatches.
        assertTrue(checked > 500);
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set before inflating, so layouts that use theme attributes can resolve
        // them.
        context.setTheme(app.resources3.StyleIds.cp3_Theme_Emui);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            try {
                // A throwaway FrameLayout parent, with attachToRoot false, lets the root's layout
                // parameters resolve without attaching the view.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
