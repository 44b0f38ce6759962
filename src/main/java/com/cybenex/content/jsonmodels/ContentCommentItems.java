/*
 * A comment as received from the server, which can also turn its text into a styled, clickable
 * SpannableStringBuilder for display. createRichText starts from the formatted text, or from the
 * plain text when that is empty. It then goes through the AutoLinkMode values in their declared
 * order. Mention markers are swapped for user names that open a profile when clicked. Hashtags are
 * coloured but do nothing on click. Emails, phone numbers and URLs get spans that send mail, dial
 * or open a browser. getRichText returns the built text, or null before createRichText runs. Only
 * the JSON fields are parceled, so an unparceled copy has no rich text until createRichText is
 * called again.
 */
package com.cybenex.content.jsonmodels;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.view.CustomSpannableStringBuilder;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentCommentItems implements Parcelable {
	
	@SerializedName("user")
	private HEUserData user;
	@SerializedName("targetId")
	private int targetId;
	@SerializedName("comment")
	private String comment;
	@SerializedName("date")
	private String date;
	@SerializedName("id")
	private int id;
	@SerializedName("rawComment")
	private String rawComment;
	/**
	 * Only entries whose getType() is 0 are used to resolve mentions. Others are ignored when
	 * building the text.
	 */
	@SerializedName("mentionUsers")
	private ArrayList<ChatSearchUser> mentionedUserList;

	/**
	 * Built by createRichText and not written to the Parcel.
	 */
	private CustomSpannableStringBuilder spannableStringBuilder;
	private int defaultSelectedColor = Color.LTGRAY;
	/**
	 * Resolved once when the class loads, so PreferenceHelper.context must already be set before
	 * this class is first touched.
	 */
	static final int currentColor = ContextCompat.getColor(PreferenceHelper.context, R.color.contentCommentUsernameColor);

	public ContentCommentItems() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side alone
	 * corrupts every field after the change.
	 */
	protected ContentCommentItems(Parcel in) {
		user = in.readParcelable(HEUserData.class.getClassLoader());
		targetId = in.readInt();
		comment = in.readString();
		date = in.readString();
		id = in.readInt();
		rawComment = in.readString();
		mentionedUserList = in.createTypedArrayList(ChatSearchUser.CREATOR);
	}

	public static final Creator<ContentCommentItems> CREATOR = new Creator<ContentCommentItems>() {
		@Override
		public ContentCommentItems createFromParcel(Parcel in) {
			return new ContentCommentItems(in);
		}

		@Override
		public ContentCommentItems[] newArray(int size) {
			return new ContentCommentItems[size];
		}
	};

	public SpannableStringBuilder getRichText() {
		return this.spannableStringBuilder;
	}

	/**
	 * Any exception is caught and printed, which leaves the rich text partly built. Modes after
	 * the failing one are then skipped. Calling this again starts over with a fresh builder.
	 */
	public void createRichText(Activity context, String text, String plainText) {
		try {

			this.spannableStringBuilder = new CustomSpannableStringBuilder();
			if(!TextUtils.isEmpty(text)) {
				this.spannableStringBuilder.append(text);
			}else {
				this.spannableStringBuilder.append(plainText);
			}

			Map<Integer, ChatSearchUser> chatSearchUserMap = null;
			// The map is keyed by user ID. If two type-0 users share an ID, the later one in the
			// list wins.
			if (mentionedUserList != null && !mentionedUserList.isEmpty()) {
				chatSearchUserMap = new HashMap<>();
				for (ChatSearchUser chatSearchUser : mentionedUserList) {
					if (chatSearchUser.getType() == 0) {
						chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
					}
				}
			}

			// Modes not listed here get no spans.
			for (AutoLinkMode mode : AutoLinkMode.values()) {
				if (mode == AutoLinkMode.MODE_MENTION) {
					setMentionUser(chatSearchUserMap, context);
				}else if (mode == AutoLinkMode.MODE_HASHTAG) {
					setNonClickableHashTag(mode, context);
				} else if (mode == AutoLinkMode.MODE_EMAIL) {
					setClickableEmail(mode, context);
				} else if (mode == AutoLinkMode.MODE_PHONE) {
					setClickablePhoneNumber(mode, context);
				} else if (mode == AutoLinkMode.MODE_URL) {
					setClickableURL(mode, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces user mention markers with the mentioned user's name as a clickable span
	 */
	private void setMentionUser(Map<Integer, ChatSearchUser> chatSearchUserMap, Activity activity) {
		// Without mentioned users, mention markers are left as the raw text.
		if (chatSearchUserMap == null || chatSearchUserMap.isEmpty()) {
			return;
		}

		Matcher m = Utils.getUserMentionMatcher(spannableStringBuilder);
		while (m.find()) {
			// Two characters are dropped from the start of the match and one from the end to get
			// the ID. A match spanning 10 to 17 yields characters 12 to 16. If those characters
			// are not digits, Integer.valueOf throws, which createRichText catches.
			String substring = spannableStringBuilder.toString().substring(m.start() + 2, m.end() - 1);
			if (substring != null && substring.length() > 0) {
				ChatSearchUser chatSearchUser = chatSearchUserMap.get(Integer.valueOf(substring));
				if (chatSearchUser != null) {
					Person person = new Person(chatSearchUser.getFirstName(),
							chatSearchUser.getLastName(),
							chatSearchUser.getUserID(),
							chatSearchUser.getProfileImage());
					insertMentionInternal(person, m.start(), m.end(), activity);
					// The replacement changes the text's length, so the old matcher's offsets no
					// longer hold, and scanning restarts from the beginning. Markers whose ID is
					// not in the map are found again but skipped, so the loop ends once no marker
					// is left to replace.
					m = Utils.getUserMentionMatcher(spannableStringBuilder); // go back to start
				}
			}
		}
	}

	/**
	 * Sets clickable span for Hashtag
	 */
	private void setClickableHashTag(AutoLinkMode anAutoLinkMode, Activity activity) {
		Matcher matcher = Utils.getHashTagMatcher(spannableStringBuilder);
		while (matcher.find()) {
			// Clicks are forwarded to the activity as an AutoLinkOnClickListener with the matched
			// hashtag text.
			TouchableSpan touchableSpan = getHashTagSpan(anAutoLinkMode, currentColor, matcher.group(), true, activity);
			spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Sets non-clickable span for Hashtag
	 */
	private void setNonClickableHashTag(AutoLinkMode anAutoLinkMode, Activity activity) {
		Matcher matcher = Utils.getHashTagMatcher(spannableStringBuilder);
		while (matcher.find()) {
			// This is the hashtag handler that createRichText uses, so hashtags are coloured but
			// clicking them does nothing.
			TouchableSpan touchableSpan = getHashTagSpanNonClickable(anAutoLinkMode, currentColor, matcher.group(), true, activity);
			spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Sets clickable span for URL
	 */
	private void setClickableURL(AutoLinkMode anAutoLinkMode, Activity activity) {
		Matcher matcher = Utils.getUrlMatcher(spannableStringBuilder);
		while (matcher.find()) {
			// A URL is linked only at the very start of the text or right after whitespace or a
			// newline. For a match starting at 5, the character at 4 is checked. For a match at 0,
			// the condition passes directly.
			char charAtStart = spannableStringBuilder.toString().charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);
			if (Character.isSpaceChar(charAtStart) || charAtStart == '\n' || matcher.start() == 0) {
				TouchableSpan touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), activity);
				spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Sets clickable span for Phone Number
	 */
	private void setClickablePhoneNumber(AutoLinkMode anAutoLinkMode, Activity activity) {
		Matcher matcher = Utils.getPhoneNumberMatcher(spannableStringBuilder);
		while (matcher.find()) {
			// On click, the span hands the matched number to HEUtils.makeCall.
			TouchableSpan touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), activity);
			spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}


	private void setClickableEmail(AutoLinkMode anAutoLinkMode, Activity activity) {
		Matcher matcher = Utils.getEmailMatcher(spannableStringBuilder);
		while (matcher.find()) {
			// On click, the span hands the matched address to HEUtils.sendEmail.
			TouchableSpan touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), activity);
			spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Sets clickable span for Custom Regex
	 */
	private void setCustomText(AutoLinkMode anAutoLinkMode, String regex, Activity activity) {
		// Matching is case-insensitive. The mode picks the span type, and URL matches get the same
		// whitespace check as setClickableURL.
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(spannableStringBuilder);
		while (matcher.find()) {
			TouchableSpan touchableSpan;
			if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
				char charAtStart = spannableStringBuilder.toString().charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);
				if (Character.isSpaceChar(charAtStart) || charAtStart == '\n' || matcher.start() == 0) {
					touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), activity);
					spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
				touchableSpan = getHashTagSpan(anAutoLinkMode, currentColor, matcher.group().trim(), true, activity);
				spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				touchableSpan = getOtherSpan(anAutoLinkMode, currentColor, matcher.group(), activity);
				spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private void insertMentionInternal(@NonNull Mentionable mention, final int start, final int end, Activity activity) {
		String name = mention.getPrimaryText();
		// The marker is replaced by the display name, and the span covers only the name. If start
		// is 10 and the name has 7 characters, the span runs from 10 to 17.
		this.spannableStringBuilder.replace(start, end, name);

		final int endOfMention = start + name.length();
		// The cast requires the mention to be a Person, which is the only type setMentionUser
		// passes.
		this.spannableStringBuilder.setSpan(getMentionSpan(currentColor, mention.getUserId(Mentionable.MentionDisplayMode.FULL),
				((Person) mention).profileImageUrlFromID(), activity), start, endOfMention, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private TouchableSpan getMentionSpan(int currentColor, final int userID, final String imageUrl, final Activity activity) {
		TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, false) {
			@Override
			public void onClick(View widget) {
				// Clicks are ignored once the activity is null or finishing, so no profile screen
				// is launched from a closing screen.
				if (activity != null && activity.isFinishing() == false) {
					HEUtils.goToProfileScreen(activity, userID, imageUrl, true);
				}
			}
		};

		return clickableSpan;
	}

	/**
	 * Gives Hashtag based span
	 *
	 * @param currentColor         color of text
	 * @param strHashtag           hashtag string
	 */
	private TouchableSpan getHashTagSpan(final AutoLinkMode anAutoLinkMode, int currentColor, final String strHashtag,
										 boolean isBackground, final Activity activity) {
		// On click, the activity is cast to AutoLinkOnClickListener, so a host that does not
		// implement it throws ClassCastException.
		TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, anAutoLinkMode == AutoLinkMode.MODE_URL, isBackground) {
			@Override
			public void onClick(View widget) {
				if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {
					((AutoLinkOnClickListener) activity).onAutoLinkTextClick(anAutoLinkMode, strHashtag);
				}
			}
		};
		return clickableSpan;
	}

	/**
	 * Gives Hashtag based span that does nothing on click
	 *
	 * @param currentColor         color of text
	 * @param strHashtag           hashtag string
	 */
	private TouchableSpan getHashTagSpanNonClickable(final AutoLinkMode anAutoLinkMode, int currentColor, final String strHashtag,
													 boolean isBackground, final Activity activity) {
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
	 * Gives Other touchable span
	 *
	 * @param currentColor
	 * @param strText
	 * @return TouchableSpan
	 */
	private TouchableSpan getOtherSpan(final AutoLinkMode anAutoLinkMode, int currentColor, final String strText,
									   final Activity activity) {
		// The mode captured here decides the click action. The last argument is true only for URL
		// spans.
		TouchableSpan clickableSpan = new TouchableSpan(currentColor, defaultSelectedColor, anAutoLinkMode == AutoLinkMode.MODE_URL) {
			@Override
			public void onClick(View widget) {
				if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
					String matchedText = strText;
					if (!TextUtils.isEmpty(matchedText)) {
						if (!matchedText.contains("http://") &&
								!matchedText.contains("https://")) {
							matchedText = "http://" + matchedText;
						}
						JalleRel.openWebViewBrowser(activity, matchedText, "", false, false);
					}
				} else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
					HEUtils.sendEmail(activity, strText);
				} else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
					HEUtils.makeCall(activity, strText);
				}
			}
		};

		return clickableSpan;
	}

	/**
	 * Will return the user id written between braces
	 * @param mentionText
	 * @return user id
	 */
	public int getUserId(String mentionText) {
		// Takes the text between the first "{" and the first "}", so "{42}" gives 42. A missing
		// "}" makes substring throw, and non-digits make parseInt throw.
		String answer = mentionText.substring(mentionText.indexOf("{") + 1, mentionText.indexOf("}"));
		return Integer.parseInt(answer);
	}

	public HEUserData getUser() {
		return user;
	}

	public void setUser(HEUserData user) {
		this.user = user;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRawComment() {
		return rawComment;
	}

	public void setRawComment(String rawComment) {
		this.rawComment = rawComment;
	}

	public ArrayList<ChatSearchUser> getMentionedUserList() {
		return mentionedUserList;
	}

	public void setMentionedUserList(ArrayList<ChatSearchUser> mentionedUserList) {
		this.mentionedUserList = mentionedUserList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay identical to the reads in the Parcel constructor.
		dest.writeParcelable(user, flags);
		dest.writeInt(targetId);
		dest.writeString(comment);
		dest.writeString(date);
		dest.writeInt(id);
		dest.writeString(rawComment);
		dest.writeTypedList(mentionedUserList);
	}
}
