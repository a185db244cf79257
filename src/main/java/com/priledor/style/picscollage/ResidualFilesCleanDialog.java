/*
 * Cleanup dialog built on CleanDialog that chooses cleanup animation type 2 and adds reporting for
 * clicks on the abo view; onRelease only delegates to the base class.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

/**
 * 卸载清理弹窗
 *
 */
@SuppressLint("ViewConstructor")
public class ResidualFilesCleanDialog extends CleanDialog implements View.OnClickListener {

    public ResidualFilesCleanDialog(Context context, CleanDialogConfig config) {
        super(context,config);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * 在派生类中设置，根据是安装清理、卸载后清理或ObsoleteApk清理，设置清理动画
     *
     * @return 清理动画类型
     */
    @Override
    protected int getCleanAnimationType() {
        return 2;
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, then a click on abo reports click, show and result under
        // "Residual Files" along with the cleaned feedback display type.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.abo:
                CleanReporter.instance.reportClick("Residual Files");
                CleanReporter.instance.reportShow("Residual Files");
                CleanReporter.instance.reportResult("Residual Files");
                CleanReporter.reportFeedbackDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
                break;
            default:
                break;
        }
    }
}
