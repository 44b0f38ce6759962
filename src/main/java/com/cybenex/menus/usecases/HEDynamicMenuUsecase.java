/*
 * Loads the app configuration from the getAppConfiguration endpoint, parses it into HEMenuResult
 * with Gson, and hands the menu data or the failed Result to a DynamicMenuListener. Parsing also
 * expands the menu tree: each top-level menu whose options ask for social channels gets a Global
 * entry, followed by one submenu per social channel from the same response. processUseCase fills
 * the heMenuResult field that onFinishUseCase reads, so the two must run in that order.
 */
package com.cybenex.menus.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.menus.jsonmodels.HEMenuResult;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.Options;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.menus.listeners.DynamicMenuListener;

import java.util.ArrayList;

public class HEDynamicMenuUsecase extends AbstractBaseUseCase {

    private HEMenuResult heMenuResult;
    private DynamicMenuListener dynamicMenuListener;

    public HEDynamicMenuUsecase(DynamicMenuListener dynamicMenuListener) {
        this.dynamicMenuListener = dynamicMenuListener;
    }

    /**
     * Reads the raw JSON String from the NewResult extra and, on a true status, replaces it with
     * the parsed HEMenuResult. A false status copies the server's message, and a null parse or an
     * exception gives status false with a generic retry message.
     */
    private Result deserializeJson(Result result) {
        try {
            Gson g = new Gson();
            heMenuResult = null;
            String reqJson = (String) result.getExtras("NewResult");
            Utilities.v("DYNAMIC MENU", reqJson);
            heMenuResult = g.fromJson(reqJson, HEMenuResult.class);
            // Runs before the null check; if parsing returned null, the lookup inside
            // addSocialChannelsAsSubmenu throws and is caught there, and the branch below then
            // reports failure.
            addSocialChannelsAsSubmenu();
            if (heMenuResult != null) {
                if (heMenuResult.isStatus()) {
                    result.setStatus(heMenuResult.isStatus());
                    result.setMessage(heMenuResult.getMessage());
                    result.putExtras("NewResult", heMenuResult);

                } else {
                    result.setStatus(heMenuResult.isStatus());
                    result.setMessage(heMenuResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }

    /**
     * Builds the leading Global submenu. Unlike the per-channel entries, it copies the parent
     * options' segmented flag as well as the parent's show and segmented values, and on an
     * exception it returns the menu filled only up to that point.
     */
    private HEMenus getDefaultSocialChannel(HEMenus parentMenu) {
        HEMenus mainSubMenu = new HEMenus();
        try {
            SocialChannels defaultSocialChannel = new SocialChannels();
            defaultSocialChannel.setName("Global");
            defaultSocialChannel.setGlobal(true);
            mainSubMenu.setLabel("Global");
            mainSubMenu.setOptions(new Options());
            mainSubMenu.getOptions().setSegmented(parentMenu.getOptions().isSegmented());
            mainSubMenu.getOptions().setIncludeSocialChannels(false);
            mainSubMenu.setShow(parentMenu.getShow());
            mainSubMenu.setShowInQuickLaunch(false);
            mainSubMenu.setSegmented(parentMenu.isSegmented());
            mainSubMenu.setSocialChannels(defaultSocialChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mainSubMenu;
    }

    /**
     * Example: a flagged menu that already holds 2 submenus, with 3 channels in the response, ends
     * with 6 submenus: its own 2, then Global, then the 3 channels in list order. Menus that are
     * null, lack options or are not flagged are skipped, and nothing is added when the channel
     * list is null or empty. One catch spans the whole loop, so an exception, such as one from a
     * null channel entry, stops processing but keeps the entries already added.
     */
    private void addSocialChannelsAsSubmenu() {
        try {
            if (heMenuResult.getHeMenuData().getArlsHEMenus() != null &&
                    !heMenuResult.getHeMenuData().getArlsHEMenus().isEmpty()) {
                for (HEMenus menu : heMenuResult.getHeMenuData().getArlsHEMenus()) {
                    if (menu != null && menu.getOptions() != null && menu.getOptions().isIncludeSocialChannels()) {
                        if (heMenuResult.getHeMenuData().getArlsSocialChannels() != null &&
                                !heMenuResult.getHeMenuData().getArlsSocialChannels().isEmpty()) {
                            if (menu.getArlstSubMenus() == null) {
                                menu.setArlstSubMenus(new ArrayList<HEMenus>());
                            }
                            // Global is added first, so it follows any existing submenus and comes
                            // before every channel entry of this menu.
                            menu.getArlstSubMenus().add(getDefaultSocialChannel(menu));
                            menu.setHasSubMenu(true);

                            for (SocialChannels socialChannel : heMenuResult.getHeMenuData().getArlsSocialChannels()) {
                                HEMenus mainSubMenu = new HEMenus();
                                mainSubMenu.setLabel(socialChannel.getName());
                                // A fresh Options instance, so the two setters below do not
                                // alter the parent menu's options or sibling channel entries.
                                mainSubMenu.setOptions(new Options());
                                mainSubMenu.getOptions().setSegmented(false);
                                mainSubMenu.getOptions().setIncludeSocialChannels(false);
                                mainSubMenu.setShow(menu.getShow());
                                mainSubMenu.setShowInQuickLaunch(false);
                                mainSubMenu.setSegmented(menu.isSegmented());
                                mainSubMenu.setSocialChannels(socialChannel);
                                //Adding each social channel as sub menu of each menu
                                menu.getArlstSubMenus().add(mainSubMenu);

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void start() {
        HEAsyncTask task = new HEAsyncTask();
        task.execute();
    }

    @Override
    public void onStartUseCase() {
        dynamicMenuListener.onStartDynamicMenu();
    }

    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            // heMenuResult was set by processUseCase on this success path, so it is non-null here.
            dynamicMenuListener.onFinishSuccessfullDynamicMenu(heMenuResult.getHeMenuData());
        } else {
            dynamicMenuListener.onFinishInvalidDynamicMenu(result);
        }
    }

    @Override
    public Result processUseCase() {
        Result result = new Result();
        String url = HttpURLConnectionManager.buildGetURL("getAppConfiguration");
        Utilities.i("dynamic menu URL: ", url);
        result = HttpURLConnectionManager.executeGet(url);
        if (result.isTrue()) {
            result = deserializeJson(result);
            if (result.isTrue()) {
                heMenuResult = (HEMenuResult) result.getExtras("NewResult");
            } else {
                result.setStatus(false);
            }
        }
        return result;
    }
}
