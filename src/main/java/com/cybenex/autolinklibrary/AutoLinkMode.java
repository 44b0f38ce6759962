package com.cybenex.autolinklibrary;

/**
 * The kinds of text that shown text turns into links: #hashtags, @{id} mentions, web addresses,
 * phone numbers, e-mail addresses, or a caller's own pattern.
 */
public enum AutoLinkMode {
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL,
    MODE_PHONE,
    MODE_EMAIL,
    MODE_CUSTOM
}
