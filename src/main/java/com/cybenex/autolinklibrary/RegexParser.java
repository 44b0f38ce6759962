package com.cybenex.autolinklibrary;

import android.util.Patterns;

/**
 * The patterns for e-mail and web addresses in text, as the platform recognises them.
 */
final class RegexParser {

    static final String EMAIL_PATTERN = Patterns.EMAIL_ADDRESS.pattern();
    static final String URL_PATTERN = Patterns.WEB_URL.pattern();

    private RegexParser() {
    }
}
