/*
 * Overlays a launcher page with a home icon and an add/delete icon while screen management is on.
 * activate and refresh ask the workspace for the parent CellLayout's screen id, pick one of five
 * states and show icons to match; deactivate hides both icons and turns clicks off. Clicks on the
 * home icon store this page's id as the home screen through PageConfig. Clicks on the add/delete
 * icon either add an empty screen or remove this one, and a long press on the layer is handed to
 * the launcher with the parent CellLayout. onClick and onLongClick read the screenId and state
 * computed by the last updateState.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.ViewUtils;

public class ScreenManagerLayer extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private ImageView addDeleteIcon;
    private ImageView homeIcon;
    /**
     * Gates updateState: while false, refresh changes nothing and the icons keep whatever
     * visibility deactivate left them.
     */
    private boolean active;
    private State state;
    private long screenId;
    private Launcher launcher;

    public ScreenManagerLayer(Context ctx) {
        this(ctx, null);
    }

    public ScreenManagerLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenManagerLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The launcher is resolved from the context once, so this view has to be created with a
        // context that Launcher.getLauncher can resolve.
        launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both icons report to onClick, which tells them apart by view id.
        homeIcon = (ImageView) ViewUtils.findView(this, R.id.bg4);
        homeIcon.setOnClickListener(this);

        addDeleteIcon = (ImageView) ViewUtils.findView(this, R.id.bg5);
        addDeleteIcon.setOnClickListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
        // setOnClickListener and setOnLongClickListener switch clickability on, so it is switched
        // off again after them; this way the layer takes no touches until activate.
        setLongClickable(false);
        setClickable(false);
    }

    public void activate() {
        active = true;
        updateState();
        // Clicks are enabled only after updateState has set screenId and state, which the click
        // handlers read.
        setClickable(true);
        setLongClickable(true);
    }

    private void updateState() {
        if (active) {
            // Assumes the parent is a CellLayout; any other parent makes this cast throw
            // ClassCastException.
            CellLayout l = (CellLayout) getParent();
            screenId = launcher.getWorkspace().getIdForScreen(l);

            // -401 marks the placeholder page used for adding a new screen
            if (screenId == -401) {
                state = State.ADD;
            } else {
                // A normal page splits four ways: empty or not, and whether its id equals the
                // stored home id. For example, an empty page whose id equals
                // PageConfig.getHomeScreenId() becomes EMPTY_HOME.
                if (l.isEmptyScreen()) {
                    state = isCurrentScreen() ? State.EMPTY_HOME : State.EMPTY;
                } else {
                    state = isCurrentScreen() ? State.NORMAL_HOME : State.NORMAL;
                }
            }

            // With no home screen set, the HOME states fold back to their plain forms, so a page
            // whose id happens to equal the stored value still shows the non-home icon.
            if (PageConfig.isHomeScreenUnset()) {
                if (state == State.EMPTY_HOME)
                    state = State.EMPTY;

                if (state == State.NORMAL_HOME)
                    state = State.NORMAL;
            }

            // ADD shows only the add/delete icon. EMPTY shows both icons, so deletion is offered
            // only on empty non-home pages. The other three states show only the home icon, with
            // al8 for a home page and al7 otherwise.
            switch (state) {
                case ADD:
                    homeIcon.setVisibility(View.GONE);
                    addDeleteIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setImageResource(R.drawable.sq);
                    break;
                case NORMAL:
                    homeIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setVisibility(View.GONE);
                    homeIcon.setImageResource(R.drawable.al7);
                    break;
                case NORMAL_HOME:
                    homeIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setVisibility(View.GONE);
                    homeIcon.setImageResource(R.drawable.al8);
                    break;
                case EMPTY:
                    homeIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setImageResource(R.drawable.sp);
                    homeIcon.setImageResource(R.drawable.al7);
                    break;
                case EMPTY_HOME:
                    homeIcon.setVisibility(View.VISIBLE);
                    addDeleteIcon.setVisibility(View.GONE);
                    homeIcon.setImageResource(R.drawable.al8);
                    break;
            }
        }
    }

    public void deactivate() {
        // state and screenId are left as they were; only visibility and clickability are reset.
        active = false;
        homeIcon.setVisibility(View.GONE);
        addDeleteIcon.setVisibility(View.GONE);
        setClickable(false);
        setLongClickable(false);
    }

    public boolean isCurrentScreen() {
        // Compares against the screenId cached by the last updateState, so before the first
        // activate it compares against the field's default of 0.
        return PageConfig.getHomeScreenId() == screenId;
    }

    public void refresh() {
        updateState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg3:
                // The placeholder page ignores this click; every other page forwards it to the
                // launcher as a click on this layer.
                if (screenId != -401) {
                    launcher.onClick(this);
                }

                break;
            case R.id.bg4:
                // Tapping the icon of the page that is already home does nothing, unless
                // PageConfig reports no home set; in that case the id is written even though it
                // may already match.
                if (!isCurrentScreen() || PageConfig.isHomeScreenUnset()) {
                    PageConfig.setHomeScreenId(screenId);

                    Workspace workspace = launcher.getWorkspace();
                    workspace.onHomeScreenChanged();
                    workspace.refreshScreenManager();
                    // The type parameter is the 1-based page index; for example, page index 0 logs
                    // Screen_1.
                    Analytics.logEventWithParams("Menu_ScreenManager_Home_Clicked",
                            new String[]{"type",
                                    "Screen_" + (launcher.getWorkspace().getPageIndexForScreenId(screenId, false) + 1)});

                    // state still holds the value from before this click, so this fires when an
                    // empty, already-home-marked page is clicked.
                    if (state == State.EMPTY_HOME) {
                        Analytics.logEvent("Menu_ScreenManager_BlankScreen_Home_Clicked");
                    }
                }

                break;
            case R.id.bg5:
                // The same icon means add on the placeholder page and delete everywhere else.
                if (screenId == -401) {
                    Analytics.logEvent("Menu_ScreenManager_NewScreen_Clicked");
                    launcher.getWorkspace().addEmptyScreen();
                } else {
                    Analytics.logEvent("Menu_ScreenManager_DeleteScreen_Clicked");
                    launcher.getWorkspace().removeScreen(screenId, true, "ScreenManagerLayer#onClick");
                }

                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewParent p = getParent();
        boolean consume = false;

        // The long press goes on only from the page the workspace is currently showing, and never
        // from the placeholder page. Otherwise it returns false and leaves the event unconsumed.
        if (p instanceof CellLayout && screenId != -401) {
            if (launcher.getWorkspace().getCurrentPage() == launcher.getWorkspace().getPageIndexOfScreen(screenId, false)) {
                launcher.onLongClick((View) p);
                consume = true;
            }
        }

        return consume;
    }

    public enum State {
        NORMAL, NORMAL_HOME, EMPTY, EMPTY_HOME, ADD
    }
}
