package com.cybenex.common.view;

/**
 * An action sheet's callbacks: the sheet was dismissed (cancelled or not), or one of its other
 * buttons was chosen, by index. The menus' sheets are ActionSheetDialog; the screens that list
 * sub-menus implement these callbacks.
 */
public class ActionSheet {

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
