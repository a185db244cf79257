/*
 * Holds one theme campaign's times, image URLs, name and theme package names. fromMap builds it
 * from a configuration map, and it is passed between components as a Parcelable.
 */
package com.belbera.zodiac.launcher.customize.theme.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主题活动数据，由配置 Map 解析得到
 */
public class CampaignBean implements Parcelable {
    /**
     * 活动开始时间
     */
    public String startTime;

    /**
     * 活动结束时间
     */
    public String endTime;

    public String image;

    public String pushImage;

    public String backgroundImage;

    public String categoryImage;

    /**
     * 活动名称
     */
    public String campaignName;

    /**
     * 本活动关联的的主题包名
     */
    public List<String> themePackages;

    public CampaignBean() {
        // Do nothing.
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value into the wrong field. After reading, themePackages is always
     * a new non-null list.
     */
    private CampaignBean(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        backgroundImage = in.readString();
        campaignName = in.readString();
        image = in.readString();
        categoryImage = in.readString();
        pushImage = in.readString();
        themePackages = new ArrayList<>();
        in.readStringList(themePackages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(backgroundImage);
        dest.writeString(campaignName);
        dest.writeString(image);
        dest.writeString(categoryImage);
        dest.writeString(pushImage);
        dest.writeStringList(themePackages);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CampaignBean> CREATOR = new Parcelable.Creator<CampaignBean>() {

        @Override
        public CampaignBean createFromParcel(Parcel parcel) {
            return new CampaignBean(parcel);
        }

        @Override
        public CampaignBean[] newArray(int n) {
            return new CampaignBean[n];
        }
    };

    /**
     * A null map yields a bean with every field null, and a missing key leaves only that field
     * null. Values are cast directly, so a non-String value under a string key, or a non-List
     * under "ThemePackages", throws ClassCastException. The package list is the map's own list
     * object, not a copy.
     */
    public static CampaignBean fromMap(Map<String, ?> data) {
        CampaignBean bean = new CampaignBean();
        if (data != null) {
            bean.startTime = (String) data.get("StartTime");
            bean.endTime = (String) data.get("EndTime");
            bean.backgroundImage = (String) data.get("BackgroundImage");
            bean.campaignName = (String) data.get("Name");
            bean.image = (String) data.get("Image");
            bean.categoryImage = (String) data.get("CategoryImage");
            bean.pushImage = (String) data.get("PushImage");
            bean.themePackages = (List) data.get("ThemePackages");
        }
        return bean;
    }
}
