/*
 * Static helpers for the search screen. They cover contacts data queries; intents that open a
 * contact, write an SMS or open the dialer only when an activity can handle them; bitmaps loaded
 * from a content uri; and launching an app by package. Other helpers check whether text is a
 * keyword rather than a web address, cross-fade between three tab views while a static index
 * tracks the current tab, and decode Java-style backslash escapes. getSearchResults hands a null
 * first argument and the current icon pack to SearchResultsProvider.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import com.priledor.style.picscollage.SearchResult;

public class SearchUtils {
    /**
     * Columns for a ContactsContract.Data query; DATA1 holds the value belonging to the row's
     * MIMETYPE, such as the number in a phone row, and the photo columns let a thumbnail be
     * loaded.
     */
    public static final String[] DATA_PROJECTION = {
            ContactsContract.Data._ID,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.PHOTO_ID,
            ContactsContract.Data.PHOTO_THUMBNAIL_URI,
    };

    public static final Uri DATA_URI = ContactsContract.Data.CONTENT_URI;
    /**
     * Tab that switchTab last moved to, shared by all calls and starting at 0, so the first switch
     * treats tab 0 as the one on screen.
     */
    private static int currentTabIndex = 0;

    public static void openContact(Context context, long contactId) {
        // Builds the contact's uri by appending the id; resolveActivity guards the start, since
        // startActivity throws ActivityNotFoundException when nothing can view the uri.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        final PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            context.startActivity(intent);
        }
    }

    public static void sendSms(Context context, String phone) {
        // The smsto: scheme opens a message composer addressed to the phone string, which is
        // appended as given; the resolveActivity guard matches openContact.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        final PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            context.startActivity(intent);
        }
    }

    public static void dialNumber(Context context, String phone) {
        // ACTION_DIAL only fills the dialer with the number and does not place the call, so no
        // call permission is needed.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        final PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null if parsing, opening or decoding fails; a null photoUri makes Uri.parse throw,
     * and a null stream or undecodable data makes decodeStream return null.
     */
    static Bitmap loadBitmapFromUri(Context context, String photoUri) {
        Bitmap bitmap = null;
        try {
            Uri uri = Uri.parse(photoUri);
            InputStream is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Runs SearchResultsProvider.search with a null first argument and the IconPackInfo instance,
     * returning its list unchanged.
     */
    public static List<SearchResult> getSearchResults() {
        IconPackInfo iconPackInfo = IconPackInfo.getInstance();
        final SearchResultsProvider iconLoader = SearchResultsProvider.getInstance(BaseApplication.getContext());
        return iconLoader.search(null, iconPackInfo);
    }

    /**
     * Returns quietly if the package is not installed, after printing the stack trace, or if it
     * has no launcher activity. Otherwise it starts the first launcher activity of that package.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context rather
     * than from an activity.
     */
    static void launchAppByPackage(String packageName) {
        PackageInfo pi = null;
        try {
            pi = BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = BaseApplication.getContext().getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (apps == null || apps.isEmpty()) {
            return;
        }
        // Only the first match is used when a package has several launcher activities, in the
        // order the package manager returns them.
        ResolveInfo ri = apps.get(0);
        if (ri != null) {
            String pName = ri.activityInfo.packageName;
            String aName = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(pName, aName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ActivityLauncher.startActivity(BaseApplication.getContext(), intent);
        }
    }

    /**
     * True for text of two or more characters that, with double quotes removed, is not a whole web
     * address: weather today qualifies, example.com does not, and a single character never does. A
     * null query throws.
     */
    public static boolean isSearchKeyword(String query) {
        return query.length() >= 2 && !Patterns.WEB_URL.matcher(query.replace("\"", "")).matches();
    }

    /**
     * Cross-fades over 300 ms from the tab at currentTabIndex to newIndex. Both views are made
     * visible first; the old one shrinks and fades to zero while the new one grows from zero to
     * full. The index is updated before the animation starts, so a switch begun during another one
     * animates from the newer tab. The array needs at least three views, because the end listener
     * walks indices 0 to 2.
     */
    public static void switchTab(final View[] tabContents, int newIndex) {
        if (currentTabIndex == newIndex) {
            /* do nothing */
        } else {
            // Captured before the update so the end listener knows which tab to hide.
            final int lastIndex = currentTabIndex;
            currentTabIndex = newIndex;

            tabContents[lastIndex].setAlpha(1f);
            tabContents[lastIndex].setScaleX(1f);
            tabContents[lastIndex].setScaleY(1f);
            tabContents[lastIndex].setVisibility(View.VISIBLE);

            tabContents[newIndex].setAlpha(0f);
            tabContents[newIndex].setScaleX(0f);
            tabContents[newIndex].setScaleY(0f);
            tabContents[newIndex].setVisibility(View.VISIBLE);

            final Animator alphaOld = ObjectAnimator.ofPropertyValuesHolder(
                    tabContents[lastIndex],
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)
            );
            alphaOld.setInterpolator(new DecelerateInterpolator());
            alphaOld.setDuration(300);

            final Animator alphaNew = ObjectAnimator.ofPropertyValuesHolder(
                    tabContents[newIndex],
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)
            );
            alphaNew.setInterpolator(new DecelerateInterpolator());
            alphaNew.setDuration(300);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaOld, alphaNew);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skipped when a later call has switched back to lastIndex, so the tab on
                    // screen is not hidden.
                    if (currentTabIndex != lastIndex) {
                        tabContents[lastIndex].setVisibility(View.INVISIBLE);
                        tabContents[newIndex].setVisibility(View.VISIBLE);
                        // Hides a third tab left visible by an interrupted switch; with lastIndex
                        // 0 and newIndex 2, index 1 is hidden.
                        for (int index = 0; index < 3; index++) {
                            if (index != lastIndex && index != newIndex) {
                                tabContents[index].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Turns backslash escapes back into characters, so a, backslash, n, b becomes a, newline, b. A
     * backslash, u and 0041 becomes A. Null comes back as null. The IOException that the writer
     * signature allows is rethrown as a RuntimeException.
     */
    public static String unescapeJava(String str) {
        if (str == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter(str.length());
            unescapeJavaTo(writer, str);
            return writer.toString();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Single pass with two states: hadSlash after a backslash, and inUnicode while the four
     * characters after a backslash and u are collected. Known escapes map to their characters. Any
     * other escaped character is written without its backslash, so a backslash before q gives q.
     * Fewer than four characters left after a backslash and u at the end are dropped.
     */
    private static void unescapeJavaTo(Writer out, String str)
            throws IOException {

        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) {
            return;
        }
        int sz = str.length();
        StringBuilder unicode = new StringBuilder(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (inUnicode) {
                // Takes exactly the next four characters whatever they are; non-hex ones make
                // parseInt fail and the method throw a RuntimeException naming them.
                unicode.append(ch);
                if (unicode.length() == 4) {
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write((char) value);
                        // Resets both states so normal scanning resumes after the escape.
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new RuntimeException("Unable to parse unicode value: " + unicode, nfe);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case '\\':
                        out.write('\\');
                        break;
                    case '\'':
                        out.write('\'');
                        break;
                    case '\"':
                        out.write('"');
                        break;
                    case 'r':
                        out.write('\r');
                        break;
                    case 'f':
                        out.write('\f');
                        break;
                    case 't':
                        out.write('\t');
                        break;
                    case 'n':
                        out.write('\n');
                        break;
                    case 'b':
                        out.write('\b');
                        break;
                    case 'u': {
                        // the next four characters are a hex code point
                        inUnicode = true;
                        break;
                    }
                    default:
                        out.write(ch);
                        break;
                }
                continue;
            } else if (ch == '\\') {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        // A backslash at the very end has nothing to escape, so it is written as is: a followed by
        // a backslash stays unchanged.
        if (hadSlash) {
            out.write('\\');
        }
    }
}
