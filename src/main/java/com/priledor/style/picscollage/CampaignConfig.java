package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme campaigns of the config: whether campaigns run at all, whether they show in the hot
 * list and in the store, and the campaigns themselves (each with its time window and themes).
 */
public class CampaignConfig {
    public boolean enabled;
    public boolean showInHot;
    public boolean showInStore;
    public List<CampaignBean> campaigns = new ArrayList<>();
}
