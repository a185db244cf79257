/*
 * A ConstraintLayout card with no behaviour of its own, built only through the XML inflation
 * constructor.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class CardForYouView extends ConstraintLayout {
  public CardForYouView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
