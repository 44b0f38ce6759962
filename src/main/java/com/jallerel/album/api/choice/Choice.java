/*
 * Pairs a multiple-selection builder with a single-selection one, each type left generic.
 */
package com.jallerel.album.api.choice;

public interface Choice<Multiple, Single> {

    Multiple multipleChoice();

    Single singleChoice();
}
