/*
 * Lets a type hand back its JSON form, as the request classes do.
 */
package com.priledor.style.picscollage;

import org.json.JSONObject;

public interface JsonSerializable
{
    JSONObject toJson();
}
