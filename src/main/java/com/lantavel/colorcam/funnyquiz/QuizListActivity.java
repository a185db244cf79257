/*
 * Lists the repository's quizzes in a vertical RecyclerView and turns a tap, or a quiz handed in
 * through the launching intent, into a camera capture. Capture starts only once camera permission
 * is held; the photo is written to a fixed file in the cache directory, and when the camera
 * returns successfully the chosen quiz and that file's URI are passed to QuizResultActivity.
 * selectedQuiz carries the quiz across the camera round trip and is saved in instance state so
 * that it survives recreation of the activity.
 */
package com.lantavel.colorcam.funnyquiz;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.FunnyQuizRepository;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.QuizAdapter;
import com.priledor.style.picscollage.R;

import java.io.File;
import java.util.List;

public class QuizListActivity extends HostActivity implements QuizAdapter.QuizClickListener {


    /**
     * Set when the camera is launched and read in onActivityResult; it must still hold the tapped
     * quiz when the result arrives.
     */
    private Quiz selectedQuiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the saved quiz is restored, so the quiz from the intent does not
        // start the camera a second time.
        if (savedInstanceState != null) {
            selectedQuiz = (Quiz)savedInstanceState.getParcelable("selected_quiz");
        } else if (getIntent().hasExtra(FunnyQuizRepository.extraQuizKey)) {
            Quiz quiz = (Quiz)getIntent().getExtras().getParcelable(FunnyQuizRepository.extraQuizKey);
            if (quiz != null) {
                // Runs before setContentView; the capture path uses no views, so launching the
                // camera from here does not depend on the layout.
                onQuizClick(quiz);
            }
        }
        setContentView(R.layout.activity_quiz_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.quiz_recyclerview);

        toolbar.setTitle("");
        setupToolbar(toolbar);

        List<Quiz> demoQuizList = FunnyQuizRepository.getQuizzes();

        // The activity itself is the click listener, so taps on list rows arrive in onQuizClick.
        recyclerView.setAdapter(new QuizAdapter(demoQuizList, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_quiz", selectedQuiz);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQuizClick(Quiz quiz) {
        // Without camera permission, capture starts only from onGranted; a cancelled or finished
        // request does nothing, so the quiz is neither logged nor marked as tested.
        if (!PermissionHelper.hasPermissions(Manifest.permission.CAMERA)) {
            PermissionHelper.requestCamera(this, new PermissionHelper.PermissionRequestCallback() {
                @Override
                public void onGranted() {
                    startPhotoCapture(quiz);
                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFinished() {

                }
            }, "quiz");
        } else {
            startPhotoCapture(quiz);
        }
    }

    private void startPhotoCapture(Quiz quiz) {
        TrackerEventLogger.log("fq_question_clicked", "type", quiz.getType());
        // Must name the same cache file as onActivityResult, because the camera writes there and
        // the result screen reads from there.
        Uri uri = Uri.fromFile(new File(getCacheDir(), "funny_quiz_photo.png"));
        Intent intent = new Intent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setClass(this, ActivityClasses.getCameraActivity());
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
        selectedQuiz = quiz;
        // The quiz is recorded with the repository as soon as the camera opens, whether or not a
        // photo is ever taken.
        FunnyQuizRepository.markQuizTested(quiz);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code does nothing, and the user stays on the
        // list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = Uri.fromFile(new File(getCacheDir(), "funny_quiz_photo.png"));
            Intent intent = new Intent();
            intent.putExtra(QuizResultActivity.quizExtraKey, selectedQuiz);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setClass(this, QuizResultActivity.class);
            startActivity(intent);
        }
    }
}
