/*
 * A card that shows one quiz: a picture, a question and a start control, bound from the base
 * item's value when getIndex runs. Binding first clears the current quiz. It then either shows a
 * fixed football question with a bundled picture, or loads the quiz's random image and sets the
 * quiz title only once that image arrives. The start image and the start text share one click
 * handler, which logs the source and opens quiz capture for the quiz bound at tap time.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.desktop.search.viewholder.beauty.BeautyMinusOneView;
import com.superapps.view.TypefacedTextView;

public class FunnyQuizItemView extends BaseItemView {

    Context context;

    private ImageView pictureView;
    private TextView questionView;
    private ImageView startImageView;
    private TextView startTextView;

    private QuizItem quizItem;

    public FunnyQuizItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ga, this);
        initViews();
    }

    private void initViews() {
        // Padding is converted from dp, giving 20 dp left and right and 40 dp top and bottom on
        // any density.
        setPadding(DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(40.0F), DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(40.0F));
        pictureView = (ImageView) findViewById(R.id.aaf);
        startImageView = (ImageView) findViewById(R.id.aag);
        startTextView = (TextView) findViewById(R.id.aah);
        questionView = (TextView) findViewById(R.id.aae);

        View.OnClickListener onClickListener = v -> {
            if (quizItem != null) {
                // Only the start image and start text are wired, and the instanceof checks pick
                // the "Picture" or "Button" label; a view matching neither type logs nothing but
                // still opens the quiz.
                if (v instanceof ImageView) {
                    Analytics.logEvent("B1Screen_FunnyQuiz_Click", false, new String[]{"From", "Picture", "Activity", quizItem.getQuiz().getType()});
                } else if (v instanceof TypefacedTextView) {
                    Analytics.logEvent("B1Screen_FunnyQuiz_Click", false, new String[]{"From", "Button", "Activity", quizItem.getQuiz().getType()});
                }

                CollageNavigator.getInstance().openQuizCapture((Activity) context, quizItem.getQuiz());
                BeautyMinusOneView.setActInScreen(true);
            }
        };

        startImageView.setOnClickListener(onClickListener);
        startTextView.setOnClickListener(onClickListener);
    }

    @SuppressLint("SetTextI18n")
    private void showFootballQuestion() {
        questionView.setText("Which Football Team Does Your Heart Beat For?");
    }

    @Override
    public void getIndex() {
        // Cleared before every bind so that a tap cannot open the previous quiz while a fallback
        // is shown.
        quizItem = null;
        if (item == null || item.getValue() == null) {
            showFootballQuestion();
            pictureView.setImageResource(R.drawable.a_v);
            return;
        }

        if (item.getValue() instanceof QuizItem) {
            quizItem = (QuizItem) item.getValue();
            ImageLoader.with(context)
                    .load(quizItem.getQuiz().getRandomImageUrl())
                    .placeholder(R.drawable.a_v)
                    .error(R.drawable.a_v)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // A failed load swaps in the football text; returning false lets Glide
                            // still show the error drawable.
                            showFootballQuestion();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Glide may keep an equal earlier request and its listener, so the
                            // item bound now is read here; none is bound after a fallback bind.
                            if (quizItem != null) {
                                questionView.setText(quizItem.getQuiz().getTitle());
                                // The shown quiz's index is saved under a fixed preference key,
                                // and only after its image has loaded.
                                PrefsStore.getInstance(AppContext.context).putInt("PREF_KEY_QUIZ_INDEX", quizItem.getIndex());
                            }
                            return false;
                        }
                    })
                    .into(pictureView);
        } else {
            // A value that is not a QuizItem gets the same fallback as a missing one.
            showFootballQuestion();
            pictureView.setImageResource(R.drawable.a_v);
        }
    }
}
