/*
 * Tests the favourite-contacts card in a plain activity, with and without the phone and contacts
 * permissions. StarredContacts stands in for the system contacts provider and returns two fixed
 * rows. The second test registers it under the contacts authority before the card is inflated,
 * grants access and then polls until the card fills its table. It then checks that tapping a
 * contact starts a dial intent.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/** minusone-04: the favourite-contacts card asks for access, then lists starred contacts; a tap dials. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneContactsViewTest {

    /** The system contacts provider with two starred contacts. */
    public static class StarredContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow the caller's projection, so row widths must match what
            // the card asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A one-column query gets only the ids 1 and 2. Any wider query gets four values per
            // row, the last null, so the card must ask for exactly four columns there.
            if (projection.length == 1) {
                cursor.addRow(new Object[]{1});
                cursor.addRow(new Object[]{2});
            } else {
                cursor.addRow(new Object[]{1, "Ann", "5551234", null});
                cursor.addRow(new Object[]{2, "Bob", "5559876", null});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // The card reads the static application context, so it is set before any activity exists.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Inflating with attachToRoot false only creates the card; addView then attaches it to the
     * activity's window, as the real page does.
     */
    private MinusOneContactsView inflateCard() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MinusOneContactsView card = activity.getLayoutInflater().inflate(R.layout.s2, container, false)
                .findViewById(R.id.b6h);
        container.addView(card);
        return card;
    }

    /**
     * No permissions are granted here, so the button must request phone state and contacts, in
     * that order, in one request.
     */
    @Test
    public void withoutAccessTheButtonAsksForPhoneAndContacts() {
        MinusOneContactsView card = inflateCard();
        card.findViewById(R.id.b6m).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withAccessStarredContactsAreListedAndTapDials() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // The provider is registered before inflating so the card's first query already finds it.
        ShadowContentResolver.registerProviderInternal("com.android.contacts",
                Robolectric.setupContentProvider(StarredContacts.class));
        MinusOneContactsView card = inflateCard();
        TableLayout table = card.findViewById(R.id.b6k);
        // Polls for up to 5 s in real time, sleeping 10 ms and running the main looper each round.
        // This lets loading on other threads finish and the results posted back be applied. If
        // nothing arrives, the count assertion below fails.
        long end = System.currentTimeMillis() + 5000;
        while (table.getChildCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        // Both contacts share one row, which therefore has two children.
        assertEquals(1, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals(2, row.getChildCount());

        // The second cell holds the second contact, so the intent must carry its number as a tel:
        // URI.
        row.getChildAt(1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5559876", dial.getDataString());
    }
}
