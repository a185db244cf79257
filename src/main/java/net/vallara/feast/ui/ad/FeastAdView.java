/*
 * Displays one promotional material, either an MP4 video or an image, inside a full-size frame
 * with a transparent background that is inflated from a layout. Both child views start hidden.
 * show looks up the stored record for a cpid and, if it has a material URL, showMaterial picks the
 * video or the image path by the URL's extension. Either path installs a click handler that leads
 * to onAdClicked, which records state, logs the click, notifies the optional listener and opens
 * FeastActivity with the same cpid and placements. show must set cpid and placements before a
 * click is handled, and stopVideo ends playback when the host goes away.
 */
package net.vallara.feast.ui.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.priledor.style.picscollage.FeastR;
import com.priledor.style.picscollage.FeastContextHolder;
import com.priledor.style.picscollage.FeastPlacement;
import com.priledor.style.picscollage.FeastEventLogger;
import com.priledor.style.picscollage.FeastStateManager;
import com.priledor.style.picscollage.FeastDataStore;
import com.priledor.style.picscollage.FeastLog;
import com.priledor.style.picscollage.ImageLoader;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.FeastVideoView;

public class FeastAdView extends FrameLayout {

    Context context;
    private FeastListResponse.DataBean.FeastBean feastBean;
    private FeastVideoView videoView;
    private ImageView picView;

    /**
     * Zero until show sets it; onAdClicked drops clicks while it is still zero.
     */
    private int cpid;
    private HashMap<FeastPlacement,String> placements;

    /**
     * Optional; if it stays null, a click is still logged and still opens FeastActivity.
     */
    private FeastAdClickListener clickListener;

    public void setFeastAdClickListener(FeastAdClickListener listener) {
        clickListener = listener;
    }
    public interface FeastAdClickListener {
        void onClick();
    }

    public FeastAdView(Context context) {
        this(context, null);
    }

    public FeastAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeastAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so init runs once whichever one is used.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(context.getResources().getColor(FeastR.color.transparent_background));
        // Inflating with this view as root adds the layout's children to this frame, so the ids
        // looked up later resolve inside it.
        LayoutInflater.from(this.context).inflate(FeastR.layout.view_feast_ad, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPicView();
        initVideoView();
    }

    private void initPicView() {
        picView = (ImageView) findViewById(FeastR.id.view_feast_ad_pic);
        // Hidden until showMaterial decides that the material is an image.
        picView.setVisibility(GONE);
    }

    private void initVideoView() {
        videoView = (FeastVideoView) findViewById(FeastR.id.view_feast_ad_video);
        videoView.setVisibility(GONE);

        // A controller is attached but hidden, so playback shows no visible transport controls.
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(GONE);
        videoView.setMediaController(mediaController);
    }

    public void show(int cpid, HashMap<FeastPlacement,String> placements) {
        this.cpid = cpid;
        this.placements = placements;
        // The stored record is read again on each call; a null record or an empty material URL
        // leaves both child views hidden and logs nothing.
        feastBean = FeastDataStore.getFeast(context,cpid);
        if(null != feastBean && !TextUtils.isEmpty(feastBean.getMaterial_url())) {
            FeastLog.d("FeastAdView","show; cpid:cid =" + cpid + ":" + feastBean.getCid() + "; 状态机，状态码为=" + FeastStateManager.getState(context,cpid) + ";");
            showMaterial();
        }
    }

    private void showMaterial() {
        //show 回调
        FeastEventLogger.forCpid(cpid).logEvent("Feast_Ad_View_Material_Show", String.valueOf(feastBean.getMaterial_id()),null);

        if (feastBean == null || feastBean.getMaterial_url() == null) {
            return;
        }

        String url = feastBean.getMaterial_url();
        // The suffix keeps its dot, so ".../a.mp4" gives ".mp4"; the comparison is case-sensitive,
        // so ".MP4" takes the image path.
        String suffix = url.substring(url.lastIndexOf("."));

        if (TextUtils.equals(suffix, ".mp4")) {
            playVideo(url);
        } else {
            showPic();
        }
    }

    private void playVideo(String mp4Url) {
        Uri videoUri = Uri.parse(mp4Url);
        if (null == videoUri) {
            return;
        }

        // The info listener is registered only from API 17, so on older releases the dark
        // placeholder background is never cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(context.getResources().getColor(FeastR.color.transparent_background));
                    }
                    // Returning false reports the event as not handled here.
                    return false;
                }
            });
        }

        // size_px has the form WIDTHxHEIGHT: "720x1280" splits into 720 and 1280, and any other
        // piece count skips sizing.
        FeastListResponse.DataBean.FeastBean dataBean = FeastDataStore.getFeast(context,cpid);
        if(dataBean != null && !TextUtils.isEmpty(dataBean.getSize_px())){
            String size = dataBean.getSize_px();
            FeastLog.d("FeastAdView","size_px :"+size);
            String[] split = size.split("x");
            if(2 == split.length){
                videoView.setVideoSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }
        }
        //视频加载之前显示背景颜色
        videoView.setBackgroundColor(context.getResources().getColor(FeastR.color.black_80_transparent));

        // The pixel format and Z order are set before setVideoURI and start, which begin loading
        // into this surface.
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.setZOrderMediaOverlay(true);

        videoView.setVisibility(VISIBLE);
        videoView.setVideoURI(videoUri);
        videoView.start();
        // The touch handler is installed after playback starts and replaces any earlier one.
        setVideoClickListener();
    }

    private void setVideoClickListener() {
        FeastLog.d("FeastAdView", "setFeastVideoAdClick");
        videoView.setClickable(true);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is consumed, and only ACTION_UP while still clickable counts;
                // clickability is cleared first, so only the first tap opens the ad.
                if (event.getAction() == MotionEvent.ACTION_UP && videoView.isClickable()) {
                    FeastLog.d("FeastAdView", "click");
                    videoView.setClickable(false);
                    onAdClicked();
                }
                return true;
            }
        });
    }

    private void showPic() {
        // The click handler is registered even when the guard below returns early.
        setPicClickListener();

        if (picView == null || feastBean == null) {
            return;
        }
        picView.setVisibility(VISIBLE);
        FeastLog.d("FeastAdView", "material url=" + feastBean.getMaterial_url());

        // The image is loaded with the context from FeastContextHolder rather than this view's own
        // context.
        ImageLoader.with(FeastContextHolder.getInstance().getContext()).load(feastBean.getMaterial_url()).into(picView);
    }

    private void setPicClickListener() {
        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled before handling, so the image responds to only one click.
                picView.setClickable(false);
                onAdClicked();
            }
        });
    }

    private void onAdClicked() {
        // A zero cpid means show never set a promotion, so the click is dropped before any state
        // change.
        if (context == null || cpid == 0) {
            return;
        }
        // State 1 is written for this cpid before the click is logged and the next screen opens.
        FeastStateManager.setState(context,cpid,1);

        //click 回调
        FeastEventLogger.forCpid(cpid).logEvent("Feast_Ad_View_Material_Click",String.valueOf(feastBean.getMaterial_id()),null);

        if (clickListener != null) {
            clickListener.onClick();
        }

        // The new screen receives the same cpid, the value 1 and the placements map given to show.
        FeastActivity.start(context,cpid,1, placements);
    }

    /**
     * The host calls this when it is destroyed; it does nothing if videoView was never found.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
