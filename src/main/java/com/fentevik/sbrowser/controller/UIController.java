package com.fentevik.sbrowser.controller;

import com.fentevik.sbrowser.browser.TabsManager;

/**
 * What a browser screen offers to the parts that act on its tabs.
 */
public interface UIController {

    TabsManager getTabModel();
}
