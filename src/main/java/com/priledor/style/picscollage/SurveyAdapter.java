/*
 * Supplies a home list row for items of type 9, showing a survey banner whose image URL comes from
 * remote config. Once the image has loaded, tapping the banner logs the tap, adds the survey URL
 * to a set kept in shared preferences and opens the URL in a browser. hasVisitedSurvey reads that
 * same set, so callers can check whether a given URL has been opened.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SurveyAdapter extends ItemDelegate<HomeItem> {

    private ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).build();

    /**
     * Created when the class loads, so the application context must already be available at that
     * point.
     */
    private static SharedPreferences surveyPreferences = AppContext.getContext().getSharedPreferences("survey_preferences", Context.MODE_PRIVATE);

    public static boolean hasVisitedSurvey(String url) {
        // The stored set is copied before use, because a set returned by getStringSet must not be
        // modified.
        Set<String> visitedUrls = new HashSet<>(surveyPreferences.getStringSet("survey_url_list_key", new HashSet<>()));
        return visitedUrls.contains(url);
    }

    @Override
    protected boolean isForViewType(HomeItem item) {
        return item.getType() == 9;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View hotLayout = inflater.inflate(R.layout.home_survey,parent,false);
        return new RecyclerView.ViewHolder(hotLayout) {};
    }

    @Override
    protected void onBindViewHolder(HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads,
                                    boolean isForDisplay, boolean isForPrefetch) {
        ImageView surveyImageview = (ImageView)holder.itemView.findViewById(R.id.home_survey_rounded_iv);
        
        String imageUrl = RemoteConfig.getConfigString("", new String[]{"Application", "Home", "Surveys", "entryUrl"});
        ImageViewAware imageAware = new ImageViewAware(surveyImageview);
        ImageLoader.getInstance().displayImage(imageUrl, imageAware, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The click handler is attached only once the image loads; the failure and cancel
                // callbacks add none.
                view.setOnClickListener(v -> openSurvey(view.getContext()));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public int getItemViewType(HomeItem item) {
        return 2;
    }

    private void openSurvey(Context context) {
        EventLogger.log("home_survey_clicked");

        // The recorded URL is the survey link, not the banner image URL. It is stored before the
        // browser check, so it counts as visited even when no app can open it.
        String url = RemoteConfig.getConfigString("", new String[]{"Application", "Home", "Surveys", "surveyUrl"});

        Set<String> visitedUrls = new HashSet<>(surveyPreferences.getStringSet("survey_url_list_key", new HashSet<>()));
        visitedUrls.add(url);
        SharedPreferences.Editor editor = surveyPreferences.edit();
        editor.putStringSet("survey_url_list_key", visitedUrls);
        editor.apply();

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Without an app that handles the VIEW intent, startActivity would throw, so a toast asks
        // the user for a browser instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.check_browser), Toast.LENGTH_SHORT).show();
        }
    }

}
