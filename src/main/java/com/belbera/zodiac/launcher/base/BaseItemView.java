/*
 * Base view for list items that a holder binds to a TaggedItem, storing it and then calling the
 * subclass hook getIndex to render it.
 */
package com.belbera.zodiac.launcher.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.priledor.style.picscollage.ItemHolder;
import com.priledor.style.picscollage.TaggedItem;

import java.lang.ref.WeakReference;

public abstract class BaseItemView extends RelativeLayout implements ItemHolder.ItemBinder<TaggedItem> {
    protected TaggedItem item;
    /**
     * Held weakly, so this reference alone does not keep the creating context alive.
     */
    protected WeakReference<Context> contextRef;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Ignores a null item or one whose value is null: the previous item stays bound and getIndex
     * is not called.
     */
    @Override
    public void bind(TaggedItem item) {
        if (item == null || item.getValue() == null) {
            return;
        }

        this.item = item;
        getIndex();
    }

    /**
     * Called after each accepted bind, once item holds the new value; subclasses read item here.
     */
    protected abstract void getIndex();
}
