package com.jallerel.album;

/**
 * Rule that a picker applies to each media row: a file whose attribute is filtered is left out,
 * or shown disabled when the filter visibility is on.
 */
public interface Filter<T> {

    /**
     * True when the file with this attribute (size, mime type or duration) is filtered out.
     */
    boolean filter(T attributes);
}
