/*
 * Shows and dismisses dialogs without letting a finishing Activity or an exception from the window
 * reach the caller.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class DialogUtils {

  /**
   * 避免因Activity状态不正确抛出异常
   */
  public static boolean show(Dialog dialog) {
    Context context = dialog.getContext();
    boolean showed = false;
    // Returns false without trying when the dialog's Activity is finishing, and also returns false
    // when show() throws.
    if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
      return showed;
    }
    try {
      dialog.show();
      showed = true;
    } catch (Exception ignored) {
    }
    return showed;
  }

  public static void dismiss(Dialog dialog) {
    Context context = dialog.getContext();
    if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
      return;
    }
    if (dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        // Ignore
      }
    }
  }
}
