/*
 * Shows one incoming chat message by filling a layout that is inflated into this LinearLayout once
 * at construction. setMessageData chooses between a plain text bubble and a media block according
 * to the message type, sets the sent time, and shows the sender's name only in group chats. Media
 * previews are loaded with Glide into the received-image view, and the play or GIF badge and the
 * caption are toggled to match. Every constructor stores the context before init runs, because
 * init inflates the layout through that context. The view keeps no message state between calls, so
 * each call resets the parts it uses.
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
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Every constructor stores the context first because init reads mContext to get the inflater.
 */
public class ChatMessageReceiverView extends LinearLayout {



    private View view;
    private TextView tvIncomingUserName, tvIncomingMsg,tvTitle,tvDescription,tvIncomingTime;
    private ImageView ivReceived,ivPlay,ivImage;
    private TextView mTxtReceivedCaption;
    private RelativeLayout rlChatMessageRecived;
    private UserProfileImageView ivUser;
    private ProgressBar mProgressBar;
    /**
     * Universal Image Loader options with the content placeholder set for loading, empty and
     * failed states; loading in this view goes through Glide.
     */
    private DisplayImageOptions displayImageOptions;
    private LinearLayout llContentInteractionLayout;
    private Context mContext;

    public ChatMessageReceiverView(Context context) {
        super(context);

        setMContext(context);
        init();
    }



