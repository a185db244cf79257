/*
 * Builds a scrolling page of feature cards whose set and order come from B1ScreenConfig. A card is
 * shown only when both its enabled flag and its show preference are true, and shown cards are
 * sorted by descending weight. onFinishInflate wires the header, search bar and settings entry,
 * then calls refreshCards. refreshCards inflates each card once, tags it with its weight, and
 * passes the sorted list to addCards, or calls showEmptyState when no card qualifies. While the
 * view is attached, a ReorderReceiver rebuilds the cards whenever sendReorderBroadcast fires, and
 * scroll changes update a flag recording whether the bottom was reached.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.card.CardForYouView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneCleanCenterView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneContactsView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneDailyEmojiView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneLuckyView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneMostlyUsedAppView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneNotebookView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOnePhoneUsageView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOnePopularGamesView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneWallpaperView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneWeatherView;
import com.belbera.zodiac.launcher.desktop.search.SearchBar;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.B1ScreenConfig;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.InsetsListener;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MinusOnePageView extends ScrollView implements InsetsListener {

  /**
   * Set in the constructor, which runs before onFinishInflate, and used there for header insets
   * and later as the layout inflater for every card.
   */
  private Launcher launcher;

  /**
   * Each card field stays null until its card first qualifies, then keeps that instance so later
   * refreshCards calls re-add the same view; a card that stops qualifying stays cached but is left
   * out.
   */
  private MinusOneWallpaperView wallpaperCard;
  private MinusOneWeatherView weatherCard;
  private CardForYouView forYouCard;
  private MinusOneMostlyUsedAppView mostUsedAppCard;
  private MinusOneLuckyView luckyCard;
  private MinusOnePopularGamesView popularGamesCard;
  private MinusOneNotebookView notebookCard;
  private MinusOneContactsView contactsCard;
  private MinusOneDailyEmojiView dailyEmojiCard;
  private MinusOneCallFlashView callFlashCard;

  private MinusOnePhoneUsageView phoneUsageCard;

  private MinusOneCleanCenterView cleanCenterCard;
  private View emptyStateView;
  private LinearLayout cardContainer;
  private SearchBar searchBar;
  private View settingsEntry;
  /**
   * Created in onAttachedToWindow and unregistered in onDetachedFromWindow, so reorder broadcasts
   * only reach a page that is attached.
   */
  private ReorderReceiver reorderReceiver;

  /**
   * Written by updateBottomState; once it becomes true, onScrollChanged stops recalculating it.
   */
  private boolean scrolledToBottom;
  private boolean hasScrolled;

  public MinusOnePageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    launcher = Launcher.getInstance(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (LauncherApplication.isNutFlavor()) {
      setBackgroundColor(0xff000000);
    }
    cardContainer = findViewById(R.id.b7m);
    searchBar = findViewById(R.id.b7o);
    settingsEntry = findViewById(R.id.b7p);
    settingsEntry.setOnClickListener(
        view -> {
          Intent intent = new Intent(getContext(), MinusOnePageSettingsActivity.class);
          intent.putExtra("extra_from", "minus_one");
          getContext().startActivity(intent);

          PrefsStore.getInstance(AppContext.context)
              .putBoolean("minus.one.page.click", true);
        });
    // The R.id.b7n child is the header spacer, pinned to the top and sized to the launcher header
    // height; it is the one child removeCards keeps.
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) findViewById(R.id.b7n).getLayoutParams();
    layoutParams.gravity = Gravity.TOP;
    layoutParams.height = launcher.getHeaderInsets().getHeaderHeight(getResources());
    // minus status bar height
    layoutParams.topMargin -= DisplayUtils.getStatusBarHeight(getContext());

    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchBar.getLayoutParams();
    // Pushes the search bar below the top inset so it is not drawn under the status area.
    lp.topMargin += launcher.getHeaderInsets().getTopInset();

    searchBar.setINMinusOnePage(true);
    // The settings entry is centred against the search bar's real height, which exists only after
    // layout, so this listener removes itself on its first call and adjusts the margin once; e.g.
    // a 60 px inset, a 48 px bar and a 24 px entry add 60 + 12 = 72 px to its top margin.
    searchBar
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                searchBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LinearLayout.LayoutParams layoutParams1 =
                    (LinearLayout.LayoutParams) settingsEntry.getLayoutParams();
                // align settings entry vertically with the search bar
                layoutParams1.topMargin +=
                    launcher.getHeaderInsets().getTopInset()
                        + (searchBar.getHeight() - settingsEntry.getMeasuredHeight()) / 2;
                settingsEntry.requestLayout();
              }
            });

    // Runs last because showEmptyState wires its button to settingsEntry and both paths add to
    // cardContainer, which must already be looked up.
    refreshCards();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    reorderReceiver = new ReorderReceiver();
    IntentFilter filter = new IntentFilter("minus_one_action_reorder_cards");
    // The action string matches the one sent by sendReorderBroadcast; a receiver registered
    // without a handler gets onReceive on the main thread, so refreshCards can touch views
    // directly.
    getContext().registerReceiver(reorderReceiver, filter);
  }

  @Override
  protected void onDetachedFromWindow() {
    getContext().unregisterReceiver(reorderReceiver);
    super.onDetachedFromWindow();
  }

  @Override
  public void setInsets(Rect insets) {
    // Only vertical insets become padding, and that padding is part of the scroll range computed
    // in updateBottomState.
    setPadding(0, insets.top, 0, insets.bottom);
  }

  /**
   * Clears earlier cards, then puts a Space above each card, using dimen t9 before the first card
   * and tl between cards; e.g. three cards add six children, plus one bottom Space when the
   * navigation bar height is 0.
   */
  private void addCards(List<View> cards) {
    removeCards();
    Resources resources = getResources();
    for (int i = 0; i < cards.size(); i++) {
      View card = cards.get(i);
      Space space =
          i == 0
              ? createSpace(resources.getDimensionPixelSize(R.dimen.t9))
              : createSpace(resources.getDimensionPixelSize(R.dimen.tl));
      cardContainer.addView(space);
      cardContainer.addView(card);
    }

    // adds a bottom blank space when there is no navigation bar
    if (DisplayUtils.getNavigationBarHeight(getContext()) == 0) {
      Space space = createSpace(resources.getDimensionPixelSize(R.dimen.t_));
      cardContainer.addView(space);
    }
  }

  private Space createSpace(int height) {
    Space space = new Space(getContext());
    space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    return space;
  }

  /**
   * Removes every child except the header; i-- undoes the index shift after a removal so no child
   * is skipped, e.g. with [header, space, card] index 1 is removed twice in a row.
   */
  private void removeCards() {
    for (int i = 0; i < cardContainer.getChildCount(); i++) {
      View child = cardContainer.getChildAt(i);
      if (child.getId() != R.id.b7n) {
        cardContainer.removeView(child);
        i--;
      }
    }
  }

  /**
   * Each card is inflated with cardContainer as parent only to get matching layout params (attach
   * is false), then its inner view is taken by id. The Integer tag holds the card's weight for the
   * sort below; contacts is offered only below Android P and phone usage only from Lollipop.
   */
  private void refreshCards() {
    int cleanCenterWeight = B1ScreenConfig.getCleanCenterWeight();
    int mostAppsWeight = B1ScreenConfig.getMostAppsWeight();
    int luckyGameWeight = B1ScreenConfig.getLuckyGameWeight();
    int gamesWeight = B1ScreenConfig.getGamesWeight();
    int notesWeight = B1ScreenConfig.getNotesWeight();
    int contactsWeight = B1ScreenConfig.getContactsWeight();
    int weatherWeight = B1ScreenConfig.getWeatherWeight();
    int phoneUsageWeight = B1ScreenConfig.getPhoneUsageWeight();
    int wallpaperWeight = B1ScreenConfig.getWallpaperWeight();
    int emojiWeight = B1ScreenConfig.getEmojiWeight();
    int callFlashWeight = B1ScreenConfig.getCallFlashWeight();

    List<View> cards = new ArrayList<>();
    if (B1ScreenConfig.isCleanCenterEnabled() && B1ScreenConfig.isCleanCenterShowPref()) {
      if (cleanCenterCard == null) {
        cleanCenterCard =
            (MinusOneCleanCenterView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s1, cardContainer, false)
                    .findViewById(R.id.b6c);
      }
      cleanCenterCard.setTag(cleanCenterWeight);
      cards.add(cleanCenterCard);
    }

    if (B1ScreenConfig.isMostAppsEnabled() && B1ScreenConfig.isMostAppsShowPref()) {
      if (mostUsedAppCard == null) {
        mostUsedAppCard =
            (MinusOneMostlyUsedAppView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s7, cardContainer, false)
                    .findViewById(R.id.b7b);
      }
      mostUsedAppCard.setTag(mostAppsWeight);
      cards.add(mostUsedAppCard);
    }

    if (B1ScreenConfig.isLuckyGameEnabled() && B1ScreenConfig.isLuckyGameShowPref()) {
      if (luckyCard == null) {
        luckyCard =
            (MinusOneLuckyView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s6, cardContainer, false)
                    .findViewById(R.id.b74);
      }
      luckyCard.setTag(luckyGameWeight);
      cards.add(luckyCard);
    }

    if (B1ScreenConfig.isGamesEnabled() && B1ScreenConfig.isGamesShowPref()) {
      if (popularGamesCard == null) {
        popularGamesCard =
            (MinusOnePopularGamesView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.sb, cardContainer, false)
                    .findViewById(R.id.b8_);
      }
      popularGamesCard.setTag(gamesWeight);
      cards.add(popularGamesCard);
    }

    if (B1ScreenConfig.isWeatherEnabled() && B1ScreenConfig.isWeatherShowPref()) {
      if (weatherCard == null) {
        weatherCard =
            (MinusOneWeatherView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.se, cardContainer, false)
                    .findViewById(R.id.b8h);
      }
      weatherCard.setTag(weatherWeight);
      cards.add(weatherCard);
    }

    if (B1ScreenConfig.isNotesEnabled() && B1ScreenConfig.isNotesShowPref()) {
      if (notebookCard == null) {
        notebookCard =
            (MinusOneNotebookView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s8, cardContainer, false)
                    .findViewById(R.id.b7f);
      }
      notebookCard.setTag(notesWeight);
      cards.add(notebookCard);
    }

    if (B1ScreenConfig.isEmojiEnabled() && B1ScreenConfig.isEmojiShowPref()) {
      if (dailyEmojiCard == null) {
        dailyEmojiCard =
            (MinusOneDailyEmojiView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s3, cardContainer, false)
                    .findViewById(R.id.b6o);
      }
      dailyEmojiCard.setTag(emojiWeight);
      cards.add(dailyEmojiCard);
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        && B1ScreenConfig.isContactsEnabled()
        && B1ScreenConfig.isContactsShowPref()) {
      if (contactsCard == null) {
        contactsCard =
            (MinusOneContactsView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s2, cardContainer, false)
                    .findViewById(R.id.b6h);
      }
      contactsCard.setTag(contactsWeight);
      cards.add(contactsCard);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && B1ScreenConfig.isPhoneUsageEnabled()
        && B1ScreenConfig.isPhoneUsageShowPref()) {
      if (phoneUsageCard == null) {
        phoneUsageCard =
            (MinusOnePhoneUsageView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.s_, cardContainer, false)
                    .findViewById(R.id.b7q);
      }
      phoneUsageCard.setTag(phoneUsageWeight);
      cards.add(phoneUsageCard);
    }

    if (B1ScreenConfig.isWallpaperEnabled() && B1ScreenConfig.isWallpaperShowPref()) {
      if (wallpaperCard == null) {
        wallpaperCard =
            (MinusOneWallpaperView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.sd, cardContainer, false)
                    .findViewById(R.id.b8f);
      }
      wallpaperCard.setTag(wallpaperWeight);
      cards.add(wallpaperCard);
    }

    if (B1ScreenConfig.isCallFlashEnabled() && B1ScreenConfig.isCallFlashShowPref()) {
      if (callFlashCard == null) {
        callFlashCard =
            (MinusOneCallFlashView)
                launcher
                    .getLayoutInflater()
                    .inflate(R.layout.ry, cardContainer, false)
                    .findViewById(R.id.b65);
      }
      callFlashCard.setTag(callFlashWeight);
      cards.add(callFlashCard);
    }

    if (!cards.isEmpty()) {
      // Sorts by descending weight, e.g. tags 5, 9, 2 become 9, 5, 2; Collections.sort is stable,
      // so equal weights keep the order the blocks above were added in.
      Collections.sort(cards, (o1, o2) -> (int) o2.getTag() - (int) o1.getTag());
      // The for-you card goes in after sorting, so it always sits first regardless of weights and
      // needs no tag; it is added only when at least one other card qualifies.
      if (LauncherApplication.isLauncherFlavor()) {
        if (forYouCard == null) {
          forYouCard =
              (CardForYouView)
                  launcher.getLayoutInflater().inflate(R.layout.s0, cardContainer, false);
        }
        cards.add(0, forYouCard);
      }

      addCards(cards);
    } else {
      showEmptyState();
    }
  }

  /**
   * Inflates a fresh empty-state view on each call rather than caching it, after clearing every
   * child except the header.
   */
  private void showEmptyState() {
    removeCards();
    emptyStateView =
        launcher
            .getLayoutInflater()
            .inflate(R.layout.s4, cardContainer, false)
            .findViewById(R.id.b6v);
    View button = emptyStateView.findViewById(R.id.b6w);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
    int screenHeight = DisplayUtils.getScreenHeight(getContext());
    // Places the button near mid-screen; e.g. a 1920 px screen with dp(100) returning 300 gives a
    // top margin of 660.
    layoutParams.topMargin = screenHeight / 2 - DisplayUtils.dp(100);
    // Delegating to settingsEntry opens the same settings activity and records the same click
    // preference.
    button.setOnClickListener(view -> settingsEntry.performClick());
    cardContainer.addView(emptyStateView);
  }

  /**
   * marginHeight is the largest scroll offset: the single child's height plus its margins plus
   * this view's vertical padding, minus the view height. E.g. height 1800, child 3000, no margins,
   * padding 100 and 50 gives 1350, so the flag turns true once scrollY is at least 1330.
   */
  private void updateBottomState() {
    // checks whether the page has been scrolled to the bottom
    int viewHeight = getHeight();
    View child = getChildAt(0);
    int childHeight = child.getHeight();
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) child.getLayoutParams();
    int top = layoutParams.topMargin;
    int marginHeight =
        top + childHeight + layoutParams.bottomMargin - viewHeight + getPaddingTop()
            + getPaddingBottom();

    int THRESHOLD = 20;
    scrolledToBottom = getScrollY() >= marginHeight - THRESHOLD;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Set on every scroll, including those that do not reach the bottom.
    hasScrolled = true;
    if (!scrolledToBottom) {
      updateBottomState();
    }
  }

  /**
   * Rebuilds the card list on each matching broadcast, so config weights or show preferences
   * changed elsewhere take effect without reinflating the page.
   */
  class ReorderReceiver extends BroadcastReceiver {

    private ReorderReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
      refreshCards();
    }
  }

  /**
   * Static so callers without a page instance can trigger a rebuild; only pages whose receiver is
   * registered at that moment react.
   */
  public static void sendReorderBroadcast(Context context) {
    context.sendBroadcast(new Intent("minus_one_action_reorder_cards"));
  }
}
