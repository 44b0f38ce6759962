/*
 * Binds one outgoing chat message to an inflated bubble layout. Text messages show in a text view,
 * in italic when marked deleted. Image and video messages with a preview load it through Glide,
 * with a play or GIF badge, upload progress and caption. Audio and preview-less media show a fixed
 * icon. Every bind that gets past the type check then sets the time label and a status icon. Each
 * branch sets both the visible and gone states of the views it touches, so a view bound again to
 * another message doesn't keep the earlier message's layout.
 */
package com.jallerel.chat.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ChatMessageSentView extends LinearLayout {
	private TextView tvOutgoingMsg;
	private ImageView ivSent, ivPlaySent;
	private ProgressBar mProgressBarSent;
	private TextView tvOutgoingTime;
	private LinearLayout llContentInteractionLayout;
	private UserProfileImageView ivUser;
	private DisplayImageOptions displayImageOptions;
	private ImageView ivImage;
	private TextView mTxtSentCaption;
	private RelativeLayout rlChatMessageSent;
	private View view;
	private Context mContext;

	/**
	 * @return the mContext
	 */
	public Context getMContext() {
		return mContext;
	}

	/**
	 * @param mContext the mContext to set
	 */
	public void setMContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Every constructor stores the context before calling init, because init reads mContext to get
	 * the layout inflater.
	 */
	public ChatMessageSentView(Context context) {
		super(context);
		setMContext(context);
		init();

	}

	public ChatMessageSentView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setMContext(context);
		init();
	}

	public ChatMessageSentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setMContext(context);
		init();

	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ChatMessageSentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setMContext(context);
		init();

	}

	/**
	 * Initialize the view components
	 */
	private void init() {

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as root attaches the layout's children to this LinearLayout, which is why
		// the findViewById calls below find them on this view.
		view = layoutInflater.inflate(R.layout.chat_msg_sent_layout, this);

		tvOutgoingMsg = (TextView) findViewById(R.id.tvOutgoingMsg);
		rlChatMessageSent = (RelativeLayout) findViewById(R.id.rlChatMessageSent);
		ivSent = (ImageView) findViewById(R.id.ivSent);
		mProgressBarSent = (ProgressBar) findViewById(R.id.mProgressBarSent);
		ivPlaySent = (ImageView) findViewById(R.id.ivPlaySent);
		mTxtSentCaption = (TextView) findViewById(R.id.mTxtSentCaption);
		tvOutgoingTime = (TextView) findViewById(R.id.tvOutgoingTime);
		llContentInteractionLayout = (LinearLayout) findViewById(R.id.llContentInteractionLayout);
		ivUser = (UserProfileImageView) findViewById(R.id.ivUser);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		// The progress bar starts hidden, and only setMessageData shows it, for an attachment that
		// is still uploading.
		mProgressBarSent.setVisibility(View.GONE);

		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.content_placeholder).showImageForEmptyUri(R.drawable.content_placeholder).showImageOnFail(R.drawable.content_placeholder)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setMessageData(ChatMessageArch heChatMessage, int position) {

		heChatMessage.getUser();

		// An empty type returns before anything changes, so the view keeps whatever the previous
		// bind showed, including the time and status icon.
		if (heChatMessage == null || TextUtils.isEmpty(heChatMessage.getType())) {
			return;
		}

		// The sent date is passed with an ISO-style UTC pattern and an hh:mm aa pattern to get a
		// clock time. It is uppercased at the end so the am/pm marker reads AM or PM.
		String strTime = Utilities.getDateInUTFFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", heChatMessage.getSentDate());


		String extension = "";

		// The match ignores case, so TEXT and Text also take the text path; any other type,
		// including an unknown one, takes the media path.
		if (heChatMessage.getType().equalsIgnoreCase("text")) {

			rlChatMessageSent.setVisibility(View.GONE);
			tvOutgoingMsg.setVisibility(View.VISIBLE);

			if (heChatMessage.isMessageIsDeleted()) {
				tvOutgoingMsg.setTypeface(null, Typeface.ITALIC);
				tvOutgoingMsg.setText(heChatMessage.getMessage());
			} else {
				tvOutgoingMsg.setTypeface(null, Typeface.NORMAL);
				tvOutgoingMsg.setText(heChatMessage.getMessage());

			}

		} else {

			rlChatMessageSent.setVisibility(View.VISIBLE);
			tvOutgoingMsg.setVisibility(View.GONE);
			
			// Only image or video types that have an attachment and a non-empty preview load a
			// picture here; the rest fall to the audio or placeholder branch.
			if ((heChatMessage.getType().equalsIgnoreCase("video") || heChatMessage.getType().equalsIgnoreCase("image")) && heChatMessage.getAttachment() != null && !TextUtils.isEmpty(heChatMessage.getAttachment().getPreviewImage())) {

				String strImagePath = "";

				if (!heChatMessage.getAttachment().getPreviewImage().contains("http") && !heChatMessage.getAttachment().getPreviewImage().contains("https")) {

					strImagePath = "file:///" + heChatMessage.getAttachment().getPreviewImage();
					extension = Utilities.getExtentionFromPath(strImagePath);
				} else {

					extension = Utilities.getExtentionFromPath(heChatMessage.getAttachment().getUrl());
					strImagePath = heChatMessage.getAttachment().getPreviewImage();
				}

				ivPlaySent.setVisibility(View.GONE);

				// A gif extension wins over the video type: a gif video gets the GIF badge, any
				// other video gets the play badge, and a non-gif image gets none.
				if (heChatMessage.getType().equalsIgnoreCase("Video") || extension.equalsIgnoreCase("gif")) {

					ivPlaySent.setVisibility(View.VISIBLE);

					if (extension.equalsIgnoreCase("gif")) {

						ivPlaySent.setImageResource(R.drawable.gif_icon);
					} else {

						ivPlaySent.setImageResource(R.drawable.content_play);
					}

				} else {
					ivPlaySent.setVisibility(View.GONE);
				}

             loadImage(strImagePath);
			 
				// The bar takes the attachment's uploaded percentage as it is; once the attachment
				// no longer reports uploading, the bar is hidden.
				if (heChatMessage.getAttachment() != null && heChatMessage.getAttachment().isUploading()) {
					mProgressBarSent.setVisibility(View.VISIBLE);
					mProgressBarSent.setProgress(heChatMessage.getAttachment().getUploadedPercentage());

				} else {
					mProgressBarSent.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(heChatMessage.getAttachment().getCaption())) {

					mTxtSentCaption.setVisibility(View.VISIBLE);
					mTxtSentCaption.setText("" + heChatMessage.getAttachment().getCaption());
				} else {

					mTxtSentCaption.setVisibility(View.GONE);
				}
			} else {

				// An audio message, or a video or image without a preview, reaches this branch.
				// Audio shows the audio icon and any other type shows the placeholder; the overlay,
				// caption and upload bar are hidden.
				Glide.clear(ivSent);
				ivPlaySent.setVisibility(View.GONE);
				mTxtSentCaption.setVisibility(View.GONE);
				mProgressBarSent.setVisibility(View.GONE);
				if (heChatMessage.getType().equalsIgnoreCase("audio")) {

					ivSent.setImageResource(R.drawable.chat_audio);
				} else {

					ivSent.setImageResource(R.drawable.content_placeholder);
				}
			}

		}

		tvOutgoingTime.setText("" + strTime.toUpperCase());
		tvOutgoingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStatusIconRes(heChatMessage.getStatus()), 0);
	}
	
	/**
	 * The load goes through the application context, so the request follows the app's lifecycle
	 * rather than an activity's. Disk caching is off, and a tenth-size thumbnail shows first over
	 * the placeholder. An empty path skips the load and leaves ivSent as it was.
	 */
	private void loadImage(String strImagePath) {
		
		if(!TextUtils.isEmpty(strImagePath)) {
			
			Glide.with(mContext.getApplicationContext())
	        .load(strImagePath)
	        .placeholder(R.drawable.content_placeholder)
	        .diskCacheStrategy(DiskCacheStrategy.NONE)
	        .thumbnail(.1f)
	        .into(ivSent);
		}
		
	}

	/**
	 * Status 0 maps to the sent icon and 1 to the read icon; every other value, such as 2 or a
	 * negative number, gets the not-sent icon.
	 */
	private int getStatusIconRes(int status) {

		int statusIconRes;
		
		if (status == 0) {

			statusIconRes = R.drawable.message_sent;
		} else if (status == 1) {

			statusIconRes = R.drawable.message_read;
		} else {

			statusIconRes = R.drawable.message_not_sent;
		}
		return statusIconRes;
	}

}
