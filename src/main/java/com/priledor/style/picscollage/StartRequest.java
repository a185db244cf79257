/*
 * Builds a start request with the format, the orientation and a rotation flag set to false, plus
 * an optional filter listing banner ids to exclude.
 */
package com.priledor.style.picscollage;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRequest extends BaseRequest {

    public StartRequest(String adFormat, String[] exclude, int screenOrientation) throws JSONException {
        super("start");
        params.put("format", adFormat);
        params.put("orientation", screenOrientation);
        params.put("rotation", false);

        // A null or empty exclude array adds no filter key at all.
        if (exclude != null && exclude.length > 0) {
            JSONArray jsonExclude;
            // From API level 19 the array constructor is used; older versions add each id one by
            // one, giving the same JSON array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonExclude = new JSONArray(exclude);
            } else {
                jsonExclude = new JSONArray();
                String[] excludeIds = exclude;
                int count = exclude.length;

                for(int index = 0; index < count; ++index) {
                    String filterId = excludeIds[index];
                    jsonExclude.put(filterId);
                }
            }
            JSONObject filter = new JSONObject();
            filter.put("excludeBanners", jsonExclude);
            params.put("filter", filter);
        }
    }


}
