/*
 * RecyclerView adapter that shows each quiz as a card with a title, a remote image and a start
 * button. Binding starts an image load, and its callbacks drive the card's state. While loading,
 * the image is hidden, a progress bar shows, and the button is disabled, grey and labelled as
 * loading. On completion, the image shows and the button becomes enabled and accent-coloured. Taps
 * on the image or the button both report the bound quiz to the QuizClickListener given to the
 * constructor.
 */
package com.priledor.style.picscollage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.colorcam.funnyquiz.Quiz;
import com.lantavel.colorcam.widget.ProgressButton;

import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter {
  private List<Quiz> quizzes;
  private QuizClickListener listener;

  /**
   * One options object is shared by every bind: loaded images are cached in memory and on disk and
   * scaled exactly to the target view.
   */
  private ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().setCacheOnDisk(true)
      .setCacheInMemory(true)
      .setScaleType(ImageScaleType.EXACTLY)
      .build();

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder is the only source of holders for this adapter.
    bindHolder((QuizAdapter.QuizViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public QuizAdapter(List<Quiz> quizzes, QuizAdapter.QuizClickListener listener) {
    this.quizzes = quizzes;
    this.listener = listener;
  }

  public QuizViewHolder createHolder(ViewGroup parent, int viewType) {
    return new QuizViewHolder(View.inflate(BaseApplication.getContext(), AppResources2.LayoutRes.item_funny_quiz, null));
  }

  public void bindHolder(QuizViewHolder holder, int position) {
    // Returns before touching the holder, so a null or empty list leaves the card as it was.
    if (quizzes == null || quizzes.size() == 0) return;

    ImageView imageView = holder.imageView;
    TextView titleView = holder.titleView;
    TextView startButton = holder.startButton;
    ProgressBar progressBar = holder.progressBar;
    Quiz quiz = quizzes.get(position);

    titleView.setText(quiz.getTitle());
    // Stays hidden until onLoadingComplete, so a recycled card does not show the previous quiz's
    // image while the new one loads.
    imageView.setVisibility(View.INVISIBLE);

    //load img
    String imageUrl = quiz.getDescription();
    UriImageLoader.getInstance()
        .loadImage(imageUrl, new ImageViewAware(imageView), imageOptions, new ImageLoadingListener() {
          @Override public void onLoadingStarted(String imageUri, View view) {
            imageView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            //set button loading state
            startButton.setEnabled(false);
            startButton.setText(AppResources2.StringRes.quiz_loading);
            setButtonColor(startButton, AppResources2.ColorRes.darkGray);
          }

          @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          }

          @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            imageView.setClickable(true);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            //set button finish state
            startButton.setEnabled(true);
            startButton.setText(AppResources2.StringRes.quiz_start);
            setButtonColor(startButton, AppResources2.ColorRes.colorAccent);
          }

          @Override public void onLoadingCancelled(String imageUri, View view) {
          }
        });
    //click events
    startButton.setOnClickListener((v) -> {
      listener.onQuizClick(quiz);
    });
    imageView.setOnClickListener((v) -> {
      listener.onQuizClick(quiz);
    });
  }

  @Override public int getItemCount() {
    return quizzes.size();
  }

  /**
   * Replaces the whole background with a ripple fill in the given colour, using the large corner
   * radius.
   */
  void setButtonColor(TextView button, int colorRes) {
    Resources resources = BaseApplication.getContext().getResources();
    button.setBackground(ButtonDrawables.createRippleFill(resources.getColor(colorRes),
        resources.getDimension(AppResources2.DimenRes.large_corner_radius)));
  }

  class QuizViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView titleView;
    ProgressButton startButton;
    ProgressBar progressBar;

    QuizViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(AppResources2.IdRes.item_quiz_title);
      imageView = (ImageView) itemView.findViewById(AppResources2.IdRes.item_quiz_img);
      startButton = (ProgressButton) itemView.findViewById(AppResources2.IdRes.item_start_quiz_button);
      progressBar = (ProgressBar) itemView.findViewById(AppResources2.IdRes.item_quiz_progress_bar);

      // Starts in the accent colour, so a freshly inflated card looks ready before any load
      // callback arrives.
      setButtonColor(startButton, AppResources2.ColorRes.colorAccent);
      // The title margin is 3% of screen width, truncated to int; a 1080 px wide screen gives 32
      // px.
      int margin = (int) (ScreenUtils2.screenWidth * 0.03);
      ((PercentRelativeLayout.LayoutParams) titleView.getLayoutParams()).setMarginStart(margin);
    }
  }

  public interface QuizClickListener {
    void onQuizClick(Quiz quiz);
  }
}
