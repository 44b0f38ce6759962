/*
 * Contract for a view whose vertical scroll offset can be read, set and observed.
 */
package com.cybenex.common.view;

import android.view.ViewGroup;

public interface Scrollable {

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    void scrollVerticallyTo(int currentY);

    int getCurrentScrollY();

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

}
