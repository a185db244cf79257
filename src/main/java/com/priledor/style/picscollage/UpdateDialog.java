/*
 * Rating-card dialog that prompts for an app update. onCreateView fills the title from the update
 * descriptions in asset config and sets a body text, then caps the scroll area's height after
 * layout. Confirm starts the update and cancel closes, and each logs a button event when the
 * prompt came from the toolkit. Subclasses replace the body, the title resource or the confirm
 * action.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class UpdateDialog extends BaseRatingCard {

    public UpdateDialog(Context context) {
        super(context);
    }

    public static boolean show(Context context) {
        UpdateDialog dialog = new UpdateDialog(context);
        return dialog.showDialog();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.f9, container, false);
        TextView titleTv = (TextView) ViewUtils.find(contentView, R.id.a7h);
        TextView bodyTv = (TextView) ViewUtils.find(contentView, R.id.a7g);
        final ScrollView scrollView = (ScrollView) ViewUtils.find(contentView, R.id.a7f);
        bodyTv.setText(getBody());
        titleTv.setText(getDetails());
        // Posting delays the sizing until the view has been measured, so getMeasuredHeight
        // reflects the text. Run earlier, it would read 0.
        titleTv.post(new Runnable() {
            @Override
            public void run() {
                scrollView.getLayoutParams().height = computeHeight(scrollView.getMeasuredHeight(), DisplayUtils.getScreenHeight(getContext()));
                scrollView.requestLayout();
            }
        });
        return contentView;
    }

    protected CharSequence getBody() {
        return context.getResources().getText(R.string.anb);
    }

    protected CharSequence getDetails() {
        List<Map> list = AssetConfig.getList("Application", "Update", "Description");
        StringBuilder builder = new StringBuilder();
        // Each description node's text is followed by a newline, and the last one is removed
        // below. Nodes "A" and "B" give "A\nB", and an empty list gives an empty string.
        for (Map node : list) {
            builder.append(BoostTextPaths.getText(node));
            builder.append("\n");
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - "\n".length(), builder.length());
        }
        return builder.toString();
    }

    private int computeHeight(int textBodyHeight, int screenHeight) {
        // Example: a 1920 px screen gives a cap of 640, so a body measured at 900 becomes 640
        // while one at 400 stays 400.
        return Math.min(textBodyHeight, screenHeight / 3);
    }

    @Override
    protected int getTitleRes() {
        return R.string.uk;
    }

    @Override
    protected void onConfirm(View v) {
        if(UpdatePromptSource.fromContext(getContext()) == UpdatePromptSource.ToolKit){
            Analytics.logEvent("Toolkit_Update_Dialog_BtnClicked", "type", "Download");
        }
        DownloadUtils.startUpdate();
        // The update is started before the base class handles the confirm.
        super.onConfirm(v);
    }

    @Override
    protected void onCancel(View v) {
        if(UpdatePromptSource.fromContext(getContext()) == UpdatePromptSource.ToolKit){
            Analytics.logEvent("Toolkit_Update_Dialog_BtnClicked", "type", "Cancel");
        }
        super.onCancel(v);
    }

    @Override
    protected Drawable getIcon() {
        // The drawable is loaded on first use and cached in the inherited icon field.
        if (icon == null) {
            icon = ContextCompat.getDrawable(context,R.drawable.ap0);
        }
        return icon;
    }
}
