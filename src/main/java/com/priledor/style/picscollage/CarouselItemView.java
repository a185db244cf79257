/*
 * Row view holding an auto-scrolling carousel that is stretched to the full screen width and
 * filled from the bound item's list value. Scrolling is reset and possibly started on attach and
 * stopped on detach. While the view is attached, it also follows "scroll_banner_start" and
 * "scroll_banner_stop" events received through the event bus.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.view.AutoScrollCircleLayout;

import java.util.List;

public class CarouselItemView extends BaseItemView implements EventReceiver {
    private AutoScrollCircleLayout carousel;
    /**
     * Set when getIndex binds data and cleared on detach; onAttachedToWindow calls startScroll
     * only while this is false.
     */
    private boolean dataLoaded = false;

    public CarouselItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xp, this);
        initViews();

    }

    private void initViews() {
        carousel = (AutoScrollCircleLayout) findViewById(R.id.bku);
        adjustCarouselSize();
    }

    private void adjustCarouselSize() {
        int width = DisplayUtils.getScreenWidth(contextRef.get());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) carousel.getLayoutParams();
        lp.width = width;
        // The height is a fixed fraction of the width: on a 1080px-wide screen, 1080 * 0.26213592
        // truncates to 283px.
        lp.height = (int) (width * 0.26213592f);
        carousel.setLayoutParams(lp);
    }

    @Override
    public void getIndex() {
        // Binding is skipped when there is no item or no value, which leaves dataLoaded unchanged.
        if (item == null || item.getValue() == null) {
            return;
        }
        dataLoaded = true;
        List list = (List) item.getValue();
        carousel.setData(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are added on each attach and removed together on detach, so banner events
        // reach the carousel only while the view is in a window.
        EventBus.addObserver("scroll_banner_start", this);
        EventBus.addObserver("scroll_banner_stop", this);
        // The scroll is reset before any restart, so a re-attached recycled view does not carry
        // over the old scroll state.
        carousel.resetScroll();
        if (!dataLoaded) {
            carousel.startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dataLoaded = false;
        carousel.stopScroll();
        EventBus.removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive(String key, EventData data) {
        switch (key) {
            case "scroll_banner_start":
                if (carousel != null) {
                    carousel.startScroll();
                }
                break;
            case "scroll_banner_stop":
                if (carousel != null) {
                    carousel.stopScroll();
                }
                break;
            default:
                break;
        }
    }
}
