package com.fentevik.sbrowser.view;

/**
 * A browser tab.
 */
public class LightningView {

    private final boolean mIsIncognito;

    public LightningView(boolean isIncognito) {
        mIsIncognito = isIncognito;
    }

    public boolean isIncognito() {
        return mIsIncognito;
    }
}
