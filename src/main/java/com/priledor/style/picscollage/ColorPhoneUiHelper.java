package com.priledor.style.picscollage;

/**
 * The app's UI hooks for the call-flash screens.
 */
public class ColorPhoneUiHelper {
}
