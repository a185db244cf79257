/*
 * Holds one quiz's title, description, type, candidate result image URLs and an answered flag, and
 * is Parcelable so a quiz can travel in intent extras and saved state. The parcel constructor and
 * writeToParcel must handle the fields in the same order, and getRandomImageUrl picks one of the
 * stored URLs at random for each call.
 */
package com.lantavel.colorcam.funnyquiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Random;

public class Quiz implements Parcelable {

    private String title;
    private String description;
    private String type;
    private List<String> imageUrls;
    boolean answered = false;

    /**
     * Reads title, description, type, URL list and answered byte in exactly the order
     * writeToParcel writes them; changing the order on one side only would silently put values
     * into the wrong fields.
     */
    protected Quiz(Parcel in) {
        title = in.readString();
        description = in.readString();
        type = in.readString();
        imageUrls = in.createStringArrayList();
        answered = in.readByte() != 0;
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };

    public Quiz(String type, String title, String description, List<String> imageUrls, boolean answered) {
        this.title = title;
        this.description = description;
        this.imageUrls = imageUrls;
        this.answered = answered;
        this.type = type;
    }

    /**
     * Returns null for an empty list; with three URLs, nextInt(3) yields an index from 0 to 2, so
     * each URL is equally likely on every call.
     */
    public String getRandomImageUrl() {
        String url = null;
        if (!imageUrls.isEmpty()) {
            int index = new Random().nextInt(imageUrls.size());
            url = imageUrls.get(index);
        }
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void markAnswered() {
        answered = true;
    }

    public boolean isAnswered() {
        return answered;
    }

    @Override
    public String toString() {
        // ResultSize is the number of candidate image URLs, not a count of answers.
        return "Title:" + title + " ResultSize:" + imageUrls.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeStringList(imageUrls);
        // The flag goes out as one byte, 1 or 0, and the parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (answered ? 1 : 0));
    }
}
