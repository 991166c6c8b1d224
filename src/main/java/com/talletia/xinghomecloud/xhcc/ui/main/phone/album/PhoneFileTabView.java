package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

/**
 * Phone file tab view.
 */
public interface PhoneFileTabView {
    /**
     * Tab bar above the phone file pages.
     */
    void show();

    void setTab(int tab);

    void setTitle(String title);

    void setVisible(boolean visible);

    int getCurrentTab();

    void hide();

    void reset();

    void refresh();
}
