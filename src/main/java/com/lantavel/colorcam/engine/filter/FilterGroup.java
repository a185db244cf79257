/*
 * Holds a named group of filters in insertion order and lets it travel in a Parcel. Filters are
 * appended with addFilter, the first and last entries give the group's label, and the key gives
 * the unique key for the sticker state listener.
 */
package com.lantavel.colorcam.engine.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.priledor.style.picscollage.AdConfig;

import java.util.ArrayList;

public class FilterGroup implements Parcelable, AdConfig.StickerStateListener {

    private String id;
    private String key;
    private String title;
    private String name;
    /**
     * Never null for groups built by the public constructors; getFilters returns this same list,
     * so changes made through it change the group.
     */
    private ArrayList<FilterInfo> filters;

    public FilterGroup(String id) {
        this.id = id;
        filters = new ArrayList<>();
    }

    public FilterGroup(String id, String title, String key, String name) {
        this(id);
        this.title = title;
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public FilterInfo getFirstFilter() {
        return filters.isEmpty() ? null : filters.get(0);
    }

    public void addFilter(FilterInfo filterInfo) {
        filters.add(filterInfo);
    }

    public ArrayList<FilterInfo> getFilters() {
        return filters;
    }

    public static final Creator<FilterGroup> CREATOR = new Creator<FilterGroup>() {
        @Override
        public FilterGroup createFromParcel(Parcel parcel) {
            return new FilterGroup(parcel);
        }

        @Override
        public FilterGroup[] newArray(int size) {
            return new FilterGroup[size];
        }
    };

    /**
     * Builds a range label from the ids of the first and last filters: ids a1, a2, a3 give "a1 -
     * a3", a single filter gives its own id, and an empty group gives an empty string.
     */
    public String getLabel() {
        if (filters.isEmpty()) {
            return "";
        }
        if (filters.size() == 1) {
            return getFirstFilter().getId();
        }
        return getFirstFilter().getId() + " - " + filters.get(filters.size() - 1).getId();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would put each string into the wrong field.
     */
    protected FilterGroup(Parcel parcel) {
        id = parcel.readString();
        key = parcel.readString();
        title = parcel.readString();
        name = parcel.readString();
        filters = parcel.createTypedArrayList(FilterInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(key);
        parcel.writeString(title);
        parcel.writeString(name);
        parcel.writeTypedList(filters);
    }

    @Override
    public String getUniqueKey() {
        // A null key yields "FilterGroup_null" under Java string concatenation.
        return "FilterGroup_" + key;
    }
}
