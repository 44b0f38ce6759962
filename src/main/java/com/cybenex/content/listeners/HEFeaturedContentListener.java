/*
 * Click callback receiving the clicked item's position and its ContentFeatured data.
 */
package com.cybenex.content.listeners;

import com.cybenex.content.jsonmodels.ContentFeatured;

public interface HEFeaturedContentListener {
    public void onFeaturedContentClick(int position, ContentFeatured contentFeatured);

}
