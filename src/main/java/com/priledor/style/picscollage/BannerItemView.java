/*
 * Shows one filter-group banner row: a thumbnail loaded from the group's first filter preview,
 * plus range, style and description labels that come from the group once the image loads and fall
 * back to fixed defaults when loading fails or no group is present. The constructor inflates the
 * layout before initViews looks up the children. getIndex binds the inherited item and keeps the
 * chosen FilterGroupItem in filterItem. The click handler reads that field to open the filter
 * detail and log an analytics event.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.desktop.search.viewholder.beauty.BeautyMinusOneView;

public class BannerItemView extends BaseItemView {
    private View divider;
    private ImageView thumbnail;
    private TextView rangeText;
    private TextView labelText;
    private TextView styleText;
    private TextView descText;
    private FilterGroupItem filterItem;
    /**
     * Comma-separated keyword lists. The click handler does a substring test against them to pick
     * the analytics group.
     */
    private String styleKeywords = "Sleek, Idylic, Autumn, Breeze, Stylize, Sweet, Mint";
    private String colorKeywords = "Black, White, Retro, Landscape, Enhance, Yummy";
    private Context context;


    public BannerItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gd, this);
        initViews();
    }

    private void initViews(){
        thumbnail = findViewById(R.id.ab2);
        rangeText = findViewById(R.id.ab8);
        labelText = findViewById(R.id.ab6);
        styleText = findViewById(R.id.ab7);
        descText = findViewById(R.id.ab5);
        divider = findViewById(R.id.ab3);
        // The label always gets a trailing "-" after the resource string.
        labelText.setText(context.getResources().getString(R.string.uu) + "-");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        // Height scales with screen width. For example, 1080 px / 3.72 = 290.32, plus 0.5 gives
        // 290.82, which the cast truncates to 290, so adding 0.5 before the cast rounds to the
        // nearest pixel.
        double dividerHeight = DisplayUtils.getScreenWidth(context) / 3.72;
        lp.height = (int)(dividerHeight+ 0.5);
        divider.setLayoutParams(lp);

        setOnClickListener(view -> {
            // Clicks before getIndex has bound a filter group do nothing.
            if (filterItem!=null) {
                CollageNavigator.getInstance().openFilterDetail(context, filterItem.getFilterGroup());
                BeautyMinusOneView.setActInScreen(true);
                String group = null;
                // The key is matched as a substring of the lists. "Mint" gives Group1 and "Retro"
                // gives Group2, and a key in neither list leaves group null, which is still sent
                // as the first event parameter.
                if (styleKeywords.contains(filterItem.getFilterGroup().getKey())) {
                    group = "Group1";
                } else if (colorKeywords.contains(filterItem.getFilterGroup().getKey())) {
                    group = "Group2";
                }

                Analytics.logEvent("B1Screen_Banner_Pictures_Click", false, new String[]{group, filterItem.getFilterGroup().getKey()});
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDefaultLabels(){
        rangeText.setText("S1 - S4");
        styleText.setText("Sleek");
        descText.setText("Fresh/lively/vivid");
        // The cast requires the range label's background to be a GradientDrawable. Its fill is
        // recoloured in place.
        GradientDrawable ab9Drawable = (GradientDrawable) rangeText.getBackground();
         ab9Drawable.setColor(Color.parseColor("#4bd6eb"));
    }

    @Override
    public void getIndex() {
        // There are three outcomes: a usable FilterGroupItem starts an image load, any other value
        // shows the defaults with the placeholder image, and a missing item or value does the
        // same.
        if (item != null && item.getValue()!=null) {
            // BeautyMinusOneView hands an item without a group while no filter group is known.
            if (item.getValue() instanceof FilterGroupItem && ((FilterGroupItem) item.getValue()).getFilterGroup() != null) {
                filterItem = (FilterGroupItem) item.getValue();
                // The same drawable serves as the placeholder and the error image, so the
                // thumbnail is never empty during or after a failed load.
                ImageLoader.with(context).load(filterItem.getFilterGroup().getFirstFilter().getPreviewUrl())
                        .placeholder(R.drawable.a9v).error(R.drawable.a9v)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // Labels are filled only after the image is ready, so the text and
                                // the picture change together.
                                rangeText.setText(filterItem.getFilterGroup().getLabel());
                                styleText.setText(filterItem.getFilterGroup().getKey());
                                descText.setText(filterItem.getFilterGroup().getName());
                                GradientDrawable ab9Drawable = (GradientDrawable) rangeText.getBackground();
                                // The group's title is parsed as a colour string such as "#4bd6eb"
                                // and used as the range label fill.
                                ab9Drawable.setColor(Color.parseColor(filterItem.getFilterGroup().getTitle()));
                                // Stores the bound item's index in preferences under the
                                // filter-index key each time a preview finishes loading.
                                PrefsStore.getPrefs(AppContext.context).putInt("PREF_KEY_FILTER_INDEX", filterItem.getIndex());
                                // Returning false lets Glide still deliver the resource to the
                                // thumbnail target.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                showDefaultLabels();
                                // Returning false lets Glide still show the error drawable after
                                // the default labels are set.
                                return false;
                            }

                        }).into(thumbnail);
            }else {
                showDefaultLabels();
                thumbnail.setImageResource(R.drawable.a9v);
            }
        }else {
            showDefaultLabels();
            thumbnail.setImageResource(R.drawable.a9v);
        }
    }
}
