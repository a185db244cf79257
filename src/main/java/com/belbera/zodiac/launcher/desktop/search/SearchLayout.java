/*
 * Runs a launcher's full-screen search page: a text field over lists of suggestions and contacts,
 * and a WebView that shows the selected engine's results page. The page moves through SearchState.
 * animateOpen sets INITIAL, typing sets TYPING, searchWeb sets SEARCHING, and either the chrome
 * client reaching 100% or showNetworkError sets WEB; hideSearch returns to HIDE. The visibility
 * helpers read searchState, so each path sets the state first and then calls updateWebVisibility
 * and updateActionVisibility. Contacts are queried through LoaderManager loader 0, turned into
 * items on a single-thread executor and posted back to the main thread. Callers run applyArguments
 * before openSearch, because openSearch reads the fields that applyArguments fills.
 */
package com.belbera.zodiac.launcher.desktop.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.ExtendedEditText;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivity;
import com.belbera.zodiac.launcher.view.SmoothProgressBar;
import com.belbera.zodiac.launcher.view.WebViewActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.TextChangeListener;
import com.priledor.style.picscollage.SearchTextWatcher;
import com.priledor.style.picscollage.ProgressAnimator;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.SearchInputTracker;
import com.priledor.style.picscollage.SearchUtils;
import com.priledor.style.picscollage.VoiceSearchHelper;
import com.priledor.style.picscollage.ContactsCursorLoader;
import com.priledor.style.picscollage.SearchHistory;
import com.priledor.style.picscollage.SearchEngine;
import com.priledor.style.picscollage.SearchEngines;
import com.priledor.style.picscollage.MessageItem;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.TrendingWordsUpdater;
import com.priledor.style.picscollage.LauncherState;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.ActivityStateChecker;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.StringUtils;
import com.priledor.style.picscollage.ViewFinder;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.NetworkUtil;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.ToastUtils;
import com.priledor.style.picscollage.WebViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SearchLayout extends FrameLayout implements
        LoaderManager.LoaderCallbacks, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        SearchRecyclerView.OnSearchItemClickListener,
        TextChangeListener, SearchInputTracker.Callback, EventReceiver {

    private static final String TAG = "search_layout";

    /**
     * Event names registered with EventBus in onAttachedToWindow and unregistered in
     * onDetachedFromWindow. onReceive switches on these same strings, so a name added here needs a
     * matching case there.
     */
    private static final String[] searchEvents = {
            "event_search_bar_trending_word_changed",
            "search.engine.changed",
            "search.history.setting.changed",
            "trending.words.setting.changed",
            "search.theme.promotions.setting.changed",
            "search.game.promotions.setting.changed",
            "search.suggestions.setting.changed",
            "search.apps.setting.changed",
            "search.contacts.setting.changed",
    };
    Launcher launcher;
    /**
     * Current phase of the page. The compareTo checks depend on the declared order HIDE < INITIAL
     * < TYPING < SEARCHING < WEB, so reordering the enum constants changes which branches run.
     */
    SearchState searchState;
    ExtendedEditText searchInput;
    SmoothProgressBar progressBar;
    SearchRecyclerView suggestionsList;
    SearchRecyclerView contactsList;
    /**
     * Filled in onFinishInflate as 0 search, 1 back, 2 refresh. Calls to SearchUtils.switchTab
     * pass this array together with one of those indices.
     */
    private ImageView[] navIcons = new ImageView[3];
    private View searchContainer;
    private View overlayView;
    private ImageView clearButton;
    private ImageView voiceButton;
    private View actionsContainer;
    private ImageView settingsButton;
    private SearchTextWatcher searchTextWatcher;
    private View loadingPlaceholder;
    private View errorView;
    /**
     * Inflated only by showNetworkError the first time an error is shown. Until then errorView
     * stays null, which is why every other use of errorView checks for null first.
     */
    private ViewStub errorViewStub;
    /**
     * Created in code in onFinishInflate and set to null by destroyWebView. Every method that uses
     * it checks for null before touching it.
     */
    private WebView webView;
    private ProgressAnimator progressAnimator;
    private View suggestionsContainer;
    /**
     * Set by onSpeechResult. It is read once the results page is revealed, to pick the analytics
     * type, and cleared at that point.
     */
    private boolean fromSpeech;

    /**
     * Records whether the current query came from the hint, history, a trending word or an
     * automatic search (true), or from text the user typed or a clicked suggestion (false). In
     * onBackPressed during SEARCHING, true clears the field and resets the page; false returns to
     * TYPING and keeps the text.
     */
    boolean useHintAsQuery = true;

    /**
     * Becomes true after the first initLoader call. From then on the contact loader is cancelled
     * and restarted instead of initialised again.
     */
    private boolean contactLoaderStarted = false;
    /**
     * Latest text typed while the field has focus. onCreateLoader uses it to build the LIKE
     * patterns, and the background contact task uses it for highlighting.
     */
    String currentQuery = "";

    private boolean voiceSearchEnabled;
    /**
     * True while the contact list has slid in over the suggestions. onBackPressed closes the panel
     * before it handles TYPING.
     */
    private boolean contactsPanelVisible = false;

    private String searchingString;
    private boolean searchImmediately;
    private boolean fromTop;
    private SearchEngine searchEngine;
    /**
     * URL last passed to loadUrl by searchWeb. The error callbacks compare the failing URL to it
     * exactly, so failures of sub-resources or of other pages do not bring up the error view.
     */
    private String encodedUrl;
    /**
     * Cleared at the start of each searchWeb call. Once it is set, reaching 100% progress no
     * longer switches the page to WEB.
     */
    private boolean hasLoadError;
    /**
     * Set by searchWeb so that the first progress report after a new load is dropped, because that
     * report belongs to the previous page.
     */
    private boolean ignoreNextProgress;
    /**
     * Set by LayoutHandler when a touch lands on a link. While it is non-empty, the next
     * navigation opens in WebViewActivity instead of the embedded view.
     */
    private String linkUrl;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "on page loading url is " + url);
            if (!TextUtils.isEmpty(linkUrl)) {
                ActivityLauncher.start(getContext(), WebViewActivity.buildIntent(url, true));
                Analytics.track("Search_WebPage_Opened");
                linkUrl = "";
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "on page finished and url is " + url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.d(TAG, "web view on received error and error code is " + error.getErrorCode()
                    + ", description is " + error.getDescription() + ", url is " + request.getUrl());
            if (request.getUrl().toString().equals(encodedUrl)) {
                hasLoadError = true;
                if (searchState.compareTo(SearchState.SEARCHING) >= 0) {
                    showNetworkError(false);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.d(TAG, "web view on received error and error code is " + errorCode +
                    ", description is " + description + ", url is " + failingUrl);
            if (failingUrl.equals(encodedUrl)) {
                hasLoadError = true;
                if (searchState.compareTo(SearchState.SEARCHING) >= 0) {
                    showNetworkError(false);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.d(TAG, "web view onReceivedHttpError and request url is " + request.getUrl()
                    + " and error code is " + errorResponse.getStatusCode());
            if (request.getUrl().toString().equals(encodedUrl)) {
                hasLoadError = true;
                if (searchState.compareTo(SearchState.SEARCHING) >= 0) {
                    showNetworkError(false);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d(TAG, "web view onReceivedSslError and error code is " + error.getPrimaryError()
                    + ", url is " + error.getUrl());
            handler.cancel();
        }

    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.d(TAG, "on page progress changed and progress is " + newProgress);
            // The first progress report after starting a search belongs to the previous page
            if (ignoreNextProgress) {
                ignoreNextProgress = false;
                return;
            }
            if (searchState == SearchState.SEARCHING && progressAnimator != null) {
                progressAnimator.setProgress(newProgress * 1.0f);
            }
            if (searchState == SearchState.SEARCHING && newProgress == 100 &&
                    !hasLoadError) {
                searchState = SearchState.WEB;

                // A null array from the engine means no elements are hidden and no script is
                // loaded.
                String[] hiddenDomIds = searchEngine.getHiddenDomIds();

                if (hiddenDomIds != null) {
                    if (webView != null) {
                        webView.loadUrl(SearchPrefs.buildHideDomsScript(hiddenDomIds));
                    }
                }

                if (progressAnimator != null) {
                    progressAnimator.setProgress(100f);
                }

                // The reveal runs on the view's message queue 600 ms later and does not check the
                // state again, so it shows the page even if the state changed in the meantime.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.track("Search_WebResultPage_Opened", "type", fromSpeech ? "From Speech" : "Other");
                        updateWebVisibility();
                        updateActionVisibility();
                        SearchUtils.switchTab(navIcons, 0);
                        fromSpeech = false;
                    }
                }, 600);
            }
        }
    };
    /**
     * Copied from the "from_minus_one" argument. Only Boolean.TRUE counts; a missing or null value
     * gives false.
     */
    private boolean fromMinusOne;
    private PrefsStore preferences;
    /**
     * Starts at -1 so the first refresh click always passes the 500 ms throttle in
     * onTrendingRefreshClicked.
     */
    private long lastRefreshTime = -1;
    /**
     * Latest contact-conversion job. It is cancelled before each loader restart so that stale
     * results are interrupted.
     */
    private Future contactQueryTask;
    /**
     * Reused for every loader. onCreateLoader overwrites both slots, one for display_name and one
     * for data1.
     */
    private String[] selectionArgs = {"", ""};
    private long lastTimestamp = -1;
    /**
     * A single worker thread, so contact conversions run one at a time in the order they are
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    final InputMethodManager inputMethodManager;
    /**
     * Message 1 is queued by searchWeb 20 seconds after each load starts, replacing any earlier
     * one. If the page is still SEARCHING when it arrives, the error view is shown without the
     * fade.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (searchState == SearchState.SEARCHING) {
                        showNetworkError(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The page starts in HIDE, and the Launcher and InputMethodManager
     * are resolved once from the context.
     */
    public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
        searchState = SearchState.HIDE;
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchContainer = findViewById(R.id.bgt);
        overlayView = findViewById(R.id.bgz);
        searchInput = (ExtendedEditText) findViewById(R.id.bh0);
        ImageView searchButton = (ImageView) findViewById(R.id.ap);
        ImageView backButton = (ImageView) findViewById(R.id.bh2);
        ImageView refreshButton = (ImageView) findViewById(R.id.bh3);

        navIcons[0] = searchButton;
        navIcons[1] = backButton;
        navIcons[2] = refreshButton;

        actionsContainer = findViewById(R.id.bgf);
        clearButton = (ImageView) findViewById(R.id.bh4);
        voiceButton = (ImageView) findViewById(R.id.bg9);
        settingsButton = (ImageView) findViewById(R.id.bh1);
        suggestionsList = (SearchRecyclerView) findViewById(R.id.bgu);
        contactsList = (SearchRecyclerView) findViewById(R.id.bgw);
        progressBar = (SmoothProgressBar) findViewById(R.id.a43);
        loadingPlaceholder = findViewById(R.id.bgy);
        errorViewStub = (ViewStub) ViewFinder.find(this, R.id.jl);
        suggestionsContainer = findViewById(R.id.bgv);


        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // When voice search is unavailable the voice button is hidden, and voiceSearchEnabled
        // keeps updateActionVisibility from ever showing it again.
        voiceSearchEnabled = VoiceSearchHelper.isAvailable(getContext());
        if (voiceSearchEnabled) {
            voiceButton.setOnClickListener(this);
        } else {
            voiceButton.setVisibility(GONE);
        }
        suggestionsList.setOnSearchItemClickListener(this);
        suggestionsList.setOnDispatchTouchEventListener(this);
        contactsList.setOnSearchItemClickListener(this);
        contactsList.setOnDispatchTouchEventListener(this);

        // If the WebView constructor throws InflateException, the trace is printed, webView stays
        // null, and searchWeb shows a toast instead of loading anything.
        try {
            ViewGroup webContainer = (ViewGroup) findViewById(R.id.bgx);
            webView = new WebView(getContext());
            webView.setVisibility(View.INVISIBLE);
            webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Each touch hides the keyboard and asks the WebView for the href under the focus
            // through requestFocusNodeHref, which delivers a Message whose data bundle carries a
            // "url" entry to LayoutHandler. Returning false lets the WebView still process the
            // touch.
            webView.setOnTouchListener((v, event) -> {
                hideKeyboard();
                if (webView == null) {
                    return true;
                }
                Message message = Message.obtain();
                message.setTarget(new LayoutHandler(this));
                webView.requestFocusNodeHref(message);
                return false;
            });
            WebViewHelper.setup(webView, getContext(), false);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        progressBar.setFadeOut(false);
        // The selected engine is read before SearchEngines.reset is called.
        searchEngine = SearchEngines.getSelectedEngine();
        SearchEngines.reset();
        settingsButton.setImageResource(searchEngine.getIconResId());
        settingsButton.setOnClickListener(this);

        // Posted so that it runs after the current message. It parks the contact list one screen
        // width to the right, the position that showContactsPanel slides in from and onBackPressed
        // slides back to.
        post(
                () -> contactsList.setTranslationX(DisplayUtils.getScreenWidth(getContext())));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        searchTextWatcher = new SearchTextWatcher(this);
        searchInput.addTextChangedListener(searchTextWatcher);

        for (String eventName : searchEvents) {
            EventBus.register(eventName, this);
        }
        if (SearchPrefs.isShowTrendingWords()) {
            TrendingWordsUpdater.updateIfDue();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        searchInput.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher.release();

        for (String eventName : searchEvents) {
            EventBus.unregister(eventName, this);
        }
    }

    @Override
    public void onReceive(String name, EventData data) {
        switch (name) {
            case "event_search_bar_trending_word_changed":
                String word = data.getString("key_search_bar_trending_word");
                if (!TextUtils.isEmpty(word)) {
                    // The trending word becomes the hint with a leading space. An empty word
                    // leaves the existing hint as it is.
                    searchInput.setHint(String.format(" %s", word));
                }
                break;

            case "search.engine.changed":
                searchEngine = SearchEngines.getSelectedEngine();
                settingsButton.setImageResource(searchEngine.getIconResId());
                break;

            case "search.history.setting.changed":
                if (SearchPrefs.isShowSearchHistory()) {
                    suggestionsList.addSection(10);
                } else {
                    suggestionsList.removeSection(10);
                }
                updateSuggestionsVisibility();
                break;

            case "trending.words.setting.changed":
                if (SearchPrefs.isShowTrendingWords()) {
                    suggestionsList.addSection(30);
                } else {
                    suggestionsList.removeSection(30);
                }
                updateSuggestionsVisibility();
                break;

            case "search.theme.promotions.setting.changed":
                suggestionsList.removeSection(45);
                updateSuggestionsVisibility();
                break;

            case "search.game.promotions.setting.changed":
                if (SearchPrefs.isShowGamePromotions()) {
                    suggestionsList.addSection(35);
                } else {
                    suggestionsList.removeSection(35);
                }
                updateSuggestionsVisibility();
                break;

            case "search.suggestions.setting.changed":
                if (SearchPrefs.isShowSearchSuggestions()) {
                    suggestionsList.addSection(15);
                } else {
                    suggestionsList.removeSection(15);
                }
                break;
            case "search.apps.setting.changed":
                if (SearchPrefs.isIncludeLocalApps()) {
                    suggestionsList.addSection(60);
                } else {
                    suggestionsList.removeSection(60);
                }
                break;
            case "search.contacts.setting.changed":
                // The loader is restarted only when contacts are enabled and a loader already
                // exists. In every other case, including contacts just switched on before any
                // typing, section 70 is removed and an open contact panel is closed through
                // onBackPressed.
                if (SearchPrefs.isIncludeContacts() && contactLoaderStarted) {
                    ((Activity) getContext()).getLoaderManager().restartLoader(0, null, this);
                } else {
                    suggestionsList.removeSection(70);
                    if (contactsPanelVisible) {
                        onBackPressed();
                    }
                }
                break;
        }
    }

    /**
     * Reads the launch arguments into fields for openSearch. A missing or null boolean entry gives
     * false. A present value that is not a Boolean throws ClassCastException. searchingString may
     * stay null; openSearch replaces null with "".
     */
    public void applyArguments(Map<String, Object> arguments) {
        searchingString = (String) arguments.get("searching.string");
        searchImmediately = arguments.get("search.immediately.after.anim") != null &&
                (Boolean) arguments.get("search.immediately.after.anim");
        fromTop = arguments.get("from.top") != null &&
                (Boolean) arguments.get("from.top");
        fromMinusOne = Boolean.TRUE.equals(arguments.get("from_minus_one"));
    }

    /**
     * Opens using the fields stored by applyArguments. The stored string becomes the hint and,
     * when searchImmediately is set, the query as well.
     */
    public void openSearch(boolean emptyViewNow) {
        searchingString = (searchingString == null ? "" : searchingString);
        animateOpen(searchingString, searchImmediately, fromTop);
    }

    /**
     * Starts the timed analytics event that onSearchHidden ends, and loads the game preferences
     * into the preferences field. onBackPressed reads that field in its container branch, so this
     * method has to run before that branch can be reached.
     */
    public void logGameReturn() {
        AnalyticsTracker.startTimedEvent("V-UsefulFeature");
        preferences = PrefsStore.getInstance(AppConstants.PREFS_GAME);
        boolean isOpenFromSearch = preferences.getBoolean("gameIsOpenFromSearch", false);

        if (isOpenFromSearch) {
            Analytics.track("Search_BackFromGame_Show", true);
            preferences.putBoolean("hasLogFlurry", true);
        }
    }

    public void onSearchHidden(boolean fromSearchPage) {
        AnalyticsTracker.endTimedEvent("V-UsefulFeature");
    }

    public void onSearchHide(boolean fromSearchPage) {
        hideSearch();
    }

    public void onPaused() {
    }

    /**
     * Returns true when the back press was consumed. Checks run in this order: WEB, SEARCHING, the
     * open contact panel, TYPING, then the container check. Only the container branch returns
     * false. A state that matches none of them, such as INITIAL outside the container, still
     * returns true.
     */
    public boolean onBackPressed() {

        boolean flag = true;

        Logger.d(TAG, "on back logic triggered, current state is " + searchState);

        if (searchState == SearchState.WEB) {
            // Goes back one page only if two steps back exist and the network is up. Otherwise it
            // hides any error view, clears the field and resets to INITIAL. Because searchWeb
            // clears history on entering SEARCHING, history built inside a results page is what
            // this branch walks back through.
            if (webView != null && webView.canGoBackOrForward(-2) && NetworkUtil.isNetworkConnected(-1)) {
                webView.goBack();
            } else {
                if (errorView != null) {
                    errorView.setVisibility(View.INVISIBLE);
                    SearchUtils.switchTab(navIcons, 0);
                }
                searchInput.setText("");
                resetSearch();
            }
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
        } else if (searchState == SearchState.SEARCHING) {
            if (useHintAsQuery) {
                searchInput.setText("");
                resetSearch();
            } else {
                searchState = SearchState.TYPING;
                updateWebVisibility();
            }
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            SearchUtils.switchTab(navIcons, 0);

        } else if (contactsPanelVisible) {

            contactsPanelVisible = false;
            suggestionsList.setVisibility(View.VISIBLE);
            contactsList.clearAnimation();
            // Slides the contact list from its current offset to one screen width, then marks it
            // GONE when the animation ends. The suggestions list is made visible first, so it is
            // already underneath.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(contactsList, TRANSLATION_X,
                    contactsList.getTranslationX(), DisplayUtils.getScreenWidth(getContext()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contactsList.setVisibility(View.GONE);
                }
            });
            animator.start();

        } else if (searchState == SearchState.TYPING) {
            searchInput.setText("");
            hideKeyboard();
            resetSearch();
        } else if (isInContainer()) {
            flag = false;
            if (preferences.getBoolean("hasLogFlurry", false)) {
                preferences.putBoolean("gameIsOpenFromSearch", false);
                preferences.putBoolean("hasLogFlurry", false);
            }
        }
        return flag;
    }

    /**
     * Places the search box one screen height above or below, then plays the overlay fade (350 ms)
     * together with the box slide (250 ms). From the bottom, the box moves 100–350 ms and the
     * overlay fades 250–600 ms. From the top, the overlay fades 0–350 ms and the box moves 250–500
     * ms.
     */
    private void animateOpen(final String pHint, final boolean searchNow, final boolean fromTop) {
        searchState = SearchState.INITIAL;
        setStatusBarStatus(true);
        overlayView.setAlpha(0);
        if (fromTop) {
            searchContainer.setTranslationY(-DisplayUtils.getScreenHeight(getContext()));
        } else {
            searchContainer.setTranslationY(DisplayUtils.getScreenHeight(getContext()));
        }
        if (webView != null) {
            webView.setVisibility(INVISIBLE);
            WebViewHelper.resume(webView);
        }

        suggestionsList.setVisibility(VISIBLE);

        setVisibility(VISIBLE);
        PrefsStore.getInstance(AppConstants.PREFS_LAUNCHER).putBoolean(
                "search_opened", true);
        SearchPrefs.incrementGestureCount();

        searchInput.setHint(pHint);

        ObjectAnimator touchAndDragAnim = ObjectAnimator.ofFloat(overlayView, ALPHA, 1.0f);
        if (!fromTop) {
            touchAndDragAnim.setStartDelay(250);
        }
        touchAndDragAnim.setDuration(350);

        ObjectAnimator boxUpAnim = ObjectAnimator.ofFloat(searchContainer, TRANSLATION_Y, 0.0f);
        boxUpAnim.setInterpolator(new DecelerateInterpolator());
        if (fromTop) {
            boxUpAnim.setStartDelay(250);
        } else {
            boxUpAnim.setStartDelay(100);
        }
        boxUpAnim.setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(touchAndDragAnim, boxUpAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // hideSearch sets HIDE, so closing the page during the animation makes this end
                // listener do nothing. A non-empty hint with searchNow starts the search;
                // otherwise the keyboard and default suggestions are shown.
                if (searchState != SearchState.HIDE) {
                    if (searchNow && !TextUtils.isEmpty(pHint)) {
                        currentQuery = pHint;
                        searchInput.setText(pHint);
                        useHintAsQuery = true;
                        search(pHint);
                    } else {
                        showKeyboard();
                        suggestionsList.showDefaultContent();
                        updateSuggestionsVisibility();
                    }
                    launcher.onSearchLayoutShown();
                    ViewParent parent = getParent();
                    if (parent instanceof SearchLayoutContainer) {
                        ((SearchLayoutContainer) parent).onOpenAnimationEnd();
                    }
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Returns every piece of the page to its closed state: state HIDE, field emptied, lists
     * cleared, web view paused and hidden, error view and progress hidden. Because hideKeyboard
     * clears focus before setText(""), onTextChanged ignores that change.
     */
    private void hideSearch() {
        setStatusBarStatus(false);
        hideKeyboard();
        setVisibility(GONE);
        searchState = SearchState.HIDE;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressBar.stop();
        searchInput.setText("");
        suggestionsList.clear();
        contactsList.clear();
        suggestionsList.setTrendingWordIndex(0);
        suggestionsContainer.setVisibility(GONE);
        if (webView != null) {
            WebViewHelper.pause(webView);
            webView.setVisibility(INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(INVISIBLE);
        }
        contactsPanelVisible = false;
        suggestionsList.setVisibility(GONE);
        contactsList.clearAnimation();
        contactsList.setVisibility(GONE);

        progressBar.setVisibility(INVISIBLE);
        loadingPlaceholder.setVisibility(INVISIBLE);

        GuideManager.getInstance().show(launcher, GuideManager.GuideType.SEARCH_BAR_GUIDE);
    }

    /**
     * Passes black when the page opens and 0 when it closes. Nothing is done when the context is
     * not an Activity.
     */
    private void setStatusBarStatus(boolean darkStatusBar) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            ActivityStateChecker.setStatusBarColor(activity,
                    darkStatusBar ? ContextCompat.getColor(activity, android.R.color.black) : 0);
        }
    }

    /**
     * True when the launcher's current state is a SearchLayoutContainer. A null state gives false.
     */
    private boolean isInContainer() {
        LauncherState state = launcher.getStateManager().getCurrentState();
        return state != null && state instanceof SearchLayoutContainer;
    }

    /**
     * The spoken text is placed in the field and searched straight away. fromSpeech tags the
     * analytics event sent when the results page appears.
     */
    void onSpeechResult(String result) {
        searchInput.setText(result);
        fromSpeech = true;
        search(result);
    }

    /**
     * Starts a web search, or a load of link when link is non-empty. Without a WebView it shows a
     * toast. Blank or whitespace-only queries are ignored before anything is saved. When offline,
     * it runs the fake progress fill followed by the error view.
     */
    private void searchWeb(String query, String link) {

        if (webView == null) {
            String hint = getContext().getString(R.string.ajn);
            ToastUtils.show(hint);
            return;
        }

        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        linkUrl = "";
        query = query.trim();
        // The trimmed query goes into history even when the device is offline and no page loads.
        SearchHistory.saveQuery(query);
        if (NetworkUtil.isNetworkConnected(-1)) {
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            String url;
            // Example: a query of "  cats and dogs " is trimmed to "cats and dogs" and encoded to
            // "cats%20and%20dogs" before it is appended to the engine URL.
            if (TextUtils.isEmpty(link)) {
                // The trimmed query is encoded and appended to the engine's search URL. A non-empty
                // link replaces the whole URL.
                url = searchEngine.getSearchUrl() + Uri.encode(query);
            } else {
                url = link;
            }
            Logger.d(TAG, "web view start loading url " + url);
            webView.loadUrl(url);

            encodedUrl = url;

            // Show the network error if the page is still loading after 20 seconds
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, 20000);

            // The state must be SEARCHING before the two visibility updates, which read it.
            // hasLoadError and ignoreNextProgress are reset here so that the chrome and error
            // callbacks judge only the new load.
            searchState = SearchState.SEARCHING;
            hasLoadError = false;
            ignoreNextProgress = true;
            updateWebVisibility();
            updateActionVisibility();
            SearchUtils.switchTab(navIcons, 1);
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            // Each search gets a fresh animator, after the previous one is cancelled. It drives
            // progressBar through its update listener, and onProgressChanged feeds it the
            // WebView's real progress with setProgress.
            progressAnimator = new ProgressAnimator(0, 100, 5000);
            progressAnimator.setSlowdownThreshold(0.9f);
            progressAnimator.setUpdateListener(new ProgressAnimator.UpdateListener() {
                @Override
                public void onUpdate(ProgressAnimator animator) {
                    Logger.i(TAG, "progress value update " + animator.getValue());
                    progressBar.setProgress(animator.getValue());
                }
            });
            progressAnimator.start();
        } else {
            showNetworkError(true);
        }
    }

    private void search(String query) {
        searchWeb(query, "");
    }

    /**
     * WEB shows the page and hides the loading views. SEARCHING hides the page, shows the
     * placeholder and a restarted bar, hides suggestions and clears history. Any other state stops
     * the load, restores suggestions and hides everything web-related. Nothing happens when
     * webView is null.
     */
    private void updateWebVisibility() {
        if (webView != null) {
            if (searchState == SearchState.WEB) {
                webView.setVisibility(VISIBLE);
                loadingPlaceholder.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
                progressBar.stop();
            } else if (searchState == SearchState.SEARCHING) {
                webView.setVisibility(INVISIBLE);
                loadingPlaceholder.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(0);
                progressBar.start();
                suggestionsList.setVisibility(INVISIBLE);
                webView.clearHistory();
            } else {
                Logger.d(TAG, "web view update visibility and stop loading, is searching : " + currentQuery);
                webView.stopLoading();
                suggestionsList.setVisibility(VISIBLE);
                if (errorView != null) {
                    errorView.setVisibility(View.INVISIBLE);
                }
                webView.setVisibility(INVISIBLE);
                loadingPlaceholder.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
                progressBar.stop();
                webView.clearHistory();
            }
        }
    }

    /**
     * During SEARCHING all actions are hidden. Otherwise an empty field shows the voice button,
     * and a non-empty field shows the clear button only while it has focus. The whole container is
     * GONE whenever neither button would show, for example with empty text and no voice search.
     */
    private void updateActionVisibility() {
        if (searchState == SearchState.SEARCHING) {
            actionsContainer.setVisibility(INVISIBLE);
            clearButton.setVisibility(GONE);
            if (voiceSearchEnabled) {
                voiceButton.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(searchInput.getText())) {
                clearButton.setVisibility(GONE);
                if (voiceSearchEnabled) {
                    voiceButton.setVisibility(View.VISIBLE);
                    actionsContainer.setVisibility(View.VISIBLE);
                } else {
                    actionsContainer.setVisibility(View.GONE);
                }
            } else if (searchInput.hasFocus()) {
                actionsContainer.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                if (voiceSearchEnabled) {
                    voiceButton.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                if (voiceSearchEnabled) {
                    voiceButton.setVisibility(View.VISIBLE);
                    actionsContainer.setVisibility(View.VISIBLE);
                } else {
                    actionsContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The container is shown only when the suggestions list reports content. onSectionsChanged and
     * the settings cases call this after the sections change.
     */
    private void updateSuggestionsVisibility() {
        if (suggestionsList.hasContent()) {
            suggestionsContainer.setVisibility(VISIBLE);
        } else {
            suggestionsContainer.setVisibility(GONE);
        }
    }

    /**
     * With showFadeAnimation, used only when offline, it enters SEARCHING and fills the bar from 0
     * to 100 over one second. The error view appears only if the state is still SEARCHING at the
     * end, so a back press during the fill cancels it. Without the animation, the error view
     * appears at once.
     */
    private void showNetworkError(boolean showFadeAnimation) {

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (errorView == null) {
            errorView = errorViewStub.inflate();
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setClickable(true);
            ViewFinder.find(errorView, R.id.b11).setOnClickListener(this);
        }

        final Runnable showError = new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                Analytics.track("Search_NetWorkError_Shown");
                // The error view is treated as a results page: WEB makes back presses follow the
                // WEB branch, which hides the error view.
                searchState = SearchState.WEB;
                updateWebVisibility();
                updateActionVisibility();
                webView.stopLoading();
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                SearchUtils.switchTab(navIcons, 2);
            }
        };

        if (showFadeAnimation) {

            searchState = SearchState.SEARCHING;
            updateActionVisibility();
            updateWebVisibility();
            SearchUtils.switchTab(navIcons, 1);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 100f);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress((float) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (searchState == SearchState.SEARCHING) {
                        showError.run();
                    }
                }
            });
            valueAnimator.start();
        } else {
            showError.run();
        }
    }

    /**
     * The cursor moves to the end of the text, and the keyboard is requested only if the field
     * actually took focus.
     */
    private void showKeyboard() {
        if (searchInput.requestFocus()) {
            searchInput.setSelection(searchInput.getText().length());
            inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Acts only when the field has focus. Clearing focus here is also what makes later
     * programmatic setText calls bypass onTextChanged.
     */
    private void hideKeyboard() {
        if (searchInput.hasFocus()) {
            searchInput.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap:
                // An empty field whose trimmed hint equals string ah0 only hides the keyboard. Any
                // other hint is copied into the field and searched as a hint query (useHintAsQuery
                // true). Typed text is searched with useHintAsQuery false.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    if (searchInput.getHint().toString().trim().equals(getContext().getString(R.string.ah0))) {
                        hideKeyboard();
                        break;
                    }
                    useHintAsQuery = true;
                    searchInput.setText(searchInput.getHint());
                } else {
                    useHintAsQuery = false;
                }
                hideKeyboard();
                Analytics.track("Search_SearchBar_SearchIcon_Clicked", "type", "From SearchPage");
                search(searchInput.getText().toString());
                break;
            // The back icon acts only during SEARCHING. In WEB the system back press is the only
            // way to reach the WEB branch.
            case R.id.bh2:
                if (searchState == SearchState.SEARCHING) {
                    onBackPressed();
                }
                break;
            // The refresh icon and the error view's b11 button both re-run the current field text.
            // They bypass the hint handling, so an empty field does nothing inside searchWeb.
            case R.id.bh3:
            case R.id.b11:
                Analytics.track("Search_NetWorkError_ReloadIcon_Clicked");
                search(searchInput.getText().toString());
                break;
            // Clearing the text first lets onTextChanged see an empty field if it has focus.
            // resetSearch is still called explicitly for the case where it does not.
            case R.id.bh4:
                searchInput.setText("");
                Analytics.track("Search_SearchBar_CleanIcon_Clicked");
                resetSearch();
                break;
            case R.id.bg9:
                hideKeyboard();
                Analytics.track("Search_Speech_OpenFrom", "type", "From SearchPage");
                VoiceSearchHelper.startVoiceSearch(launcher, 17);
                break;
            case R.id.bh1:
                Analytics.track("LauncherSettings_SearchSettings_Clicked", "type", "From SearchBar");
                launcher.startActivity(new Intent(launcher, SearchSettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Handled only while searchInput is the Activity's current focus, so text set after focus has
     * moved away leaves the state alone. Non-empty text enters TYPING, hides the suggestions
     * container, filters the suggestions and, if enabled, (re)starts the contact loader. Empty
     * text resets the page.
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        if (((Activity) getContext()).getCurrentFocus() == searchInput) {
            currentQuery = s.toString();
            if (!TextUtils.isEmpty(s.toString())) {
                SearchState current = searchState;
                searchState = SearchState.TYPING;
                // Leaving WEB by typing hides the results and restores the suggestions. From other
                // states the visibility is already right for TYPING.
                if (current == SearchState.WEB) {
                    updateWebVisibility();
                }
                // Set whenever characters are inserted at position 0 without replacing any. This
                // also covers the first character typed into an empty field.
                if (start == 0 && before == 0 && s.toString().length() > 0) {
                    SearchInputTracker.typedFromEmpty = true;
                }
                suggestionsContainer.setVisibility(GONE);
                suggestionsList.setSearchString(s.toString());
                if (SearchPrefs.isIncludeContacts()) {
                    // A running load and a pending conversion are cancelled before restarting, so
                    // that onCreateLoader rebuilds selectionArgs from the new currentQuery. The
                    // first call uses initLoader instead and records that the loader exists.
                    if (contactLoaderStarted) {
                        ((Activity) getContext()).getLoaderManager().getLoader(0).cancelLoad();
                        if (contactQueryTask != null) {
                            contactQueryTask.cancel(true);
                        }
                        ((Activity) getContext()).getLoaderManager().restartLoader(0, null, this);
                    } else {
                        ((Activity) getContext()).getLoaderManager().initLoader(0, null, this);
                        contactLoaderStarted = true;
                    }
                }
            } else {
                resetSearch();
            }
            updateActionVisibility();
        }
    }

    /**
     * Returns to INITIAL with the default suggestions. If the contact panel is open and contacts
     * are enabled, the loader is restarted so the panel refreshes; otherwise the container is
     * reshown when there is content.
     */
    private void resetSearch() {
        searchState = SearchState.INITIAL;
        updateWebVisibility();
        updateActionVisibility();
        suggestionsList.showDefaultContent();
        if (contactsPanelVisible && SearchPrefs.isIncludeContacts()) {
            if (contactLoaderStarted) {
                ((Activity) getContext()).getLoaderManager().getLoader(0).cancelLoad();
                if (contactQueryTask != null) {
                    contactQueryTask.cancel(true);
                }
                ((Activity) getContext()).getLoaderManager().restartLoader(0, null, this);
            }
        } else if (suggestionsList.hasContent()) {
            suggestionsContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEARCH:
                hideKeyboard();
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    if (searchInput.getHint().toString().trim().equals(getContext().getString(R.string.ah0))) {
                        break;
                    }
                    useHintAsQuery = true;
                    searchInput.setText(searchInput.getHint());
                } else {
                    useHintAsQuery = false;
                }
                search(searchInput.getText().toString());
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the field during SEARCHING sets useHintAsQuery to false before calling
        // onBackPressed, so the SEARCHING branch returns to TYPING and keeps the text instead of
        // clearing it.
        if (hasFocus && searchState == SearchState.SEARCHING) {
            useHintAsQuery = false;
            onBackPressed();
        }
        updateActionVisibility();
    }

    @Override
    public void showContactsPanel() {
        contactsList.setVisibility(View.VISIBLE);
        contactsList.clearAnimation();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(contactsList, TRANSLATION_X,
                contactsList.getTranslationX(), 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                suggestionsList.setVisibility(View.GONE);
            }
        });
        animator.start();

        contactsPanelVisible = true;
    }

    @Override
    public void onSuggestionClicked(String word) {
        searchInput.setText(word);
        hideKeyboard();
        useHintAsQuery = false;
        search(word);
        Analytics.track("Search_AssociativeWord_Clicked");
    }

    @Override
    public void onHistoryClicked(String word) {
        hideKeyboard();
        searchInput.setText(word);
        useHintAsQuery = true;
        search(word);
        Analytics.track("Search_SearchHistory_Clicked");
    }

    @Override
    public void onSectionsChanged() {
        updateSuggestionsVisibility();
    }

    @Override
    public void onTrendingWordClicked(String word, int cardIndex) {
        hideKeyboard();
        searchInput.setText(word);
        useHintAsQuery = true;
        search(word);
        Analytics.track("Search_TrendingWord_Clicked", "type", "Card" + cardIndex);
    }

    @Override
    public void onTrendingRefreshClicked() {
        if (lastRefreshTime + 500 <= System.currentTimeMillis()) {
            lastRefreshTime = System.currentTimeMillis();
            suggestionsList.shuffleTrendingWords();
            suggestionsList.refreshTrendingWords();
            Analytics.track("Search_TrendingWord_RefreshIcon_Clicked");
        }
    }

    @Override
    public void onContactClicked(long contactId) {
        SearchUtils.openContact(getContext(), contactId);
    }

    @Override
    public void onCallClicked(String number) {
        SearchUtils.dialNumber(getContext(), number);
    }

    @Override
    public void onMessageClicked(String number) {
        SearchUtils.sendSms(getContext(), number);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        selectionArgs[0] = "%" + currentQuery.replace(" ", "%") + "%";
        selectionArgs[1] = "%" + currentQuery.replace(" ", "%") + "%";
        return new ContactsCursorLoader(getContext(), SearchUtils.DATA_URI, SearchUtils.DATA_PROJECTION,
                "(display_name LIKE ?  OR data1 LIKE ? ) AND mimetype = 'vnd.android.cursor.item/phone_v2'",
                selectionArgs,
                "display_name");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        processContacts(loader, (Cursor) data);
    }

    /**
     * Does nothing unless the launcher is in a SearchLayoutContainer state and the cursor is
     * non-null. The cursor is read on the executor thread using projection columns 2, 4, 5 and 7.
     * Each name and number is highlighted against currentQuery as it stands when the task runs.
     */
    public void processContacts(Loader<Cursor> loader, Cursor cursor) {
        if (isInContainer() && cursor != null) {
            contactQueryTask = executor.submit(new Runnable() {
                @Override
                public void run() {
                    int contactId;
                    String displayName;
                    String highlightedDisplayName;
                    String photoUri;
                    String phoneNumber;
                    String highlightedPhoneNumber;
                    final List<MessageItem> list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        displayName = cursor.getString(2);

                        highlightedDisplayName = StringUtils.highlight(displayName, currentQuery);

                        phoneNumber = cursor.getString(4);
                        highlightedPhoneNumber = StringUtils.highlight(phoneNumber, currentQuery);
                        contactId = cursor.getInt(5);
                        photoUri = cursor.getString(7);

                        // The last argument is true when highlighting changed the display name,
                        // which means the name itself matched the query and not only the number.
                        list.add(new MessageItem(contactId, Html.fromHtml(highlightedDisplayName),
                                Html.fromHtml(highlightedPhoneNumber), photoUri, !displayName.equals(highlightedDisplayName)));
                        Logger.d(TAG, "ContactSearchItemInfo{" +
                                "contactId=" + contactId +
                                ", displayName='" + displayName +
                                "', photoUrl='" + photoUri
                        );


                    }
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The suggestions list gets contacts only after the page has moved
                            // past INITIAL. Example: with 5 matches it receives the first 3 and a
                            // true flag for more; with 3 or fewer it receives all of them. The
                            // contact panel always gets the full list.
                            if (searchState.compareTo(SearchState.INITIAL) > 0) {
                                if (list.size() > 3) {
                                    suggestionsList.setContacts(list.subList(0, 3), true, true);
                                } else {
                                    suggestionsList.setContacts(list, true, false);
                                }
                            }
                            contactsList.setContacts(list, false, false);
                        }
                    });
                }


            });

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onListTouched() {
        hideKeyboard();
    }

    /**
     * Releases the WebView through WebViewHelper. Afterwards every null check treats the page as
     * having no browser, and searchWeb shows its toast.
     */
    void destroyWebView() {
        if (webView != null) {
            WebViewHelper.destroy(webView);
            webView = null;
        }
    }

    public boolean isFromMinusOne() {
        return fromMinusOne;
    }

    void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Declared order matters: compareTo(SEARCHING) >= 0 selects SEARCHING and WEB, and
     * compareTo(INITIAL) > 0 selects TYPING, SEARCHING and WEB.
     */
    public static enum SearchState {
        HIDE, INITIAL, TYPING, SEARCHING, WEB
    }

    /**
     * Receives the Message that requestFocusNodeHref fills with the touched link's "url". The
     * layout is held through a WeakReference, so a message that arrives after the layout has been
     * collected is dropped. An empty url leaves linkUrl as it is.
     */
    static class LayoutHandler extends Handler {

        private WeakReference<SearchLayout> layoutRef;

        public LayoutHandler(SearchLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            String url = msg.getData().getString("url");
            SearchLayout layout = layoutRef.get();
            if (layout != null && !TextUtils.isEmpty(url)) {
                Logger.d(TAG, "Click url: " + url);
                layout.setLinkUrl(url);
            }

        }
    }
}
