/*
 * Builds a note card whose text is restored from PREF_KEY_NOTE and written back on every edit.
 * setUpCard is the shared look: the most-used and phone-usage cards call it too, and since it adds
 * a title view, each caller calls it before adding its own content so that content sits below the
 * title.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.RoundDrawables;

/**
 * Notes card: a free text note typed on the page, kept in the preferences as it is typed and
 * shown again the next time.
 */
public class MinusOneNotebookView extends LinearLayout {
  /**
   * Package-private, so other card classes here can use the same key.
   */
  static final String PREF_KEY_NOTE = "minus_one_notebook_note";

  private EditText noteView;

  public MinusOneNotebookView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The look the small cards share: a vertical rounded card of that colour with a grey title line. */
  static void setUpCard(LinearLayout card, int color, CharSequence titleText) {
    card.setOrientation(VERTICAL);
    Resources resources = card.getResources();
    card.setBackground(RoundDrawables.createRoundRect(color,
        resources.getDimensionPixelSize(R.dimen.ta), false));
    int padding = resources.getDimensionPixelSize(R.dimen.tl);
    card.setPadding(padding, padding, padding, padding);
    TextView title = new TextView(card.getContext());
    title.setText(titleText);
    title.setTextColor(0x99000000);
    card.addView(title);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    setUpCard(this, 0xFFFFF8DC, "Notes");
    noteView = new EditText(getContext());
    noteView.setMinLines(3);
    // Shows an empty note when nothing has been saved.
    noteView.setText(PrefsStore.getInstance(AppContext.context).getString(PREF_KEY_NOTE, ""));
    noteView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Stores the whole text after every change, so each keystroke rewrites the preference.
      @Override public void afterTextChanged(Editable s) {
        PrefsStore.getInstance(AppContext.context).putString(PREF_KEY_NOTE, s.toString());
      }
    });
    addView(noteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }
}
