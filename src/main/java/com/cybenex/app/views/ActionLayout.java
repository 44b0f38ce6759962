/*
 * A floating action button with a caption, used in three modes: a sort option filled from a Sort,
 * a menu shortcut filled from HEMenus, or a fixed quick-launch entry for messages or social posts.
 * XML attributes supply the label, type and default colours. Sort mode is styled from those
 * defaults, while the other modes use colours from a server HEMenuStyle. direction picks which
 * caption gets the text and colours: tvAction for 2, tvSortAction otherwise. It must therefore be
 * set before setActionView or setSelected. Clicks on the top row reach ActionLayoutClickListener
 * as a sort id, a show key with its menus, or the sort type.
 */
package com.cybenex.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cybenex.R;
import com.cybenex.app.listeners.ActionLayoutClickListener;
import com.cybenex.customview.SortType;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.Messages;
import com.cybenex.menus.jsonmodels.SocialPost;
import com.cybenex.unifiedfeed.models.Sort;

public class ActionLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Set only when the inflating context is an Activity; init, Glide and string lookups all go
     * through it.
     */
    private Activity context;
    private String lable;
    private int textColor;
    private int backGroundColor;
    private int iconColor;
    private int highlightColor;
    /**
     * 0 marks an ordinary item whose clicks report a sort id or menu; nonzero values switch
     * onClick to reporting the type itself.
     */
    private int sortType;
    private TextView tvAction;
    private TextView tvSortAction;
    private FloatingActionButton fbAction;
    private View view;
    private LinearLayout linearLayoutTop;
    private GradientDrawable selectedDrawable;
    private ActionLayoutClickListener actionLayoutClickListener;
    private Sort sort;
    /**
     * 2 puts the label and colours on tvAction; any other value styles tvSortAction, which
     * setActionView shows only for 1.
     */
    private int direction;
    private boolean isSelected;
    /**
     * Menu kind from setData, or MESSAGE or SOCIAL_POST from the quick-launch setters; passed back
     * to the listener on click.
     */
    private String show;
    private HEMenus menus;

    public static final String MESSAGE = "message";
    public static final String SOCIAL_POST = "social_post";


    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before init, which reads styled attributes and the inflater through the stored
        // context.
        setContext(context);
        init(attrs);
    }


    /**
     * Setting the developer hosting context
     *
     * @param con
     */
    private void setContext(Context con) {
        try {
            // Only an Activity is stored; any other Context leaves the field unset.
            if (con instanceof android.app.Activity) {
                this.context = (Activity) con;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initializing
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionLayout);
        this.lable = typedArray.getString(R.styleable.ActionLayout_lable);
        // The raw type attribute defaults to 0 when absent before SortType.Parser converts it.
        this.sortType = SortType.Parser.fromInt(typedArray.getInt(R.styleable.ActionLayout_type, 0));
        this.textColor = typedArray.getColor(R.styleable.ActionLayout_text_color, getResources().getColor(R.color.white));
        this.backGroundColor = typedArray.getColor(R.styleable.ActionLayout_background_color, getResources().getColor(R.color.blue_button_places));
        this.iconColor = typedArray.getColor(R.styleable.ActionLayout_icon_color, getResources().getColor(R.color.white));
        this.highlightColor = typedArray.getColor(R.styleable.ActionLayout_highlight_color, getResources().getColor(R.color.highlighted_green));

        LayoutInflater in = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, inflate attaches the layout's children directly to this
        // LinearLayout and returns this view.
        view = in.inflate(R.layout.layout_actionbutton_item, this);

        tvAction = view.findViewById(R.id.tvAction);
        tvSortAction = view.findViewById(R.id.tvSortAction);
        fbAction = view.findViewById(R.id.fbAction);
        linearLayoutTop = view.findViewById(R.id.rlActionLayout);

        // Only the top row is wired, and onClick checks for it, so taps elsewhere in the layout
        // are not reported.
        linearLayoutTop.setOnClickListener(this);
        typedArray.recycle();
    }

    public void setListener(ActionLayoutClickListener listener) {
        this.actionLayoutClickListener = listener;
    }

    public void setDirectionOfView(int direction) {
        this.direction = direction;
    }

    /**
     * To set data to the view
     *
     * @param sort
     */
    public void setActionView(Sort sort) {
        // Stored even when null; a null sort makes onClick fall back to reporting show and menus.
        this.sort = sort;
        if (sort != null) {
            this.lable = sort.getLabel();

            // A remote icon wins over a drawable resource; a drawable of 0 means none, leaving the
            // current image untouched.
            if (sort.getIcon() != null) {
                Glide.with(context).load(sort.getIcon()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(fbAction);
            } else if (sort.getDrawable() != 0) {
                fbAction.setImageResource(sort.getDrawable());
            }

            // For direction 2 the label goes on tvAction, and for 1 on tvSortAction; any other
            // value shows no label, though setDefaultStyle still colours tvSortAction.
            if (direction == 2) {
                tvAction.setVisibility(VISIBLE);
                tvAction.setText(lable);
            } else if (direction == 1) {
                tvSortAction.setVisibility(VISIBLE);
                tvSortAction.setText(lable);
            }
            // Uses the colour fields as they stand, so setTextColor and the other colour setters
            // must be called before this to take effect.
            setDefaultStyle();
        }
    }

    public void setData(HEMenus menus, HEMenuStyle defaultHeMenuStyle) {

        this.menus = menus;
        // A switch on a String throws NullPointerException for null, so menus must carry a show
        // value.
        this.show = menus.getShow();
        String arlstType = "";
        // The first list entry picks the icon, and canSubmitStory overrides it only when the list
        // is non-empty. For example, ["quiz"] with canSubmitStory gives "submit-story": under
        // "content" that shows the submit-story icon, and under "interaction" no case matches.
        if (menus.getArlstType() != null && !menus.getArlstType().isEmpty()) {
            arlstType = menus.getArlstType().get(0);
            if(menus.getOptions()!= null && menus.getOptions().isCanSubmitStory()){
                arlstType = "submit-story";
            }
        }
        // A show value not listed here, or an unmatched interaction type, leaves the icon as it
        // was.
        switch (show) {
            case "content":
                switch (arlstType) {
                    case "submit-story":
                        fbAction.setImageResource(R.drawable.ic_submit_story_svg);
                        break;
                    case "scan-qr":
                        fbAction.setImageResource(R.drawable.ic_scan_svg);
                        break;
                    default:
                        fbAction.setImageResource(R.drawable.ic_content_svg);
                        break;
                }
                break;
            case "interaction":
                switch (arlstType) {
                    case "whatmi":
                        fbAction.setImageResource(R.drawable.ic_what_am_i_svg);
                        break;
                    case "scavengerhunt":
                        fbAction.setImageResource(R.drawable.ic_scavenger_svg);
                        break;
                    case "quiz":
                        fbAction.setImageResource(R.drawable.ic_quiz_svg);
                        break;
                    case "feedback":
                        fbAction.setImageResource(R.drawable.ic_interaction_feedback_svg);
                        break;
                }
                break;
            case "leaderboard":
                fbAction.setImageResource(R.drawable.ic_leaderboard_svg);
                break;
            case "users":
                fbAction.setImageResource(R.drawable.ic_user_svg);
                break;
            case "location":
                fbAction.setImageResource(R.drawable.ic_location_svg);
                break;
            case "badges":
                fbAction.setImageResource(R.drawable.ic_badges_svg);
                break;
            case "rewards":
                fbAction.setImageResource(R.drawable.ic_rewards_svg);
                break;
            case "chat":
                fbAction.setImageResource(R.drawable.ic_message_svg);
                break;
            case "link":
                fbAction.setImageResource(R.drawable.ic_link_svg);
                break;
            case "socialfeed":
                fbAction.setImageResource(R.drawable.ic_social_svg);
                break;
            case "dashboard":
                fbAction.setImageResource(R.drawable.ic_dashboard_svg);
                break;
        }
        // The submit text is normalised to first-letter capitals; for example "SUBMIT" becomes
        // "Submit", and with label "News" the caption reads "Submit News". The caption is hidden
        // when the menu has no label.
        if(menus.getOptions()!= null && menus.isShowInQuickLaunch() && menus.getOptions().isCanSubmitStory()){
            String label = context.getString(R.string.submit);
            label = label.substring(0,1).toUpperCase()+label.substring(1).toLowerCase();
            if(!TextUtils.isEmpty(menus.getLabel())){
                tvAction.setVisibility(VISIBLE);
                tvAction.setText(label+" "+menus.getLabel());
            }else{
                tvAction.setVisibility(GONE);
            }
        }else if (!TextUtils.isEmpty(menus.getLabel())) {
            tvAction.setVisibility(VISIBLE);
            tvAction.setText(menus.getLabel());
        } else {
            tvAction.setVisibility(GONE);
        }
        // Applied after the text is set so the caption colour lands on the label just made
        // visible.
        setStyle(defaultHeMenuStyle);
    }

    public void setMessageLayout(HEMenuData menuData) {
        try {
            // Any missing link in this chain throws, and the catch leaves the view only partly
            // filled.
            Messages messages = menuData.getAppOptions().getQuickLaunch().getMessages();
            tvAction.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(messages.getLabel())) {
                tvAction.setText(messages.getLabel());
            } else {
                tvAction.setText(context.getResources().getString(R.string.message));
            }
            fbAction.setImageResource(R.drawable.ic_message_svg);

            HEMenuStyle defaultHeMenuStyle = menuData.getMenuStyle();
            setStyle(defaultHeMenuStyle);

            // Set last, so if anything above throws, show keeps its previous value and clicks
            // still report the old kind.
            this.show = MESSAGE;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSocialPostLayout(HEMenuData menuData){
        try {
            SocialPost socialPost = menuData.getAppOptions().getQuickLaunch().getSocialPost();
            tvAction.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(socialPost.getLabel())) {
                tvAction.setText(socialPost.getLabel());
            } else {
                tvAction.setText(context.getResources().getString(R.string.social_post));
            }
            fbAction.setImageResource(R.drawable.ic_social_post);

            HEMenuStyle defaultHeMenuStyle = menuData.getMenuStyle();
            setStyle(defaultHeMenuStyle);

            this.show = SOCIAL_POST;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setStyle(HEMenuStyle defaultHeMenuStyle) {
        if (!TextUtils.isEmpty(defaultHeMenuStyle.getSubmenuBgColor())) {
            // parseColor throws IllegalArgumentException for a string it does not recognise.
            // setStyle does not catch it, so it reaches setData's caller, while the two
            // quick-launch setters catch it.
            int bgColor = Color.parseColor(defaultHeMenuStyle.getSubmenuBgColor());
            // Assumes the caption's background from the layout is a GradientDrawable; the colour
            // is changed on that drawable in place.
            GradientDrawable bgShape = (GradientDrawable) tvAction.getBackground();
            bgShape.setColor(bgColor);
            fbAction.setBackgroundTintList(ColorStateList.valueOf(bgColor));
        }
        if (!TextUtils.isEmpty(defaultHeMenuStyle.getSubmenuFgColor())) {
            int fgColor = Color.parseColor(defaultHeMenuStyle.getSubmenuFgColor());

            // The foreground colour goes to tvSortAction when it is showing, otherwise to
            // tvAction.
            if (tvSortAction.getVisibility()==VISIBLE) {
                tvSortAction.setTextColor(fgColor);
            }else{
                tvAction.setTextColor(fgColor);
            }
            // SRC_IN repaints the icon's visible pixels in the given colour while keeping their
            // transparency.
            fbAction.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);


        }
    }

    /**
     * The sort-mode counterpart of setStyle, using the XML or setter colours. The caption is
     * chosen by direction: 2 styles tvAction, anything else styles tvSortAction.
     */
    private void setDefaultStyle() {
        if(direction == 2) {
            GradientDrawable gradientDrawable = (GradientDrawable) tvAction.getBackground();
            gradientDrawable.setColor(backGroundColor);
            tvAction.setTextColor(textColor);
        }else{
            GradientDrawable gradientDrawable = (GradientDrawable) tvSortAction.getBackground();
            gradientDrawable.setColor(backGroundColor);
            tvSortAction.setTextColor(textColor);
        }
        fbAction.setBackgroundTintList(ColorStateList.valueOf(backGroundColor));
        fbAction.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(View v) {
        // Item clicks need sortType 0. Any nonzero type takes the else branch, where only 4, 5 and
        // 6 are forwarded and other values are ignored.
        if (v == linearLayoutTop && sortType == 0) {
            if (actionLayoutClickListener != null) {
                if(sort!=null) {
                    // Sort mode reports the sort's id; menu and quick-launch modes report show
                    // together with menus, which is null for the quick-launch entries.
                    actionLayoutClickListener.onActionLayoutClick(sort.getId());
                }else{
                    actionLayoutClickListener.onActionLayoutClick(show,menus);
                }
            }
        } else if(sortType!=0){
                switch (sortType) {
                    case 4:
                        actionLayoutClickListener.onActionLayoutClick(sortType);
                        break;
                    case 5:
                        actionLayoutClickListener.onActionLayoutClick(sortType);
                        break;
                    case 6:
                        actionLayoutClickListener.onActionLayoutClick(sortType);
                        break;
                }

        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The show animation runs only when the view becomes visible; hiding takes effect at once.
        if (visibility == VISIBLE) {
            Animation show = AnimationUtils.loadAnimation(context, R.anim.actionbutton_show);
            startAnimation(show);
        }//end of visibility if
    }//end of setVisibility method

    @Override
    public void setSelected(boolean selected) {
        try {
            this.isSelected = selected;
            // Selection paints the caption background with highlightColor and tints the button
            // with green_content_cap. Deselection restores backGroundColor on both, and the icon
            // colour is left alone in either case.
            if (isSelected) {
                if(direction==2) {
                    selectedDrawable = (GradientDrawable) tvAction.getBackground();
                }else{
                    selectedDrawable = (GradientDrawable) tvSortAction.getBackground();
                }
                selectedDrawable.setColor(highlightColor);
                fbAction.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_content_cap)));

            } else {
                if(direction==2) {
                    selectedDrawable = (GradientDrawable) tvAction.getBackground();
                }else{
                    selectedDrawable = (GradientDrawable) tvSortAction.getBackground();
                }
                selectedDrawable.setColor(backGroundColor);
                fbAction.setBackgroundTintList(ColorStateList.valueOf(backGroundColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSelected() {
        // Returns the field kept by setSelected; super.setSelected is never called, so View's own
        // selected state is left unchanged.
        return isSelected;
    }

    public Sort getSort() {
        return sort;
    }

    // Getters and Setters...

    public int getSortType() {
        return sortType;
    }

    /**
     * Set the sort type of the sort button of actionbutton layout
     *
     * @param sortType Sort type
     */
    public void setSortType(int sortType) {
        // Read on each click, so a change here switches click routing at once.
        this.sortType = sortType;

    }

    /**
     * Text color of the sort menu text
     *
     * @param textColor color to be set to the sort text
     */
    public void setTextColor(int textColor) {
        // Only stored; the new colour appears at the next setActionView, through setDefaultStyle.
        this.textColor = textColor;

    }

    /**
     * Background color of the sort menu
     *
     * @param backGroundColor color to set the background to sort menu
     */
    public void setBackGroundColor(int backGroundColor) {
        // Used by setDefaultStyle and by setSelected when deselecting, so it also applies at the
        // next of those calls.
        this.backGroundColor = backGroundColor;

    }

    /**
     * IconColor of the sort menu
     *
     * @param iconColor Icon color of the sort menu
     */
    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;

    }

    /**
     * Highlight color of the sort menu
     *
     * @param highlightColor
     */
    public void setHighlightColor(int highlightColor) {
        // Only stored; it takes effect at the next setSelected(true).
        this.highlightColor = highlightColor;
    }

    /**
     * Set the text of the sort menu
     *
     * @param label Text to display in the sort menu
     */
    public void setText(String label) {
        // Only stored; setActionView replaces it with the sort's label before showing any text.
        this.lable = label;

    }


}