    public ChatMessageReceiverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setMContext(context);
        init();
    }

    public ChatMessageReceiverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setMContext(context);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChatMessageReceiverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setMContext(context);
        init();
    }

    public Context getMContext() {
        return mContext;
    }

    public void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    private void init(){
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly, so the findViewById
        // calls below search them.
        view = layoutInflater.inflate(R.layout.chat_msg_received_layout,this);

        tvIncomingUserName = (TextView) findViewById(R.id.tvIncomingUserName);
        tvIncomingMsg = (TextView) findViewById(R.id.tvIncomingMsg);
        rlChatMessageRecived = (RelativeLayout) findViewById(R.id.rlChatMessageRecived);
        llContentInteractionLayout = (LinearLayout) findViewById(R.id.llContentInteractionLayout);
        ivReceived = (ImageView) findViewById(R.id.ivReceived);
        mProgressBar= (ProgressBar) findViewById(R.id.mProgressBar);

        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivUser = (UserProfileImageView) findViewById(R.id.ivUser);
        ivImage=(ImageView) findViewById(R.id.ivImage);

        mTxtReceivedCaption = (TextView) findViewById(R.id.mTxtReceivedCaption);
        tvIncomingTime = (TextView) findViewById(R.id.tvIncomingTime);

        // The progress bar starts hidden and nothing in this view shows it.
        mProgressBar.setVisibility(View.GONE);

        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.content_placeholder)
                .showImageForEmptyUri(R.drawable.content_placeholder)
                .showImageOnFail(R.drawable.content_placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();


    }


    /**
     * Only visibilities and contents for the chosen branch are set, so a reused view keeps
     * whatever the skipped branches showed before.
     */
    public void setMessageData(ChatMessageArch heChatMessage,int position) {



        // May be null even for a non-null message, but not in a group message, whose user's name
        // is read below.
        ChatSearchUser user = heChatMessage != null ? heChatMessage.getUser() : null;

        // A null message or one with an empty type changes nothing, not even the time or the name.
        if(heChatMessage !=null && !TextUtils.isEmpty(heChatMessage.getType())){

            // Converts the sent date from an ISO-8601 UTC pattern to a 12-hour clock with an AM/PM
            // marker, which is uppercased below.
            String strTime = Utilities.getDateInUTFFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","hh:mm aa", heChatMessage.getSentDate());

            if(heChatMessage.getType().equalsIgnoreCase("text")){

                //Regular Text Type Message
                rlChatMessageRecived.setVisibility(View.GONE);
                tvIncomingMsg.setVisibility(View.VISIBLE);

                // Deleted and normal messages show the same text; only the italic style differs.
                if(heChatMessage.isMessageIsDeleted()){

                    tvIncomingMsg.setTypeface(null, Typeface.ITALIC);
                    tvIncomingMsg.setText(""+ heChatMessage.getMessage());

                } else {

                    tvIncomingMsg.setTypeface(null, Typeface.NORMAL);
                    tvIncomingMsg.setText(""+ heChatMessage.getMessage());
                }

            }else{

                // Every type other than text uses the media block; a type that is not video, image
                // or audio leaves that block's image as it was.
                rlChatMessageRecived.setVisibility(View.VISIBLE);
                tvIncomingMsg.setVisibility(View.GONE);



                if(heChatMessage.getType().equalsIgnoreCase ("video") || heChatMessage.getType().equalsIgnoreCase("image")) {

                    if(heChatMessage.getAttachment()!=null && !TextUtils.isEmpty(heChatMessage.getAttachment().getPreviewImage())){

                        String imagePath="",ext="";
                        // A preview without "http" is treated as a local path and given a file URL
                        // prefix, and its own extension is used. Otherwise the extension is taken
                        // from the attachment URL instead of the preview.
                        if(!heChatMessage.getAttachment().getPreviewImage().contains("http") && !heChatMessage.getAttachment().getPreviewImage().contains("https")) {
                            imagePath = "file:///" + heChatMessage.getAttachment().getPreviewImage();
                            ext =Utilities.getExtentionFromPath(imagePath);
                        } else{
                            ext =Utilities.getExtentionFromPath(heChatMessage.getAttachment().getUrl());
                            imagePath = heChatMessage.getAttachment().getPreviewImage();
                        }
                        ivPlay.setVisibility(View.GONE);

                        // The type check here is case-insensitive, so "VIDEO" also shows the play
                        // badge, and a gif extension wins over video and shows the GIF badge
                        // instead.
                        if( heChatMessage.getType().equalsIgnoreCase ("Video") || ext.equalsIgnoreCase("gif") ){
                            ivPlay.setVisibility(View.VISIBLE);
                            if(ext.equalsIgnoreCase("gif")){
                                ivPlay.setImageResource(R.drawable.gif_icon);
                            }else{
                                ivPlay.setImageResource(R.drawable.content_play);
                            }

                        }else{
                            ivPlay.setVisibility(View.GONE);
                        }

                        // A video or image with no attachment or no preview skips this block and
                        // is reset to the placeholder below.
                        loadImage(imagePath);

                        // Captions are shown only for video or image attachments that have a
                        // preview.
                        if (!TextUtils.isEmpty(heChatMessage.getAttachment().getCaption())) {

                            mTxtReceivedCaption.setVisibility(View.VISIBLE);
                            mTxtReceivedCaption.setText("" + heChatMessage.getAttachment().getCaption());
                        } else {

                            mTxtReceivedCaption.setVisibility(View.GONE);
                        }

                    } else {

                        // Clearing cancels any Glide load still pending for this view, so an
                        // earlier request cannot later replace the placeholder.
                        Glide.clear(ivReceived);
                        ivReceived.setImageResource(R.drawable.content_placeholder);
                        ivPlay.setVisibility(View.GONE);
                        mTxtReceivedCaption.setVisibility(View.GONE);
                    }


                }else  if(heChatMessage.getType().equalsIgnoreCase ("audio")){

                    // Audio messages show a fixed audio icon with no badge and no caption.
                    Glide.clear(ivReceived);
                    ivReceived.setImageResource(R.drawable.chat_audio);
                    ivPlay.setVisibility(View.GONE);
                    mTxtReceivedCaption.setVisibility(View.GONE);


                }


            }

            // The time is set for every message that has a type, whatever branch ran above.
            tvIncomingTime.setText(""+strTime.toUpperCase());

            // In a group the sender's first and last name are joined with a space; in a one-to-one
            // chat the name row is hidden.
            if (heChatMessage.isGroup()) {

                tvIncomingUserName.setVisibility(View.VISIBLE);
                tvIncomingUserName.setText(user.getFirstName() + " "+ user.getLastName());
            } else {

                tvIncomingUserName.setVisibility(View.GONE);

            }



        }


    }


    /**
     * An empty path leaves ivReceived untouched. Otherwise Glide shows the placeholder, then a
     * thumbnail at a tenth of the size, then the full image, and skips the disk cache.
     */
    private void loadImage(String imagePath) {

        if (!TextUtils.isEmpty(imagePath)) {

            Glide.with(mContext.getApplicationContext())
                    .load(imagePath)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.content_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivReceived);
        }
    }

    /**
     * Loads into ivImage the same way as loadImage, but lets Glide cache on disk.
     */
    private void loadContentInteractionImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {

            Glide.with(mContext.getApplicationContext())
                    .load(imagePath)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.content_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImage);
        }
    }
}
