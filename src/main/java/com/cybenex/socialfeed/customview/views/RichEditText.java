package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizer;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizerConfig;
import com.cybenex.socialfeed.tokenization.interfaces.TokenSource;
import com.jallerel.chat.model.ChatSearchUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The text field of a comment or post that takes mentions: the word at the cursor that starts
 * with '@' is the query for user suggestions, and a chosen user replaces it with their name,
 * marked by a MentionSpan. The text goes to the server twice: as shown (getPostText, the names)
 * and raw (getRawText, each mention as "@{userId}", the form the app's rich text reads back),
 * with the mentioned users (getMentionedUsersFromPostText). A mention whose name is edited is a
 * mention no more.
 */
public class RichEditText extends AppCompatEditText implements TokenSource {

    private final WordTokenizer tokenizer = new WordTokenizer(new WordTokenizerConfig.Builder().build());
    /** The user behind each mention span of the text. */
    private final Map<MentionSpan, Mentionable> mentions = new IdentityHashMap<>();

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
                    Mentionable mention = mentions.get(span);
                    String shown = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                    if (mention == null || !shown.equals(nameOf(mention))) {
                        text.removeSpan(span);
                        mentions.remove(span);
                    }
                }
            }
        });
    }

    private static String nameOf(Mentionable mention) {
        return mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL).trim();
    }

    private int cursor() {
        return Math.max(getSelectionStart(), 0);
    }

    /** The '@' word at the cursor when it is one that suggestions are searched for, else null. */
    @Override
    public QueryToken getQueryTokenIfValid() {
        Editable text = getText();
        int start = tokenizer.findTokenStart(text, cursor());
        int end = tokenizer.findTokenEnd(text, cursor());
        if (start < text.length() && tokenizer.isExplicitChar(text.charAt(start))
                && tokenizer.isValidMention(text, start, end)) {
            return new QueryToken(text.subSequence(start, end).toString());
        }
        return null;
    }

    @Override
    public String getCurrentTokenString() {
        Editable text = getText();
        return text.subSequence(tokenizer.findTokenStart(text, cursor()), tokenizer.findTokenEnd(text, cursor())).toString();
    }

    /** Replaces the word at the cursor with the user's name, marked as a mention. */
    public void insertMention(@NonNull Mentionable mention) {
        Editable text = getText();
        int start = tokenizer.findTokenStart(text, cursor());
        int end = tokenizer.findTokenEnd(text, cursor());
        String name = nameOf(mention);
        text.replace(start, end, name + " ");
        MentionSpan span = new MentionSpan(getContext(), mention);
        mentions.put(span, mention);
        text.setSpan(span, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(text, start + name.length() + 1);
    }

    private MentionSpan[] spansInOrder() {
        final Editable text = getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /** The text as shown, mentions as the users' names. */
    public CharSequence getPostText() {
        return getText().toString();
    }

    /** The text with each mention as "@{userId}". */
    public CharSequence getRawText() {
        Editable text = getText();
        StringBuilder raw = new StringBuilder();
        int from = 0;
        for (MentionSpan span : spansInOrder()) {
            raw.append(text, from, text.getSpanStart(span))
                    .append("@{").append(mentions.get(span).getUserId(Mentionable.MentionDisplayMode.FULL)).append('}');
            from = text.getSpanEnd(span);
        }
        return raw.append(text, from, text.length()).toString();
    }

    /** The mentioned users, in the order of the text, as the server takes them (type 0: a user). */
    public ArrayList<ChatSearchUser> getMentionedUsersFromPostText() {
        ArrayList<ChatSearchUser> users = new ArrayList<>();
        for (MentionSpan span : spansInOrder()) {
            Mentionable mention = mentions.get(span);
            ChatSearchUser user = new ChatSearchUser();
            user.setUserID(mention.getUserId(Mentionable.MentionDisplayMode.FULL));
            user.setFirstName(mention.getFirstName(Mentionable.MentionDisplayMode.FULL));
            user.setLastName(mention.getLastName(Mentionable.MentionDisplayMode.FULL));
            user.setProfileImage(mention.getProfileImage());
            user.setType(0);
            users.add(user);
        }
        return users;
    }
}
