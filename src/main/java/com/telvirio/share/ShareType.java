package com.telvirio.share;

/**
 * What is shared: a link, a picture or a local video.
 */
public enum ShareType {
    URL,
    PIC,
    VIDEO
}
