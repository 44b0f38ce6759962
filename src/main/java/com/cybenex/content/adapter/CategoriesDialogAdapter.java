/*
 * Shows categories as checkable rows and keeps the selection in the Category objects themselves.
 * Tapping a row flips its check flag and recolors the row at once, without notifying the adapter.
 * Whoever holds categoryArrayList reads the selection from those same objects.
 */
package com.cybenex.content.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.content.jsonmodels.Category;

import java.util.ArrayList;

public class CategoriesDialogAdapter extends RecyclerView.Adapter<CategoriesDialogAdapter.CategoryViewHolder> {
    private Context context;
    private ArrayList<Category> categoryArrayList;

    public CategoriesDialogAdapter(Context context, ArrayList<Category> categoryArrayList) {
        this.context = context;
        this.categoryArrayList = categoryArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder viewHolder, final int position) {
        try {
            // A row is drawn as checked exactly when the category's check flag is true, so the
            // display always matches the selection held in the Category objects.
            if (categoryArrayList.get(position).isCheck()) {
                viewHolder.tvCategory.setTextColor(context.getResources().getColor(R.color.blue_button_places));
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.tvCategory.setTextColor(context.getResources().getColor(R.color.light_gray));
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.tvCategory.setText(categoryArrayList.get(position).getCategoryName());
            viewHolder.rlCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles only the check flag, never isAdded, and sets the color and
                    // box directly instead of rebinding; a later bind draws the row from the same
                    // check flag.
                    if (categoryArrayList.get(position).isCheck()) {
                        viewHolder.tvCategory.setTextColor(context.getResources().getColor(R.color.light_gray));
                        viewHolder.checkBox.setChecked(false);
                        categoryArrayList.get(position).setCheck(false);
                    } else {
                        viewHolder.tvCategory.setTextColor(context.getResources().getColor(R.color.blue_button_places));
                        viewHolder.checkBox.setChecked(true);
                        categoryArrayList.get(position).setCheck(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the dialog shows no rows.
        return categoryArrayList != null ? categoryArrayList.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlCategory;
        TextView tvCategory;
        CheckBox checkBox;


        CategoryViewHolder(View itemView) {
            super(itemView);
            rlCategory = (RelativeLayout) itemView.findViewById(R.id.rlCategory);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

}
