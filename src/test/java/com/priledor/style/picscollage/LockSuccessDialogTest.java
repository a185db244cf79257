package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** album-22: the 'apps locked' dialog lists at most maxToShow locked apps, worded by that count; OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class LockSuccessDialogTest {

    private static AppInfo app(String pkg) {
        AppInfo info = new AppInfo();
        info.componentName = new ComponentName(pkg, pkg + ".Main");
        return info;
    }

    @Test
    public void listsLockedAppsAndClosesOnOk() {
        if (AppContext2.context == null) AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AppInfo> apps = new ArrayList<>();
        apps.add(app("com.example.a"));
        apps.add(app("com.example.b"));
        apps.add(app("com.example.c"));

        LockSuccessDialog dialog = new LockSuccessDialog(activity, apps, 2);
        dialog.show();
        TextView title = dialog.findViewById(R.id.a9x);
        assertEquals(activity.getString(R.string.g7, activity.getString(R.string.ft)), title.getText().toString());
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.a9y)).getAdapter().getItemCount());

        dialog.findViewById(R.id.a9z).performClick();
        assertFalse(dialog.isShowing());
    }
}
