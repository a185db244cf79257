/*
 * Copies one card's title, description and call-to-action text into headline, body and footer,
 * turning null or empty strings into null so callers only need to test for null. The image is kept
 * as it is. Instances are made only through the package-private create factory.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

public class NativeAdChild
{
    private final String headline;
    private final String body;
    private final String footer;
    private final ImageData image;

    static NativeAdChild create(NativeCard imageData)
    {
        return new NativeAdChild(imageData);
    }

    private NativeAdChild(NativeCard imageData)
    {
        // TextUtils.isEmpty treats null and "" the same way, so both become null here.
        if (!TextUtils.isEmpty(imageData.getTitle()))
        {
            this.headline = imageData.getTitle();
        } else
        {
            this.headline = null;
        }

        if (!TextUtils.isEmpty(imageData.getDescription()))
        {
            this.body = imageData.getDescription();
        } else
        {
            this.body = null;
        }

        if (!TextUtils.isEmpty(imageData.getCtaText()))
        {
            this.footer = imageData.getCtaText();
        } else
        {
            this.footer = null;
        }

        this.image = imageData.getImage();
    }

    public String getHeadline()
    {
        return this.headline;
    }

    public String getBody()
    {
        return this.body;
    }

    public String getFooter()
    {
        return this.footer;
    }

    public ImageData getImage()
    {
        return this.image;
    }
}
