/*
 * Holds one feed entry's data (text, dates, counts, flags, author, media, likers, tagged and
 * mentioned users, channels and comment fields), reads it from JSON through the Gson field names,
 * and passes it between Android components as a Parcelable. createRichText copies the raw text, or
 * the plain text when the raw one is empty, into a CustomSpannableStringBuilder. It then visits
 * every AutoLinkMode and lets the matching helper find mentions, hashtags, emails, phone numbers
 * and URLs and attach TouchableSpans. The built text lives only in memory and is never parcelled,
 * so a rebuilt object needs createRichText again before getRichText returns anything. Clicks on
 * spans act through the Activity passed to createRichText.
 */
package com.cybenex.socialfeed.models;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.autolinklibrary.TouchableSpan;
import com.cybenex.autolinklibrary.Utils;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Cloneable so clone() can give a shallow copy whose user object is separate from this
 * one.
 */
public class SocialFeedPostData implements Parcelable, Cloneable {

    /**
     * Resolved once, when the class is first loaded, from PreferenceHelper.context, so that
     * context must already be set by then; it is passed to every TouchableSpan built here,
     * alongside defaultSelectedColor.
     */
    static final int currentColor = ContextCompat.getColor(PreferenceHelper.context, R.color.contentCommentUsernameColor);
    /**
     * Required by the Parcelable contract; each object is rebuilt by the Parcel constructor, and
     * arrays are created empty.
     */
    public static final Creator<SocialFeedPostData> CREATOR = new Creator<SocialFeedPostData>() {
        @Override
        public SocialFeedPostData createFromParcel(Parcel in) {
            return new SocialFeedPostData(in);
        }

        @Override
        public SocialFeedPostData[] newArray(int size) {
            return new SocialFeedPostData[size];
        }
    };
    /**
     * Styled text made by createRichText; it is null until then, and it is not part of the parcel,
     * so it comes back null after crossing one.
     */
    private CustomSpannableStringBuilder spannableStringBuilder;
    /**
     * The first value written to and read from the parcel; every span built here receives it as
     * its second colour argument.
     */
    private int defaultSelectedColor = Color.LTGRAY;
    @SerializedName("postText")
    private String postText;
    @SerializedName("postDate")
    private String postDate;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("flagged")
    private boolean flagged;
    @SerializedName("id")
    private int id;
    @SerializedName("user")
    private HEUserData heUserData;
    @SerializedName("media")
    private ArrayList<MediaData> mediaDatas;
    @SerializedName("likedUsers")
    private ArrayList<LikedUser> likedUserData;

    /**
     * Comment fields share this class with the post fields; the three-argument createRichText
     * takes its texts as arguments, so a caller can pass rawComment and comment there.
     */
    @SerializedName("commentDate")
    private String commentDate;
    @SerializedName("feedPostId")
    private int feedPostId;
    @SerializedName("comment")
    private String comment;
    /**
     * taggedUserList feeds mention links in the one-argument createRichText, while
     * mentionedUserList feeds the three-argument form.
     */
    @SerializedName("taggedUsers")
    private ArrayList<ChatSearchUser> taggedUserList;

    @SerializedName("mentionUsers")
    private ArrayList<ChatSearchUser> mentionedUserList;

    @SerializedName("socialChannel")
    private ArrayList<SocialChannels> socialChannelsArrayList;
    @SerializedName("rawPostText")
    private String rawPostText;

    /**
     * Has no JSON name but is still parcelled, as the last byte.
     */
    private boolean isLoading;
    @SerializedName("rawComment")
    private String rawComment;


