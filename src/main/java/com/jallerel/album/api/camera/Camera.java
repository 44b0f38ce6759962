/*
 * Pairs an image method with a video method, each returning a generic type that the implementer
 * chooses.
 */
package com.jallerel.album.api.camera;

public interface Camera<Image, Video> {

    Image image();

    Video video();
}
