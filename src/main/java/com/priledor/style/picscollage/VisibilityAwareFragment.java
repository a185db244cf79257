/*
 * Fragment base that tracks whether it is really in front of the user, and calls markActive or
 * markInactive as that changes. It counts as active when it is resumed, its own visible hint is
 * set, and every ancestor fragment is visible. The lifecycle callbacks and the hint setter are
 * final. Hint changes are applied through handler posts and then pushed down to every descendant
 * that extends this class.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.FragmentManager;
import android.os.Handler;
import android.support.v4.app.Fragment;

public class VisibilityAwareFragment extends Fragment {
  /**
   * The last state reported through markActive or markInactive; the posted callbacks check it so
   * that the same state is not reported twice in a row.
   */
  private boolean active;
  private Handler handler = new Handler();

  @Override public final void onResume() {
    super.onResume();
    active = getUserVisibleHint() && isParentVisible(this);
    if (active) markActive();
  }

  @Override public final void onPause() {
    super.onPause();
    // Drops any queued activate or deactivate post so it cannot fire after the pause.
    handler.removeCallbacksAndMessages(null);
    if (isParentVisible(this) && active) markInactive();
  }

  @Override public final void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Before resume, or under a hidden ancestor, the hint is only recorded; onResume reads it
    // later.
    if (!isResumed() || !isParentVisible(this)) return;
    // Clearing first means only the latest change runs: setting the hint to true and then false
    // before the queue drains runs only the deactivate.
    handler.removeCallbacksAndMessages(null);
    if (isVisibleToUser) {
      handler.post(this::activateIfVisible);
    } else {
      handler.post(this::deactivateIfHidden);
    }
    // Runs at once, so children queue their own posts before this fragment's post runs.
    notifyChildrenVisibility(this);
  }

  private void refreshVisibility() {
    if (!isResumed()) return;
    handler.removeCallbacksAndMessages(null);
    if (getUserVisibleHint() && isParentVisible(this)) {
      handler.post(this::activateIfVisible);
    } else {
      handler.post(this::deactivateIfHidden);
    }
  }

  private void activateIfVisible() {
    if (active) return;
    markActive();
  }

  private void deactivateIfHidden() {
    if (!active) return;
    markInactive();
  }

  public void markActive() {
    // active is private and set only here and in onResume, so a subclass that overrides this
    // without calling super leaves active unchanged, and later posts repeat or skip reports.
    active = true;
  }

  public void markInactive() {
    active = false;
  }

  // true when every ancestor fragment is visible to the user
  private boolean isParentVisible(Fragment fragment) {
    return fragment.getParentFragment() == null || (fragment.getParentFragment().getUserVisibleHint()
        && fragment.getParentFragment().isVisible() && isParentVisible(fragment.getParentFragment()));
  }

  /**
   * Walks the whole child subtree; refreshVisibility returns at once for children that are not
   * resumed.
   */
  private void notifyChildrenVisibility(Fragment fragment) {
    FragmentManager manager = fragment.getChildFragmentManager();
    if (manager == null) return;
    for (Fragment childFragment : manager.getFragments()) {
      if (childFragment instanceof VisibilityAwareFragment) {
        ((VisibilityAwareFragment) childFragment).refreshVisibility();
      }
      notifyChildrenVisibility(childFragment);
    }
  }
}
