package com.cybenex.autolinklibrary;

/**
 * Listens for clicks on the sections of text which matches the HashTag, Mention and Url.
 */
public interface AutoLinkOnClickListener {
    /**
     * This method will be called when user clicks on any text which matches the regex.
     *
     * @param mode     The AutoLinkMode passed for the regex.
     * @param autoLink The text which matches the regex pattern.
     */
    void onAutoLinkTextClick(AutoLinkMode mode, String autoLink);
}
