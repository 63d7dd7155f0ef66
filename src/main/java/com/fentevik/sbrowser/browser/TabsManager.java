package com.fentevik.sbrowser.browser;

import androidx.annotation.Nullable;

import com.fentevik.sbrowser.view.LightningView;

/**
 * The open tabs of a browser screen.
 */
public interface TabsManager {

    @Nullable
    LightningView getCurrentTab();
}