    public SocialFeedPostData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in
     * only one of the two shifts every later read.
     */
    protected SocialFeedPostData(Parcel in) {
        defaultSelectedColor = in.readInt();
        postText = in.readString();
        postDate = in.readString();
        commentCount = in.readInt();
        likeCount = in.readInt();
        // Booleans travel as one byte each, any non-zero value meaning true.
        liked = in.readByte() != 0;
        flagged = in.readByte() != 0;
        id = in.readInt();
        heUserData = in.readParcelable(HEUserData.class.getClassLoader());
        mediaDatas = in.createTypedArrayList(MediaData.CREATOR);
        likedUserData = in.createTypedArrayList(LikedUser.CREATOR);
        commentDate = in.readString();
        feedPostId = in.readInt();
        comment = in.readString();
        taggedUserList = in.createTypedArrayList(ChatSearchUser.CREATOR);
        mentionedUserList = in.createTypedArrayList(ChatSearchUser.CREATOR);
        socialChannelsArrayList = in.createTypedArrayList(SocialChannels.CREATOR);
        rawPostText = in.readString();
        rawComment = in.readString();
        isLoading = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultSelectedColor);
        dest.writeString(postText);
        dest.writeString(postDate);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeInt(id);
        dest.writeParcelable(heUserData, flags);
        dest.writeTypedList(mediaDatas);
        dest.writeTypedList(likedUserData);
        dest.writeString(commentDate);
        dest.writeInt(feedPostId);
        dest.writeString(comment);
        dest.writeTypedList(taggedUserList);
        dest.writeTypedList(mentionedUserList);
        dest.writeTypedList(socialChannelsArrayList);
        dest.writeString(rawPostText);
        dest.writeString(rawComment);
        dest.writeByte((byte) (isLoading ? 1 : 0));
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HEUserData getHeUserData() {
        return heUserData;
    }

    public void setHeUserData(HEUserData heUserData) {
        this.heUserData = heUserData;
    }

    public ArrayList<MediaData> getMediaDatas() {
        return mediaDatas;
    }

    public void setMediaDatas(ArrayList<MediaData> mediaDatas) {
        this.mediaDatas = mediaDatas;
    }

    public ArrayList<LikedUser> getLikedUserData() {
        return likedUserData;
    }

