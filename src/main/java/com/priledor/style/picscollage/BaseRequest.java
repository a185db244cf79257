/*
 * Builds a request envelope with a method name and a data object named params, which subclasses
 * fill after calling this constructor.
 */
package com.priledor.style.picscollage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements JsonSerializable
{
    private final JSONObject json;
    private final String method;
    JSONObject params;

    public BaseRequest(String method) throws JSONException
    {
        this.params = new JSONObject();
        this.json = new JSONObject();
        this.method = method;
        this.json.put("method", method);
        // The params object itself is stored, so later puts to params show up in the JSON that
        // toJson returns.
        this.json.put("data", this.params);
    }

    @Override
    public JSONObject toJson()
    {
        return this.json;
    }
}
