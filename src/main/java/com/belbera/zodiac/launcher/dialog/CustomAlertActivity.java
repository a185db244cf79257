package com.belbera.zodiac.launcher.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A confirmation shown as its own (dialog-like) screen, for callers that want the answer through
 * onActivityResult: OK gives RESULT_OK, Cancel, Back or a tap outside RESULT_CANCELED.
 */
public class CustomAlertActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    public static Intent createDialogIntent(Context context, String title, String message) {
        Intent intent = new Intent(context, CustomAlertActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(getIntent().getStringExtra(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> setResult(RESULT_OK))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
