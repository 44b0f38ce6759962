// Stand-in for the media composer library's (com.netcompss, not served) media format type.
package com.netcompss.android.domain.domain;

/**
 * A track's media format.
 */
public interface IMediaFormatWrapper {
}
