package com.tormerio.iap;

public final class R {
}
