/*
 * Keeps the window in immersive full-screen mode by setting system UI flags on the decor view.
 * Regaining focus, or the system bars reappearing while the visibility listener is installed
 * between onResume and onPause, re-hides them, usually after 1.5 seconds; losing focus clears the
 * hiding flags unless suspendImmersiveMode was called since the last resume. One handler carries
 * the delayed re-hide, and each focus change first cancels what it has queued.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

public class ImmersiveBaseActivity extends BaseActivity {

    private Handler uiHandler;
    /**
     * When a subclass sets this, regaining focus hides the bars at once instead of after the 1.5
     * second delay.
     */
    protected boolean immersiveEnabled = false;
    /**
     * Set by suspendImmersiveMode and cleared in onResume; while set, losing focus leaves the
     * flags as they are.
     */
    private boolean immersiveSuspended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        clearMenus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Window window = getWindow();
        View decorView = window.getDecorView();
        // Bars coming back (FULLSCREEN flag cleared) queue a re-hide 1.5 seconds later; bars
        // hidden again cancel anything queued on the handler.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            //noinspection ResourceType
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                uiHandler.postDelayed(this::clearMenus, 1500);
            } else {
                uiHandler.removeCallbacksAndMessages(null);
            }
        });
        immersiveSuspended = false;
    }

    private void clearMenus() {
        getWindow().getDecorView().setSystemUiVisibility(
                                                        // Set the content to appear under the system bars so that the
                                                        // content doesn't resize when the system bars hide and show.
                                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                        // Dim the system bars
                                                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                                        // Hide nav bar
                                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                        // Hide status bar
                                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                        // Keep the bars hidden during interaction
                                                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    private void hideMenu() {
        // Keeps only the layout flags, so the bars return while the content stays laid out full
        // screen and does not resize.
        getWindow().getDecorView().setSystemUiVisibility(
                                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Cancels any queued re-hide first, so at most one is ever pending.
        uiHandler.removeCallbacksAndMessages(null);
        if (hasFocus) {
            if (!immersiveEnabled) {
                uiHandler.postDelayed(this::clearMenus, 1500);
            } else {
                clearMenus();
            }
        } else {
            if (!immersiveSuspended) {
                hideMenu();
            }
        }
    }

    public void suspendImmersiveMode() {
        immersiveSuspended = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed here and installed again in onResume, so bar changes while
        // paused queue no re-hide.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }
}
