/*
 * Single callback that reports a finished video compression with a path and a status code.
 */
package com.jallerel.network.listeners;

public interface VideoCompressionListener
{
    void videoCompressionFinish(String path, int statusCode);
}
