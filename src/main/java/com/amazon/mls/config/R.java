package com.amazon.mls.config;

public final class R {
    private R(){}
}
