/*
 * Turns the search page's state (typed text, fetched suggestions, contacts, the enabled sections)
 * into a flat list of Row objects that the inner RowAdapter shows. Every change of state ends in
 * rebuild, which clears the rows, walks the enabled sections in ascending number, fills each
 * through addDefaultRows or addTypedRows, and then notifies the adapter and the listener.
 * Suggestions come later from a background thread and are applied on the main thread only while
 * the same text is still typed. Taps go through onRowClicked and the holders' own buttons to the
 * OnSearchItemClickListener, except app rows, which start the app directly.
 */
package com.belbera.zodiac.launcher.desktop.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AdItemViewHolder;
import com.priledor.style.picscollage.AppInfo;
import com.priledor.style.picscollage.AppSearchMatcher;
import com.priledor.style.picscollage.GamePromotionItem;
import com.priledor.style.picscollage.GamePromotionsViewHolder;
import com.priledor.style.picscollage.PromotionConfig;
import com.priledor.style.picscollage.ThemePromotions;
import com.priledor.style.picscollage.RecommendAppUtils;
import com.priledor.style.picscollage.ThemePromotionsViewHolder;
import com.priledor.style.picscollage.HeaderViewHolder;
import com.priledor.style.picscollage.IoUtils;
import com.priledor.style.picscollage.LinearViewHolder;
import com.priledor.style.picscollage.LocalAppItem;
import com.priledor.style.picscollage.MessageItem;
import com.priledor.style.picscollage.SearchHistory;
import com.priledor.style.picscollage.SearchInputTracker;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.SearchResult;
import com.priledor.style.picscollage.SearchUtils;
import com.priledor.style.picscollage.TagViewHolder;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * The result list of the search page, in sections: recent searches (10), web suggestions for the
 * typed words (15), trending words (30), game promotions (35), theme promotions (45), matching apps
 * (60) and matching contacts (70); game promotions are GamePromotionItem's games in a
 * GamePromotionsScrollView, theme promotions the config's (ThemePromotions) in a
 * ThemePromotionsScrollView. A section shows only while it is added (the search settings turn them
 * on and off). Before anything is typed the list shows history, trending words and
 * recommended apps; once text is typed, suggestions, apps and contacts for it.
 */
public class SearchRecyclerView extends RecyclerView {

    /**
     * The numbers set the order of sections on screen: sections is a TreeSet, so rebuild visits
     * them in ascending order, and history (10) comes before contacts (70).
     */
    public static final int SECTION_HISTORY = 10;
    public static final int SECTION_SUGGESTIONS = 15;
    public static final int SECTION_TRENDING = 30;
    public static final int SECTION_GAMES = 35;
    public static final int SECTION_THEMES = 45;
    public static final int SECTION_APPS = 60;
    public static final int SECTION_CONTACTS = 70;

    /**
     * At most this many recent searches go on the history card.
     */
    private static final int MAX_HISTORY = 5;
    /**
     * Caps the apps in both modes: the recommended apps before typing and the best-scoring matches
     * after.
     */
    private static final int MAX_APPS = 4;
    /**
     * Words per trending card; also the step by which refreshTrendingWords moves
     * trendingWordIndex.
     */
    private static final int TRENDING_PER_CARD = 4;

    /** What a tap in the list asks of the search page. */
    public interface OnSearchItemClickListener {
        void showContactsPanel();

        void onSuggestionClicked(String word);

        void onHistoryClicked(String word);

        /**
         * Called at the end of every rebuild, including the rebuild an answer from the suggestion
         * service causes.
         */
        void onSectionsChanged();

        /**
         * cardIndex is the word's Row data: trendingWordIndex / TRENDING_PER_CARD at the time the
         * row was built.
         */
        void onTrendingWordClicked(String word, int cardIndex);

        void onTrendingRefreshClicked();

        /**
         * Receives the contact item's timestamp field as the id.
         */
        void onContactClicked(long contactId);

        void onCallClicked(String number);

        void onMessageClicked(String number);
    }

