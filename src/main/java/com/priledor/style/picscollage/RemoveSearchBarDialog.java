/*
 * Confirmation dialog for removing the search bar. It builds its title, its buttons and a subtitle
 * set in two typefaces from resources. The given action runs on the positive button before the
 * base click handling, and the guide queue advances whenever the dialog is dismissed. The static
 * show returns whatever showDialog reports.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.superapps.view.CustomTypefaceSpan;

public class RemoveSearchBarDialog extends BaseDialog {
  private Runnable action;

  public RemoveSearchBarDialog(Context context, Runnable action) {
    super(context);
    this.action = action;
  }

  @Override
  protected int getHeaderType() {
    return 2;
  }

  @Override
  protected int getFooterType() {
    return 3;
  }

  @Override
  protected DialogText getTitleText() {
    TypedValue result = new TypedValue();
    // Read as an unconverted float from the resource value, the same way as in getBodyText.
    getRes().getValue(R.dimen.n0, result, true);
    float fontSize = result.getFloat();
    return new DialogText(getRes().getString(R.string.ah2), getRes().getColor(R.color.id), fontSize);
  }

  @Override
  protected DialogText getBodyText() {
    TypedValue result = new TypedValue();
    getRes().getValue(R.dimen.mw, result, true);
    float fontSize = result.getFloat();
    return new DialogText("test", getRes().getColor(R.color.id), fontSize);
  }

  @Override
  protected void onContentViewCreated() {
    super.onContentViewCreated();
    // customize the subtitle
    TextView subLabel = (TextView) contentView.findViewById(R.id.a1v);
    // toString drops any styling that fromHtml produced and keeps only the text; the spans below
    // supply the styling instead.
    String string = Html.fromHtml(getRes().getString(R.string.ah1)).toString();

    // The split point for the two typefaces is the first '1' character. For "Tap 1 more", part is
    // 4, so "Tap " is regular and "1 more" is bold. The text must contain a '1'; otherwise part is
    // -1 and setSpan throws.
    int part = string.indexOf("1");

    Typeface regular = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
    Typeface bold = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_BOLD);

    SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
    // EXCLUSIVE_INCLUSIVE means text inserted at a span's end joins that span.
    spannableString.setSpan(new CustomTypefaceSpan("", regular), 0, part,
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableString.setSpan(new CustomTypefaceSpan("", bold), part, string.length(),
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    subLabel.setText(spannableString);
  }

  @Override
  protected DialogButton getPositiveButton() {
    return new DialogButton(getRes().getColor(R.color.sg), Color.WHITE,
        getRes().getString(R.string.ahc), (int) getRes().getDimension(R.dimen.m_));
  }

  @Override
  protected DialogButton getNegativeButton() {
    return new DialogButton(getRes().getColor(R.color.ig), getRes().getColor(R.color.ih),
        getRes().getString(R.string.ol), (int) getRes().getDimension(R.dimen.m_));
  }

  @Override
  protected DialogText getExtraText() {
    return null;
  }

  @Override
  protected Drawable getHeaderImage() {
    return null;
  }

  @Override
  protected void onPositiveClick(View view) {
    // The action runs before the base positive-button handling.
    action.run();
    super.onPositiveClick(view);
  }

  @Override
  protected void onDialogShow() {
    super.onDialogShow();
    AppConfig.applyDialogWindowStyle(dialog.getWindow());
  }

  public static boolean show(Context context, Runnable action) {
    return new RemoveSearchBarDialog(context, action).showDialog();
  }

  @Override
  protected void onDismiss() {
    // The tip's turn is over, however it closed: the next queued tip may show.
    GuideManager.getInstance().advance();
  }
}
