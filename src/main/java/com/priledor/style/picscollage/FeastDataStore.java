package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * The promotions the house-ad server sent, kept as its JSON answer (FeastListResponse) in the
 * "feast_data" preferences under "feast_list".
 */
public class FeastDataStore {
    static final String PREFS = "feast_data";
    static final String KEY_LIST = "feast_list";

    /**
     * The stored promotion with that cpid, or null.
     */
    public static FeastListResponse.DataBean.FeastBean getFeast(Context context, int cpid) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            FeastListResponse response = new Gson().fromJson(json, FeastListResponse.class);
            if (response == null || response.getData() == null || response.getData().getFeasts() == null) {
                return null;
            }
            for (FeastListResponse.DataBean.FeastBean bean : response.getData().getFeasts()) {
                if (bean != null && bean.getCpid() == cpid) {
                    return bean;
                }
            }
        } catch (RuntimeException e) {
            FeastLog.d("FeastDataStore", "bad stored list: " + e);
        }
        return null;
    }
}
