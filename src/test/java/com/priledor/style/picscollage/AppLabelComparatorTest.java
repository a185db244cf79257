/*
 * Sorts three resolve infos with AppLabelComparator and checks the resulting order by package
 * name. "zebra" is given first and "Apple" second, so the list must be reordered to Apple, mango,
 * zebra.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** desktop-04: app lists are sorted by label, ignoring case. */
@RunWith(RobolectricTestRunner.class)
public class AppLabelComparatorTest {

    private static ResolveInfo app(String pkg, String label) {
        return LauncherTestSupport.resolveInfo(pkg, pkg + ".Main", label, 0);
    }

    @Test
    public void sortsByLabel() {
        // The static application context is set before the comparator runs.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        List<Object> apps = new ArrayList<>(Arrays.asList(
                app("com.example.z", "zebra"), app("com.example.a", "Apple"), app("com.example.m", "mango")));
        // Each label belongs to one package, so the order is read back through
        // activityInfo.packageName.
        apps.sort(new AppLabelComparator(RuntimeEnvironment.getApplication()));
        assertEquals("com.example.a", ((ResolveInfo) apps.get(0)).activityInfo.packageName);
        assertEquals("com.example.m", ((ResolveInfo) apps.get(1)).activityInfo.packageName);
        assertEquals("com.example.z", ((ResolveInfo) apps.get(2)).activityInfo.packageName);
    }
}
