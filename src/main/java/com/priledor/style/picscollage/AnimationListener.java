package com.priledor.style.picscollage;

import android.animation.AnimatorListenerAdapter;

/** Animator listener whose callbacks do nothing unless overridden. */
public class AnimationListener extends AnimatorListenerAdapter {
}
