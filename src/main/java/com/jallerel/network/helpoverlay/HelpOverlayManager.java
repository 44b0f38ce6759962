/*
 * Shows first-run help overlays on several screens and records in preferences which ones have been
 * seen, so a repeat call shows less or nothing. The content-detail and content-list paths inflate
 * an overlay layout, fill in hint rows, then after DELAY_TIME hand it to TutoShowcase, which
 * circles menu items and can add swipe and scroll hints. The pdf and interaction paths only toggle
 * a view the caller passes in. The home and profile paths step through a filtered list of
 * OverlayData with MaterialTapTargetPrompt, where each step schedules the next from its state
 * listener for as long as a full-screen target layout stays visible. The only state the paths
 * share is the preference store, keyed by a per-screen overlay key, by each item's menu_type, and
 * by "overlay_menu_flag" and "overlay_menu_swipe".
 */
package com.jallerel.network.helpoverlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.R;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static members, so callers never create an instance. Every delayed step uses new
 * Handler() with no Looper argument, so callers must be on a thread that has a Looper, and the
 * posted runnables later run on that same thread with the Activity they captured.
 */
public class HelpOverlayManager {

    /**
     * Milliseconds that each TutoShowcase path and the pdf hint wait before showing anything. The
     * wait is counted from the call to the public entry method, not from any layout pass.
     */
    private static int DELAY_TIME = 200;
    /**
     * Milliseconds passed to showFor for each MaterialTapTargetPrompt step. When the timer runs
     * out the prompt reports STATE_SHOW_FOR_TIMEOUT, and the state listeners treat that exactly
     * like a tap, so an untouched sequence advances by itself about every duration plus 300 or 600
     * ms.
     */
    private static int duration = 4000;

    /**
     * Called when a help flow ends. For the tap-target chains that means skip, a tap on the target
     * layout, or running past the last step. For the pdf hint it means the hint view was tapped,
     * or the hint had already been shown.
     */
    public interface OverlayListener {
        public void OnDismiss();
    }

