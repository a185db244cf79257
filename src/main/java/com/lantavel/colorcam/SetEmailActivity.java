/*
 * Lets the user type or pick an email address and returns it to the caller as an activity result.
 * Accounts come in as a Parcelable array extra; the first one fills the field, and when there are
 * more, a drop-down icon at the right end of the field opens a popup listing every account name.
 * Confirming checks the text with Patterns.EMAIL_ADDRESS and finishes with RESULT_OK and the
 * address under intent_key_result_email. Cancel and the back key both open a dialog, and only its
 * negative button leaves, with RESULT_CANCELED.
 */
package com.lantavel.colorcam;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priledor.style.picscollage.AccountPopupMenu;
import com.priledor.style.picscollage.AlertDialogBuilder;
import com.priledor.style.picscollage.AppResources2.DrawableRes;
import com.priledor.style.picscollage.AppResources2.IdRes;
import com.priledor.style.picscollage.AppResources2.LayoutRes;
import com.priledor.style.picscollage.AppResources2.StringRes;
import com.priledor.style.picscollage.HostActivity;

public class SetEmailActivity extends HostActivity implements View.OnClickListener {

    private AppCompatEditText emailInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Parcelable[] accounts = getIntent().getParcelableArrayExtra("intent_key_account");

        setContentView(LayoutRes.activity_set_email);
        findViewById(IdRes.set_email).setOnClickListener(this);
        findViewById(IdRes.cancel_set_email).setOnClickListener(this);

        emailInput = (AppCompatEditText) findViewById(IdRes.email_input);
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. It is set only when
                // there is more than one account, so with no icon every touch goes to normal
                // editing.
                final Drawable drawable = emailInput.getCompoundDrawables()[2];
                if (event.getAction() == MotionEvent.ACTION_UP
                        && drawable != null
                        && event.getRawX() >= emailInput.getRight() - drawable.getBounds().width()) {
                    AccountPopupMenu menu = new AccountPopupMenu(SetEmailActivity.this, emailInput);
                    for (Parcelable parcel : accounts) {
                        Account account = (Account) parcel;
                        menu.getItems().add(account.name);
                    }
                    menu.setOnItemClickListener(new AccountPopupMenu.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(MenuItem item) {
                            emailInput.setText(item.getTitle());
                            return true;
                        }
                    });
                    menu.show();
                    // Returning true consumes the tap on the icon. Other touches return false so
                    // the EditText handles them as usual.
                    return true;
                }
                return false;
            }
        });

        if (accounts != null) {
            emailInput.setText(((Account) accounts[0]).name);
            if (accounts.length > 1) {
                // The icon, and with it the popup, is added only when there are two or more
                // accounts to choose from.
                emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_arrow_drop_down_white_24dp, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == IdRes.set_email) {
            String email = emailInput.getText().toString();
            // Text that does not match the address pattern, such as "name@" or an empty field,
            // shows a toast and leaves the page open.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(StringRes.toast_set_email_error), Toast.LENGTH_SHORT).show();
            } else {
                final Intent intent = new Intent();
                intent.putExtra("intent_key_result_email", email);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == IdRes.cancel_set_email) {
            confirmLeave();
        }
    }

    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    /**
     * The negative button, labelled cancel, closes the page with RESULT_CANCELED. The positive
     * button only closes the dialog, so the user stays and can keep editing.
     */
    private void confirmLeave() {
        AlertDialogBuilder.create(this)
                .setTitle(getString(StringRes.alert_left_set_email_title))
                .setNegativeButton(getString(StringRes.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        })
                .setPositiveButton(getString(StringRes.alert_left_set_email_positive_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .create().show();
    }
}
