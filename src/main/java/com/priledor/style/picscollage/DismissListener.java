package com.priledor.style.picscollage;

/**
 * Two-step callback of the first-start overlays (start page, intro video, set-as-default,
 * permissions, loading, highlights, rating) and of reward/finish events of the home lists.
 * The overlays report the beginning and the end of their dismissal under several names; a
 * listener overrides the ones its flow uses:
 * <ul>
 * <li>dismissal begins: onDismissStart / onDismissStarted reach onShow and onInterrupted;</li>
 * <li>dismissal ends: onDismissEnd / onDismissFinished reach onDismiss and onDismissed (the start
 * page and the intro video call onDismiss and onDismissed themselves);</li>
 * <li>a reward or task finished: onComplete (onFinished reaches it).</li>
 * </ul>
 * Every method has an empty default, so a listener names only what it handles.
 */
public interface DismissListener {

    default void onShow() {
    }

    default void onInterrupted() {
    }

    default void onDismiss() {
    }

    default void onDismissed() {
    }

    default void onDismissStart() {
        onShow();
        onInterrupted();
    }

    default void onDismissStarted() {
        onDismissStart();
    }

    default void onDismissEnd() {
        onDismiss();
        onDismissed();
    }

    default void onDismissFinished() {
        onDismissEnd();
    }

    default void onComplete() {
    }

    default void onFinished() {
        onComplete();
    }
}