    public void setLikedUserData(ArrayList<LikedUser> likedUserData) {
        this.likedUserData = likedUserData;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public int getFeedPostId() {
        return feedPostId;
    }

    public void setFeedPostId(int feedPostId) {
        this.feedPostId = feedPostId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<ChatSearchUser> getTaggedUserList() {
        return taggedUserList;
    }

    public void setTaggedUserList(ArrayList<ChatSearchUser> taggedUserList) {
        this.taggedUserList = taggedUserList;
    }

    public ArrayList<ChatSearchUser> getMentionedUserList() {
        return mentionedUserList;
    }

    public void setMentionedUserList(ArrayList<ChatSearchUser> mentionedUserList) {
        this.mentionedUserList = mentionedUserList;
    }

    public String getRawPostText() {
        return rawPostText;
    }

    public void setRawPostText(String rawPostText) {
        this.rawPostText = rawPostText;
    }

    public String getRawComment() {
        return rawComment;
    }

    public void setRawComment(String rawComment) {
        this.rawComment = rawComment;
    }

    public CustomSpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(CustomSpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    /**
     * Returns the same builder as getSpannableStringBuilder, typed as the framework
     * SpannableStringBuilder; null until createRichText has run.
     */
    public SpannableStringBuilder getRichText() {
        return spannableStringBuilder;
    }


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Builds rich text from the given strings instead of the post fields, using mentionedUserList
     * for mentions and hashtag spans whose click does nothing. Any exception is printed and
     * swallowed, which can leave the builder holding only the spans added before the failure.
     */
    public void createRichText(Activity context, String rawText, String text) {
        try {
            spannableStringBuilder = new CustomSpannableStringBuilder();
            // The raw text wins whenever it is neither null nor empty; otherwise the plain text is
            // used as is.
            if (!TextUtils.isEmpty(rawText)) {
                spannableStringBuilder.append(rawText);
            } else {
                spannableStringBuilder.append(text);
            }


            Map<Integer, ChatSearchUser> chatSearchUserMap = null;
            // map mentioned users of type 0 by their id
            if (mentionedUserList != null && !mentionedUserList.isEmpty()) {
                // Only users of type 0 go in, and a later user with the same id replaces an
                // earlier one. The map stays null for a null or empty list, and setMentionUser
                // then rewrites nothing.
                chatSearchUserMap = new HashMap<>();
                for (ChatSearchUser chatSearchUser : mentionedUserList) {
                    if (chatSearchUser.getType() == 0) {
                        chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
                    }
                }
            }


            // Modes are visited in AutoLinkMode's declaration order, and each helper scans the
            // builder as it is at that moment, including any names already swapped in for
            // mentions; a mode without a branch here adds nothing.
            for (AutoLinkMode anAutoLinkMode : AutoLinkMode.values()) {
                if (anAutoLinkMode == AutoLinkMode.MODE_MENTION) {
                    setMentionUser(chatSearchUserMap, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
                    setNonClickableHashTag(anAutoLinkMode, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
                    setClickableEmail(anAutoLinkMode, context);

                } else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                    setClickablePhoneNumber(anAutoLinkMode, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                    setClickableURL(anAutoLinkMode, context);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pipeline as the three-argument overload, but fed from rawPostText or postText and
     * taggedUserList, with hashtags that report clicks back to the Activity.
     */
    public void createRichText(Activity context) {
        try {
            spannableStringBuilder = new CustomSpannableStringBuilder();
            if (!TextUtils.isEmpty(rawPostText)) {
                spannableStringBuilder.append(rawPostText);
            } else {
                spannableStringBuilder.append(postText);
            }

            // map tagged users of type 0 by their id
            Map<Integer, ChatSearchUser> chatSearchUserMap = null;
            if (taggedUserList != null && !taggedUserList.isEmpty()) {
                chatSearchUserMap = new HashMap<>();
                for (ChatSearchUser chatSearchUser : taggedUserList) {
                    if (chatSearchUser.getType() == 0) {
                        chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
                    }
                }
            }
            for (AutoLinkMode anAutoLinkMode : AutoLinkMode.values()) {
                if (anAutoLinkMode == AutoLinkMode.MODE_MENTION) {
                    setMentionUser(chatSearchUserMap, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
                    setClickableHashTag(anAutoLinkMode, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
                    setClickableEmail(anAutoLinkMode, context);

                } else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                    setClickablePhoneNumber(anAutoLinkMode, context);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                    setClickableURL(anAutoLinkMode, context);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>Replaces each mention of a known user with a clickable name</p>
     */
    private void setMentionUser(Map<Integer, ChatSearchUser> chatSearchUserMap, Activity context) {
        // With no known users, every mention marker stays in the text as written.
        if (chatSearchUserMap == null || chatSearchUserMap.isEmpty()) {
            return;
        }

        Matcher m = Utils.getUserMentionMatcher(spannableStringBuilder);
        while (m.find()) {
            // The id is the match without its first two characters and its last one; a 7-character
            // match at 10..17 yields the text at 12..16. A non-numeric id makes Integer.valueOf
            // throw, which createRichText catches, so the modes after this one are not applied.
            String substring = spannableStringBuilder.toString().substring(m.start() + 2, m.end() - 1);
            if (substring != null && substring.length() > 0) {
                //get person wrt userId from the map prepared before the loop
                ChatSearchUser chatSearchUser = chatSearchUserMap.get(Integer.valueOf(substring));
                // Ids missing from the map are left untouched, and the search goes on with the
                // same matcher.
                if (chatSearchUser != null) {
                    Person person = new Person(chatSearchUser.getFirstName(), chatSearchUser.getLastName(), chatSearchUser.getUserID(), chatSearchUser.getProfileImage());
                    insertMentionInternal(person, m.start(), m.end(), context);
                    // The replace changed the text length, so the old matcher's offsets are stale;
                    // a fresh matcher starts again from the beginning of the edited text.
                    m = Utils.getUserMentionMatcher(spannableStringBuilder);
                }

            }
        }
    }


    /**
     * Each hashtag match gets a span that hands the trimmed tag text to the Activity when tapped.
     */
    private void setClickableHashTag(AutoLinkMode anAutoLinkMode, Activity context) {
        TouchableSpan touchableSpan;
        Matcher matcher = Utils.getHashTagMatcher(spannableStringBuilder);
        while (matcher.find()) {
            touchableSpan = getHashTagSpan(anAutoLinkMode, currentColor, matcher.group().trim(), true, context);
            spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private void setClickableURL(AutoLinkMode anAutoLinkMode, Activity context) {
        TouchableSpan touchableSpan;
        Matcher matcher = Utils.getUrlMatcher(spannableStringBuilder);
        while (matcher.find()) {
            // Reads the character just before the match; for a match at index 0 it reads index 0
            // instead of -1, and the start == 0 test below accepts that case anyway.
            char ch = spannableStringBuilder.toString().charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);
            // Only URLs at the start of the text or right after whitespace or a newline are
            // linked; a match that follows a letter or punctuation gets no span.
            if (Character.isSpaceChar(ch) || ch == '\n' || matcher.start() == 0) {
                touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), context);
                spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void setClickablePhoneNumber(AutoLinkMode anAutoLinkMode, Activity context) {
        TouchableSpan touchableSpan;
        // Every phone-number match becomes a span that passes the matched text to HEUtils.makeCall
        // when tapped.
        Matcher matcher = Utils.getPhoneNumberMatcher(spannableStringBuilder);
        while (matcher.find()) {
            touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), context);
            spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Hashtags are matched and spanned as in setClickableHashTag, but the tag is passed untrimmed
     * and the span's click has no effect.
     */
    private void setNonClickableHashTag(AutoLinkMode anAutoLinkMode, Activity context) {
        TouchableSpan touchableSpan;
        Matcher matcher = Utils.getHashTagMatcher(spannableStringBuilder);
        while (matcher.find()) {
            touchableSpan = getHashTagSpanNonClickable(anAutoLinkMode, currentColor, matcher.group(), true, context);
            spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private void setClickableEmail(AutoLinkMode anAutoLinkMode, Activity context) {
        TouchableSpan touchableSpan;
        // Every email match becomes a span that passes the matched text to HEUtils.sendEmail when
        // tapped.
        Matcher matcher = Utils.getEmailMatcher(spannableStringBuilder);
        while (matcher.find()) {
            touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), context);
            spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private void setCustomText(AutoLinkMode anAutoLinkMode, String customRegex, Activity context) {
        TouchableSpan touchableSpan;
        Pattern pattern = Pattern.compile(customRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableStringBuilder);
        while (matcher.find()) {
            if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                char ch = spannableStringBuilder.toString().charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);
                if (Character.isSpaceChar(ch) || ch == '\n' || matcher.start() == 0) {
                    touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), context);
                    spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
                touchableSpan = getHashTagSpan(anAutoLinkMode, currentColor, matcher.group().trim(), true, context);
                spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), context);
                spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

    }

    /**
     * Replaces the marker between start and end with the mention's primary text and spans just
     * that text: with start 10 and the name "Ann", the span covers 10..13. The mention must be a
     * Person, because its profile image URL is read through a cast.
     */
    private void insertMentionInternal(@NonNull Mentionable mention, int start, int end, Activity context) {

        final String name = mention.getPrimaryText();
        spannableStringBuilder.replace(start, end, name);
        final int endOfMention = start + name.length();
        spannableStringBuilder.setSpan(
                getMentionSpan(currentColor, mention.getUserId(Mentionable.MentionDisplayMode.FULL), ((Person) mention).profileImageUrlFromID(), context), start, endOfMention,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Tapping opens the profile of userID with imageUrl, but only while the Activity is non-null
     * and not finishing.
     */
    private TouchableSpan getMentionSpan(final int currentColor, final int userID, final String imageUrl, final Activity context) {
        TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, false) {
            @Override
            public void onClick(View widget) {
                if (context != null && !context.isFinishing()) {
                    HEUtils.goToProfileScreen(context, userID, imageUrl, true);
                }
            }
        };

        return clickableSpan;
    }

    /**
     * ClickableSpan instance depends on AutoLinkMode
     *
     * @param anAutoLinkMode  {@link com.cybenex.autolinklibrary.AutoLinkMode}
     * @param currentColor    Color in which to display matched text
     * @param strHashtag      original url, hashtag, mention or hastag
     * @param isBackground    If TextView's background may change
     * @return ClickableSpan for matched text
     */
    private TouchableSpan getHashTagSpan(final AutoLinkMode anAutoLinkMode, final int currentColor, final String strHashtag, final boolean isBackground, final Activity context) {
        // The Activity must implement AutoLinkOnClickListener, since the click casts it; only
        // hashtag mode reports the tap, passing the tag text captured when the span was made.
        TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, anAutoLinkMode == AutoLinkMode.MODE_URL, isBackground) {

            @Override
            public void onClick(View widget) {
                if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
                    ((AutoLinkOnClickListener) context).onAutoLinkTextClick(anAutoLinkMode, strHashtag);
                }
            }
        };

        return clickableSpan;
    }

    /**
     * Built with the same arguments as getHashTagSpan, so the tag gets the same span setup, but no
     * callback is made on click.
     */
    private TouchableSpan getHashTagSpanNonClickable(final AutoLinkMode anAutoLinkMode, final int currentColor, final String strHashtag, final boolean isBackground, final Activity context) {
        TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, anAutoLinkMode == AutoLinkMode.MODE_URL, isBackground) {

            @Override
            public void onClick(View widget) {
                if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
                }
            }
        };

        return clickableSpan;
    }

    /**
     * Click behaviour depends on the mode and text captured when the span was created, not on the
     * text at tap time.
     */
    private TouchableSpan getOtherSpan(final AutoLinkMode anAutoLinkMode, final int currentColor, final String linkText, final Activity context) {
        TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, anAutoLinkMode == AutoLinkMode.MODE_URL) {

            @Override
            public void onClick(View widget) {
                String matchedText = linkText;
                if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                    if (!TextUtils.isEmpty(matchedText)) {
                        if ((!matchedText.contains("http://")) && (!matchedText.contains("https://"))) {
                            matchedText = "http://" + matchedText;
                        }
                        JalleRel.openWebViewBrowser(context, matchedText, "", false, false);
                    }

                } else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
                    HEUtils.sendEmail(context, matchedText);

                } else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                    HEUtils.makeCall(context, matchedText);
                }
            }
        };


        return clickableSpan;
    }


    /**
     * Parses the integer between the first '{' and the first '}', so "@{42}" gives 42; with no '{'
     * the start becomes 0, so "42}" also gives 42. A missing '}' makes the end index -1 and the
     * substring throws, and non-numeric text in between makes parseInt throw.
     */
    public int getUserId(String userString) {


        String answer = userString.substring(
                userString.indexOf("{") + 1,
                userString.indexOf("}")
        );

        return Integer.parseInt(answer);


    }


    public ArrayList<SocialChannels> getSocialChannelsArrayList() {
        return socialChannelsArrayList;
    }

    public void setSocialChannelsArrayList(ArrayList<SocialChannels> socialChannelsArrayList) {
        this.socialChannelsArrayList = socialChannelsArrayList;
    }

    /**
     * super.clone copies every field by reference, so the copy shares the lists, the spannable
     * builder and the other objects with this one; only the user field differs.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy gets its own empty HEUserData, and this object's user is left as it is.
        SocialFeedPostData copy = (SocialFeedPostData) super.clone();
        copy.heUserData = new HEUserData();
        return copy;
    }
}
