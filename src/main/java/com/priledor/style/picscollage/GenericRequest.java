/*
 * A request with a method name chosen by the caller and an empty data object.
 */
package com.priledor.style.picscollage;

import org.json.JSONException;

public class GenericRequest extends BaseRequest
{
    public GenericRequest(String method) throws JSONException
    {
        super(method);
    }
}
