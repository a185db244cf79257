package com.priledor.style.picscollage;

/** A favourite contact shown on the minus-one contacts card: name, number and photo URI (may be null). */
public class ContactInfo {

    private final String displayName;
    private final String phoneNumber;
    private final String photoUri;

    public ContactInfo(String displayName, String phoneNumber, String photoUri) {
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.photoUri = photoUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
