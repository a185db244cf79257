package com.belbera.zodiac.launcher.applock.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.lockscreen.LockScreenDialogFloatWindow;
import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivity;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.BaseActivity;

/**
 * Security question of the app lock. With INTENT_KEY_IS_SETTING_QUESTION the user picks a
 * question and stores an answer. Otherwise (forgot password) the stored question is asked; the
 * right answer (case and outer spaces ignored) opens the screen to set a new password, a wrong one
 * is refused.
 */
public class ForgetPasswordActivity extends BaseActivity {

    static final String[] QUESTIONS = {
            "What is the name of your first pet?",
            "In which city were you born?",
            "What is your favorite food?",
    };

    private TextView message;
    private EditText answerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean settingQuestion = getIntent().getBooleanExtra("INTENT_KEY_IS_SETTING_QUESTION", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(this);
        root.addView(message);
        Spinner questionView = new Spinner(this);
        questionView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, QUESTIONS));
        answerView = new EditText(this);
        answerView.setHint("Answer");
        Button done = new Button(this);
        done.setText(settingQuestion ? "Save" : "Reset password");
        setContentView(root);

        if (settingQuestion) {
            setTitle("Security question");
            message.setText("Choose a question to answer if you forget your password.");
            root.addView(questionView);
            String stored = AppLockProvider.getSecurityQuestion();
            for (int i = 0; i < QUESTIONS.length; i++) {
                if (QUESTIONS[i].equals(stored)) {
                    questionView.setSelection(i);
                }
            }
            root.addView(answerView);
            root.addView(done);
            done.setOnClickListener(v -> {
                String answer = answerView.getText().toString().trim();
                if (answer.isEmpty()) {
                    message.setText("Enter an answer.");
                    return;
                }
                AppLockProvider.setSecurityQuestion(QUESTIONS[questionView.getSelectedItemPosition()], answer);
                finish();
            });
            return;
        }

        setTitle("Forgot password");
        String question = AppLockProvider.getSecurityQuestion();
        if (TextUtils.isEmpty(question)) {
            message.setText("No security question was set, so the password cannot be reset here.");
            return;
        }
        message.setText(question);
        root.addView(answerView);
        root.addView(done);
        done.setOnClickListener(v -> {
            if (AppLockProvider.checkSecurityAnswer(answerView.getText().toString())) {
                startActivity(new Intent(this, PasswordSetActivity.class));
                finish();
            } else {
                answerView.setText("");
                message.setText("Wrong answer. " + question);
            }
        });
        if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
            // Opened from the lock screen's menu, which stays over this screen: the hint shows over
            // the lock screen; OK takes the lock screen away to answer here, close goes back to it.
            LockScreenDialogFloatWindow hint = new LockScreenDialogFloatWindow(this, null);
            View.inflate(this, R.layout.base_dialog_card, hint);
            hint.setTag(1);
            hint.bindContent(getTitle().toString(), "Answer your security question to set a new password.",
                    getString(android.R.string.ok), null, new LockScreenDialogFloatWindow.ActionListener() {
                        @Override
                        public void onSecondaryClick() {
                            hint.hide();
                            AppLockController.getInstance().getLockWindow().hide();
                        }

                        @Override
                        public void onCloseClick() {
                            hint.hide();
                            finish();
                        }
                    });
            hint.show();
        }
    }
}
