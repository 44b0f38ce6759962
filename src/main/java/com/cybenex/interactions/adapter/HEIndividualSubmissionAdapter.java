/*
 * Lists individual submissions in a RecyclerView that also serves sticky headers. Each row shows
 * the submission's questions, each followed by its answers one per line, rebuilt on every bind.
 * The header for the same position shows the submitting user's name, a submitted-time text, and an
 * avatar image with an initial letter. Rows and headers both inflate he_individual_submission_row
 * and look up the same views; row binding fills only the question list and header binding fills
 * only the user part. Binding a row that has submissions also marks its item as displayed.
 */
package com.cybenex.interactions.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.AlphabetImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionItems;
import com.cybenex.stickyheader.StickyHeaderAdapter;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class HEIndividualSubmissionAdapter extends RecyclerView.Adapter<HEIndividualSubmissionAdapter.ViewHolder>
        implements StickyHeaderAdapter<HEIndividualSubmissionAdapter.HeaderHolder> {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * The caller's own list reference is kept, so the displayed flags set during binding are
     * visible to the caller.
     */
    ArrayList<IndividualSubmissionItems> individualSubmissionItems;
    /**
     * Uses the profile icon while loading, for empty URLs and on failure. Images are cached in
     * memory and on disk and decoded with power-of-two subsampling.
     */
    DisplayImageOptions options;

    public HEIndividualSubmissionAdapter(Context context,ArrayList<IndividualSubmissionItems> individualSubmissionItems) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.individualSubmissionItems = individualSubmissionItems;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_profile_icon)
                .showImageForEmptyUri(R.drawable.default_profile_icon)
                .showImageOnFail(R.drawable.default_profile_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.he_individual_submission_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so inserting or removing an item shifts the ids of every later row.
        return position;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IndividualSubmissionItems item = individualSubmissionItems.get(position);
        // Cleared first because holders are recycled. Without this, questions from the earlier
        // item would pile up or remain.
        holder.llQuestions.removeAllViews();
        // Items with a null or empty submission list get an empty question area and keep their
        // displayed flag unchanged.
        if(item.getArlstSubmissions()!=null && item.getArlstSubmissions().size()>0) {

            // Writes into the shared list, marking items whose content has been bound at least
            // once.
            individualSubmissionItems.get(position).setDisplayed(true);

            for (int i = 0; i < item.getArlstSubmissions().size(); i++) {

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with no parent, so the root's layout_ attributes are dropped and
                // addView below gives it default LinearLayout params.
                View inflatedLayout= inflater.inflate(R.layout.component_question_answers, null, false);

                final TextView tvQuestion = inflatedLayout.findViewById(R.id.tvQuestion);
                final TextView tvTextAns = inflatedLayout.findViewById(R.id.tvTextAns);
                // append adds to any existing text, so text set in the layout is cleared first.
                tvTextAns.setText("");

                tvQuestion.setText(item.getArlstSubmissions().get(i).getQuestion());

                ArrayList<String> arlstAnswers = item.getArlstSubmissions().get(i).getArlstAnswers();

                // Joins the answers with newlines and none after the last: ["Yes", "No"] becomes
                // Yes, a line break, then No. A null or empty answer list leaves the text empty.
                if(arlstAnswers!=null && arlstAnswers.size()>0) {
                    for (int j = 0; j < arlstAnswers.size(); j++) {
                        if(j==arlstAnswers.size()-1) {
                            tvTextAns.append(arlstAnswers.get(j));
                        }else {
                            tvTextAns.append(arlstAnswers.get(j)+"\n");
                        }
                    }
                }
                holder.llQuestions.addView(inflatedLayout);
            }
        }
    }


    @Override
    public int getItemCount() {
        return individualSubmissionItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        Utilities.v("HEADER ID",""+position);
        // Each row gets its own header, since each row holds its own user and time.
        return position;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Headers reuse the full row layout; onBindHeaderViewHolder fills only its name, time and
        // avatar views.
        View view = mInflater.inflate(R.layout.he_individual_submission_row, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final HeaderHolder holder, int position) {
        IndividualSubmissionItems item = individualSubmissionItems.get(position);
        // Any exception while formatting the submitted date blanks the time text, so a time from a
        // recycled header does not remain.
        try {
            String strTime = HEUtils.getDateDifferenceinGMT(context,item.getSubmittedDate());
            holder.tvTimeElapsed.setText(context.getString(R.string.submitted)+strTime);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTimeElapsed.setText("");
        }

       holder. tvUsername.setText(item.getUser().getFirstName()+" "+item.getUser().getLastName());



        // The listener clears the image when loading starts, fails or is cancelled, and sets it
        // only when a bitmap arrives.
        ImageLoader.getInstance().displayImage(item.getUser().getImage(), holder.userImage, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.userImage.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.userImage.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.userImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.userImage.setImageDrawable(null);
                    }
                });

        // Builds the inputs for the avatar letter. Both names give "First Last" plus the last
        // name. Only a first name gives that name alone with an empty last name. Only a last name
        // gives it with a leading space, plus the last name. Example: first Ana, last empty yields
        // userName Ana and lastname empty.
        String userName = "";
        String lastname = "";
        if (item.getUser().getFirstName() != null && item.getUser().getLastName() != null &&
                item.getUser().getFirstName().length() > 0 && item.getUser().getLastName().length() > 0) {
            userName = item.getUser().getFirstName() + " " + item.getUser().getLastName();
            lastname = item.getUser().getLastName();
        } else if (item.getUser().getFirstName() != null && item.getUser().getFirstName().length() > 0) {
            userName = item.getUser().getFirstName();
        } else if (item.getUser().getLastName() != null && item.getUser().getLastName().length() > 0) {
            userName = userName + " " + item.getUser().getLastName();
            lastname = item.getUser().getLastName();
        }
        holder.userImage.setLetter(Utilities.getName(userName,lastname));
    }

    /**
     * Header-side holder. Headers inflate the same row layout as rows and so look up the same ids;
     * header binding writes only the name, time and avatar.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvUsername, tvTimeElapsed;
        AlphabetImageView userImage;
        LinearLayout llQuestions;
        RelativeLayout rlUser;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tvUsername);
            tvTimeElapsed = (TextView) itemView.findViewById(R.id.tvTimeElapsed);
            userImage = (AlphabetImageView) itemView.findViewById(R.id.ivUser);
            userImage.setOval(true);
            llQuestions =(LinearLayout)itemView.findViewById(R.id.llQuestions);
            rlUser =(RelativeLayout)itemView.findViewById(R.id.rlUser);
        }


    }
        /**
         * Row-side holder. onBindViewHolder uses only llQuestions from it and leaves the user
         * views as inflated.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvUsername, tvTimeElapsed;
            AlphabetImageView userImage;
            RelativeLayout rlUser;
            LinearLayout llQuestions;

            public ViewHolder(View itemView) {
                super(itemView);

                tvUsername = (TextView) itemView.findViewById(R.id.tvUsername);
                tvTimeElapsed = (TextView) itemView.findViewById(R.id.tvTimeElapsed);
                userImage = (AlphabetImageView) itemView.findViewById(R.id.ivUser);
                userImage.setOval(true);
                rlUser = (RelativeLayout) itemView.findViewById(R.id.rlUser);
                llQuestions =(LinearLayout)itemView.findViewById(R.id.llQuestions);
            }
        }
}
