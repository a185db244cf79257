package com.priledor.style.picscollage;

/**
 * One side of a BorderStyle. BorderStyle shares one default instance among all its
 * sides; nothing reads a property of it.
 */
public class EdgeStyle {
}
