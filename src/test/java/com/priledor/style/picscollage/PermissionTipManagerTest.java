package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** tools-32: the permission tip floats over the settings page while the user grants the access. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipManagerTest {

    private WindowManager windowManager;

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        windowManager = (WindowManager) AppContext2.context.getSystemService(Context.WINDOW_SERVICE);
    }

    private List<View> tips() {
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager);
        return shadow.getViews();
    }

    @Test
    public void tipNamesThePermissionAndGoesAwayWhenDismissed() {
        PermissionTipManager.getInstance().showTip(1);
        assertEquals(1, tips().size());
        View tip = tips().get(0);
        assertTrue(tip instanceof PermissionTipView2);
        assertTrue(((TextView) ((ViewGroup) tip).getChildAt(0)).getText().toString().contains("Usage access"));

        PermissionTipManager.getInstance().dismissTip();
        assertEquals(0, tips().size());
    }
}
