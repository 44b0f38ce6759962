/*
 * Defines the string tags that mark a chat message's kind, one per content type: text, image,
 * audio, video, document, interaction, social feed, content and profile.
 */
package com.jallerel.chat.utils;

public class ChatMessageTypes {

    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_IMAGE = "image";
    public static final String MESSAGE_TYPE_AUDIO = "audio";
    public static final String MESSAGE_TYPE_VIDEO = "video";
    public static final String MESSAGE_TYPE_DOCUMENT = "document";
    public static final String MESSAGE_TYPE_INTERACTION = "interaction";
    public static final String MESSAGE_TYPE_SOCIAL_FEED = "socialfeed";
    public static final String MESSAGE_TYPE_CONTENT = "content";
    public static final String MESSAGE_TYPE_PROFILE = "profile";
}
