package com.belbera.zodiac.launcher.desktop.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The page of a folder that holds no app (layout kw): its add button lets apps join the folder.
 */
public class FolderPlaceholderView extends FrameLayout implements View.OnClickListener {

    private SharedFolder folder;

    public FolderPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setFolder(SharedFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        if (folder != null) {
            folder.addAppsToCurrentPage();
        }
    }
}
