/*
 * Supplies the quizzes read from the asset configuration, caching them in a static list after the
 * first load. It also records in default shared preferences which quizzes the user has taken. On
 * load, a quiz counts as answered when its title URL is in the stored set. markQuizTested adds the
 * quiz's description to that set and marks matching cached entries, so holders of the cached list
 * see the change without a reload.
 */
package com.priledor.style.picscollage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantavel.colorcam.funnyquiz.Quiz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FunnyQuizRepository {
  public static String extraQuizKey = "extra_quiz";
  private static String testedQuizzesKey = "TESTED_FUNNY_QUIZS";
  /**
   * Null until the first getQuizzes call and never cleared afterwards, so later config changes are
   * not seen while the process lives.
   */
  private static List<Quiz> quizCache = null;

  public static List<Quiz> getQuizzes() {
    if (quizCache == null) {
      quizCache = loadQuizzes();
    }
    return quizCache;
  }

  private static List<Quiz> loadQuizzes() {
    SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    Set<String> testedQuizURIs = sharedPreferences.getStringSet(testedQuizzesKey, new HashSet<>());

    List<Map<String, Object>> quizWrappers =
        (List<Map<String, Object>>) AssetConfig.getList("Application", "Home", "FunnyQuiz");
    List<Quiz> quizzes = new ArrayList<>();
    for (Map<String, Object> quizWrapper : quizWrappers) {
      String quizName = (String) quizWrapper.get("Name");
      String titleText = (String) quizWrapper.get("TitleText");
      String titleUrl = (String) quizWrapper.get("TitleUrl");
      // The raw result list from the config is passed unchecked to the Quiz constructor.
      List results = (List) quizWrapper.get("ResultList");
      boolean hasAnswered = testedQuizURIs.contains(titleUrl);
      quizzes.add(new Quiz(quizName, titleText, titleUrl, results, hasAnswered));
    }
    return quizzes;
  }

  public static void markQuizTested(Quiz quiz) {
    quiz.markAnswered();
    SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    // copy the stored set: the instance returned by getStringSet must not be modified
    Set<String> testedQuizURIs = new HashSet<>(sharedPreferences.getStringSet(testedQuizzesKey, new HashSet<>()));
    SharedPreferences.Editor editor = sharedPreferences.edit();
    testedQuizURIs.add(quiz.getDescription());
    editor.putStringSet(testedQuizzesKey, testedQuizURIs);
    // apply writes in the background; the in-memory cache below is updated without waiting for the
    // write.
    editor.apply();

    if (quizCache != null) {
      for (Quiz localQuiz : quizCache) {
        // Matches by description rather than identity, so a Quiz instance from outside the cache
        // still updates its cached twin.
        if (localQuiz.getDescription().equals(quiz.getDescription())) {
          localQuiz.markAnswered();
        }
      }
    }
  }
}
