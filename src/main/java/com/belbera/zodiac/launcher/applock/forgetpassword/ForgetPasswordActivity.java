/*
 * Builds its layout in code: a message line, an answer field and a button, plus a question spinner
 * when a question is being chosen. In set-up mode the chosen question and the trimmed answer go to
 * AppLockProvider, which stores the answer in lower case. In forgot mode AppLockProvider checks
 * the typed answer; on a match PasswordSetActivity opens and this screen closes. For the birthday
 * question pickDate turns the answer field into a tap target for date wheels, and the picked
 * date's text becomes the answer, both when storing and when checking.
 */
package com.belbera.zodiac.launcher.applock.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.priledor.style.picscollage.DateTimePicker;
import com.priledor.style.picscollage.FloatingPopup;
import com.priledor.style.picscollage.PickerConfig;

import java.util.Calendar;

/**
 * Security question of the app lock. With INTENT_KEY_IS_SETTING_QUESTION the user picks a
 * question and stores an answer. Otherwise (forgot password) the stored question is asked; the
 * right answer (case and outer spaces ignored) opens the screen to set a new password, a wrong one
 * is refused. The birthday is answered on the date wheels, floating over this screen.
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * A constant of its own because the birthday question is recognised by equality, to choose the
     * date wheels instead of typing.
     */
    static final String BIRTHDAY = "When is your birthday?";
    static final String[] QUESTIONS = {
            "What is the name of your first pet?",
            "In which city were you born?",
            "What is your favorite food?",
            BIRTHDAY,
    };

    private TextView message;
    private EditText answerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean settingQuestion = getIntent().getBooleanExtra("INTENT_KEY_IS_SETTING_QUESTION", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding turned into pixels; at a density of 2 that is 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(this);
        root.addView(message);
        Spinner questionView = new Spinner(this);
        // The questions appear in array order; the selected position indexes QUESTIONS again when
        // saving.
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
            // Each change of question switches the answer field between typed text and the date
            // wheels, and clears the field when the birthday is chosen.
            questionView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pickDate(BIRTHDAY.equals(QUESTIONS[position]));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // If the stored question is one of the list it is preselected; a null or unknown
            // question leaves the first entry.
            String stored = AppLockProvider.getSecurityQuestion();
            for (int i = 0; i < QUESTIONS.length; i++) {
                if (QUESTIONS[i].equals(stored)) {
                    questionView.setSelection(i);
                }
            }
            root.addView(answerView);
            root.addView(done);
            done.setOnClickListener(v -> {
                // Trimmed here only to refuse a blank answer; AppLockProvider trims and
                // lower-cases again when storing.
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
        // With no stored question there is nothing to check, so the answer field and button are
        // never added and only the message shows.
        if (TextUtils.isEmpty(question)) {
            message.setText("No security question was set, so the password cannot be reset here.");
            return;
        }
        message.setText(question);
        // The birthday question is answered on the wheels here too, so the checked text has the
        // same form as the stored one.
        pickDate(BIRTHDAY.equals(question));
        root.addView(answerView);
        root.addView(done);
        done.setOnClickListener(v -> {
            // The raw text is passed and the check ignores case and outer spaces: a stored 'paris'
            // matches ' Paris '.
            if (AppLockProvider.checkSecurityAnswer(answerView.getText().toString())) {
                startActivity(new Intent(this, PasswordSetActivity.class));
                finish();
            } else {
                // A wrong answer clears the field and repeats the question after the notice; tries
                // are not counted.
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
                            // Both the hint and the lock screen window are hidden so the user can
                            // answer on this screen.
                            hint.hide();
                            AppLockController.getInstance().getLockWindow().hide();
                        }

                        @Override
                        public void onCloseClick() {
                            hint.hide();
                            // Closing the hint also closes this screen, which leaves the lock
                            // screen that was under it.
                            finish();
                        }
                    });
            hint.show();
        }
    }

    /** A date question's answer is not typed: a tap on it shows the wheels below it, OK puts the date there. */
    private void pickDate(boolean date) {
        // Not focusable for a date, so a tap opens no keyboard and reaches the click listener
        // instead; typed questions get focus back.
        answerView.setFocusable(!date);
        answerView.setFocusableInTouchMode(!date);
        if (date) {
            // A date answer is only ever set by the wheels, so typed text is cleared when
            // switching to it.
            answerView.setText("");
        }
        // Passing null removes the wheels listener when the question is typed.
        answerView.setOnClickListener(!date ? null : v -> {
            // Inflated against the content view for its layout params but not attached; the popup
            // holds it.
            View wheels = getLayoutInflater().inflate(R.layout.date_time_picker, (ViewGroup) findViewById(android.R.id.content), false);
            DateTimePicker picker = new DateTimePicker(wheels, PickerConfig.TimeType.MONTH_DAY);
            Calendar today = Calendar.getInstance();
            // The wheels start on today. Calendar months count from 0, so March (2) is passed as
            // 3; the last two values are 0.
            picker.initWheels(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0);
            FloatingPopup popup = new FloatingPopup(this);
            popup.setContentView(wheels);
            wheels.findViewById(R.id.date_time_picker_ok).setOnClickListener(ok -> {
                // The picker's selected date text becomes the answer.
                answerView.setText(picker.getSelectedDate());
                popup.dismiss();
            });
            popup.showAt(answerView, 0, 0);
        });
    }
}
