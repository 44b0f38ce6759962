/*
 * Declares a public gallery-package class that has no fields or methods.
 */
package com.jallerel.album.app.gallery;

public class GalleryActivity {
}
