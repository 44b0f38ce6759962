/*
 * Adapter for previewing album files that loads each page's image through the loader configured in
 * HEPicker, showing the edited version of a file when one exists.
 */
package com.jallerel.album.app.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.HEPicker;

import java.util.ArrayList;

/**  
* Description: 图片预览Adapter  
*/  
public class PreviewAlbumAdapter extends PreviewAdapter<AlbumFile> {

    public PreviewAlbumAdapter(Activity context, ArrayList<AlbumFile> previewList) {
        super(context, previewList);
    }

    @Override
    protected void loadPreview(ImageView imageView, AlbumFile item, int position) {

        // A null or empty edited path falls back to the original path.
        if(!TextUtils.isEmpty(item.getEditedPath())){
            HEPicker.getAlbumConfig().getAlbumLoader().load(imageView, item.getEditedPath());
        }else{
            HEPicker.getAlbumConfig().getAlbumLoader().load(imageView, item.getPath());
        }
    }

}