    /**
     * Builds the overlay for a detail screen. It adds one hint line for each bottom menu whose
     * isShown() is false, then picks a showcase variant from how many of those remain. overlay is
     * the preference key for this screen, and menuIdFlag is an extra view id to circle, with -1
     * meaning none. Only list sizes 1 to 4 are handled. A list of any other size adds no lines and
     * leaves newMenus empty, and then only the zero-menu path of a later visit can show anything.
     */
    public static void contentDetailsOverlay(final Activity context, int menuIdFlag, ArrayList<OverlayData> bottomMenus, String overlay) {


        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent so the root stays detached. It is passed to TutoShowcase as
        // its content view later, from inside the delayed runnable.
        final View root = layoutInflater.inflate(R.layout.content_details_overlay, null);

        final RelativeLayout parent = (RelativeLayout) root.findViewById(R.id.parent);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the status bar height in pixels, so the overlay content begins
        // below the status bar. getStatusBarHeight returns 0 if the platform has no such
        // dimension.
        param.setMargins(0, getStatusBarHeight(context), 0, 0);
        parent.setLayoutParams(param);

        final RelativeLayout topLayout = (RelativeLayout) root.findViewById(R.id.topLayout);
        RelativeLayout linesLayout = (RelativeLayout) root.findViewById(R.id.rlLines);

        // Collects the unseen items in their original list order. These are the targets that get
        // circled and the only items setDisplayed marks later.
        final ArrayList<OverlayData> newMenus = new ArrayList<>();

        // Each case repeats the same test for each index. getLine and getRightMargin receive
        // position + 1, so position 0 selects line layout 1, and the margin uses the full list
        // size rather than the count of unseen items. Example: with a size of 3, the item at
        // position 0 gets content_overlay_line1 and a margin index of 3 - 1 = 2, which is
        // overlay_line2. The item at position 2 gets a margin index of 0, which gives 0 px.
        switch (bottomMenus.size()){
            case 1:
                if(!bottomMenus.get(0).isShown()){
                    newMenus.add(bottomMenus.get(0));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(0).getPosition() + 1), getRightMargin(context,bottomMenus.get(0).getPosition() + 1,bottomMenus.size()), bottomMenus.get(0).getMessage());
                }
                break;
            case 2:
                if(!bottomMenus.get(0).isShown()){
                    newMenus.add(bottomMenus.get(0));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(0).getPosition() + 1), getRightMargin(context,bottomMenus.get(0).getPosition() + 1,bottomMenus.size()), bottomMenus.get(0).getMessage());
                }
                if(!bottomMenus.get(1).isShown()){
                    newMenus.add(bottomMenus.get(1));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(1).getPosition() + 1), getRightMargin(context,bottomMenus.get(1).getPosition() + 1,bottomMenus.size()), bottomMenus.get(1).getMessage());
                }
                break;
            case 3:
                if(!bottomMenus.get(0).isShown()){
                    newMenus.add(bottomMenus.get(0));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(0).getPosition() + 1), getRightMargin(context,bottomMenus.get(0).getPosition() + 1,bottomMenus.size()), bottomMenus.get(0).getMessage());
                }
                if(!bottomMenus.get(1).isShown()){
                    newMenus.add(bottomMenus.get(1));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(1).getPosition() + 1), getRightMargin(context,bottomMenus.get(1).getPosition() + 1,bottomMenus.size()), bottomMenus.get(1).getMessage());
                }
                if(!bottomMenus.get(2).isShown()){
                    newMenus.add(bottomMenus.get(2));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(2).getPosition() + 1), getRightMargin(context,bottomMenus.get(2).getPosition() + 1,bottomMenus.size()), bottomMenus.get(2).getMessage());
                }
                break;
            case 4:
                if(!bottomMenus.get(0).isShown()){
                    newMenus.add(bottomMenus.get(0));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(0).getPosition() + 1), getRightMargin(context,bottomMenus.get(0).getPosition() + 1,bottomMenus.size()), bottomMenus.get(0).getMessage());
                }
                if(!bottomMenus.get(1).isShown()){
                    newMenus.add(bottomMenus.get(1));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(1).getPosition() + 1), getRightMargin(context,bottomMenus.get(1).getPosition() + 1,bottomMenus.size()), bottomMenus.get(1).getMessage());
                }
                if(!bottomMenus.get(2).isShown()){
                    newMenus.add(bottomMenus.get(2));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(2).getPosition() + 1), getRightMargin(context,bottomMenus.get(2).getPosition() + 1,bottomMenus.size()), bottomMenus.get(2).getMessage());
                }
                if(!bottomMenus.get(3).isShown()){
                    newMenus.add(bottomMenus.get(3));
                    addLine(layoutInflater, linesLayout, getLine(bottomMenus.get(3).getPosition() + 1), getRightMargin(context,bottomMenus.get(3).getPosition() + 1,bottomMenus.size()), bottomMenus.get(3).getMessage());
                }
                break;
        }

        // Taken when the stored value for this screen's key is false. The key is set to true
        // straight away, before the delayed showcase runs, so the next call takes the else branch
        // even if this one is never seen. The Default variants called here circle menuIdFlag as
        // well whenever it is not -1.
        if(!PreferenceHelper.getBooleanPreferenceValue(context,overlay)){

            PreferenceHelper.setPreferenceValue(context,overlay,true);
            // When no flag target is given (-1), the top area of the overlay is hidden, because
            // nothing there would be circled.
            if(menuIdFlag != -1)
                topLayout.setVisibility(View.VISIBLE);
            else
                topLayout.setVisibility(View.GONE);

            // There is no case for zero here. On a first visit where every bottom menu was already
            // shown, nothing appears, even though the screen key was just set to true.
            switch (newMenus.size()){
                case 1:
                    contentOverlayFor1MenuDefault(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 2:
                    contentOverlayFor2MenuDefault(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 3:
                    contentOverlayFor3MenuDefault(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 4:
                    contentOverlayFor4MenuDefault(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
            }

        }else{
            // On later visits the top area starts hidden. Only the zero-menu case below may make
            // it visible again.
            topLayout.setVisibility(View.GONE);

            // One variant is chosen for each remaining count. Variants 1 and 0 circle only what
            // their own code names. Variants 2 to 4 also circle menuIdFlag when it is not -1 and
            // set the flag key.
            switch (newMenus.size()){
                case 0:
                    // With no new bottom menus, the flag target is shown at most once across all
                    // screens that use "overlay_menu_flag". contentOverlayFor0Menu and
                    // setFlagDisplayed both write that key.
                    if(!PreferenceHelper.getBooleanPreferenceValue(context, "overlay_menu_flag")){
                        if(menuIdFlag != -1){
                            topLayout.setVisibility(View.VISIBLE);
                        }else{
                            topLayout.setVisibility(View.GONE);
                        }
                        contentOverlayFor0Menu(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    }
                    break;
                case 1:
                    contentOverlayFor1Menu(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 2:
                    contentOverlayFor2Menu(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 3:
                    contentOverlayFor3Menu(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
                case 4:
                    contentOverlayFor4Menu(root, layoutInflater, linesLayout, context, menuIdFlag, newMenus);
                    break;
            }
        }


    }

    /**
     * After DELAY_TIME, circles menuIdAbout when it is not -1, then writes "overlay_menu_flag" as
     * shown in either case. With -1, nothing is displayed but the flag key is still set, so the
     * zero-menu path will not run again.
     */
    private static void contentOverlayFor0Menu(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout, final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A new TutoShowcase is built for this Activity inside the runnable, so the
                // showcase is created only after the delay has passed.
                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {

                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                // show() is reached only inside this branch, so a -1 id leaves the showcase
                // unshown.
                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

                // A one-item list holding a temporary OverlayData carries the flag key into
                // setDisplayed. This is the same steps setFlagDisplayed wraps.
                ArrayList<OverlayData> list = new ArrayList<>();
                OverlayData overlayData = new OverlayData();
                overlayData.setMenu_type("overlay_menu_flag");
                list.add(overlayData);
                setDisplayed(context,list);

            }
        }, DELAY_TIME);

    }

    /**
     * Later-visit variant for one new bottom menu. It circles only that menu's view id and ignores
     * menuIdAbout. Then it marks the menu as displayed.
     */
    private static void contentOverlayFor1Menu(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout, final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {

                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true)
                        .on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                // The menu is recorded as soon as show() returns, not when the overlay is
                // dismissed. An app closed mid-overlay still counts the item as shown.
                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * First-visit variant for one new bottom menu. It registers the optional flag target and then
     * the menu on the same tutoShowcase, and calls show() once at the end of the chain.
     */
    private static void contentOverlayFor1MenuDefault(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout, final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true);

                // The flag target is added to tutoShowcase without its own show(). The show()
                // after the bottom menu is the only one in this runnable. setFlagDisplayed records
                // "overlay_menu_flag" so the zero-menu path skips it later.
                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                // Requires bottomMenus to have at least one item. The caller's switch passes
                // exactly one.
                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                // Every item in bottomMenus is written as shown. The caller put only unseen items
                // in this list.
                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * Later-visit variant for two new bottom menus. Its steps are the same as
     * contentOverlayFor2MenuDefault: optional flag target and flag key, then both menus in list
     * order, one show(), then both menu keys recorded.
     */
    private static void contentOverlayFor2Menu(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                // Targets are chained in list order, index 0 first. The list has exactly two items
                // here, as chosen by the caller's switch on newMenus.size().
                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * First-visit variant for two new bottom menus. It runs the same chain and records the same
     * keys as contentOverlayFor2Menu.
     */
    private static void contentOverlayFor2MenuDefault(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                // Indexes 0 and 1 only. A list shorter than two would throw
                // IndexOutOfBoundsException inside the delayed runnable, not at the call site.
                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * Later-visit variant for three new bottom menus. It does the optional flag target and flag
     * key, then circles indexes 0 to 2 in order and records all three keys.
     */
    private static void contentOverlayFor3Menu(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                // One chained call registers each of the three menus before the single show().
                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(2).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * First-visit variant for three new bottom menus. Its chain and recorded keys are the same as
     * contentOverlayFor3Menu.
     */
    private static void contentOverlayFor3MenuDefault(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(2).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);

            }
        }, DELAY_TIME);

    }

    /**
     * Later-visit variant for four new bottom menus. It does the optional flag target and flag
     * key, then circles indexes 0 to 3 and records all four keys.
     */
    private static void contentOverlayFor4Menu(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                // Four targets are chained in list order, and show() comes after the last one.
                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(2).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(3).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * First-visit variant for four new bottom menus. Its chain and recorded keys are the same as
     * contentOverlayFor4Menu.
     */
    private static void contentOverlayFor4MenuDefault(final View root, LayoutInflater layoutInflater, RelativeLayout linesLayout,final Activity context, final int menuIdAbout, final ArrayList<OverlayData> bottomMenus) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                TutoShowcase tutoShowcase = TutoShowcase.from(context);

                tutoShowcase.setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                        .setContentView(root)
                        .setFitsSystemWindows(true);

                if (menuIdAbout != -1) {
                    tutoShowcase.on(menuIdAbout)
                            .addCircle()
                            .withBorder()
                            .onClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    setFlagDisplayed(context);
                }

                tutoShowcase.on(bottomMenus.get(0).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(1).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(2).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .on(bottomMenus.get(3).getViewId())
                        .addCircle()
                        .withBorder()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                setDisplayed(context,bottomMenus);
            }
        }, DELAY_TIME);

    }

    /**
     * Writes true under each item's menu_type key. An empty list writes nothing, and a repeated
     * key is simply written twice. Items that share a menu_type share one flag, so showing one
     * marks the others as seen too.
     */
    private static void setDisplayed(Activity context, ArrayList<OverlayData> list){
        for(int i=0;i<list.size();i++){
            PreferenceHelper.setPreferenceValue(context,list.get(i).getMenu_type(),true);
        }
    }

    /**
     * Records "overlay_menu_flag" by wrapping it in a one-item list for setDisplayed.
     */
    private static void setFlagDisplayed(Activity context){
        ArrayList<OverlayData> list = new ArrayList<>();
        OverlayData overlayData = new OverlayData();
        overlayData.setMenu_type("overlay_menu_flag");
        list.add(overlayData);
        setDisplayed(context,list);

    }

    /**
     * Maps 1 to 4 onto the four line layouts, and anything else to 0. Callers pass position + 1,
     * so positions 0 to 3 select layouts 1 to 4.
     */
    private static int getLine(int position) {
        int lineLayout = 0;
        switch (position){
            case 1:
                lineLayout = R.layout.content_overlay_line1;
                break;
            case 2:
                lineLayout = R.layout.content_overlay_line2;
                break;
            case 3:
                lineLayout = R.layout.content_overlay_line3;
                break;
            case 4:
                lineLayout = R.layout.content_overlay_line4;
                break;
            default:
                lineLayout = 0;
                break;
        }
        return lineLayout;
    }

    /**
     * The margin index is size - position, and indexes 1 to 3 pick the overlay_line1 to
     * overlay_line3 dimensions in pixels. Every other index yields 0. Example: with a size of 4,
     * position 1 gives 3, which is overlay_line3. Position 4 gives 0, which is 0 px. So an earlier
     * position gets a larger index, as long as it stays within 1 to 3.
     */
    private static int getRightMargin(Activity context, int position, int size) {

        int margin = size - position;
        int finalMargin = 0;
        switch (margin){
            case 1:
                finalMargin = context.getResources().getDimensionPixelSize(R.dimen.overlay_line1);
                break;
            case 2:
                finalMargin = context.getResources().getDimensionPixelSize(R.dimen.overlay_line2);
                break;
            case 3:
                finalMargin = context.getResources().getDimensionPixelSize(R.dimen.overlay_line3);
                break;
        }

        return finalMargin;
    }

    /**
     * Overlay for a list screen. On a first visit for overlay, it circles the search and filter
     * ids. It adds swipe and scroll hints once across screens when isSwipe is true, and circles
     * overlayMenus.get(0) with a text row when that item is unseen. Only the first item of
     * overlayMenus is ever tested or circled, though the whole list is recorded. isSort only
     * controls the bottom view on a first visit.
     */
    public static void contentListOverlay(final Activity context, final int menuIdSearch, final ArrayList<OverlayData> overlayMenus,final int menuIdFilter, final int resIdViewpager, final int resIdRecyclerview, final boolean isSwipe, boolean isSort,String overlay) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = layoutInflater.inflate(R.layout.overlay_content_list, null);

        final RelativeLayout parent = (RelativeLayout) root.findViewById(R.id.parent);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, getStatusBarHeight(context), 0, 0);
        parent.setLayoutParams(param);

        final RelativeLayout topLayout = (RelativeLayout) root.findViewById(R.id.topLayout);
        RelativeLayout bottom = (RelativeLayout) root.findViewById(R.id.bottom);
        // rl1 is bound to R.id.rl2. Together with tv2 and ivDummy it forms the hint row for
        // overlayMenus.get(0).
        final RelativeLayout rl1 = (RelativeLayout) root.findViewById(R.id.rl2);
        final TextView tv2 = (TextView) root.findViewById(R.id.tvLineMessage2);
        final TextView tvScroll = (TextView) root.findViewById(R.id.tvScroll);
        final RelativeLayout swipe = (RelativeLayout) root.findViewById(R.id.swipe);
        final ImageView ivDummy = (ImageView) root.findViewById(R.id.ivDummy);

        if(!isSort)
            bottom.setVisibility(View.GONE);

        // Read once before the delay, so both runnables use the value as it stood at call time.
        // Any write made during the delay does not change the branch taken.
        final boolean isSwipeDisplayed = PreferenceHelper.getBooleanPreferenceValue(context, "overlay_menu_swipe");

        // First visit for this screen key: the key is set before the delayed work runs. The search
        // and filter ids are circled only on this branch.
        if(!PreferenceHelper.getBooleanPreferenceValue(context, overlay)){
            PreferenceHelper.setPreferenceValue(context, overlay,true);
            topLayout.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The swipe hint appears once across all callers that share
                    // "overlay_menu_swipe". The key is written before the showcase is built.
                    if(isSwipe && !isSwipeDisplayed){

                        PreferenceHelper.setPreferenceValue(context, "overlay_menu_swipe",true);
                        swipe.setVisibility(View.VISIBLE);
                        tvScroll.setVisibility(View.VISIBLE);

                        // A null list, an empty list, or a first item already shown all fall to
                        // the else branch, which hides the hint row and skips the menu target.
                        if(overlayMenus != null && !overlayMenus.isEmpty() && !overlayMenus.get(0).isShown()){

                            ivDummy.setVisibility(View.VISIBLE);
                            rl1.setVisibility(View.VISIBLE);
                            // String concatenation turns a null message into the text "null"
                            // instead of throwing.
                            tv2.setText(""+overlayMenus.get(0).getMessage());

                            //Overlay for : searchMenu, filterMenu, swipe, 1MenuOverlay
                            contentList1MenusWithSwipeDefault(context,root, menuIdSearch, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);
                            // Records every item of overlayMenus, not only the first one that was
                            // circled.
                            setDisplayed(context,overlayMenus);
                        }else {

                            ivDummy.setVisibility(View.GONE);
                            rl1.setVisibility(View.GONE);

                            //Overlay for : searchMenu, filterMenu, swipe
                            contentListMenusWithSwipeDefault(context,root, menuIdSearch, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);

                        }

                    }else {

                        // No swipe hint on this pass: the swipe and scroll hint views are hidden
                        // before the showcase runs.
                        swipe.setVisibility(View.GONE);
                        tvScroll.setVisibility(View.GONE);

                        if(overlayMenus != null && !overlayMenus.isEmpty() && !overlayMenus.get(0).isShown()){

                            ivDummy.setVisibility(View.VISIBLE);
                            rl1.setVisibility(View.VISIBLE);
                            tv2.setText(""+overlayMenus.get(0).getMessage());

                            //Overlay for : searchMenu, filterMenu, 1MenuOverlay
                            contentList1MenusDefault(context,root, menuIdSearch, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);
                            // Records the whole list, just as the swipe branch does.
                            setDisplayed(context,overlayMenus);
                        }else {

                            rl1.setVisibility(View.GONE);
                            ivDummy.setVisibility(View.GONE);

                            //Overlay for : searchMenu, filterMenu
                            contentListMenusDefault(context,root, menuIdSearch, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);
                        }

                    }

                }
            }, DELAY_TIME);

        }else{

            // Later visits hide the top and bottom areas. The search id is not circled on this
            // branch.
            topLayout.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The same once-only swipe test as on the first-visit branch, driven by the
                    // value read before the delay.
                    if(isSwipe && !isSwipeDisplayed){

                        PreferenceHelper.setPreferenceValue(context, "overlay_menu_swipe",true);
                        swipe.setVisibility(View.VISIBLE);
                        tvScroll.setVisibility(View.VISIBLE);

                        if(overlayMenus != null && !overlayMenus.isEmpty() && !overlayMenus.get(0).isShown()){
                            ivDummy.setVisibility(View.VISIBLE);

                            rl1.setVisibility(View.VISIBLE);
                            tv2.setText(""+overlayMenus.get(0).getMessage());

                            //Overlay for : 1MenuOverlay, swipe
                            contentList1MenusWithSwipe(context,root, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);
                            // Recorded after the showcase call returns, as on the other branches.
                            setDisplayed(context,overlayMenus);
                        }else {
                            ivDummy.setVisibility(View.GONE);
                            rl1.setVisibility(View.GONE);
                            //Overlay for : swipe

                            contentListMenusWithSwipe(context,root, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);

                        }

                    }else {

                        swipe.setVisibility(View.GONE);
                        tvScroll.setVisibility(View.GONE);

                        // When the swipe hint is not due and the first item is unseen, only that
                        // item is circled.
                        if(overlayMenus != null && !overlayMenus.isEmpty() && !overlayMenus.get(0).isShown()){

                            rl1.setVisibility(View.VISIBLE);
                            ivDummy.setVisibility(View.VISIBLE);

                            tv2.setText(""+overlayMenus.get(0).getMessage());

                            //Overlay for : 1MenuOverlay
                            contentList1Menus(context,root, overlayMenus, menuIdFilter, resIdViewpager, resIdRecyclerview);
                            // This writes the whole list a second time, because contentList1Menus
                            // already called setDisplayed on the same list.
                            setDisplayed(context,overlayMenus);

                        }else {

                            // With no swipe hint due and no unseen first item, this branch starts
                            // no showcase and only hides the hint row.
                            ivDummy.setVisibility(View.GONE);
                            rl1.setVisibility(View.GONE);
                        }

                    }

                }
            }, DELAY_TIME);
        }

    }

    /**
     * Shows a caller-supplied hint view the first time the overlay key is false, and dismisses it
     * on tap. On later calls it skips straight to the listener. listener may be null.
     */
    public static void pdfSwipeOverlay(final Activity context,final View view, String overlay, final OverlayListener listener){

        if(!PreferenceHelper.getBooleanPreferenceValue(context, overlay)){
            // The key is set before the view appears. If the app closes before the tap, the hint
            // will still not show again.
            PreferenceHelper.setPreferenceValue(context, overlay, true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Made visible and raised above its siblings only after DELAY_TIME.
                    // bringToFront changes drawing order within the parent.
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
            }, DELAY_TIME);

            // The click listener is attached at once, although the view becomes visible only after
            // the delay. The view parameter here shadows the outer one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                    view.setVisibility(View.GONE);

                    // A null listener is skipped here and on the already-shown path below.
                    if(listener != null)
                        listener.OnDismiss();
                }
            });
        }else {
            if(listener != null)
                listener.OnDismiss();
        }
    }

    /**
     * Circles the first item's view, then adds a left-swipe hint on the pager and a scroll hint on
     * the list. The numbers passed to delayed are handed to TutoShowcase unchanged, and both hints
     * pass animated(false). The caller has already checked that overlayMenus has a first item.
     */
    private static void contentList1MenusWithSwipe(Activity context , View root, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(overlayMenus.get(0).getViewId())
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(resIdViewpager)
                .displaySwipableLeft()
                .delayed(399)
                .animated(false)
                .on(resIdRecyclerview)
                .displayScrollable()
                .delayed(800)
                .animated(false)
                .show();
    }

    /**
     * Shows only the pager swipe hint and the list scroll hint, with the same delays as the other
     * swipe variants. No menu is circled.
     */
    private static void contentListMenusWithSwipe(Activity context, View root, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                    .setListener(new TutoShowcase.Listener() {
                        @Override
                        public void onDismissed() {
                        }
                    })
                    .setContentView(root)
                    .setFitsSystemWindows(true)
                    .on(resIdViewpager)
                    .displaySwipableLeft()
                    .delayed(399)
                    .animated(false)
                    .on(resIdRecyclerview)
                    .displayScrollable()
                    .delayed(800)
                    .animated(false)
                    .show();
    }

    /**
     * First-visit list variant without an unseen menu. It circles the search id and the filter id,
     * then adds the swipe and scroll hints.
     */
    private static void contentListMenusWithSwipeDefault(Activity context, View root, int menuIdSearch, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(menuIdSearch)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(menuIdFilter)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(resIdViewpager)
                .displaySwipableLeft()
                .delayed(399)
                .animated(false)
                .on(resIdRecyclerview)
                .displayScrollable()
                .delayed(800)
                .animated(false)
                .show();
    }

    /**
     * First-visit list variant with an unseen first menu. It circles the targets in the order
     * search, first menu, filter, and then adds the swipe and scroll hints.
     */
    private static void contentList1MenusWithSwipeDefault(Activity context, View root, int menuIdSearch, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(menuIdSearch)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(overlayMenus.get(0).getViewId())
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(menuIdFilter)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(resIdViewpager)
                .displaySwipableLeft()
                .delayed(399)
                .animated(false)
                .on(resIdRecyclerview)
                .displayScrollable()
                .delayed(800)
                .animated(false)
                .show();

    }

    /**
     * First-visit list variant with no swipe hint and no unseen menu. It circles the search id and
     * the filter id only.
     */
    private static void contentListMenusDefault(Activity context, View root, int menuIdSearch, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(menuIdSearch)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(menuIdFilter)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * First-visit list variant with no swipe hint. It circles the search id, then the first menu's
     * view, then the filter id.
     */
    private static void contentList1MenusDefault(Activity context , View root, int menuIdSearch, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(menuIdSearch)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(overlayMenus.get(0).getViewId())
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .on(menuIdFilter)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Tests isShown on the first item again before circling it. When it has already been shown,
     * nothing is displayed and nothing is recorded.
     */
    private static void contentList1Menus(Activity context , View root, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        if(!overlayMenus.get(0).isShown()){

            TutoShowcase.from(context)
                    .setListener(new TutoShowcase.Listener() {
                        @Override
                        public void onDismissed() {

                        }
                    })
                    .setContentView(root)
                    .setFitsSystemWindows(true)
                    .on(overlayMenus.get(0).getViewId())
                    .addCircle()
                    .withBorder()
                    .onClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
            // Marks every item in overlayMenus as shown, even though only index 0 was circled.
            setDisplayed(context,overlayMenus);
        }

    }

    /**
     * Circles only the filter id and records nothing in preferences.
     */
    private static void contentListMenus(Activity context , View root, ArrayList<OverlayData> overlayMenus, int menuIdFilter, int resIdViewpager, int resIdRecyclerview) {

        TutoShowcase.from(context)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {

                    }
                })
                .setContentView(root)
                .setFitsSystemWindows(true)
                .on(menuIdFilter)
                .addCircle()
                .withBorder()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();

    }

    /**
     * Shows hintView with no delay the first time the overlay key is false, and hides it on tap.
     * Later calls do nothing, and no listener is notified either way.
     */
    public static void interactionListOverlay(Activity context, final View hintView, String overlay){

        if(!PreferenceHelper.getBooleanPreferenceValue(context, overlay)){
            // The key is written before the view is shown, so one call is enough to retire the
            // hint.
            PreferenceHelper.setPreferenceValue(context, overlay, true);
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintView.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Inflates the given line layout detached, puts message into its tvLineMessage (a null message
     * becomes "null"), anchors it to the parent's bottom with the given right margin, and appends
     * it. Repeated calls stack lines in call order. lineResId must be a layout that contains
     * tvLineMessage.
     */
    private static void addLine(LayoutInflater layoutInflater, RelativeLayout parent, int lineResId, int marginRight, String message) {
        View line = layoutInflater.inflate(lineResId, null);
        TextView lineMessge = (TextView) line.findViewById(R.id.tvLineMessage);
        lineMessge.setText(""+message);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.setMargins(0, 0, marginRight, 0);
        line.setLayoutParams(param);
        parent.addView(line);

    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension "status_bar_height" by name in the "android" package.
        // getIdentifier returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only a positive id is resolved, so a missing resource leaves the result at 0 px.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts the home-screen tap-target sequence with a skip control. Unseen items are collected
     * in order, the target layout is shown, and showPromptFor is called at position 0. Unlike the
     * content overlays, the overlay key is written only when the chain finishes or skip is
     * pressed. resIdTargetLayout must name a RelativeLayout in context, and resIdSkip must name a
     * TextView.
     */
    public static void homeOverlay(final Activity context, final ArrayList<OverlayData> overlayMenus, int resIdTargetLayout, final int resIdSkip, final String overlay, final OverlayListener listener) {


        HashMap<String, String> hashMapColors = Utilities.getAppColorsInHashMap(context);

        // Fallback colour strings, replaced by app colours when the map has the matching keys.
        // They must be strings Color.parseColor accepts, because every prompt parses them.
        String STATUS_BAR_COLOR = "#0d47a1";
        String TITLE_COLOR= "#FFFFFF";

        // If a lookup throws, only STATUS_BAR_COLOR is reset. TITLE_COLOR keeps the value it held
        // when the exception was thrown.
        try {
            if (hashMapColors.containsKey("APP_TOOLBAR_COLOR")) {
                STATUS_BAR_COLOR = hashMapColors.get("APP_TOOLBAR_COLOR");
            }

            if (hashMapColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
                TITLE_COLOR  = hashMapColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
            }

        }catch (Exception e){
            STATUS_BAR_COLOR = "#0d47a1";
        }

        // The cast fails with ClassCastException if the id names some other view type.
        // findViewById returns null if the id is not in the current layout.
        final RelativeLayout targetLayout = (RelativeLayout) context.findViewById(resIdTargetLayout);

        MaterialTapTargetSequence sequence = new MaterialTapTargetSequence();

        final ArrayList<OverlayData> newMenus = new ArrayList<>();

        // Keeps items whose isShown() is false, in their original order. The prompts appear in
        // this order.
        for (int i = 0; i < overlayMenus.size(); i++) {

            if (!overlayMenus.get(i).isShown()) {
                newMenus.add(overlayMenus.get(i));
            }
        }

        // The chain keeps going only while this layout stays visible: every step checks it before
        // scheduling the next. Hiding it stops the sequence.
        targetLayout.setVisibility(View.VISIBLE);
        // With an empty newMenus, position 0 is already past the end. The flow then finishes at
        // once: the key is written, the layout is hidden and the listener is called.
        showPromptFor(context, targetLayout, resIdSkip, overlay, 0, newMenus, STATUS_BAR_COLOR, TITLE_COLOR, listener);

    }

    /**
     * Profile-screen sequence of circular prompts with no skip control. Tapping the target layout
     * ends it instead. listener must not be null, because the end path calls it directly.
     */
    public static void profileOverlay(final Activity context, final ArrayList<OverlayData> overlayMenus, int resIdTargetLayout, final String overlay, final OverlayListener listener) {

        // Exceptions during setup are printed and swallowed, including those from the first
        // prompt, which is built within this call. Later steps run from Handler callbacks outside
        // this try.
        try {
            HashMap<String, String> hashMapColors = Utilities.getAppColorsInHashMap(context);

            String STATUS_BAR_COLOR = "#0d47a1";
            String TITLE_COLOR = "#FFFFFF";

            if (hashMapColors.containsKey("APP_TOOLBAR_COLOR")) {
                STATUS_BAR_COLOR = hashMapColors.get("APP_TOOLBAR_COLOR");
            }

            if (hashMapColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
                TITLE_COLOR = hashMapColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
            }

            final RelativeLayout targetLayout = (RelativeLayout) context.findViewById(resIdTargetLayout);

            final ArrayList<OverlayData> newMenus = new ArrayList<>();

            // Same in-order filter of unseen items as homeOverlay.
            for (int i = 0; i < overlayMenus.size(); i++) {

                if (!overlayMenus.get(i).isShown()) {
                    newMenus.add(overlayMenus.get(i));
                }
            }

            targetLayout.setVisibility(View.VISIBLE);
            showCircularPromptWithoutSkip(context, targetLayout, overlay, 0, newMenus, STATUS_BAR_COLOR, TITLE_COLOR, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows step position, and on timeout or on any press schedules position + 1 after 600 ms.
     * Once position reaches the list size, the chain ends. Example: with two items, step 0 is
     * shown, then step 1, then position 2 equals the size, so the key is set, the layout hidden,
     * both items recorded and the listener called.
     */
    public static void showCircularPromptWithoutSkip(final Activity context, final RelativeLayout targetLayout, final String overlay, final int position, final ArrayList<OverlayData> overlayMenus, final String finalSTATUS_BAR_COLOR, final String finalTITLE_COLOR, final OverlayListener listener) {

        if (position < overlayMenus.size()) {

            // The target is the item's View object, not an id. Colours are parsed on each step,
            // and an unparseable string throws IllegalArgumentException.
            MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(context)
                    .setTarget(overlayMenus.get(position).getView())
                    .setBackgroundColour(Color.parseColor(finalSTATUS_BAR_COLOR))
                    .setPrimaryTextColour(Color.parseColor(finalTITLE_COLOR))
                    .setSecondaryTextColour(Color.parseColor(finalTITLE_COLOR))
                    .setFocalPadding(R.dimen.overlay_paddingSmall)
                    .setPrimaryText(overlayMenus.get(position).getTitle())
                    .setSecondaryText(overlayMenus.get(position).getMessage())
                    .setAnimationInterpolator(new FastOutSlowInInterpolator())
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                            // Only the timeout, a focal press and a non-focal press advance the
                            // chain. Other prompt states are ignored. cancelShowForTimer stops
                            // this step's showFor timer once the step has been answered.
                            if (state == MaterialTapTargetPrompt.STATE_SHOW_FOR_TIMEOUT || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {

                                if (prompt != null)
                                    prompt.cancelShowForTimer();

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // If the target layout was hidden in the meantime (by a
                                        // tap on it, or by the flow ending), no further step is
                                        // scheduled.
                                        if (targetLayout.getVisibility() == View.VISIBLE) {

                                            showCircularPromptWithoutSkip(context, targetLayout, overlay, position + 1, overlayMenus, finalSTATUS_BAR_COLOR, finalTITLE_COLOR, listener);
                                        }
                                    }
                                }, 600);

                            }
                        }
                    });
            // Displays the prompt and starts a timer of duration milliseconds, whose expiry
            // arrives as STATE_SHOW_FOR_TIMEOUT.
            builder.showFor(duration);


            // Raised above its siblings on every step. Its click listener is replaced each time
            // with one that ends the whole flow, so a tap on it retires every item in the list,
            // including steps not yet reached.
            targetLayout.bringToFront();
            targetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    PreferenceHelper.setPreferenceValue(context, overlay, true);
                    targetLayout.setVisibility(View.GONE);
                    setDisplayed(context,overlayMenus);
                    listener.OnDismiss();
                }
            });


        } else {

            // End of the chain, also reached at position 0 when the list is empty. The list passed
            // in is the filtered one, so only unseen items are recorded.
            PreferenceHelper.setPreferenceValue(context, overlay, true);
            targetLayout.setVisibility(View.GONE);
            setDisplayed(context,overlayMenus);
            listener.OnDismiss();
        }
    }


    /**
     * Shows the step at position with the focal shape its menu_type asks for: a rectangle for
     * "overlay_menu_menus", else a circle.
     */
    private static void showPromptFor(final Activity context, final RelativeLayout targetLayout, final int resIdSkip, final String overlay, final int position, final ArrayList<OverlayData> overlayMenus, final String finalSTATUS_BAR_COLOR, final String finalTITLE_COLOR, final OverlayListener listener) {
        // The bounds check comes first, so get(position) is never called past the end. Past the
        // end, the call goes to showCircularPromptFor, whose else branch finishes the flow.
        if (position < overlayMenus.size() && overlayMenus.get(position).getMenu_type().equals("overlay_menu_menus"))
            showRectanglePromptFor(context, targetLayout, resIdSkip, overlay, position, overlayMenus, finalSTATUS_BAR_COLOR, finalTITLE_COLOR, listener);
        else
            showCircularPromptFor(context, targetLayout, resIdSkip, overlay, position, overlayMenus, finalSTATUS_BAR_COLOR, finalTITLE_COLOR, listener);
    }

    /**
     * Circular step of the home sequence. It advances through showPromptFor after 300 ms, so the
     * next step can switch to the rectangle shape. It also positions and colours the skip text for
     * each step. listener must not be null.
     */
    public static void showCircularPromptFor(final Activity context, final RelativeLayout targetLayout, final int resIdSkip, final String overlay, final int position, final ArrayList<OverlayData> overlayMenus, final String finalSTATUS_BAR_COLOR, final String finalTITLE_COLOR, final OverlayListener listener) {

        if (position < overlayMenus.size()) {

                    // The builder settings match the profile chain except for the state listener
                    // below, which continues through showPromptFor.
                    MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(context)
                            .setTarget(overlayMenus.get(position).getView())
                            .setBackgroundColour(Color.parseColor(finalSTATUS_BAR_COLOR))
                            .setPrimaryTextColour(Color.parseColor(finalTITLE_COLOR))
                            .setSecondaryTextColour(Color.parseColor(finalTITLE_COLOR))
                            .setFocalPadding(R.dimen.overlay_paddingSmall)
                            .setPrimaryText(overlayMenus.get(position).getTitle())
                            .setSecondaryText(overlayMenus.get(position).getMessage())
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                                    // The same three states advance the chain as in
                                    // showCircularPromptWithoutSkip.
                                    if (state == MaterialTapTargetPrompt.STATE_SHOW_FOR_TIMEOUT || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {

                                        if (prompt != null)
                                            prompt.cancelShowForTimer();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                // A skip or a finished flow hides targetLayout,
                                                // which stops this pending step from scheduling the
                                                // next.
                                                if (targetLayout.getVisibility() == View.VISIBLE) {

                                                    showPromptFor(context, targetLayout, resIdSkip, overlay, position + 1, overlayMenus, finalSTATUS_BAR_COLOR, finalTITLE_COLOR, listener);

                                                }
                                            }
                                        }, 300);

                                    }
                                }
                            });

                    builder.showFor(duration);


            // The empty click listener replaces any earlier one, so a tap on the target layout
            // does not end this flow. Only skip and running past the end do.
            targetLayout.bringToFront();
            targetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            // The skip text is looked up again on each step and its layout params replaced. Steps
            // whose menu_type is "overlay_menu_quick_menus", "overlay_menu_globle_search" or
            // "overlay_menu_sort" move it to the top. All others move it to the bottom. Either way
            // it is offset by the overlay_line1 dimension.
            final TextView txtSkip = (TextView) context.findViewById(resIdSkip);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (overlayMenus.get(position).getMenu_type().equals("overlay_menu_quick_menus") || overlayMenus.get(position).getMenu_type().equals("overlay_menu_globle_search") ||overlayMenus.get(position).getMenu_type().equals("overlay_menu_sort")) {

                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                param.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.overlay_line1), 0, 0);
                txtSkip.setLayoutParams(param);

            } else {

                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.setMargins(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.overlay_line1));
                txtSkip.setLayoutParams(param);
            }

            // The skip text takes the prompt's background and text colours, parsed again from the
            // same strings.
            txtSkip.setBackgroundColor(Color.parseColor(finalSTATUS_BAR_COLOR));
            txtSkip.setTextColor(Color.parseColor(finalTITLE_COLOR));
            // Skip ends everything at once: it sets the key, hides the layout, records every item
            // in the list including later ones, and calls the listener.
            txtSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PreferenceHelper.setPreferenceValue(context, overlay, true);
                    targetLayout.setVisibility(View.GONE);
                    setDisplayed(context,overlayMenus);
                    listener.OnDismiss();
                }
            });

        } else {

            // End of the chain. The same four steps as skip.
            PreferenceHelper.setPreferenceValue(context, overlay, true);
            targetLayout.setVisibility(View.GONE);
            setDisplayed(context,overlayMenus);
            listener.OnDismiss();
        }
    }

    /**
     * Rectangle-focal step of the home sequence. It is identical to showCircularPromptFor except
     * that it sets RectanglePromptFocal. Like it, it advances through showPromptFor after 300 ms.
     */
    public static void showRectanglePromptFor(final Activity context, final RelativeLayout targetLayout, final int resIdSkip, final String overlay, final int position, final ArrayList<OverlayData> overlayMenus, final String finalSTATUS_BAR_COLOR, final String finalTITLE_COLOR, final OverlayListener listener) {

        if (position < overlayMenus.size()) {


                    // setPromptFocal is the only builder call that differs from the circular step.
                    MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(context)
                            .setTarget(overlayMenus.get(position).getView())
                            .setBackgroundColour(Color.parseColor(finalSTATUS_BAR_COLOR))
                            .setPrimaryTextColour(Color.parseColor(finalTITLE_COLOR))
                            .setSecondaryTextColour(Color.parseColor(finalTITLE_COLOR))
                            .setFocalPadding(R.dimen.overlay_paddingSmall)
                            .setPrimaryText(overlayMenus.get(position).getTitle())
                            .setSecondaryText(overlayMenus.get(position).getMessage())
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptFocal(new RectanglePromptFocal())
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                                    // Timeout, focal press and non-focal press advance the chain,
                                    // as in the circular step.
                                    if (state == MaterialTapTargetPrompt.STATE_SHOW_FOR_TIMEOUT || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {

                                        if (prompt != null)
                                            prompt.cancelShowForTimer();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A step left pending after skip finds the layout
                                                // gone and does nothing.
                                                if (targetLayout.getVisibility() == View.VISIBLE) {

                                                    showPromptFor(context, targetLayout, resIdSkip, overlay, position + 1, overlayMenus, finalSTATUS_BAR_COLOR, finalTITLE_COLOR, listener);
                                                }
                                            }
                                        }, 300);


                                    }
                                }
                            });

                    builder.showFor(duration);


            // The empty click listener replaces the previous step's, keeping taps on the layout
            // inert during this step.
            targetLayout.bringToFront();
            targetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The skip text is placed with the same menu_type rule and overlay_line1 offset as in
            // the circular step.
            final TextView txtSkip = (TextView) context.findViewById(resIdSkip);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (overlayMenus.get(position).getMenu_type().equals("overlay_menu_quick_menus") || overlayMenus.get(position).getMenu_type().equals("overlay_menu_globle_search") || overlayMenus.get(position).getMenu_type().equals("overlay_menu_sort")) {

                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                param.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.overlay_line1), 0, 0);
                txtSkip.setLayoutParams(param);

            } else {

                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.setMargins(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.overlay_line1));
                txtSkip.setLayoutParams(param);
            }

            txtSkip.setBackgroundColor(Color.parseColor(finalSTATUS_BAR_COLOR));
            txtSkip.setTextColor(Color.parseColor(finalTITLE_COLOR));
            // The skip handler ends the flow with the same effects as in showCircularPromptFor.
            txtSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PreferenceHelper.setPreferenceValue(context, overlay, true);
                    targetLayout.setVisibility(View.GONE);
                    setDisplayed(context,overlayMenus);
                    listener.OnDismiss();
                }
            });

        } else {
            // End of the chain when this method is reached past the last position. It has the same
            // effects as the circular end.
            PreferenceHelper.setPreferenceValue(context, overlay, true);
            targetLayout.setVisibility(View.GONE);
            setDisplayed(context,overlayMenus);
            listener.OnDismiss();
        }
    }


}
