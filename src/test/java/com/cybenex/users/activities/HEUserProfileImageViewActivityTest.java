/*
 * Opens the full-screen picture view with an IMAGE_URL on the test backend, waits for the image
 * loader to fill the view, and checks that the close button finishes the screen.
 */
package com.cybenex.users.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A profile picture opens full screen from its address, and the close button shuts it. */
public class HEUserProfileImageViewActivityTest extends BackendTestBase {

    @Test
    public void showsThePictureAndCloses() throws Exception {
        HEBaseActivity.initImageLoader(context); // as the app's start does
        HEUserProfileImageViewActivity screen = Robolectric.buildActivity(HEUserProfileImageViewActivity.class,
                new Intent().putExtra("IMAGE_URL", backend.baseUrl() + "files/alice.png")).setup().get();
        ImageView picture = screen.findViewById(R.id.imageView);
        // The picture arrives asynchronously; until then the view may hold no drawable or one of
        // another type.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);
        // A bitmap 64 pixels wide ties the shown image to the file served at that address.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }
}
