package com.priledor.style.picscollage;

/**
 * Base of the face reshaping filters (narrow nose, narrow face, mouth width, lip blur).
 */
public abstract class BaseFilter extends BaseGlFilter {
}
