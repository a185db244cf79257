/*
 * Shows one campaign's picture at full width and starts ThemeDissertationActivity with that
 * campaign when tapped. getIndex reads the campaign from the bound item and loads its picture. The
 * tap handler depends on that field, so a tap before binding does nothing.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

/** The running theme campaign at the top of the theme store; a tap opens the campaign page. */
public class CampaignView extends BaseItemView {
    private final ImageView image;
    private CampaignBean campaign;

    public CampaignView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> open());
    }

    private void open() {
        Context context = contextRef.get();
        // contextRef.get() can give null. A tap with no context or no bound campaign is ignored
        // rather than starting anything.
        if (context == null || campaign == null) {
            return;
        }
        Analytics.logEvent("Theme_Campaign_Click", "type", "Store");
        Intent intent = new Intent(context, ThemeDissertationActivity.class);
        // The campaign bean travels to the campaign page as an intent extra under this key.
        intent.putExtra("bundle_key_data_campaign", campaign);
        context.startActivity(intent);
    }

    @Override
    protected void getIndex() {
        // The cast assumes the bound item holds a CampaignBean; any other value throws
        // ClassCastException.
        campaign = (CampaignBean) item.getValue();
        // categoryImage is used when set, and image only when categoryImage is null, so an empty
        // categoryImage is still used.
        ImageLoader.with(contextRef.get()).load(campaign.categoryImage != null ? campaign.categoryImage : campaign.image)
                .placeholder(R.drawable.anr).error(R.drawable.ans).into(image);
    }
}
