package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base of the search bar's app matching: holds the apps to search and the pattern that splits a
 * query or an app title into words (at any whitespace); subclasses score titles against the query
 * words and return the matching apps, best first.
 */
public abstract class AppSearchBase {

    protected final List<AppInfo> appList;
    protected final Pattern splitter = Pattern.compile("[\\s\\p{javaSpaceChar}]+");

    public AppSearchBase(List<AppInfo> appList) {
        this.appList = appList;
    }

    protected abstract ArrayList<AppComponentKey> search(String pattern);

    public abstract int matchScore(CharSequence str, String[] words);
}
