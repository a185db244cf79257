package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ads-iap-13: the save page asks for an AliExpress entry; with the entry loader switched off in
 * this build there is none to show, and each save page still advances the stored page index.
 */
@RunWith(RobolectricTestRunner.class)
public class AliExpressAdManagerTest {

    @Test
    public void noEntryWhileLoaderOffAndPageIndexAdvances() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        AliExpressAdManager manager = AliExpressAdManager.getInstance();
        assertNull(manager.pickEntry());
        manager.advancePage();
        manager.advancePage();
        assertEquals(2, PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "Ali_express_pref")
                .getInt("current_save_page_index", 0));
        assertNull(manager.pickEntry());
    }
}
