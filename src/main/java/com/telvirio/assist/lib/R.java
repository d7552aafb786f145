package com.telvirio.assist.lib;

public final class R {

    private R() {
    }
}
