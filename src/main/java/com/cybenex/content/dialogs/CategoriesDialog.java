/*
 * A near-full-screen dialog that lists categories for the host story-posting screen and keeps two
 * flags per category in step. Checkbox ticks live in each category's check flag, and the confirmed
 * choice lives in its added flag. The confirm button copies check into added, and the close icon
 * copies added back into check. After either button, the dialog dismisses and calls the host's
 * setSelectedCategories. The list must be supplied through setCategories before the dialog is
 * first shown, because onCreate builds the adapter only from a list that is already there.
 */
package com.cybenex.content.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jallerel.network.utils.DividerItemDecoration;
import com.cybenex.R;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.adapter.CategoriesDialogAdapter;
import com.cybenex.content.jsonmodels.Category;

import java.util.ArrayList;

public class CategoriesDialog extends Dialog implements View.OnClickListener {
    private RecyclerView rvCategories;
    private Button btnAddCategories;
    private ImageView ivClose;
    private CategoriesDialogAdapter categoriesAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Kept as an Activity because the screen size is read from its window manager, and onClick
     * casts it to HEPostStory.
     */
    private Activity context;
    private ArrayList<Category> categoryArrayList;
    public CategoriesDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.categories_dialog);
        // Back presses and outside touches do not dismiss it, so the user leaves only through the
        // two buttons that reconcile the flags.
        setCancelable(false);
        setUpDialogHeightWidth();
        initView();
        // With no list yet, the recycler stays empty. A later setCategories call only stores the
        // list, because no adapter exists to refresh.
        if(categoryArrayList != null && !categoryArrayList.isEmpty()) {
            setList();
        }
    }
    private void setUpDialogHeightWidth()
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is full width and 90% of the height. On a 1080x1920 display, that gives 1080
        // x 1728.
        getWindow().setLayout(getScreenWidth(),(int) (getScreenHeight() * 0.9));
    }
    public int getScreenWidth() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        return width;
    }
    public int getScreenHeight() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        int height = size.y;
        return height;
    }
    private void initView()
    {
        rvCategories = (RecyclerView) findViewById(R.id.rvCategories);
        btnAddCategories = (Button) findViewById(R.id.btnAddCategories);
        mLayoutManager = new LinearLayoutManager(context);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        btnAddCategories.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }
    
    public void setCategories(ArrayList<Category> categories)
    {
    	this.categoryArrayList = categories;
    	// The refresh happens only once onCreate has built an adapter. Null or empty lists never
    	// trigger it.
    	if(categories != null && !categories.isEmpty() && categoriesAdapter != null)
    		categoriesAdapter.notifyDataSetChanged();
    }

    public void setList()
    {
        categoriesAdapter = new CategoriesDialogAdapter(context,categoryArrayList);
        rvCategories.setLayoutManager(mLayoutManager);
        rvCategories.addItemDecoration(new DividerItemDecoration(context));
        rvCategories.setAdapter(categoriesAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnAddCategories)
        {
            // Confirm turns the current ticks into the added selection. A category that is ticked
            // but not yet added becomes added, and one that is unticked becomes not added.
            dismiss();
            for (Category category : categoryArrayList)
            {
                if(category.isCheck())
                    category.setAdded(true);
                else
                    category.setAdded(false);
            }
            ((HEPostStory)context).setSelectedCategories();
        }else if(v.getId() == R.id.ivClose)
        {
            // Close throws away unconfirmed ticks by resetting check from added. For example, a
            // category with added false that the user ticked goes back to unticked.
            dismiss();
            for (Category category : categoryArrayList)
            {
                if(category.isAdded())
                    category.setCheck(true);
                else
                    category.setCheck(false);
            }
            ((HEPostStory)context).setSelectedCategories();

        }

    }
}
