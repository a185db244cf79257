package com.priledor.style.picscollage;

/** A change of the installed apps, passed to the app drawer's lists. */
public class AppEvent {
}
