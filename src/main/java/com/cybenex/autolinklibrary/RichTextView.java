/*
 * Renders post and comment text with tappable links inside a text view: mentions, hashtags, URLs,
 * emails and phone numbers. A source object supplies the text, which is copied into the shared
 * spannableStringBuilder field. Mention tokens in it are swapped for user names with a
 * MentionSpan, and regex matches for the other modes get TouchableSpans. The result is then shown,
 * either on a worker thread that posts back to the UI thread or directly on the calling thread.
 * Long text can also be cut to a fixed line count with a tappable more/less label that swaps
 * between the cut and full text on the next layout pass.
 */
package com.cybenex.autolinklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentCommentItems;
import com.cybenex.socialfeed.customview.callbacks.OnMentionUserClickListener;
import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.MentionSpanConfig;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.mentions.MentionsEditable;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizer;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizerConfig;
import com.cybenex.socialfeed.tokenization.interfaces.Tokenizer;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the click listener for every MentionSpan it creates, so a tap on a mention name ends in
 * onMentionUserClick.
 */
public class RichTextView extends AppCompatTextView implements OnMentionUserClickListener {
    /**
     * Holds the text being built and then shown. The touch lookup, truncation and expand/collapse
     * spans all read this field rather than getText(), so it must hold the full text of what is on
     * screen.
     */
    SpannableStringBuilder spannableStringBuilder;
    /**
     * Makes background builds run one at a time, since each build mutates spannableStringBuilder
     * in place.
     */
    private final ReentrantLock builderLock = new ReentrantLock();
    /**
     * Incremented on the calling thread for each async build. A build whose captured number no
     * longer equals this value stops early or skips showing its result.
     */
    private volatile int autoLinkTextRequest;
    private boolean isUnderLineEnabled = false;
    /**
     * Every mode colour starts as DEFAULT_COLOR and is read when spans are created, so the setters
     * must run before a build to take effect.
     */
    private int mentionModeColor = DEFAULT_COLOR;
    private int hashtagModeColor = DEFAULT_COLOR;
    private int urlModeColor = DEFAULT_COLOR;
    private int phoneModeColor = DEFAULT_COLOR;
    private int emailModeColor = DEFAULT_COLOR;
    private int customModeColor = DEFAULT_COLOR;
    /**
     * Passed to every TouchableSpan as its selected-state colour.
     */
    private int defaultSelectedColor = Color.LTGRAY;
    private AutoLinkOnClickListener autoLinkOnClickListener;
    private String customRegex;
    private static final int MIN_PHONE_NUMBER_LENGTH = 8;
    private Context context;
    private AutoLinkMode[] autoLinkModes;
    private static final int DEFAULT_COLOR = Color.RED;
    /**
     * Static and not final, so shared by every instance. MAXLINE is the collapsed line count, and
     * MINLINE (-1) selects the expanded branch in makeTextResizable.
     */
    private static int MAXLINE = 12, MINLINE = -1;
    /**
     * Matches "@{" followed by a digit, then the shortest run up to the first "}", e.g. "@{42}".
     */
    private static final String MENTION_USERID_REGEX = "(@\\{[\\d].*?\\})";
    HashMap<String, String> hmAppColors;
    /**
     * Finds word bounds around the selection for getCurrentTokenString; created once in init with
     * the default config.
     */
    private Tokenizer mTokenizer;

    public RichTextView(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor. It fetches the app colour map, installs the
     * selection-preserving movement method and the MentionsEditable factory, and builds the
     * tokenizer.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        hmAppColors = Utilities.getAppColorsInHashMap(context);
        setMovementMethod(MentionsMovementMethod.getInstance());
        WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder().build();
        mTokenizer = new WordTokenizer(tokenizerConfig);
        setEditableFactory(MentionsEditableFactory.getInstance());
    }

