package com.telvirio.baseui.ui.base;

/**
 * BaseView
 */
public interface BaseView {
}
