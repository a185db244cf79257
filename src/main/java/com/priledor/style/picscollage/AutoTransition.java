package com.priledor.style.picscollage;

/** The support library's AutoTransition (fade out, move and resize, fade in) as a Transition. */
public class AutoTransition extends Transition {

    public AutoTransition() {
        super(new android.support.transition.AutoTransition());
    }
}
