// Stand-in for the rich editor library (com.cybenex.richeditor, not served; an HTML editor on a
// WebView, which Robolectric does not run): the members that RichTextActivity calls, written from
// that caller. A plain editable text field holds the HTML: the HTML set is shown as styled text and
// read back as set until the text changes; after that it is the text's HTML (android.text.Html).
// The formatting calls style the selected text.
package com.cybenex.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends EditText {

    /** The HTML as last set, or null once the text has changed since. */
    private String html;
    private boolean settingHtml;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingHtml) html = null;
            }
        });
    }

    public void setHtml(String html) {
        settingHtml = true;
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        settingHtml = false;
        this.html = html;
    }

    public String getHtml() {
        return html != null ? html : Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }

    public void setEditorHeight(int px) {
        setMinHeight(px);
    }

    public void setEditorFontSize(int sp) {
        setTextSize(sp);
    }

    public void setEditorFontColor(int color) {
        setTextColor(color);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setEditorePlaceholderColor(int color) {
        setHintTextColor(color);
    }

    public void setInputEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setFocusEnabled(boolean enabled) {
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
    }

    public void setBold() {
        styleSelection(new StyleSpan(Typeface.BOLD));
    }

    public void setItalic() {
        styleSelection(new StyleSpan(Typeface.ITALIC));
    }

    public void setUnderline() {
        styleSelection(new UnderlineSpan());
    }

    public void setStrikeThrough() {
        styleSelection(new StrikethroughSpan());
    }

    /** Heading 1 to 3: the selected lines become larger and bold. */
    public void setHeading(int level) {
        styleLines(new RelativeSizeSpan(level == 1 ? 2f : level == 2 ? 1.5f : 1.17f));
        styleLines(new StyleSpan(Typeface.BOLD));
    }

    public void setBullets() {
        styleLines(new BulletSpan());
    }

    /** The selected lines are numbered from 1 (the platform's text has no numbered-list style). */
    public void setNumbers() {
        Editable text = getText();
        List<Integer> starts = new ArrayList<>();
        int end = lineEnd(text, getSelectionEnd());
        for (int i = lineStart(text, getSelectionStart()); ; i = lineEnd(text, i) + 1) {
            starts.add(i);
            if (lineEnd(text, i) >= end) break;
        }
        for (int n = starts.size(); n > 0; n--) text.insert(starts.get(n - 1), n + ". ");
    }

    /** Puts the picture at the cursor; its src in the HTML is url (the HTML keeps no alt text). */
    public void insertImage(String url, String alt) {
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        Drawable picture = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : new ColorDrawable(Color.LTGRAY);
        picture.setBounds(0, 0, bitmap != null ? bitmap.getWidth() : 100, bitmap != null ? bitmap.getHeight() : 100);
        SpannableString image = new SpannableString("\uFFFC");
        image.setSpan(new ImageSpan(picture, url), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().insert(Math.max(getSelectionStart(), 0), image);
    }

    private void styleSelection(Object span) {
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if (start == end) return;
        getText().setSpan(span, Math.min(start, end), Math.max(start, end), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        html = null;
    }

    private void styleLines(Object span) {
        Editable text = getText();
        int start = lineStart(text, getSelectionStart());
        int end = lineEnd(text, getSelectionEnd());
        text.setSpan(span, start, Math.min(end + 1, text.length()), Spannable.SPAN_PARAGRAPH);
        html = null;
    }

    private static int lineStart(CharSequence text, int at) {
        int i = Math.max(Math.min(at, text.length()), 0);
        while (i > 0 && text.charAt(i - 1) != '\n') i--;
        return i;
    }

    private static int lineEnd(CharSequence text, int at) {
        int i = Math.max(Math.min(at, text.length()), 0);
        while (i < text.length() && text.charAt(i) != '\n') i++;
        return i;
    }
}
