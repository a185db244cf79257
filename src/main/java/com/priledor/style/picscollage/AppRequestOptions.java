package com.priledor.style.picscollage;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's Glide request options type (what Glide's annotation processor would generate): the
 * options AppRequestManager stores are always of this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
}
