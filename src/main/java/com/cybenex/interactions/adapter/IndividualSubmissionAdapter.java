/*
 * Binds one person's submissions into RecyclerView rows. Each row shows the submitter's name,
 * avatar and time since submitting, then one inflated block per question with the answer rendered
 * as an image, a tap-to-play video or audio box, or plain text. onBindViewHolder clears a recycled
 * row's question blocks and rebuilds them from the item. While doing so it keeps two adapter-wide
 * lists of video views and play buttons in step, so resetAllVideos can restore them. Video taps
 * start PlayerActivity directly, audio taps go to the listener given at construction, and tapping
 * the user header opens their profile.
 */
package com.cybenex.interactions.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionItems;
import com.cybenex.interactions.jsonmodels.IndividualSubmissions;
import com.cybenex.interactions.listeners.IndividualSubmissionListener;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class IndividualSubmissionAdapter extends RecyclerView.Adapter<IndividualSubmissionAdapter.SubmissionViewHolder> {

    private Context context;
    /**
     * The backing list is held by reference: getItemCount and getItemId read it, and
     * onBindViewHolder writes the displayed flag back into its entries.
     */
    ArrayList<IndividualSubmissionItems> individualSubmissionItems;
    public int previousVideo =-1;
    private Typeface helvitica;

    private IndividualSubmissionListener individualSubmissionListener;
    /**
     * Holds the answer VideoView of every question block currently bound in any row; entry i
     * belongs to the same block as entry i of arlstVideoPlayButtons.
     */
    private ArrayList<VideoView> arlstVideoQuestions;
    private ArrayList<ImageView> arlstVideoPlayButtons;
    DisplayImageOptions options;
    DisplayImageOptions ivOptions;
    public IndividualSubmissionAdapter(IndividualSubmissionListener individualSubmissionListener, Context context, ArrayList<IndividualSubmissionItems> individualSubmissionItems) {
        this.context = context;

        this.individualSubmissionItems = individualSubmissionItems;

        helvitica = JalleRel.getHelveticaNeueMedium(context);
        this.individualSubmissionListener = individualSubmissionListener;

        arlstVideoQuestions = new ArrayList<>();
        arlstVideoPlayButtons = new ArrayList<>();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Image answers load with these options: the placeholder covers loading, an empty URL and
        // a failed load, corners are rounded by 5 pixels, both memory and disc caches are on, and
        // large images are downsampled by powers of two.
        ivOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_holder)
                .showImageForEmptyUri(R.drawable.ic_image_holder)
                .showImageOnFail(R.drawable.ic_image_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    @Override
    public SubmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row pick up its layout params from the
        // RecyclerView without being added to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.he_individual_submission_row, parent, false);
        SubmissionViewHolder viewHolder = new SubmissionViewHolder(view);

        return viewHolder;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(SubmissionViewHolder holder, final int position) {
        final IndividualSubmissionItems item = individualSubmissionItems.get(position);
        String strTime="";
        try {
            // Any exception thrown while formatting the submitted date is caught, and the
            // elapsed-time label is left empty instead of failing the whole bind.
            strTime = HEUtils.getDateDifferenceinGMTWithSortName(context, item.getSubmittedDate());
            // The label is the submitted string followed directly by the formatted difference; no
            // separator is added here.
            holder.tvTimeElapsed.setText(context.getString(R.string.submitted) + strTime);
        }catch (Exception e){
            e.printStackTrace();
            holder.tvTimeElapsed.setText("");
        }

        holder.tvUsername.setText(item.getUser().getFirstName() + " " + item.getUser().getLastName());

        String url = item.getUser().profileImageUrlFromID();
        // The avatar gets a name built from first and last name, plus an image URL derived from
        // the user's id.
        holder.userImage.setUser(Utilities.getName(item.getUser().getFirstName(), item.getUser().getLastName()), url);

        // A recycled holder still has the previous item's question blocks. Their video and
        // play-button views are dropped from the shared lists before the blocks are removed, so
        // the lists only hold views of blocks on screen.
        for (int c = 0; c < holder.llQuestions.getChildCount(); c++) {
            View oldRow = holder.llQuestions.getChildAt(c);
            arlstVideoQuestions.remove(oldRow.findViewById(R.id.ivQueVideo));
            arlstVideoPlayButtons.remove(oldRow.findViewById(R.id.playButton));
        }
        holder.llQuestions.removeAllViews();
        if (item.getArlstSubmissions() != null && item.getArlstSubmissions().size() > 0) {
            // The item is flagged as displayed only when it has at least one submission; an item
            // with none gets no blocks and its flag is not touched.
            individualSubmissionItems.get(position).setDisplayed(true);
            for (int i = 0; i < item.getArlstSubmissions().size(); i++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent, so the root's XML layout attributes are not
                // applied; addView at the end of the loop gives it default params from
                // llQuestions.
                View inflatedLayout= inflater.inflate(R.layout.component_question_answers, null, false);
                TextView tvQuestion = (TextView) inflatedLayout.findViewById(R.id.tvQuestion);
                ImageView ivAnswer = (ImageView) inflatedLayout.findViewById(R.id.ivAnswer1);
                final TextView tvTextAns = (TextView) inflatedLayout.findViewById(R.id.tvTextAns);

                Button button = (Button)inflatedLayout.
                        findViewById(R.id.btnPlayAudio);
                RelativeLayout rlAudio = (RelativeLayout) inflatedLayout
                        .findViewById(R.id.rlAudio);
                RelativeLayout rlVideo = (RelativeLayout) inflatedLayout
                        .findViewById(R.id.rlVideo);
                VideoView vvAnswers = (VideoView) inflatedLayout.findViewById(R.id.ivQueVideo);
                ImageView playButton = (ImageView)inflatedLayout.findViewById(R.id.playButton);
                playButton.setContentDescription(context.getString(R.string.play));

                // The views of a rebound row are removed from both lists before it is filled
                // again. They stay index-aligned because each iteration adds to
                // both, which resetAllVideos relies on.
                arlstVideoPlayButtons.add(playButton);
                arlstVideoQuestions.add(vvAnswers);
                // The text branch builds the answer with append, so it starts from this empty
                // text.
                tvTextAns.setText("");

                tvQuestion.setText(item.getArlstSubmissions().get(i).getQuestion());
                // The click listeners below capture this same list, so a tap checks it when
                // clicked, not when bound.
                final ArrayList<String> arlstAnswers = item.getArlstSubmissions().get(i).getArlstAnswers();
                // An image upload question shows an image, a video upload a video, an audio upload
                // an audio clip, and any other type shows the answers as text.
                if (item.getArlstSubmissions().get(i).getQuestionType() == PreferenceHelper.IMAGE_UPLOAD) {
                    //image answer
                    ivAnswer.setVisibility(View.VISIBLE);
                    tvTextAns.setVisibility(View.GONE);
                    rlAudio.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.GONE);
                    // Only the first answer is loaded as the image; with no answers, no load is
                    // started.
                    if (arlstAnswers != null && arlstAnswers.size() > 0)
                        ImageLoader.getInstance().displayImage(arlstAnswers.get(0),ivAnswer,ivOptions);
                    ivAnswer.setContentDescription(context.getString(R.string.image_for) + item.getArlstSubmissions().get(i).getQuestion());

                }else if (item.getArlstSubmissions().get(i).getQuestionType() == PreferenceHelper.VIDEO) {
                    //video answer
                    ivAnswer.setVisibility(View.GONE);
                    tvTextAns.setVisibility(View.GONE);
                    // Video answers reuse the audio box as their tap target, not rlVideo, which is
                    // hidden in every branch.
                    rlAudio.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.GONE);
                    rlAudio.setContentDescription(context.getString(R.string.video_for) + item.getArlstSubmissions().get(i).getQuestion());
                    // The cast requires rlAudio's background to be a GradientDrawable; it gets a
                    // 2-pixel blue stroke, and invalidate redraws the box with it.
                    GradientDrawable gradientDrawable = (GradientDrawable)rlAudio.getBackground();
                    gradientDrawable.setStroke(2,context.getResources().getColor(R.color.blue_nav_bar_bg));
                    rlAudio.invalidate();
                    rlAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null list, an empty list, or a null or empty first URL all show
                            // the same url_not_found toast; otherwise only the first answer is
                            // played.
                            if(arlstAnswers!=null && arlstAnswers.size() > 0){
                                if(arlstAnswers.get(0)==null || arlstAnswers.get(0).length() <=0){
                                    Toast.makeText(context,context.getString(R.string.url_not_found),Toast.LENGTH_SHORT).show();
                                }else{
                                    // The first answer's URL becomes the intent data, sent with a
                                    // content_type extra of 3.
                                    Intent mpdIntent = new Intent(context, PlayerActivity.class)
                                            .setData(Uri.parse(arlstAnswers.get(0)))
                                            .putExtra("content_type", 3);
                                    context.startActivity(mpdIntent);
                                }
                            }else {
                                Toast.makeText(context,context.getString(R.string.url_not_found),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }else if (item.getArlstSubmissions().get(i).getQuestionType() == PreferenceHelper.AUDIO) {
                    //audio answer
                    ivAnswer.setVisibility(View.GONE);
                    tvTextAns.setVisibility(View.GONE);
                    rlAudio.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.GONE);
                    rlAudio.setContentDescription(context.getString(R.string.audio_for) + item.getArlstSubmissions().get(i).getQuestion());
                    GradientDrawable gradientDrawable = (GradientDrawable)rlAudio.getBackground();
                    gradientDrawable.setStroke(2,context.getResources().getColor(R.color.blue_nav_bar_bg));
                    rlAudio.invalidate();
                    rlAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same checks as the video case; only the action on a valid URL
                            // differs.
                            if(arlstAnswers!=null && arlstAnswers.size() > 0){
                                if(arlstAnswers.get(0)==null || arlstAnswers.get(0).length() <=0){
                                    Toast.makeText(context,context.getString(R.string.url_not_found),Toast.LENGTH_SHORT).show();
                                }else{
                                    // Playback is handed to the listener, which receives only the
                                    // first URL.
                                    individualSubmissionListener.playAudio(arlstAnswers.get(0));
                                }
                            }else {
                                Toast.makeText(context,context.getString(R.string.url_not_found),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    // Any other question type lists every answer on its own line, with no newline
                    // after the last; for example, answers A and B show as A, a line break, then
                    // B. With no answers the text view stays visible but empty.
                    rlVideo.setVisibility(View.GONE);
                    ivAnswer.setVisibility(View.GONE);
                    rlAudio.setVisibility(View.GONE);
                    tvTextAns.setVisibility(View.VISIBLE);

                    if (arlstAnswers != null && arlstAnswers.size() > 0) {
                        for (int j = 0; j < arlstAnswers.size(); j++) {
                            if (j == arlstAnswers.size() - 1) {
                                tvTextAns.append(arlstAnswers.get(j));
                            } else {
                                tvTextAns.append(arlstAnswers.get(j) + "\n");
                            }
                        }
                    }

                }


                // Blocks are appended in submission order below the user header.
                holder.llQuestions.addView(inflatedLayout);

            }
        }

        // The listener is set again on every bind, so a recycled row opens the profile of the item
        // now bound, not the one it showed before.
        holder.rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HEUtils.goToProfileScreen(context, item.getUser().getUserId(), item.getUser().profileImageUrlFromID(), true);
            }
        });
    }

    /**
     * Walks both lists by the same index, which requires them to be the same length. For each
     * block it clears the video's media controller and puts the play button back to the play icon.
     */
    public void resetAllVideos(){
        for(int i=0;i<arlstVideoQuestions.size();i++){
            arlstVideoQuestions.get(i).setMediaController(null);
            arlstVideoPlayButtons.get(i).setImageResource(R.drawable.content_play);
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position serves as the id, so ids move with items when the list is inserted
        // into or reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return individualSubmissionItems.size();
    }

    /**
     * Caches only the fixed header views and the question container; the question views are
     * created again on each bind.
     */
    class SubmissionViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;
        TextView tvTimeElapsed;
        UserProfileImageView userImage;
        RelativeLayout rlUser;
        LinearLayout llQuestions;

        public SubmissionViewHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tvUsername);
            tvTimeElapsed = (TextView) itemView.findViewById(R.id.tvTimeElapsed);
            userImage = (UserProfileImageView) itemView.findViewById(R.id.ivUser);
            // Raises the avatar above its siblings in its parent, so it draws over any that
            // overlap it.
            userImage.bringToFront();
            llQuestions = (LinearLayout) itemView.findViewById(R.id.llQuestions);
            rlUser = (RelativeLayout) itemView.findViewById(R.id.rlUser);
        }
    }
}
