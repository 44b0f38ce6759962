/*
 * Single-method contract, which BaseActivity implements by going back.
 */
package com.jallerel.album.mvp;

public interface Bye {

    void bye();
}
