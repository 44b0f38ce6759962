/*
 * Binds a list of BottomSheetData rows into a RecyclerView using one of two item layouts, and
 * reports taps as the row's type string. The layout is fixed per adapter by view_type.
 * getItemViewType returns 1 for VIEW_TYPE.LIST and 0 for anything else, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts to the matching holder. A listener set
 * through setOnItemClickListener receives getType() of the tapped row; until one is set, taps do
 * nothing.
 */
package com.jallerel.network.hepickerhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.R;

import java.util.ArrayList;

public class BottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<BottomSheetData> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Stays null when the two-argument constructor is used, which getItemViewType treats like any
     * non-LIST value, so such adapters always use the grid item layout.
     */
    private HEPickerManager.VIEW_TYPE view_type;

    /**
     * Receives the type string stored on the tapped BottomSheetData, not its position or title.
     */
    interface OnItemClickListener {
        void onItemClick(String pickerType);
    }

    public BottomSheetAdapter(Context context, ArrayList<BottomSheetData> list) {
        this.list = list;
        this.context = context;
    }

    public BottomSheetAdapter(Context context, ArrayList<BottomSheetData> list, HEPickerManager.VIEW_TYPE view_type) {
        this.view_type = view_type;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type because the choice depends only on view_type; 1
        // selects item_bottom_sheet_list with ListViewHolder, 0 selects item_bottom_sheet with
        // CustomViewHolder.
        if (view_type== HEPickerManager.VIEW_TYPE.LIST) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any inflation failure is printed and a null holder is returned, which is why
        // onBindViewHolder checks for null before binding.
        try {
            // Layout Type LIST
            if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_list, parent, false);
                holder = new ListViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet, parent, false);
                holder = new CustomViewHolder(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder.getItemViewType() == 1) {
                final ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.tvTitle.setText(list.get(position).getTitle());
                listViewHolder.ivIcon.setImageResource(list.get(position).getIcon());
                // List rows tint the icon solid black with SRC_IN, keeping only the drawable's
                // shape; grid rows keep the drawable's own colors.
                listViewHolder.ivIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

                listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // binding still receives taps.
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(list.get(position).getType());
                        }
                    }
                });
            } else {
                final CustomViewHolder customViewHolder = (CustomViewHolder) holder;

                customViewHolder.tvTitle.setText(list.get(position).getTitle() + "");
                customViewHolder.ivIcon.setImageResource(list.get(position).getIcon());

                customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(list.get(position).getType());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter keeps that same list object
        // rather than a copy.
        return list.size();
    }


    private class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Looks up ivIcon where CustomViewHolder looks up icon, so each holder only works with the
     * layout inflated for its own view type.
     */
    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ConstraintLayout clParent;
        private ImageView ivIcon;

        public ListViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            clParent = (ConstraintLayout) itemView.findViewById(R.id.clParent);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
