/*
 * Builds an init request whose data holds the given banners JSON and a fixed version value of 20.
 */
package com.priledor.style.picscollage;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest extends BaseRequest
{
    public InitRequest(JSONObject bannersJson) throws JSONException
    {
        super("init");
        this.params.put("bannersJSON", bannersJson);
        this.params.put("version", 20);
    }
}
