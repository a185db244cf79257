package com.priledor.style.picscollage;

import android.content.Intent;

/**
 * A recommendation shown under a result (another tool to run): its title, description and the
 * screen it opens.
 */
public class ResultCard {
    public final String title;
    public final String description;
    public final Intent intent;

    public ResultCard(String title, String description, Intent intent) {
        this.title = title;
        this.description = description;
        this.intent = intent;
    }
}
