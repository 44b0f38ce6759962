/*
 * Declares an empty public class with no fields or methods.
 */
package com.netcompss.android;

public class MediaPipeline {}
