/*
 * Checks that a component's theme and style meet its requirements before its styled attributes are
 * read. Both public obtain methods run the theme check first, then the text appearance check, and
 * only then resolve the requested attrs into a plain TypedArray or a TintTypedArray. The theme and
 * text appearance checks are switched on by the enforceMaterialTheme and enforceTextAppearance
 * flags, read from the ThemeEnforcement styleable with the same set, defStyleAttr and defStyleRes.
 * The AppCompat primary color check runs on every call. Any failure is thrown as
 * IllegalArgumentException.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.TintTypedArray;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {

  /**
   * Single-element arrays, so hasThemeValue can read index 0.
   */
  private static final int[] primaryColorAttrs = {AppResources.Attr.colorPrimary};
  private static final int[] secondaryColorAttrs = {AppResources.Attr.colorSecondary};
  public static TypedArray obtainStyledAttributes(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int... textAppearanceResIds) {
    // Both checks throw before the caller's attributes are obtained, so a failure leaves no array
    // to recycle.
    checkThemeEnforcement(context, set, defStyleAttr, defStyleRes);
    checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceResIds);
    return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
  }
  public static TintTypedArray obtainMaterialAttributes(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int... textAppearanceResIds) {
    checkThemeEnforcement(context, set, defStyleAttr, defStyleRes);
    checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceResIds);
    return TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes);
  }
  private static void checkThemeEnforcement(
      Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    TypedArray a =
        context.obtainStyledAttributes(
            set, AppResources.Styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
    boolean enforceMaterialTheme =
        a.getBoolean(AppResources.Styleable.ThemeEnforcement_enforceMaterialTheme, false);
    // Recycled before the checks below, which may throw.
    a.recycle();
    if (enforceMaterialTheme) {
      checkMaterialTheme(context);
    }
    // Runs whether or not the material flag is set.
    checkAppCompatTheme(context);
  }
  private static void checkTextAppearance(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int... textAppearanceResIds) {
    boolean exists =
        false;
    final TypedArray a =
        context.obtainStyledAttributes(
            set, AppResources.Styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
    final boolean enforceTextAppearance =
        a.getBoolean(AppResources.Styleable.ThemeEnforcement_enforceTextAppearance, false);
    if (!enforceTextAppearance) {
      // The array is recycled on this early return as well as on the normal path.
      a.recycle();
      return;
    }
    // With explicit ids every one must resolve; with none, android:textAppearance must resolve,
    // for example ids {2, 5} where position 5 is unset gives false and throws.
    if (textAppearanceResIds != null && textAppearanceResIds.length != 0) {
      exists = hasAllTextAppearances(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceResIds);
    } else {
      // -1 is the sentinel for an attribute that does not resolve to a resource.
      exists = a.getResourceId(AppResources.Styleable.ThemeEnforcement_android_textAppearance, -1) != -1;
    }
    a.recycle();
    if (!exists) {
      throw new IllegalArgumentException(
          "This component requires that you specify a valid TextAppearance attribute."
              + " Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
    }
  }
  /**
   * Each id is passed as an index into the attrs array obtained below, so callers must give
   * positions within attrs.
   */
  private static boolean hasAllTextAppearances(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int[] textAppearanceResIds) {
    final TypedArray a = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    boolean hasAllTextAppearanceAttrs = true;
    for (int textAppearanceResId : textAppearanceResIds) {
      // Stops at the first unresolved entry, since one miss already decides the result.
      if (a.getResourceId(textAppearanceResId, -1) == -1) {
        hasAllTextAppearanceAttrs = false;
        break;
      }
    }
    a.recycle();
    return hasAllTextAppearanceAttrs;
  }
  public static void checkAppCompatTheme(Context context) {
    checkThemeAttrs(context, primaryColorAttrs, "Theme.AppCompat");
  }
  public static void checkMaterialTheme(Context context) {
    checkThemeAttrs(context, secondaryColorAttrs, "Theme.MaterialComponents");
  }
  private static boolean hasThemeValue(Context context, int[] themeAttributes) {
    // Resolves against the context theme alone, with no attribute set or style.
    TypedArray a = context.obtainStyledAttributes(themeAttributes);
    // True when the theme defines the attribute, despite the variable name.
    boolean isNull = a.hasValue(0);
    a.recycle();
    return isNull;
  }
  private static void checkThemeAttrs(Context context, int[] attributes, String themeName) {
    if (!hasThemeValue(context, attributes)) {
      throw new IllegalArgumentException(
          "The style on this component requires your app theme to be "
              + themeName
              + " (or a descendant).");
    }
  }
}