    /** Row kinds: a section title, the recent-searches card, a trending-word tag, an entry (suggestion, app, contact), the game strip. */
    static final int KIND_HEADER = 0;
    static final int KIND_HISTORY_CARD = 1;
    static final int KIND_TAG = 2;
    static final int KIND_ENTRY = 3;
    static final int KIND_GAMES = 4;
    static final int KIND_THEMES = 5;

    /** One row: its section, its kind, its text and what it stands for. */
    static final class Row {
        /**
         * One of the SECTION_ values; onRowClicked switches on it to choose the action.
         */
        final int section;
        /**
         * One of the KIND_ values; getItemViewType returns it, so it also chooses the holder.
         */
        final int kind;
        final CharSequence text;
        /**
         * Depends on the row: the word list for the history card, a GamePromotionItem,
         * ThemePromotions, a LocalAppItem, a MessageItem, the suggestion string, a trending card
         * index, or null for titles.
         */
        final Object data;

        Row(int section, int kind, CharSequence text, Object data) {
            this.section = section;
            this.kind = kind;
            this.text = text;
            this.data = data;
        }
    }

    /**
     * The enabled sections; adding a number already present leaves it unchanged, so addSection
     * skips the rebuild.
     */
    private final TreeSet<Integer> sections = new TreeSet<>();
    private final List<Row> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnSearchItemClickListener listener;
    private SearchInputTracker.Callback touchCallback;
    private String searchString = "";
    private List<MessageItem> contacts = new ArrayList<>();
    private boolean contactsInline;
    private boolean contactsSet;
    private boolean moreContacts;
    private List<String> suggestions = new ArrayList<>();
    /**
     * Loaded lazily by trendingWords() and then cached, so shuffles and refreshes work on one
     * array.
     */
    private String[] trendingWords;
    /**
     * Position in trendingWords of the first word on the current card; the card wraps past the
     * end.
     */
    private int trendingWordIndex;

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        if (SearchPrefs.isShowSearchHistory()) sections.add(SECTION_HISTORY);
        if (SearchPrefs.isShowSearchSuggestions()) sections.add(SECTION_SUGGESTIONS);
        if (SearchPrefs.isShowTrendingWords()) sections.add(SECTION_TRENDING);
        if (SearchPrefs.isShowGamePromotions()) sections.add(SECTION_GAMES);
        // Unlike the other sections, this one depends on no setting here and is always on at
        // first.
        sections.add(SECTION_THEMES); // the theme strip shows until its setting event removes it
        if (SearchPrefs.isIncludeLocalApps()) sections.add(SECTION_APPS);
        if (SearchPrefs.isIncludeContacts()) sections.add(SECTION_CONTACTS);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    /** Told whenever the list is touched (the search page then hides the keyboard). */
    public void setOnDispatchTouchEventListener(SearchInputTracker.Callback callback) {
        touchCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN calls the callback, so it runs once per gesture and not on each move.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchCallback != null) {
            touchCallback.onListTouched();
        }
        // The event still goes to the RecyclerView, so scrolling and taps work as usual.
        return super.dispatchTouchEvent(ev);
    }

    public void addSection(int section) {
        if (sections.add(section)) {
            rebuild();
        }
    }

    public void removeSection(int section) {
        if (sections.remove(section)) {
            rebuild();
        }
    }

    /** The default content: nothing typed. */
    public void showDefaultContent() {
        // Unlike clear, this rebuilds, so the no-text sections (history, trending, games, themes,
        // recommended apps) appear again.
        searchString = "";
        contactsSet = false;
        contacts = new ArrayList<>();
        suggestions = new ArrayList<>();
        rebuild();
    }

    /** The typed words: suggestions (fetched from the web) and matching apps; contacts come with setContacts. */
    public void setSearchString(String text) {
        // null counts as empty; trimming means spaces alone give the default content and not typed
        // rows.
        searchString = text == null ? "" : text.trim();
        // Leaves full-contacts mode. The previous contacts stay in the typed rows until
        // setContacts replaces them.
        contactsSet = false;
        suggestions = new ArrayList<>();
        rebuild();
        // The list is rebuilt at once without suggestions; a fetch is started only when the
        // section is on and text is left.
        if (sections.contains(SECTION_SUGGESTIONS) && !searchString.isEmpty()) {
            fetchSuggestions(searchString);
        }
    }

    /**
     * Contacts found for the typed words. inline: shown in this list among the other results (with
     * more: a row opening the full contacts list); otherwise this list is the full contacts list.
     */
    public void setContacts(List<MessageItem> list, boolean inline, boolean more) {
        // A copy, so later changes to the caller's list do not change the rows.
        contacts = new ArrayList<>(list);
        contactsInline = inline;
        // With inline false this makes rebuild show only the contacts, in place of every section.
        contactsSet = true;
        moreContacts = more;
        rebuild();
    }

    public void clear() {
        searchString = "";
        contactsSet = false;
        contacts = new ArrayList<>();
        suggestions = new ArrayList<>();
        // Rows are emptied without a rebuild, so nothing is shown and the listener is not told;
        // hasContent then returns false.
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    public boolean hasContent() {
        return !rows.isEmpty();
    }

    public void setTrendingWordIndex(int index) {
        trendingWordIndex = index;
    }

    /** A new order of the trending words. */
    public void shuffleTrendingWords() {
        String[] words = trendingWords();
        // Arrays.asList writes through to the array, so this reorders the cached trending words in
        // place; rows change only at the next rebuild.
        Collections.shuffle(Arrays.asList(words), new Random());
    }

    /** The next card of trending words (the first again after the last). */
    public void refreshTrendingWords() {
        String[] words = trendingWords();
        // With 10 words and index 8, the next index is (8 + 4) % 10 = 2, so the next card shows
        // words 2 to 5. With no words the index stays 0.
        trendingWordIndex = words.length == 0 ? 0 : (trendingWordIndex + TRENDING_PER_CARD) % words.length;
        rebuild();
    }

    private String[] trendingWords() {
        if (trendingWords == null) {
            trendingWords = SearchPrefs.getTrendingWordsArray();
        }
        return trendingWords;
    }

    private void rebuild() {
        rows.clear();
        boolean typed = !searchString.isEmpty();
        // Full-contacts mode: the contacts were set and not shown inline.
        if (!contactsInline && contactsSet) {
            // The full contacts list (the panel the "more contacts" row opens).
            for (MessageItem contact : contacts) {
                rows.add(new Row(SECTION_CONTACTS, KIND_ENTRY, contact.title, contact));
            }
        } else {
            for (int section : sections) {
                // Each section decides for itself what it adds in each mode; a section with
                // nothing to show adds no rows, not even a title.
                if (typed) {
                    addTypedRows(section);
                } else {
                    addDefaultRows(section);
                }
            }
        }
        // The whole list is redrawn, since rows are rebuilt from scratch each time.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSectionsChanged();
        }
    }

    private void addDefaultRows(int section) {
        if (section == SECTION_HISTORY) {
            List<String> words = new ArrayList<>();
            Cursor cursor = SearchHistory.queryRecentHistory();
            if (cursor != null) {
                try {
                    // The size check stops reading after MAX_HISTORY words even if the cursor
                    // holds more.
                    while (cursor.moveToNext() && words.size() < MAX_HISTORY) {
                        words.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if the column lookup
                    // throws.
                    cursor.close();
                }
            }
            if (!words.isEmpty()) {
                // All recent words share one card row; its data is the word list, bound line by
                // line in onBindViewHolder.
                rows.add(new Row(SECTION_HISTORY, KIND_HISTORY_CARD, "Recent searches", words));
            }
        } else if (section == SECTION_GAMES) {
            GamePromotionItem games = new GamePromotionItem();
            // The section gets no row when there are no games to show.
            if (!games.games.isEmpty()) {
                rows.add(new Row(SECTION_GAMES, KIND_GAMES, "Games", games));
            }
        } else if (section == SECTION_THEMES) {
            ThemePromotions themes = new ThemePromotions(PromotionConfig.getPromotionConfig());
            if (!themes.promotions.isEmpty()) {
                rows.add(new Row(SECTION_THEMES, KIND_THEMES, "Themes", themes));
            }
        } else if (section == SECTION_APPS) {
            // The recommended apps (the config's, else system dialer, messages, music, browser).
            PackageManager pm = getContext().getPackageManager();
            // The title row is added only if the call returns any app.
            List<ApplicationInfo> apps = RecommendAppUtils.getRecommendApps(getContext(), MAX_APPS,
                    "Application", "SearchRecommendApps");
            if (!apps.isEmpty()) {
                rows.add(new Row(SECTION_APPS, KIND_HEADER, "Apps", null));
            }
            // subList caps the list at MAX_APPS whatever the call returned.
            for (ApplicationInfo app : apps.subList(0, Math.min(MAX_APPS, apps.size()))) {
                CharSequence label = app.loadLabel(pm);
                rows.add(new Row(SECTION_APPS, KIND_ENTRY, label,
                        new LocalAppItem(new SpannableString(label), app.packageName, app.loadIcon(pm))));
            }
        } else if (section == SECTION_TRENDING) {
            String[] words = trendingWords();
            if (words.length == 0) {
                return;
            }
            // Example: index 6 gives card 1; the index is passed along to the listener with each
            // word tapped.
            int cardIndex = trendingWordIndex / TRENDING_PER_CARD;
            // The title row refreshes the words when there are more than one card holds.
            rows.add(new Row(SECTION_TRENDING, KIND_HEADER,
                    words.length > TRENDING_PER_CARD ? "Trending  \u21bb" : "Trending", null));
            // With fewer words than a card holds, each word appears once; the modulo wraps the
            // card: index 8 of 10 words shows words 8, 9, 0 and 1.
            for (int i = 0; i < Math.min(TRENDING_PER_CARD, words.length); i++) {
                rows.add(new Row(SECTION_TRENDING, KIND_TAG, words[(trendingWordIndex + i) % words.length], cardIndex));
            }
        }
    }

    private void addTypedRows(int section) {
        if (section == SECTION_SUGGESTIONS) {
            // suggestions is empty until fetchSuggestions delivers, so the section adds nothing at
            // first.
            for (String word : suggestions) {
                rows.add(new Row(SECTION_SUGGESTIONS, KIND_ENTRY, word, word));
            }
        } else if (section == SECTION_APPS) {
            List<LocalAppItem> apps = matchApps(searchString);
            if (!apps.isEmpty()) {
                rows.add(new Row(SECTION_APPS, KIND_HEADER, "Apps", null));
            }
            for (LocalAppItem app : apps) {
                rows.add(new Row(SECTION_APPS, KIND_ENTRY, app.name, app));
            }
        } else if (section == SECTION_CONTACTS && !contacts.isEmpty()) {
            rows.add(new Row(SECTION_CONTACTS, KIND_HEADER, "Contacts", null));
            for (MessageItem contact : contacts) {
                rows.add(new Row(SECTION_CONTACTS, KIND_ENTRY, contact.title, contact));
            }
        }
    }

    /** The launcher's apps whose names match the words, best match first (AppSearchMatcher's scores). */
    private List<LocalAppItem> matchApps(String query) {
        PackageManager pm = getContext().getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // apps is built in the same order as results, so index i in the scores names both the
        // AppInfo and its SearchResult.
        List<SearchResult> results = SearchUtils.getSearchResults();
        for (SearchResult result : results) {
            AppInfo app = new AppInfo();
            app.title = result.getLabel(pm);
            app.componentName = result.getComponentName();
            apps.add(app);
        }
        AppSearchMatcher matcher = new AppSearchMatcher(apps);
        // Lower-cased words split on any run of spaces, including Unicode space characters; "Map
        // App" gives "map" and "app".
        String[] words = query.toLowerCase().split("[\\s\\p{javaSpaceChar}]+");
        List<Object[]> scored = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            int score = matcher.matchScore(apps.get(i).title, words);
            // A score of zero or less means no match; such apps are left out.
            if (score > 0) {
                scored.add(new Object[]{score, i});
            }
        }
        // Highest score first; Collections.sort is stable, so apps with equal scores keep their
        // order in the results.
        Collections.sort(scored, (a, b) -> Integer.compare((int) b[0], (int) a[0]));
        List<LocalAppItem> items = new ArrayList<>();
        for (Object[] s : scored) {
            // Stops after MAX_APPS items.
            if (items.size() == MAX_APPS) break;
            SearchResult result = results.get((int) s[1]);
            // Apps without ApplicationInfo get no icon; bindEntry then shows the empty icon it set
            // before.
            Drawable icon = result.getAppInfo() != null ? result.getAppInfo().loadIcon(pm) : null;
            items.add(new LocalAppItem(new SpannableString(apps.get((int) s[1]).title),
                    result.getComponentName().getPackageName(), icon));
        }
        return items;
    }

    /** Asks the suggestion service for the typed words; the answer counts only while they are still typed. */
    private void fetchSuggestions(final String query) {
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            HttpURLConnection connection = null;
            try {
                // The suggestion URL from the settings is a format string whose one placeholder
                // takes the URL-encoded words.
                URL url = new URL(String.format(SearchPrefs.getSuggestUrl(), URLEncoder.encode(query, "UTF-8")));
                connection = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 5 seconds; a failure lands in the catch and
                // leaves found empty.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(IoUtils.readAll(in), "UTF-8");
                }
                // ["query", ["suggestion 1", "suggestion 2", ...], ...]
                JSONArray words = new JSONArray(body).getJSONArray(1);
                // Only the first five suggestions are kept.
                for (int i = 0; i < words.length() && i < 5; i++) {
                    found.add(words.getString(i));
                }
            } catch (Exception e) {
                // No suggestions without the service.
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Lists and views are changed on the main thread only; the thread just builds found.
            mainHandler.post(() -> {
                // An answer for words no longer typed is dropped, so late answers from earlier
                // keystrokes cannot replace the current list. An empty answer also keeps the list
                // unchanged.
                if (query.equals(searchString) && !found.isEmpty()) {
                    suggestions = found;
                    rebuild();
                }
            });
        }, "search-suggestions").start();
    }

    private void onRowClicked(Row row) {
        // Without a listener a tap does nothing, app rows included.
        if (listener == null) {
            return;
        }
        switch (row.section) {
            case SECTION_SUGGESTIONS:
                listener.onSuggestionClicked((String) row.data);
                break;
            case SECTION_TRENDING:
                // Only the trending header stays clickable (onBindViewHolder turns off other
                // headers), and it asks for the next card.
                if (row.kind == KIND_HEADER) {
                    listener.onTrendingRefreshClicked();
                } else {
                    listener.onTrendingWordClicked(row.text.toString(), (Integer) row.data);
                }
                break;
            case SECTION_APPS:
                Intent launch = getContext().getPackageManager()
                        .getLaunchIntentForPackage(((LocalAppItem) row.data).packageName);
                if (launch != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; a
                    // package without a launch intent is ignored.
                    getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case SECTION_CONTACTS:
                // The item's timestamp is what the listener receives as the contact id.
                listener.onContactClicked(((MessageItem) row.data).timestamp);
                break;
            // History, game and theme rows have no row tap: their holders remove the listener and
            // handle taps themselves.
            default:
                break;
        }
    }

    /** Rows shown with the search list's holders (HeaderViewHolder, LinearViewHolder, TagViewHolder, AdItemViewHolder). */
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType is the row kind (getItemViewType); KIND_ENTRY falls to the default and uses
            // the entry holder.
            switch (viewType) {
                case KIND_HEADER:
                    return new HeaderViewHolder(inflater.inflate(R.layout.search_item_header, parent, false));
                case KIND_HISTORY_CARD:
                    return new LinearViewHolder(inflater.inflate(R.layout.search_item_card, parent, false));
                case KIND_TAG:
                    return new TagViewHolder(inflater.inflate(R.layout.search_item_tag, parent, false));
                case KIND_GAMES:
                    return new GamePromotionsViewHolder(inflater.inflate(R.layout.search_item_games, parent, false));
                case KIND_THEMES:
                    return new ThemePromotionsViewHolder(inflater.inflate(R.layout.search_item_themes, parent, false));
                default:
                    return new AdItemViewHolder(inflater.inflate(R.layout.search_item_entry, parent, false));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            // Set first for every holder, then removed below for kinds that are not tapped as a
            // whole, since recycled holders keep old listeners.
            holder.itemView.setOnClickListener(v -> onRowClicked(row));
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).titleView.setText(row.text);
                if (row.section != SECTION_TRENDING) {
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setClickable(false);
                }
            } else if (holder instanceof LinearViewHolder) {
                LinearViewHolder card = (LinearViewHolder) holder;
                card.title.setText(row.text);
                // A recycled card still holds the previous bind's lines, so they are removed
                // before adding the current words.
                card.container.removeAllViews();
                holder.itemView.setOnClickListener(null);
                for (final String word : (List<String>) row.data) {
                    TextView line = new TextView(getContext());
                    line.setText(word);
                    line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // 8 dp in pixels: on a density of 2.0 this is 16 px.
                    int padding = Math.round(8 * getResources().getDisplayMetrics().density);
                    line.setPadding(0, padding, 0, padding);
                    // Each line reports its own word; the card itself has no click listener.
                    line.setOnClickListener(v -> listener.onHistoryClicked(word));
                    card.container.addView(line);
                }
            } else if (holder instanceof GamePromotionsViewHolder) {
                holder.itemView.setOnClickListener(null);
                ((GamePromotionsViewHolder) holder).scrollView.setGames(((GamePromotionItem) row.data).games);
            } else if (holder instanceof ThemePromotionsViewHolder) {
                holder.itemView.setOnClickListener(null);
                ((ThemePromotionsViewHolder) holder).scrollView.setThemes((ThemePromotions) row.data);
            } else if (holder instanceof TagViewHolder) {
                TagViewHolder tag = (TagViewHolder) holder;
                tag.label.setText(row.text);
                // Tag styles cycle every 8 positions: a tag at position 11 gets style 3.
                tag.applyStyle(getContext(), position % 8);
            } else {
                bindEntry((AdItemViewHolder) holder, row, position);
            }
        }

        /** A suggestion (search icon), an app (its icon) or a contact (number, call and message buttons). */
        private void bindEntry(AdItemViewHolder entry, Row row, int position) {
            entry.title.setText(row.text);
            // Every optional part is hidden and the icon cleared first, because the holder may
            // have shown a different kind of entry before.
            entry.subtitle.setVisibility(GONE);
            entry.actionIcon.setVisibility(GONE);
            entry.action.setVisibility(GONE);
            entry.footer.setVisibility(GONE);
            entry.overlay.setVisibility(GONE);
            entry.icon.setImageDrawable(null);
            if (row.data instanceof LocalAppItem) {
                entry.icon.setImageDrawable(((LocalAppItem) row.data).icon);
            } else if (row.data instanceof MessageItem) {
                // The contact's subtitle is its number; call and message both use it.
                final String number = ((MessageItem) row.data).subtitle.toString();
                entry.icon.setImageResource(android.R.drawable.ic_menu_myplaces);
                entry.subtitle.setVisibility(VISIBLE);
                entry.subtitle.setText(((MessageItem) row.data).subtitle);
                entry.actionIcon.setVisibility(VISIBLE);
                entry.actionIcon.setOnClickListener(v -> listener.onCallClicked(number));
                entry.action.setVisibility(VISIBLE);
                entry.action.setOnClickListener(v -> listener.onMessageClicked(number));
                // Inline contacts end with "more" when more were found: it opens the full list.
                if (moreContacts && contactsInline && position == lastContactPosition()) {
                    entry.footer.setVisibility(VISIBLE);
                    entry.footer.setOnClickListener(v -> listener.showContactsPanel());
                }
            } else {
                entry.icon.setImageResource(android.R.drawable.ic_menu_search);
            }
        }

        private int lastContactPosition() {
            // Searches from the end; -1 when there are no contact rows, which matches no position.
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).section == SECTION_CONTACTS) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            // Row kinds double as view types, so one holder type serves each kind.
            return rows.get(position).kind;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
