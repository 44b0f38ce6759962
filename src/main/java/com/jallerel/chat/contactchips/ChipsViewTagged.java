/*
 * Lays out a row-wrapping strip of user "chips", one per ChatSearchUser held in mTags, inside this
 * RelativeLayout. Callers change the list with add, remove, removeTag or removeAllTag and must
 * call drawTags after add, while the remove methods redraw themselves. drawTags is ignored until
 * the first global layout pass, which sets mInitialized and triggers the first draw. Each draw
 * inflates one chip per user, estimates its width from the measured text plus fixed extras, and
 * chains it to the right of the previous chip or below the first chip of the row. Chip clicks and
 * delete clicks are forwarded to the optional select and delete listeners.
 */
package com.jallerel.chat.contactchips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AlphabetImageView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Chip ids are their 1-based draw order, so the RIGHT_OF and BELOW rules in drawTags refer to
 * siblings by that number.
 */
public class ChipsViewTagged extends RelativeLayout {

	private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#aa66cc");
	private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");
	private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");
	private static final int DEFAULT_TEXT_SIZE = 14;
	private static final String DEFAULT_DELETABLE_STRING = "\u00D7";
	private static final int TAG_LAYOUT_TOP_MERGIN = 10;
	private static final int TAG_LAYOUT_LEFT_MERGIN = 10;
	/**
	 * Used both as the padding of each text view and in the width estimate, which counts it twice
	 * per text view, once for each side.
	 */
	private static final int INNER_VIEW_PADDING = 10;
	/**
	 * Extra slack added to the estimated row width before deciding whether a chip still fits on
	 * the current row.
	 */
	private static final int LAYOUT_WIDTH_OFFSET = 5;
	private static final int HEIGHT_WC = LayoutParams.WRAP_CONTENT;
	private int mTagLayoutColor;
	private int mTagTextColor;
	private float mTagTextSize;
	private boolean mIsDeletable;
	private int mDeletableTextColor;
	private float mDeletableTextSize;
	/**
	 * Filled only by onSizeChanged; drawTags compares the running row width against it to decide
	 * where to wrap.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Draw order and the positions handed to listeners both follow this list's order.
	 */
	private List<ChatSearchUser> mTags = new ArrayList<ChatSearchUser>();
	/**
	 * Stays false until the first global layout, so drawTags cannot run before the view has been
	 * sized and mWidth is known.
	 */
	private boolean mInitialized = false;
	private LayoutInflater mInflater;
	private OnTagSelectListener mSelectListener;
	private OnTagDeleteListener mDeleteListener;
	private Display mDisplay;
	private ViewTreeObserver mViewTreeObserber;
	private Typeface chipsUsernameFont;
	private DisplayImageOptions options;
	private Context context;


	public ChipsViewTagged(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize(context, attrs, 0);
	}
	
