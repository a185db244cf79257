/*
 * Pairs a quiz with an int index, neither settable after construction; the quiz card persists the
 * index.
 */
package com.priledor.style.picscollage;

import com.lantavel.colorcam.funnyquiz.Quiz;

public class QuizItem {

    private int index;

    public int getIndex() {
        return index;
    }

    private Quiz quiz;

    public Quiz getQuiz() {
        return quiz;
    }

    public QuizItem(Quiz quiz, int index) {
        this.quiz = quiz;
        this.index = index;
    }
}
