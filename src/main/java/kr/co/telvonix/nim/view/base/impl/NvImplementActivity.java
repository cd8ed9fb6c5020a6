/*
 * Declares what an activity supplies: its layout resource id and a view-setup hook.
 */
package kr.co.telvonix.nim.view.base.impl;

public interface NvImplementActivity {

    void initializeView();

    int getLayoutResourceId();

}
