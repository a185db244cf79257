/*
 * Collects the backgroundImage strings of campaigns in the promotion config whose time window
 * contains the current time. It returns an empty list when there is no config, and skips campaigns
 * with an empty string.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.List;

public class ActiveCampaignTexts {
    public static List<String> getActiveCampaignTexts() {
        List<String> texts = new ArrayList<>();
        CampaignConfig config = PromotionConfig.getCampaignConfig();
        if (config == null) {
            return texts;
        }
        long now = System.currentTimeMillis();
        for (CampaignBean campaign : config.campaigns) {
            // The window is half-open: a campaign counts from its start time, inclusive, up to but
            // not including its end time.
            if (now >= TimeParser.parse(campaign.startTime)
                    && now < TimeParser.parse(campaign.endTime)) {
                String text = campaign.backgroundImage;
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }
}
