/*
 * Feeds a ViewPager with one horizontal RecyclerView page per group name, each showing makeup
 * items through a MakeupAdapter whose selections are forwarded to the listener. setGroupName picks
 * the pages: the pack names of the looks group, chosen by mode, or a single page for any other
 * group. Because getItemPosition never keeps a page, every notifyDataSetChanged rebuilds all
 * pages, which is how setGroupName and setSelected apply their changes. Switching pages refreshes
 * the adapters of all current child pages.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends BasePagerAdapter {
    private List<String> groupNames = new ArrayList<>();
    private Activity activity;
    private OnStickerSelectListener listener;
    private String currentGroup = "";
    private int mode;// 0 selects the camera lists, any other value the edit lists

    public StickerPagerAdapter(Activity context, OnStickerSelectListener listener, final CustomViewPager customViewPager, int mode) {
        this.activity = context;
        this.listener = listener;
        this.mode = mode;
        // Every child of the pager is cast to RecyclerView, which holds as long as instantiateItem
        // is the only source of children.
        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int childCount  = customViewPager.getChildCount();
                for (int i=0;i<childCount;i++){
                    RecyclerView recyclerView = (RecyclerView) customViewPager.getChildAt(i);
                    if (recyclerView != null){
                        MakeupAdapter makeupAdapter = (MakeupAdapter) recyclerView.getAdapter();
                        if (makeupAdapter != null){
                            makeupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    public void setGroupName(String groupName){
        // groupName must be non-null; equals is called on it.
        groupNames.clear();
        this.currentGroup = groupName;
        if (groupName.equals("MakeUp_Looks")){
            if(mode == 0){
                // The list is copied, so later changes here do not touch the config's list.
                groupNames = new ArrayList<>(MakeUpConfig.getInstance().getCameraPackNames());
            }else{
                groupNames = new ArrayList<>(MakeUpConfig.getInstance().getEditPackNames());
            }
        }else{
            groupNames = new ArrayList<>();
            // Any other group gets exactly one page; its title is the text single, which
            // getGroupTitle leaves unchanged.
            groupNames.add("single");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // no fixed position: pages are recreated on every data change
        return -2;
    }

    @Override
    public int getCount() {
        return groupNames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Built with the application context; the layout manager below uses the activity.
        RecyclerView view = new RecyclerView(BaseApplication.getContext());
        view.setNestedScrollingEnabled(false);
        view.setHasFixedSize(true);
        List<MakeupItem> itemLooks;
        // The looks group means pack pages, even with one pack. Any other group loads the singles
        // of currentGroup.
        if ("MakeUp_Looks".equals(currentGroup)){
            if(mode == 0){
                // Each looks page loads the pack at its position, e.g. position 1 gets the second
                // pack name.
                itemLooks = MakeUpConfig.getInstance().getCameraLooks(groupNames.get(position));
            }else{
                itemLooks = MakeUpConfig.getInstance().getEditLooks(groupNames.get(position));
            }
        }else{
            if(mode == 0){
                // Single pages ignore position and load the current group.
                itemLooks = MakeUpConfig.getInstance().getCameraSingles(currentGroup);
            }else{
                itemLooks = MakeUpConfig.getInstance().getEditSingles(currentGroup);
            }
        }

        // The wrapper forwards both callbacks only when a listener was given; the final argument
        // is true in camera mode.
        MakeupAdapter adapter = new MakeupAdapter(itemLooks, new OnStickerSelectListener() {
            @Override
            public void onStickerSelected(MakeupItem item) {
                if (listener != null)
                    listener.onStickerSelected(item);
            }

            @Override
            public void onGroupSelected(String group) {
                if (listener != null)
                    listener.onGroupSelected(group);
            }
        },activity,view,mode == 0);
        // Pages take the theme from selected at creation time, which is why setSelected triggers a
        // rebuild.
        adapter.setDarkTheme(selected);
        view.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        view.setLayoutManager(layoutManager);
        // The page view itself is the key object, matched by identity in isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getGroupTitle(groupNames.get(position));
    }
    private boolean selected;
    public void setSelected(boolean selected){
        this.selected = selected;
        notifyDataSetChanged();
    }
    /**
     * Translates known pack names to localized strings and returns other names unchanged; a null
     * name becomes the literal Hot, e.g. Glam gives the glam string resource.
     */
    private String getGroupTitle(String groupName){
        if(groupName == null)
            return "Hot";
        switch (groupName){
            case "Hot":
                groupName = BaseApplication.getContext().getString(AppResources2.StringRes.live_sticker_group_hot_name);
                break;
            case "Everyday":
                groupName = BaseApplication.getContext().getString(AppResources2.StringRes.everyday);
                break;
            case "Glam":
                groupName = BaseApplication.getContext().getString(AppResources2.StringRes.glam);
                break;
            case "Girly":
                groupName = BaseApplication.getContext().getString(AppResources2.StringRes.girly);
                break;
            case "Diva":
                groupName = BaseApplication.getContext().getString(AppResources2.StringRes.diva);
                break;
        }
        return groupName;
    }
}
