package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * An image view that shows the picture at a URI (http, file or content), loaded by Glide. The
 * image already set stays as the placeholder until the picture arrives; an empty URI keeps it.
 */
public class UriImageView extends AppCompatImageView {
    public UriImageView(Context context) {
        super(context);
    }

    public void setUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Glide.with(this).load(uri).apply(new RequestOptions().placeholder(getDrawable())).into(this);
    }
}
