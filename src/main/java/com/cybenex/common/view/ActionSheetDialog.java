/*
 * A dialog in the MaterialDialogSheet style that holds a RecyclerView for callers to fill, plus a
 * heading that stays hidden until setSubMenuHeadingStyle shows and colours it. Tapping the outer
 * layout dismisses the dialog.
 */
package com.cybenex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.ExpansiveLayoutManager;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;

public class ActionSheetDialog extends Dialog {

    public RecyclerView rvActionSheet;
    public TextView tvSubMenuName;

    public ActionSheetDialog(Context context) {
        super(context, R.style.MaterialDialogSheet);
        setUpViews(context);
    }

    private void setUpViews(Context context) {
        // This must come before setContentView, because Android rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.he_component_actionsheet);
        rvActionSheet = (RecyclerView) findViewById(R.id.rvActionSheet);
        // getActionSheetList returns this same view, so callers can reach it either through the
        // field or through the getter.
        rvActionSheet.setLayoutManager(new ExpansiveLayoutManager(context));
        tvSubMenuName = (TextView) findViewById(R.id.tvSubMenuName);
        tvSubMenuName.setVisibility(View.GONE);
        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.this.dismiss();
            }
        });
    }

    public RecyclerView getActionSheetList() {
        return rvActionSheet;
    }

    public void setSubMenuHeadingStyle(String title, String backgroundColor, String textColor) {
        tvSubMenuName.setVisibility(View.VISIBLE);
        tvSubMenuName.setText(title);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so both
        // colours must be valid, for example "#FFFFFF".
        tvSubMenuName.setTextColor(Color.parseColor(textColor));
        tvSubMenuName.setBackgroundColor(Color.parseColor(backgroundColor));
        // The text colour is also applied to the right-hand compound drawable.
        HESdkStyleSheet.setCompoundDrawableRight(tvSubMenuName, textColor);
    }
}
