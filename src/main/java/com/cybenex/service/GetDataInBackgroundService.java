/*
 * Background job that fetches the dynamic menu, caches it as JSON in preferences and refreshes the
 * menu icons and logo images held by the image loader. enqueueWork schedules this JobIntentService
 * under job id 97, and onHandleWork asks JalleRel.getDynamicMenus to load the menu, with this
 * service as the DynamicMenuListener. On success the menu JSON replaces the value stored under
 * DYNAMIC_MENU_KEY and the icon URLs are evicted from the memory and disk caches. When both
 * background and logo images are present, the non-null logo URLs are also evicted, and the icons
 * and logos are loaded again. Both outcomes end with stopSelf.
 */
package com.cybenex.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.view.View;

import com.google.gson.Gson;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.JalleRel;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class GetDataInBackgroundService extends JobIntentService implements DynamicMenuListener {

    /**
     * Job id passed to JobIntentService.enqueueWork; every enqueue for this service class must use
     * the same id.
     */
    private static final int JOB_ID = 97;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    private void onHandleIntent(Intent intent) {
        // This service implements DynamicMenuListener and is passed in twice; the outcome arrives
        // in the onFinish callbacks below.
        JalleRel.getDynamicMenus(this, this);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GetDataInBackgroundService.class, JOB_ID, work);
    }

    @Override
    public void onStartDynamicMenu() {

    }

    @Override
    public void onFinishSuccessfullDynamicMenu(HEMenuData hbTravelDynamicMenu) {
        Gson gson = new Gson();
        // The whole HEMenuData is serialized with Gson so it can be read back from
        // DYNAMIC_MENU_KEY later; the previous entry is removed before the new JSON is written.
        PreferenceHelper.deletePreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);
        String strDynamicMenu = gson.toJson(hbTravelDynamicMenu);
        PreferenceHelper.setPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY, strDynamicMenu);

        // The image loader is initialized first because the steps below use its singleton's memory
        // and disk caches.
        JalleRel.initImageLoader(this);
        try {
            // Each menu icon URL is evicted from both caches, so a later load fetches it again
            // instead of returning the cached copy.
            if(hbTravelDynamicMenu.getArlsHEMenus() != null && hbTravelDynamicMenu.getArlsHEMenus().size() > 0){
                for(int i = 0; i < hbTravelDynamicMenu.getArlsHEMenus().size(); i++){
                    HEMenus hbTravelDynamicMenus = hbTravelDynamicMenu.getArlsHEMenus().get(i);
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenus.getIcon(), ImageLoader.getInstance()
                            .getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenus.getIcon(), ImageLoader.getInstance()
                            .getDiskCache());
                }
            }
            // Logos are refreshed only when both background and logo images are present; the
            // background images themselves are never evicted or loaded here.
            if(hbTravelDynamicMenu.getBackgroundImages() != null && hbTravelDynamicMenu.getLogoImages() != null){

                // Each density is evicted only if its URL is non-null; for example, a menu with
                // only mdpi and hdpi logos evicts those two and skips the other three.
                if(hbTravelDynamicMenu.getLogoImages().getMdpi() != null) {
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getMdpi(), ImageLoader.getInstance()
                            .getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getMdpi(), ImageLoader.getInstance()
                            .getDiskCache());
                }
                if(hbTravelDynamicMenu.getLogoImages().getHdpi() != null) {
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getHdpi(), ImageLoader.getInstance()
                            .getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getHdpi(), ImageLoader.getInstance()
                            .getDiskCache());
                }
                if(hbTravelDynamicMenu.getLogoImages().getXhdpi() != null) {
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXhdpi(),
                            ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXhdpi(),
                            ImageLoader.getInstance().getDiskCache());
                }
                if(hbTravelDynamicMenu.getLogoImages().getXxhdpi() != null) {
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXxhdpi(),
                            ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXxhdpi(),
                            ImageLoader.getInstance().getDiskCache());
                }
                if(hbTravelDynamicMenu.getLogoImages().getXxxhdpi() != null) {
                    MemoryCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXxxhdpi(),
                            ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(hbTravelDynamicMenu.getLogoImages().getXxxhdpi(),
                            ImageLoader.getInstance().getDiskCache());
                }
                // Icon reloads are nested inside the logo check, so a menu without background or
                // logo images has its icons evicted above but not loaded again here.
                if(hbTravelDynamicMenu.getArlsHEMenus() != null && hbTravelDynamicMenu.getArlsHEMenus().size() > 0) {
                    for(int i = 0; i< hbTravelDynamicMenu.getArlsHEMenus().size(); i++) {
                        HEMenus hbTravelDynamicMenus = hbTravelDynamicMenu.getArlsHEMenus().get(i);
                        ImageLoader.getInstance().loadImage(hbTravelDynamicMenus.getIcon(), imageLoadingListener);
                    }
                }
                // The enclosing block already requires both image sets. Unlike the evictions
                // above, these five calls pass each density URL whether or not it is null.
                if(hbTravelDynamicMenu.getBackgroundImages() != null && hbTravelDynamicMenu.getLogoImages() != null) {
                ImageLoader.getInstance().loadImage(hbTravelDynamicMenu.getLogoImages().getMdpi(), imageLoadingListener);
                ImageLoader.getInstance().loadImage(hbTravelDynamicMenu.getLogoImages().getHdpi(), imageLoadingListener);
                ImageLoader.getInstance().loadImage(hbTravelDynamicMenu.getLogoImages().getXhdpi(), imageLoadingListener);
                ImageLoader.getInstance().loadImage(hbTravelDynamicMenu.getLogoImages().getXxhdpi(), imageLoadingListener);
                ImageLoader.getInstance().loadImage(hbTravelDynamicMenu.getLogoImages().getXxxhdpi(), imageLoadingListener);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on the success path whether or not the refresh threw.
        this.stopSelf();
    }

    @Override
    public void onFinishInvalidDynamicMenu(com.jallerel.network.jsonmodels.Result result) {
        // An invalid result leaves the stored menu and the image caches untouched.
        this.stopSelf();
    }

    /**
     * Listener given to every loadImage call; all its callbacks are empty, so the results and
     * failures of the reloads are ignored.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

}
