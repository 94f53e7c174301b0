package com.amazon.theia.sm.client;

public final class R {

    private R() {}
}
