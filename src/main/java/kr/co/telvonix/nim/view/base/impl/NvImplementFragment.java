/*
 * Declares what a fragment supplies: its layout resource id and a view-setup hook that receives
 * the root view.
 */
package kr.co.telvonix.nim.view.base.impl;

import android.view.View;

public interface NvImplementFragment {

    void initializeView(View rootView);

    int getLayoutResourceId();

}
