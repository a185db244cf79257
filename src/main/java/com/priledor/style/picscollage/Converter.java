package com.priledor.style.picscollage;

public interface Converter<I, O> {
}
