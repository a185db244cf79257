/*
 * A card that lists favourite contacts in a four-column table, with a toggle to expand or collapse
 * it and a button to request phone-state and contacts permissions. After the views are set up,
 * setupContacts loads favourites on a background thread when both permissions are granted, then
 * posts populateContacts to the main thread. populateContacts builds the table rows, binds
 * tap-to-dial listeners and sets up the toggle. addContactView, toggleExpand and
 * updateExpandToggle share expanded and expandedHeight. When collapsed, the table is held at half
 * of expandedHeight, which is one row.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.contacts.ContactsView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.ContactInfo;
import com.priledor.style.picscollage.FavoriteContacts;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.PermissionUtils;
import com.priledor.style.picscollage.MainThreadHandler;
import com.superapps.view.ClickEffectTypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class MinusOneContactsView extends LinearLayout {

  private View headerView;
  private TextView expandToggle;
  private TableLayout contactsTable;
  private View footerView;
  private View titleView;
  /**
   * Filled on a background thread in setupContacts, then read on the main thread only after the
   * posted populateContacts runs.
   */
  private final List<ContactInfo> contactItems = new ArrayList<>();
  /**
   * Starts false, so the table starts collapsed; toggleExpand flips it.
   */
  private boolean expanded;
  private boolean expandable = true;
  /**
   * The constructor context. It is cast to Activity for the permission request, so this view must
   * be inflated with an Activity context or that click throws.
   */
  private Context appContext;

  /**
   * Two rows of 90dp in pixels, set by the first addContactView call; it stays 0 until a contact
   * has been added.
   */
  private int expandedHeight;
  /**
   * A quarter of the screen width less 16dp, so that four cells fill a row.
   */
  private int cellWidth;
  private ClickEffectTypefacedTextView requestPermissionButton;

  /**
   * Filled by the latest hasAllPermissions call and read by the request button so it asks only for
   * what is missing.
   */
  private int readPhoneStateGranted;
  private int readContactsGranted;


  public MinusOneContactsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    appContext = context;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    Resources resources = getResources();
    setBackground(
        RoundDrawables.createRoundRect(resources.getColor(R.color.mm),
            resources.getDimensionPixelSize(R.dimen.t4), false));

    requestPermissionButton = (ClickEffectTypefacedTextView) findViewById(R.id.b6m);
    requestPermissionButton.setColors(R.color.ul,
        R.color.mh);
    headerView = findViewById(R.id.b6j);
    footerView = findViewById(R.id.b6n);
    titleView = findViewById(R.id.b6l);
    contactsTable = (TableLayout) findViewById(R.id.b6k);

    expandToggle = (TextView) findViewById(R.id.b6i);
    // For example, a 1080px screen at density 3 gives (1080 - 48) / 4 = 258px per cell; integer
    // division drops any remainder.
    cellWidth = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(16.0F));
    cellWidth /= 4;
    expandToggle.setOnClickListener(v -> {
      toggleExpand();
      Analytics.logEvent("B1Screen_Card_Click", new String[] { "card", "contacts" });
      AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "contacts");
      PrefsStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);
    });

    // Needs requestPermissionButton and contactsTable, so it must run after the lookups above.
    setupContacts();
  }

  /**
   * Contacts load only when both permissions are granted, but the request button listener is
   * always attached.
   */
  private void setupContacts() {
    if (hasAllPermissions()) {
      MainThreadHandler.runInBackground(new Runnable() {
        @Override public void run() {
          // Passes the call-log insert through PrefsStore.runOnce under a fixed key before the
          // favourites are read.
          PrefsStore.getInstance(AppContext.context).runOnce(FavoriteContacts::insertFavoritesToCallLog,
              "insert_favourites_contacts_to_callLogDB");
          // Clearing first keeps a repeated load from duplicating entries in the list.
          contactItems.clear();
          contactItems.addAll(FavoriteContacts.getFavoriteContacts());
          // The table is built on the main thread because views must not be touched from the
          // background thread.
          MainThreadHandler.post(()
              -> populateContacts());
        }
      });
    }
    requestPermissionButton.setOnClickListener(v -> {
      Analytics.logEvent("B1Screen_Card_Click", new String[] { "card", "contacts" });
      AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "contacts");
      // Only permissions the last check found not granted are requested. The values come from the
      // hasAllPermissions call made in setupContacts or in the delayed check.
      List<String> permissions = new ArrayList<>(3);
      if (readPhoneStateGranted != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.READ_PHONE_STATE);
      }
      if (readContactsGranted != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.READ_CONTACTS);
      }

      String[] permissionsArray = new String[permissions.size()];

      // The context is cast to Activity, and 20 is the request code passed along.
      PermissionUtils.requestPermissions((Activity) appContext, permissions.toArray(permissionsArray),
          20);
      PrefsStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);

      // Thirty seconds later it checks again and logs whether both permissions are now granted.
      MainThreadHandler.postDelayed(() -> {
        Analytics.logEvent("B1Screen_Contacts_Permission_Rate", new String[] { "success_rate",
            hasAllPermissions() ? "true" : "false" });
      }, 30000L);
    });
  }

  /**
   * Besides returning whether both permissions are granted, this call refreshes the two cached
   * results. The first time both are granted (stored timestamp still 0), it saves the current time
   * and logs the favourite count on a background thread. Counts above 10 are logged as "10": for
   * example, 14 logs "10" and 7 logs "7".
   */
  private boolean hasAllPermissions() {
    readPhoneStateGranted =
        PermissionUtils.checkPermission(appContext, Manifest.permission.READ_PHONE_STATE);
    readContactsGranted =
        PermissionUtils.checkPermission(appContext, Manifest.permission.READ_CONTACTS);
    boolean hasReadPhoneState =
        readPhoneStateGranted == PackageManager.PERMISSION_GRANTED;
    boolean readContacts =
        readContactsGranted == PackageManager.PERMISSION_GRANTED;
    boolean allPermissionsGranted = hasReadPhoneState && readContacts;
    if (allPermissionsGranted && PrefsStore.getInstance(AppContext.context)
        .getLong("minus.one.page.contacts.get.permission", 0L)
        == 0) {
      PrefsStore.getInstance(AppContext.context)
          .putLong("minus.one.page.contacts.get.permission",
              System.currentTimeMillis());
      MainThreadHandler.runInBackground(() -> {
        int favoriteCount = FavoriteContacts.getFavoriteCount();
        if (favoriteCount > 10) {
          Analytics.logEvent("System_Contacts_Favorite_Count",
              new String[] { "number", "10" });
        } else {
          Analytics.logEvent("System_Contacts_Favorite_Count", new String[] {
              "number", String.valueOf(favoriteCount)
          });
        }
      });
    }
    return allPermissionsGranted;
  }

  /**
   * With an empty list nothing is built and the toggle keeps its layout state. Otherwise it first
   * logs the time since the grant was saved, through PrefsStore.runOnce under a fixed key.
   */
  private void populateContacts() {
    int populated = contactItems.size();
    if (populated > 0) {
      PrefsStore.getInstance(AppContext.context).runOnce(new Runnable() {
        @Override public void run() {
          long time = PrefsStore.getInstance(AppContext.context)
              .getLong("minus.one.page.contacts.get.permission", 0L);
          // Integer division truncates: 59 minutes gives 0, so "1"; 5 hours gives "3~6". A stored
          // time of 0 counts from the epoch and falls into "24+".
          int hour =
              (int) ((System.currentTimeMillis() - time) / (1000 * 60 * 60));
          String timePeriod;
          if (hour < 1) {
            timePeriod = "1";
          } else if (hour < 3) {
            timePeriod = "1~3";
          } else if (hour < 6) {
            timePeriod = "3~6";
          } else if (hour < 12) {
            timePeriod = "6~12";
          } else if (hour < 24) {
            timePeriod = "12~24";
          } else {
            timePeriod = "24+";
          }
          Analytics.logEvent("B1Screen_Contacts_Get_Data_Time",
              new String[] { "time", timePeriod });
        }
      }, "B1Screen_Contacts_Get_Data_Time");
      // Each cell is tagged with its contact in addContactView, and bindContactClicks relies on
      // those tags, so it must run after this loop.
      for (ContactInfo contactItem : contactItems) {
        addContactView(contactItem);
      }
      bindContactClicks();
      updateExpandToggle();
    }
  }

  /**
   * Collapsing animates from the current height down by half of expandedHeight. Expanding animates
   * up to the full expandedHeight. For example, with 90dp = 180px, expandedHeight is 360:
   * expanding goes 180 to 360, and collapsing goes 360 to 180. The toggle is unclickable for the
   * 300ms run, and expanded flips as soon as the animation starts.
   */
  private void toggleExpand() {
    ValueAnimator valueAnimator;

    int currentHeight = contactsTable.getHeight();
    if (expanded) {
      expandToggle.setText(getResources().getString(R.string.a6o));
      valueAnimator =
          ValueAnimator.ofInt(currentHeight, currentHeight - expandedHeight / 2);
    } else {
      expandToggle.setText(getResources().getString(R.string.a6n));
      valueAnimator = ValueAnimator.ofInt(currentHeight, expandedHeight);
    }
    valueAnimator.setDuration(300);
    ViewGroup.LayoutParams lp = contactsTable.getLayoutParams();
    // The same LayoutParams object is reused on every frame; requestLayout makes each new height
    // take effect.
    valueAnimator.addUpdateListener(animation -> {
      lp.height = (Integer) animation.getAnimatedValue();
      contactsTable.requestLayout();
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        expandToggle.setClickable(true);
      }

      @Override public void onAnimationStart(Animator animation) {
        expandToggle.setClickable(false);
      }
    });
    valueAnimator.start();
    expanded = !expanded;
  }

  /**
   * The toggle shows only for more than four contacts, meaning more than one row. INVISIBLE still
   * keeps its space in the layout. When collapsed, the height is set to half of expandedHeight,
   * which is exactly one row.
   */
  private void updateExpandToggle() {
    if (contactItems.size() > 4) {
      expandToggle.setVisibility(View.VISIBLE);
      if (expanded) {
        expandToggle.setText(getResources().getString(R.string.a6n));
        ViewGroup.LayoutParams params = contactsTable.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        contactsTable.requestLayout();
      } else {
        expandToggle.setText(getResources().getString(R.string.a6o));
        ViewGroup.LayoutParams params = contactsTable.getLayoutParams();
        params.height = expandedHeight / 2;
        contactsTable.requestLayout();
      }
    } else {
      expandToggle.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Only cells whose tag is a ContactInfo get a listener; in addContactView these are the
   * FrameLayout wrappers.
   */
  private void bindContactClicks() {
    int rowCount = contactsTable.getChildCount();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      TableRow row = (TableRow) contactsTable.getChildAt(rowIndex);
      int contactCount = row.getChildCount();
      for (int c = 0; c < contactCount; c++) {
        View contactView = row.getChildAt(c);
        if (contactView.getTag() instanceof ContactInfo) {
          // A 1-based position across the table: row 1, column 2 gives 1 * 4 + 2 + 1 = 7.
          final int contactIndex = rowIndex * 4 + c + 1;
          contactView.setOnClickListener(v -> {
            Analytics.logEvent("B1Screen_Card_Click",
                new String[] { "card", "contacts" });
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "contacts");
            Analytics.logEvent("B1Screen_Contacts_Click",
                new String[] { "number", String.valueOf(contactIndex) });
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Contacts_Click",
                String.valueOf(contactIndex));
            PrefsStore.getInstance(AppContext.context)
                .putBoolean("minus.one.page.click", true);
            // The contact is read from the clicked view's tag at click time.
            dialPhone(((ContactInfo) v.getTag()).getPhoneNumber());
          });
        }
      }
    }
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in and does not place the call; a flag is
   * then stored that a dial was started.
   */
  public void dialPhone(String number) {
    Intent callIntent = new Intent(Intent.ACTION_DIAL);
    callIntent.setData(Uri.parse("tel:" + number));
    appContext.startActivity(callIntent);
    PrefsStore.getInstance(AppContext.context)
        .putBoolean("minus.one.page.contacts.phone", true);
  }

  /**
   * Wraps each ContactsView in a FrameLayout that centres it, tags the wrapper with the contact,
   * and appends it to the last row. A new row is started when that row already holds four cells.
   */
  private void addContactView(ContactInfo contactItem) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    ContactsView contactView =
        (ContactsView) inflater.inflate(R.layout.hx, null);
    contactView.setContact(contactItem);
    contactView.setTag(contactItem);
    TableLayout.LayoutParams tableRowLP =
        new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            DisplayUtils.dpToPx(90.0F));
    // Only the first call sets this, to two 90dp rows.
    if (expandedHeight == 0) {
      expandedHeight = tableRowLP.height * 2;
    }
    int rowCount = contactsTable.getChildCount();

    TableRow.LayoutParams cellLp =
        new TableRow.LayoutParams(cellWidth, DisplayUtils.dpToPx(90.0F));
    FrameLayout flt = new FrameLayout(getContext());
    FrameLayout.LayoutParams vlp =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    vlp.gravity = Gravity.CENTER;
    flt.addView(contactView, vlp);
    flt.setTag(contactItem);

    // For example, with five contacts the first four fill row 0 and the fifth opens row 1.
    if (rowCount > 0) {
      TableRow row = (TableRow) contactsTable.getChildAt(rowCount - 1);
      boolean bAddToLast = true;
      if (row.getChildCount() >= 4) {
        bAddToLast = false;
        row = new TableRow(getContext());
      }
      row.addView(flt, cellLp);
      // A new row is attached to the table only after its first cell has been added to it.
      if (!bAddToLast) {
        contactsTable.addView(row, tableRowLP);
      }
    } else {
      TableRow row = new TableRow(getContext());
      row.addView(flt, cellLp);
      contactsTable.addView(row, tableRowLP);
    }
  }
}