	public ChipsViewTagged(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize(context, attrs, defStyle);
	}
	
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		chipsUsernameFont = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mViewTreeObserber = this.getViewTreeObserver();
		// The listener stays registered, but the flag makes it draw only on the first layout pass;
		// later redraws come from the remove methods or from explicit drawTags calls.
		mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(!mInitialized) {
					mInitialized = true;
					drawTags();
				}
			}
		});
		
		// Attributes come from the ContactChips styleable; anything not set in XML falls back to
		// the class defaults.
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ContactChips, defStyle, defStyle);
		mTagLayoutColor = typeArray.getColor(R.styleable.ContactChips_tagLayoutColor, DEFAULT_TAG_LAYOUT_COLOR);
		mTagTextColor = typeArray.getColor(R.styleable.ContactChips_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
		// getDimension returns pixels, and the fallback of 14 is returned unchanged, as pixels,
		// when the attribute is absent.
		mTagTextSize = typeArray.getDimension(R.styleable.ContactChips_tagTextSize, DEFAULT_TEXT_SIZE);
		mIsDeletable = typeArray.getBoolean(R.styleable.ContactChips_isDeletable, false);
		mDeletableTextColor = typeArray.getColor(R.styleable.ContactChips_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
		mDeletableTextSize = typeArray.getDimension(R.styleable.ContactChips_deletableTextSize, DEFAULT_DELETABLE_TEXT_COLOR);
		// The TypedArray must be recycled only after every read above it.
		typeArray.recycle();
	}
	
	/**
	 * Only records the new size and does not redraw, so a width change takes effect at the next
	 * drawTags.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
	}
	
	//Get view's width
	public int width() {
		return mWidth;
	}
	
	//Get view's height
	public int height() {
		return mHeight;
	}
	
	//Add tag to tags view
	public void add(ChatSearchUser tag) {
		mTags.add(tag);
	}
	
	//Call if tag added, removed or changed
	@SuppressWarnings("deprecation")
	public void drawTags() {
		
		if(!mInitialized) {
			return;
		}
		// Every draw rebuilds all chips from mTags, so the views never hold state of their own.
		removeAllViews();
		
		float width = getPaddingLeft() + getPaddingRight();
		// index is the id given to the current chip and pindex the id of the first chip on the
		// current row, which BELOW and ALIGN_TOP refer to.
		int index = 1;
		int pindex = index;
		int listIndex = 0;
		
		for(final ChatSearchUser item : mTags) {
			// position is fixed when the chip is built; this is safe because every removal redraws
			// and rebuilds the chips with fresh positions.
			final int position = listIndex;
			final ChatSearchUser tag = item;
			listIndex++;
			View tagLayout = mInflater.inflate(R.layout.tag, null);
			tagLayout.setId(index);
			tagLayout.setBackgroundResource(0);
			TextView tagView = (TextView)tagLayout.findViewById(R.id.tag_txt);
			tagView.setText(tag.getFirstName());
			tagView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING);
			tagView.setTextAppearance(context, R.style.chipsUsernameTextTagged);
			tagView.setTypeface(chipsUsernameFont);
			tagView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectListener != null) {
						mSelectListener.onTagSelected(tag, position);
					}
				}
			});
			
			Utilities.v("Text WIDTH", tagView.getPaint().measureText(tag.getFirstName())+"");
			// The width is estimated from the text paint instead of a measure pass, because the
			// chip is not yet attached or laid out.
			float tagWidth = tagView.getPaint().measureText(tag.getFirstName()) + 2*INNER_VIEW_PADDING;
			TextView deletableView = (TextView)tagLayout.findViewById(R.id.delete_txt);
			if(mIsDeletable) {
				deletableView.setVisibility(View.VISIBLE);
				deletableView.setText(DEFAULT_DELETABLE_STRING);
				deletableView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING, INNER_VIEW_PADDING);
				deletableView.setTextAppearance(context, R.style.chipsUsernameText);
				deletableView.setTypeface(chipsUsernameFont);
				deletableView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDeleteListener != null) {
							final ChatSearchUser targetTag = tag;
							// The list entry is removed and the chips redrawn before the listener
							// runs, so the listener receives the removed user and its former index
							// while mTags no longer holds it.
							remove(position);
							mDeleteListener.onTagDeleted(targetTag, position);
						}
					}
				});
				Utilities.v("CROSS WIDTH", deletableView.getPaint().measureText(DEFAULT_DELETABLE_STRING)+"");
				tagWidth += deletableView.getPaint().measureText(DEFAULT_DELETABLE_STRING) + 2*INNER_VIEW_PADDING;
			} else {
				deletableView.setVisibility(View.GONE);
			}
			
			final AlphabetImageView ivUser = (AlphabetImageView)tagLayout.findViewById(R.id.ivUser);

			// User Profile Image Display
			String file_url = HttpURLConnectionManager.buildURL("user/{0}/picture?d=404");
			// The user id is converted to a String before formatting and fills the {0} slot of the
			// template.
			file_url = MessageFormat.format(file_url, tag.getUserID()+"");
			// Strips every comma from the whole built URL.
			file_url = file_url.replace(",", "");
			// The image load is asynchronous; start, failure and cancel clear the view, and
			// completion shows the loaded bitmap.
			ImageLoader.getInstance().displayImage(file_url, ivUser, options ,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ivUser.setImageDrawable(null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ivUser.setImageDrawable(null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					ivUser.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					ivUser.setImageDrawable(null);
				}
			});
			// Gives the image view a letter taken from the user's first name.
			ivUser.setLetter(Utilities.getName(tag.getFirstName(),""));

			ivUser.setVisibility(View.GONE);

			Utilities.v("image width", ivUser.getMeasuredWidth()+"");

			// fixed space reserved for the user image
			tagWidth += 120;

			// By this point tagWidth includes a fixed 120 for the image, even though the image
			// view was just set to GONE.
			LayoutParams tagParams = new LayoutParams(HEIGHT_WC, HEIGHT_WC);
			tagParams.setMargins(0, 0, 0, 0);
			// Example with mWidth 720, zero padding and 200-wide chips: chip 1 gives width 200,
			// chip 2 gives 200+10+200 = 410, and chip 3 gives 620 because 620 is still below 720.
			// Chip 4 fails because 720 <= 620+200+5, so it goes below chip 1, the row width
			// restarts, and pindex becomes 4.
			if(mWidth <= (width+tagWidth+1*LAYOUT_WIDTH_OFFSET)) {					
				tagParams.addRule(RelativeLayout.BELOW, pindex);
				tagParams.topMargin = TAG_LAYOUT_TOP_MERGIN;
				width = getPaddingLeft() + getPaddingRight();
				pindex = index;
			} else {
				// Stays on the row: tops align with the row's first chip and the chip sits right
				// of the previous id, and the left margin is added to the running width only after
				// the first chip.
				tagParams.addRule(RelativeLayout.ALIGN_TOP, pindex);
				tagParams.addRule(RelativeLayout.RIGHT_OF, index-1);
				if(index > 1) {
					tagParams.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
					width += TAG_LAYOUT_LEFT_MERGIN;				
				}
			}
			width += tagWidth;
			this.addView(tagLayout, tagParams);
			index++;
		}

		
	}
	
	//Get tags' entered data as list
	public List<ChatSearchUser> getTags() {
		return mTags;
	}
	
	//Remove tag once clicked 'x'
	public void remove(int position) {
		mTags.remove(position);
		drawTags();
		
	}
	//Remove the given user's tag
	public void removeTag(ChatSearchUser user) {
		// Removes the first entry equal to user by equals; if none matches the list is unchanged,
		// but it still redraws.
		mTags.remove(user);
		drawTags();
	}

	public void removeAllTag(){
		// A new list replaces the old one, so a list obtained earlier from getTags keeps its old
		// contents.
		mTags = new ArrayList<ChatSearchUser>();
		drawTags();
		}

	//register select listener
	public void setOnTagSelectListener(OnTagSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}
	
	//register delete listener
	public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
		this.mDeleteListener = deleteListener;
	}

	/**
	 * Receives the clicked user and its index in mTags at the time the chips were drawn.
	 */
	public interface OnTagSelectListener {
		public void onTagSelected(ChatSearchUser tag, int position);
	}
	
	public interface OnTagDeleteListener {
		public void onTagDeleted(ChatSearchUser tag, int position);
	}
}
