/*
 * Callback giving a tapped row's position and an action code.
 */
package com.jallerel.network.awss3fileupload;

public interface OnItemClick {
    void onItemClick(int position,int action);
}