    @Override
    public void setHighlightColor(int color) {
        // Ignores the requested colour and always passes TRANSPARENT, so taps on links never paint
        // a highlight.
        super.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * type "COMMENT" reads the comment fields and mentioned users, and "SOCIAL_FEED" reads the
     * post fields and tagged users. In each case the raw text wins unless it is empty. Any other
     * type leaves the text empty with no users.
     */
    public void setAutoLinkText(final SocialFeedPostData socialFeedPostData, final String type) {
        // Parsing runs off the UI thread, but the shared builder field is reassigned here.
        // Builds run one at a time under builderLock, a call already superseded builds nothing,
        // and only the latest call's text is shown.
        final int request = ++autoLinkTextRequest;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                builderLock.lock();
                try {
                    // Checked after taking the lock, so a request overtaken while waiting in the
                    // queue does no parsing at all.
                    if (request != autoLinkTextRequest) return;
                    String rawText = "";
                    ArrayList<ChatSearchUser> chatSearchUserArrayList = new ArrayList<>();
                    if (type.equalsIgnoreCase("COMMENT")) {
                        if (!TextUtils.isEmpty(socialFeedPostData.getRawComment())) {
                            rawText = socialFeedPostData.getRawComment();
                        } else {
                            rawText = socialFeedPostData.getComment();
                        }

                        if (socialFeedPostData.getMentionedUserList() != null) {
                            chatSearchUserArrayList.addAll(socialFeedPostData.getMentionedUserList());
                        }
                    } else if (type.equalsIgnoreCase("SOCIAL_FEED")) {
                        if (!TextUtils.isEmpty(socialFeedPostData.getRawPostText())) {
                            rawText = socialFeedPostData.getRawPostText();
                        } else {
                            rawText = socialFeedPostData.getPostText();
                        }

                        if (socialFeedPostData.getTaggedUserList() != null) {
                            chatSearchUserArrayList.addAll(socialFeedPostData.getTaggedUserList());
                        }
                    }
                    spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(rawText);
                    setMovementMethod(new LinkTouchMovementMethod());
                    // Only users whose type is 0 enter the map, keyed by user id; a repeated id
                    // keeps the last user in the list. The map stays null when no users were
                    // supplied, which setMentionedUser treats as "no mentions to replace".
                    Map<Integer, ChatSearchUser> chatSearchUserMap = null;
                    if (!chatSearchUserArrayList.isEmpty()) {
                        chatSearchUserMap = new HashMap<>();
                        for (ChatSearchUser chatSearchUser : chatSearchUserArrayList) {
                            if (chatSearchUser.getType() == 0) {
                                chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
                            }
                        }
                    }

                    // The exception is caught below and only printed, so with no modes set the
                    // view keeps its old text.
                    if (autoLinkModes == null) {
                        throw new NullPointerException("Please add at least one mode");
                    }
                    // Modes run in the order given to addAutoLinkMode. A mention replacement
                    // changes the text length, so later modes match against the text with names in
                    // place. MODE_CUSTOM gets its regex looked up but adds no spans here.
                    for (AutoLinkMode anAutoLinkMode : autoLinkModes) {
                        String regex = Utils.getRegexByAutoLinkMode(anAutoLinkMode, customRegex);
                        if (anAutoLinkMode == AutoLinkMode.MODE_MENTION) {
                            setMentionedUser(chatSearchUserMap, regex);
                        } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG || anAutoLinkMode == AutoLinkMode.MODE_URL || anAutoLinkMode == AutoLinkMode.MODE_EMAIL ||
                                anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                            setCustomText(anAutoLinkMode);
                        }
                    }
                    // Captured locally because a later build may reassign the field before the
                    // posted runnable runs.
                    final SpannableStringBuilder builtText = spannableStringBuilder;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Rechecked on the UI thread because a newer call may have started
                            // after this build finished.
                            if (request == autoLinkTextRequest) {
                                spannableStringBuilder = builtText;
                                setText(builtText);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a context that is not an Activity (ClassCastException
                    // on the cast), is only printed and leaves the displayed text unchanged.
                    e.printStackTrace();
                } finally {
                    // Released in finally so an early return or exception never blocks later
                    // builds.
                    builderLock.unlock();
                }
            }
        });
        thread.start();
    }

    /**
     * Same pipeline as setAutoLinkText, but the text always comes from getRawComment with no
     * fallback, and users come from the mentioned list only when it is non-empty.
     */
    public void setAutoLinkTextContentComment(final ContentCommentItems commentItems) {
        final int request = ++autoLinkTextRequest;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                builderLock.lock();
                try {
                    if (request != autoLinkTextRequest) return;
                    String rawText = commentItems.getRawComment();

                    ArrayList<ChatSearchUser> chatSearchUserArrayList = new ArrayList<>();

                    if (commentItems.getMentionedUserList() != null && !commentItems.getMentionedUserList().isEmpty()) {
                        chatSearchUserArrayList.addAll(commentItems.getMentionedUserList());
                    }

                    spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(rawText);
                    setMovementMethod(new LinkTouchMovementMethod());
                    Map<Integer, ChatSearchUser> chatSearchUserMap = null;
                    if (!chatSearchUserArrayList.isEmpty()) {
                        chatSearchUserMap = new HashMap<>();
                        for (ChatSearchUser chatSearchUser : chatSearchUserArrayList) {
                            if (chatSearchUser.getType() == 0) {
                                chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
                            }
                        }
                    }

                    if (autoLinkModes == null) {
                        throw new NullPointerException("Please add at least one mode");
                    }
                    for (AutoLinkMode anAutoLinkMode : autoLinkModes) {
                        String regex = Utils.getRegexByAutoLinkMode(anAutoLinkMode, customRegex);
                        if (anAutoLinkMode == AutoLinkMode.MODE_MENTION) {
                            setMentionedUser(chatSearchUserMap, regex);
                        } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG || anAutoLinkMode == AutoLinkMode.MODE_URL || anAutoLinkMode == AutoLinkMode.MODE_EMAIL ||
                                anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                            setCustomText(anAutoLinkMode);
                        }
                    }
                    final SpannableStringBuilder builtText = spannableStringBuilder;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (request == autoLinkTextRequest) {
                                spannableStringBuilder = builtText;
                                setText(builtText);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    builderLock.unlock();
                }
            }
        });
        thread.start();
    }

    /**
     * Synchronous variant that runs on the calling thread and sets the text directly. It does not
     * touch the request counter or the lock. object may be either model type; type is only
     * consulted for a SocialFeedPostData. Any other object yields empty text.
     */
    public void setRichTextForComments(Object object, String type) {
        ContentCommentItems contentCommentItems = null;
        SocialFeedPostData socialFeedPostData = null;

        try {
            if (object instanceof ContentCommentItems) {
                contentCommentItems = (ContentCommentItems) object;
            } else if (object instanceof SocialFeedPostData) {
                socialFeedPostData = (SocialFeedPostData) object;
            }

            String rawText = "";
            ArrayList<ChatSearchUser> chatSearchUserArrayList = new ArrayList<>();

            // A social-feed object takes precedence; the content-comment branch runs only when the
            // object was not a SocialFeedPostData.
            if (socialFeedPostData != null) {
                if (type.equalsIgnoreCase("COMMENT")) {
                    if (!TextUtils.isEmpty(socialFeedPostData.getRawComment())) {
                        rawText = socialFeedPostData.getRawComment();
                    } else {
                        rawText = socialFeedPostData.getComment();
                    }

                    if (socialFeedPostData.getMentionedUserList() != null) {
                        chatSearchUserArrayList.addAll(socialFeedPostData.getMentionedUserList());
                    }
                } else if (type.equalsIgnoreCase("SOCIAL_FEED")) {
                    if (!TextUtils.isEmpty(socialFeedPostData.getRawPostText())) {
                        rawText = socialFeedPostData.getRawPostText();
                    } else {
                        rawText = socialFeedPostData.getPostText();
                    }

                    if (socialFeedPostData.getTaggedUserList() != null && !socialFeedPostData.getTaggedUserList().isEmpty()) {
                        chatSearchUserArrayList.addAll(socialFeedPostData.getTaggedUserList());
                    }
                }
            } else {
                // For content comments an empty raw comment leaves rawText as "", with no fallback
                // field.
                if (contentCommentItems != null) {
                    if (!TextUtils.isEmpty(contentCommentItems.getRawComment())) {
                        rawText = contentCommentItems.getRawComment();
                    }

                    if (contentCommentItems.getMentionedUserList() != null && !contentCommentItems.getMentionedUserList().isEmpty()) {
                        chatSearchUserArrayList.addAll(contentCommentItems.getMentionedUserList());
                    }
                }
            }


            spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(rawText);
            setMovementMethod(new LinkTouchMovementMethod());
            Map<Integer, ChatSearchUser> chatSearchUserMap = null;
            if (!chatSearchUserArrayList.isEmpty()) {
                chatSearchUserMap = new HashMap<>();
                for (ChatSearchUser chatSearchUser : chatSearchUserArrayList) {
                    if (chatSearchUser.getType() == 0) {
                        chatSearchUserMap.put(chatSearchUser.getUserID(), chatSearchUser);
                    }
                }
            }

            if (autoLinkModes == null) {
                throw new NullPointerException("Please add at least one mode");
            }
            for (AutoLinkMode anAutoLinkMode : autoLinkModes) {
                String regex = Utils.getRegexByAutoLinkMode(anAutoLinkMode, customRegex);
                if (anAutoLinkMode == AutoLinkMode.MODE_MENTION) {
                    setMentionedUser(chatSearchUserMap, regex);
                } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG || anAutoLinkMode == AutoLinkMode.MODE_URL || anAutoLinkMode == AutoLinkMode.MODE_EMAIL ||
                        anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                    setCustomText(anAutoLinkMode);
                }
            }
            // Reached only when every step succeeded; any exception skips setText and the old text
            // stays.
            setText(spannableStringBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces each mention token whose id is in the map with that user's name. Tokens with
     * unknown ids are left as raw text.
     */
    private void setMentionedUser(Map<Integer, ChatSearchUser> chatSearchUserMap, String regex) {
        if (chatSearchUserMap == null || chatSearchUserMap.isEmpty()) {
            return;
        }

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(spannableStringBuilder);
        while (m.find()) {
            // Drops the first two and the last character of the match, so "@{42}" yields "42". A
            // non-numeric result makes Integer.valueOf throw, which the caller's catch handles.
            String substring = spannableStringBuilder.toString().substring(m.start() + 2, m.end() - 1);

            if (substring != null && substring.length() > 0) {
                // The map is keyed by Integer, so the substring is boxed to look the user up.
                ChatSearchUser chatSearchUser = chatSearchUserMap.get(Integer.valueOf(substring));
                if (chatSearchUser != null) {
                    Person person = new Person(chatSearchUser.getFirstName(), chatSearchUser.getLastName(), chatSearchUser.getUserID(), chatSearchUser.getProfileImage());
                    insertMentionInternal(person, m.start(), m.end());
                    // The replace shifted every later offset, so matching restarts from the start
                    // of the edited text. Replaced names no longer hold the token, so
                    // already-handled mentions are skipped.
                    m = p.matcher(spannableStringBuilder);
                }
            }
        }
    }

    /**
     * Adds a TouchableSpan for every match of the mode's regex in the current builder,
     * case-insensitively, coloured by getColorByMode.
     */
    private void setCustomText(AutoLinkMode anAutoLinkMode) {
        TouchableSpan touchableSpan;
        int currentColor = getColorByMode(anAutoLinkMode);
        Pattern pattern = Pattern.compile(Utils.getRegexByAutoLinkMode(anAutoLinkMode, customRegex),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableStringBuilder);

        while (matcher.find()) {
            if (anAutoLinkMode == AutoLinkMode.MODE_URL) {

                // Reads the character just before the match, or index 0 when the match starts the
                // text, so the index never goes below zero.
                char ch = spannableStringBuilder.toString().charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);

                if (Character.isSpaceChar(ch) || ch == '\n' || matcher.start() == 0) {

                    touchableSpan = getSpan(anAutoLinkMode, currentColor, matcher.group());

                    spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (anAutoLinkMode == AutoLinkMode.MODE_HASHTAG) {

                // Hashtags use the overload that also passes the background flag, set to true.
                touchableSpan = getSpan(anAutoLinkMode, currentColor, matcher.group(), true);
                spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                touchableSpan = getSpan(anAutoLinkMode, currentColor, matcher.group());
                spannableStringBuilder.setSpan(touchableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            }
        }
    }

    /**
     * Builds a click span whose action depends on the mode; the extra flag goes to TouchableSpan
     * as its background option. URL spans pass true for the URL flag.
     */
    private TouchableSpan getSpan(final AutoLinkMode anAutoLinkMode, int currentColor, final String strHashtag, boolean isBackground) {
        return new TouchableSpan(currentColor, defaultSelectedColor,
                anAutoLinkMode == AutoLinkMode.MODE_URL, isBackground) {
            @Override
            public void onClick(View widget) {
                // No action runs without a listener, even for URL, email and phone, which do not
                // call the listener themselves.
                if (autoLinkOnClickListener != null) {
                    if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                        String matchedText = strHashtag;
                        if (!TextUtils.isEmpty(matchedText)) {
                            if (!matchedText.contains("http://") && !matchedText.contains("https://")) {
                                matchedText = "http" + "://" + matchedText;
                            }
                            JalleRel.openWebViewBrowser(context, matchedText, "", false, false);
                        }
                    }
                    else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
                        HEUtils.sendEmail(context, strHashtag);
                    }
                    else if(anAutoLinkMode == AutoLinkMode.MODE_HASHTAG)
                    {
                        autoLinkOnClickListener.onAutoLinkTextClick(anAutoLinkMode,strHashtag);
                    }
                    else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                        HEUtils.makeCall(context, strHashtag);
                    }
                }
            }
        };
    }

    /**
     * Same click handling as the four-argument overload, without the background flag.
     */
    private TouchableSpan getSpan(final AutoLinkMode anAutoLinkMode, int currentColor, final String linkText) {
        return new TouchableSpan(currentColor, defaultSelectedColor,
                anAutoLinkMode == AutoLinkMode.MODE_URL) {
            @Override
            public void onClick(View widget) {
                if (autoLinkOnClickListener != null) {
                    if (anAutoLinkMode == AutoLinkMode.MODE_URL) {
                        String matchedText = linkText;
                        if (!TextUtils.isEmpty(matchedText)) {
                            if (!matchedText.contains("http://") && !matchedText.contains("https://")) {
                                matchedText = "http" + "://" + matchedText;
                            }
                            JalleRel.openWebViewBrowser(context, matchedText, "", false, false);
                        }
                    } else if (anAutoLinkMode == AutoLinkMode.MODE_EMAIL) {
                        HEUtils.sendEmail(context, linkText);
                    } else if(anAutoLinkMode == AutoLinkMode.MODE_HASHTAG)
                    {
                        autoLinkOnClickListener.onAutoLinkTextClick(anAutoLinkMode, linkText);
                    } else if (anAutoLinkMode == AutoLinkMode.MODE_PHONE) {
                        HEUtils.makeCall(context, linkText);
                    }
                }
            }
        };
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Mentions are dispatched here rather than through the movement method. Any event over a
        // MentionSpan is consumed, and the click fires only on ACTION_UP.
        MentionSpan touchedSpan = getTouchedSpan(event);
        if (touchedSpan != null) {
            // there is a span touched
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchedSpan.onClick(this);
            }
        } else {
            // Touches off a mention fall through to the default handling, where the movement
            // method handles TouchableSpans.
            return super.onTouchEvent(event);
        }
        return true;

    }

    /**
     * Uses the caller's builder as is (no copy), shows it on the UI thread, then schedules the
     * collapse to MAXLINE lines with the "more" label.
     */
    public void setResizableAutoLinkText(final SpannableStringBuilder stringBuilder) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is assigned on the worker thread, but the UI runnable reads it
                    // when it runs, so whatever the field holds then is shown.
                    spannableStringBuilder = stringBuilder;
                    setMovementMethod(new LinkTouchMovementMethod());
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            setText(spannableStringBuilder);
                            // Must follow setText: truncation waits for the layout that this text
                            // triggers.
                            makeTextResizable(MAXLINE, context.getString(R.string.more));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Defers work to the next global layout, because line counts and line ends are only known once
     * the text is laid out. A positive maxLine collapses, and any other value shows the full text
     * with the expandText label appended.
     */
    private void makeTextResizable(final int maxLine, final String expandText) {

        try {
            final ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = getViewTreeObserver();
                    // Removed first so the listener runs only once per call, even though setText
                    // below triggers another layout.
                    obs.removeOnGlobalLayoutListener(this);

                    // Text with no more lines than maxLine is left as is, with no label. With
                    // MINLINE (-1) any laid-out text passes, since a line count is never negative.
                    if (getLineCount() > maxLine) {
                        if (maxLine > 0) {
                            if (getLineCount() >= maxLine) {
                                // Line indexes start at 0, so maxLine 12 takes the end offset of
                                // line index 11.
                                int lineEndIndex = getLayout().getLineEnd(maxLine - 1);
                                // Cuts enough characters for the label to fit on the last kept
                                // line. With lineEndIndex 500 and a 4-character label it keeps
                                // offsets 0–496 (497 characters). Slicing the full builder keeps
                                // its spans.
                                SpannableStringBuilder spannable = (SpannableStringBuilder) spannableStringBuilder.subSequence(0, lineEndIndex - expandText.length() + 1);
                                SpannableString span = new SpannableString(expandText);
                                span.setSpan(getChangeableSpan(true), 0, span.length(), 0);

                                spannable.append(span);
                                setText(spannable);
                                setVisibility(VISIBLE);
                            }
                        } else {
                            // Expanded mode keeps the text through the end of the last laid-out
                            // line, then appends the collapse label.
                            int lineEndIndex = getLayout().getLineEnd(getLayout().getLineCount() - 1);
                            SpannableStringBuilder spannable = (SpannableStringBuilder) spannableStringBuilder.subSequence(0, lineEndIndex);
                            SpannableString span = new SpannableString(expandText);
                            span.setSpan(getChangeableSpan(false), 0, span.length(), 0);

                            spannable.append(span);
                            setText(spannable);
                            setVisibility(VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the tappable more/less label in the gray_common colour, underlined only if
     * enableUnderLine was called first.
     */
    private TouchableSpan getChangeableSpan(final boolean isViewMore) {
        int color = ContextCompat.getColor(context, R.color.gray_common);
        return new TouchableSpan(color, defaultSelectedColor, isUnderLineEnabled) {
            @Override
            public void onClick(View widget) {
                // Both branches restore the full builder first so the next layout measures the
                // whole text. Then they re-schedule truncation in the opposite mode.
                if (isViewMore) {
                    // expand
                    setLayoutParams(getLayoutParams());
                    setText(spannableStringBuilder, BufferType.SPANNABLE);
                    invalidate();

                    // MINLINE makes the next pass append the "less" label to the full text.
                    makeTextResizable(MINLINE, context.getString(R.string.less));
                } else {
                    // collapse
                    setLayoutParams(getLayoutParams());
                    setText(spannableStringBuilder, BufferType.SPANNABLE);
                    invalidate();

                    // MAXLINE makes the next pass cut the text back and append "more".
                    makeTextResizable(MAXLINE, context.getString(R.string.more));
                }

            }
        };
    }

    /**
     * Maps a touch point to a text offset: subtract padding, add scroll, then find the line for y
     * and the offset for x. Returns the first MentionSpan at that offset from the shared builder,
     * or null if there is none or no layout yet.
     */
    @Nullable
    protected MentionSpan getTouchedSpan(MotionEvent event) {
        MentionSpan touchedSpan = null;
        Layout layout = getLayout();
        if (event != null && layout != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            Editable text = spannableStringBuilder;
            // An offset at or past the builder's length matches no span.
            if (text == null || off < spannableStringBuilder.length()) {
                if (spannableStringBuilder != null) {
                    MentionSpan[] spans = spannableStringBuilder.getSpans(off, off, MentionSpan.class);
                    if (spans.length > 0) {
                        // a touch right at the end of a span does not count
                        if (spannableStringBuilder.getSpanEnd(spans[0]) != off) {
                            touchedSpan = spans[0];
                        }
                    }
                }
            }
        }
        return touchedSpan;
    }

    /**
     * Picks the colour set for the mode. A mode with no case falls back to DEFAULT_COLOR.
     */
    private int getColorByMode(AutoLinkMode autoLinkMode) {
        int color = DEFAULT_COLOR;
        switch (autoLinkMode) {
            case MODE_HASHTAG:
                color = hashtagModeColor;
                break;
            case MODE_MENTION:
                color = mentionModeColor;
                break;
            case MODE_URL:
                color = urlModeColor;
                break;
            case MODE_PHONE:
                color = phoneModeColor;
                break;
            case MODE_EMAIL:
                color = emailModeColor;
                break;
            case MODE_CUSTOM:
                color = customModeColor;
                break;
            default:
                break;
        }
        return color;
    }

    public void setMentionModeColor(@ColorInt int mentionModeColor) {
        this.mentionModeColor = mentionModeColor;
    }

    public void setHashtagModeColor(@ColorInt int hashtagModeColor) {
        this.hashtagModeColor = hashtagModeColor;
    }

    public void setUrlModeColor(@ColorInt int urlModeColor) {
        this.urlModeColor = urlModeColor;
    }

    public void setPhoneModeColor(@ColorInt int phoneModeColor) {
        this.phoneModeColor = phoneModeColor;
    }

    public void setEmailModeColor(@ColorInt int emailModeColor) {
        this.emailModeColor = emailModeColor;
    }

    public void setCustomModeColor(@ColorInt int customModeColor) {
        this.customModeColor = customModeColor;
    }

    public void setSelectedStateColor(@ColorInt int defaultSelectedColor) {
        this.defaultSelectedColor = defaultSelectedColor;
    }

    /**
     * Replaces any earlier modes rather than adding to them; the argument order is the processing
     * order.
     */
    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        this.autoLinkModes = autoLinkModes;
    }

    /**
     * Handed to the regex lookup for every mode on each build.
     */
    public void setCustomRegex(String regex) {
        customRegex = regex;
    }

    /**
     * Must be set for any link click to do something, including URL, email and phone.
     */
    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    /**
     * Read only when a more/less label is created, so call it before text is set.
     */
    public void enableUnderLine() {
        isUnderLineEnabled = true;
    }

    /**
     * Fired when user is clicked on Mention Item.
     *
     * @param userID
     * @param imageUrl
     */
    @Override
    public void onMentionUserClick(int userID, String imageUrl) {
        // Reached through the listener set on each MentionSpan; opens the profile for the
        // mentioned user's id and image.
        HEUtils.goToProfileScreen(context, userID, imageUrl, true);
    }

    /**
     * Builds the configuration for formatting mentions from the mention color
     * and the hashtag background color resource.
     *
     * @return {@link MentionSpanConfig}
     */
    private MentionSpanConfig parseMentionSpanConfigFromAttributes() {
        MentionSpanConfig.Builder builder = new MentionSpanConfig.Builder();

        int normalTextColor = mentionModeColor;

        builder.setSelectedMentionTextBackgroundColor(getResources().getColor(R.color.hashTagBackgroundColor));
        builder.setMentionTextColor(normalTextColor);
        return builder.build();
    }

    /**
     * Installed by init so setting text does not reset the selection. The build methods replace it
     * with a LinkTouchMovementMethod.
     */
    public static class MentionsMovementMethod extends ArrowKeyMovementMethod {
        private static MentionsMovementMethod sInstance;

        /**
         * Created lazily on first call and shared by all views.
         */
        public static MovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new MentionsMovementMethod();

            return sInstance;
        }

        @Override
        public void initialize(TextView widget, Spannable text) {
            // Leaves the selection unchanged
        }


    }


    /**
     * Replaces the text between start and end with the mention's primary text and covers exactly
     * the new name with a MentionSpan.
     */
    private void insertMentionInternal(@NonNull Mentionable mention, int start, int end) {
        // When the current token does not begin with the tokenizer's explicit char, start moves to
        // the token word that begins a name word. For token "hi jo" and name "John Doe", "jo"
        // matches "john" and start becomes initialStart + 3. The inner break stops only the name
        // loop, so a later matching token word wins.
        if (!isCurrentlyExplicit()) {
            int initialStart = start;
            Locale locale = getContext().getApplicationContext().getResources().getConfiguration().locale;
            String tokenString = getCurrentTokenString().toLowerCase(locale);

            String[] tsNames = tokenString.split(" ");
            String[] mentionNames = mention.getPrimaryText().split(" ");

            for (String tsName : tsNames) {
                for (String mentionName : mentionNames) {
                    if (mentionName.toLowerCase(locale).startsWith(tsName)) {
                        start = initialStart + tokenString.indexOf(tsName);
                        break;
                    }
                }
            }
        }

        // The span gets this view as its click listener and mentionModeColor for both text and
        // selected background.
        MentionSpan mentionSpan = new MentionSpan(getContext(), mention);
        mentionSpan.setListener(this);
        mentionSpan.setNormalTextColor(mentionModeColor);
        mentionSpan.setSelectedBackgroundColor(mentionModeColor);


        String name = mention.getPrimaryText();
        spannableStringBuilder.replace(start, end, name);
        // Computed from the inserted name, not from end, since the name length usually differs
        // from the replaced token.
        int endOfMention = start + name.length();
        spannableStringBuilder.setSpan(mentionSpan, start, endOfMention, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns whether the current token starts with an explicit mention character
     * e.g. when used with @.
     *
     * @return True if the current token starts with an explicit character
     */
    public boolean isCurrentlyExplicit() {
        // False for an empty token or no tokenizer, so insertMentionInternal then skips its start
        // adjustment.
        String tokenString = getCurrentTokenString();
        return tokenString.length() > 0 && mTokenizer != null && mTokenizer.isExplicitChar(tokenString.charAt(0));
    }

    /**
     * Get the currently selected text by finding the word the caret is currently on using
     * {@link Tokenizer#findTokenStart(CharSequence, int)} and {@link Tokenizer#findTokenEnd(CharSequence, int)}.
     *
     * @return The current token, or an empty string
     */
    public String getCurrentTokenString() {
        String s;
        if (mTokenizer != null && spannableStringBuilder != null) {

            // getSelectionStart returns -1 with no selection, so it is clamped to 0, which takes
            // the token at the start of the text.
            int cursor = Math.max(getSelectionStart(), 0);

            int start = mTokenizer.findTokenStart(spannableStringBuilder, cursor);
            int end = mTokenizer.findTokenEnd(spannableStringBuilder, cursor);

            String contentString = spannableStringBuilder.toString();
            // An empty builder gives "" without asking for a substring.
            if (TextUtils.isEmpty(contentString)) {
                s = "";
            } else {
                s = contentString
                        .substring(start, end);
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * The view asks this factory for its Editable copies, so they become MentionsEditable. One
     * eager shared instance serves every view.
     */
    public static class MentionsEditableFactory extends Editable.Factory {
        private static MentionsEditableFactory sInstance = new MentionsEditableFactory();

        public MentionsEditableFactory() {
            // Empty constructor
        }

        @NonNull
        public static MentionsEditableFactory getInstance() {
            return sInstance;
        }

        @Override
        public Editable newEditable(@NonNull CharSequence source) {
            // The selection is set to 0 so a new editable never starts without a cursor position.
            MentionsEditable text = new MentionsEditable(source);
            // Start with the cursor at the beginning
            Selection.setSelection(text, 0);
            return text;
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(@NonNull final AccessibilityEvent event) {
        // Filled by the default handling first, then rewritten below.
        super.onPopulateAccessibilityEvent(event);

        try {
            final List<CharSequence> textList = event.getText();

            // Computed once before the loop and reused for each entry that is a MentionsEditable.
            // Other entries stay as they are.
            final CharSequence mentionLessText = getTextWithoutMentions();
            for (int i = 0; i < textList.size(); i++) {
                CharSequence text = textList.get(i);
                if (text instanceof MentionsEditable) {
                    // Failures are only printed, leaving the event with whatever text it held.
                    textList.set(i, mentionLessText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @return A copy of the text inside this TextView without any mentions in it
     */
    private Editable getTextWithoutMentions() {
        Editable text = getEditableText();
        // A copy, so removing spans below leaves the displayed text untouched.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Only the MentionSpan markup is removed; the name characters and any other spans stay.
        MentionSpan[] spans = sb.getSpans(0, sb.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            sb.removeSpan(span);
        }

        return sb;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK != null) {
            }
        }

        // Every action ends in the default handling.
        return super.performAccessibilityAction(action, arguments);
    }


}
