/*
 * A grid of six tappable feature tiles, each made of an image, a title and a clickable container,
 * filled from the navigator's home-tab list. The constructor inflates the layout and wires all six
 * tiles. getIndex later fetches the list and loads each tile's image and title. A tap reads the
 * list stored by the last getIndex, so tiles do nothing until it has run and returned exactly six
 * entries.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.desktop.search.viewholder.beauty.BeautyMinusOneView;

import java.util.List;

public class FeatureGridView extends BaseItemView {

    Context context;

    private ImageView[] featureImages;
    private View[] featureContainers;
    private TextView[] featureTitles;

    List<HotFeature> features;

    public FeatureGridView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gb, this);
        initViews();
    }

    private void initViews() {
        // All three arrays hold six slots, and index i in each belongs to the same tile, matching
        // the six entries the rest of the class requires.
        featureImages = new ImageView[6];
        featureContainers = new View[6];
        featureTitles = new TextView[6];
        featureImages[0] = (ImageView) findViewById(R.id.aaj);
        featureImages[1] = (ImageView) findViewById(R.id.aak);
        featureImages[2] = (ImageView) findViewById(R.id.aam);
        featureImages[3] = (ImageView) findViewById(R.id.aas);
        featureImages[4] = (ImageView) findViewById(R.id.aat);
        featureImages[5] = (ImageView) findViewById(R.id.aav);

        featureContainers[0] = findViewById(R.id.aal);
        featureContainers[1] = findViewById(R.id.aan);
        featureContainers[2] = findViewById(R.id.aao);
        featureContainers[3] = findViewById(R.id.aau);
        featureContainers[4] = findViewById(R.id.aaw);
        featureContainers[5] = findViewById(R.id.aax);

        featureTitles[0] = (TextView) findViewById(R.id.aap);
        featureTitles[1] = (TextView) findViewById(R.id.aaq);
        featureTitles[2] = (TextView) findViewById(R.id.aar);
        featureTitles[3] = (TextView) findViewById(R.id.aay);
        featureTitles[4] = (TextView) findViewById(R.id.aaz);
        featureTitles[5] = (TextView) findViewById(R.id.ab0);

        for (int index = 0; index < featureImages.length; index++) {
            featureContainers[index].setBackground(context.getResources().getDrawable(R.drawable.o5));
            // Copied to a final local so each lambda keeps its own tile position; tapping tile 2
            // opens features.get(2) and logs "2".
            final int id = index;
            featureContainers[index].setOnClickListener(v -> {
                // A missing list, or one of any other size, turns the tap into a no-op rather than
                // risking an index out of range.
                if (features != null && features.size() == 6) {
                    CollageNavigator.getInstance().onHomeTabClick((Activity) context, features.get(id));
                    Analytics.logEvent("B1Screen_HotFeatures_Click", false, new String[]{"Feature", "" + id});
                    BeautyMinusOneView.setActInScreen(true);
                }
            });
        }
    }

    @Override
    public void getIndex() {
        features = CollageNavigator.getInstance().getHomeTabs();
        // Any size other than six leaves the tiles as they were, yet the list is still stored,
        // which also disables their clicks.
        if (features.size() == 6) {
            for (int index = 0; index < featureImages.length; index++) {
                ImageLoader
                        .with(context)
                        .load(features.get(index).getImageUrl())
                        .placeholder(R.drawable.abz)
                        .error(R.drawable.abz)
                        .into(featureImages[index]);
                featureTitles[index].setText(features.get(index).getTitle());
            }
        }
    }
}
