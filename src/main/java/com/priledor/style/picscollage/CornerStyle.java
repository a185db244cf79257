package com.priledor.style.picscollage;

/**
 * One corner of a BorderStyle. BorderStyle shares one default instance among all its
 * corners; nothing reads a property of it.
 */
public class CornerStyle {
}
