/*
 * Builds and runs the in-game heads-up overlay. It inflates one layout into the activity and keeps
 * its buttons, resource bars and quest panel in static fields. Its click handlers switch the
 * activity's interaction mode and open menus. All state is static, so every instance reads and
 * writes the same views, and drop() or reload() null the shared layout so the next show() inflates
 * and rebinds a fresh one. The action icons (build, road, demolish, relocate) and the confirm
 * icons (ok, cancel, mirror) take turns: entering a mode hides the first set and shows the second,
 * and a successful ok or a cancel returns to DEFAULT mode and swaps them back. update() posts a
 * refresh of quests, sale state and resource bars to the UI thread when no loading screen or
 * window is in front.
 */
package gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.RewardDefinition;

import engine.Engine;
import engine.GameActivity;
import engine.IsometricGame;
import engine.SSActivity;
import engine.Viewport;

import game.Game;
import game.GameState;
import game.Tasks;

import gui.component.Currency;

import interfaces.Buildable;

import java.util.ArrayList;

import managers.AdManager;
import managers.ApiManager;
import managers.WindowManager;

import objects.CargoFacility;
import objects.FuelDepot;
import objects.StaticUnit;
import objects.Terminal;

/**
 * The interface methods act only on the static views, so any instance of the class drives the same
 * single overlay.
 */
public class HUD implements interfaces.HUD {

    /**
     * Buttons that requestAttention can raise above the dimming layer.
     */
    public enum ButtonType {
        BUILD,
        ROAD,
        DESTROY,
        RELOCATE
    }

    /**
     * createView fills every view field below from the inflated layout. After drop() nulls the
     * layout, these fields still point at the old views until createView runs again.
     */
    private static ImageView         build;
    private static ImageView         road;
    private static ImageView         demolish;
    private static ImageView         rewards;
    private static ImageView         relocate;
    private static ImageView         social;
    private static ImageView         zoom;
    private static ImageView         eye;
    private static ImageView         settings;
    private static ImageView         market;
    private static ImageView         video;
    private static ImageView         mirror;
    private static ImageView         ok;
    private static ImageView         cancel;

    private static ImageView         facebook;
    private static ImageView         twitter;

    private static ImageView         social_mark;
    private static ImageView         fb_mark;

    /**
     * Resource bars whose setValue takes a label, a fill out of 10000, an icon id and a flag;
     * update() refreshes them.
     */
    private static Currency          xp;
    private static Currency          fuel;
    private static Currency          passengers;
    private static Currency          touristpoints;
    private static Currency          cargo;
    private static Currency          cash;
    private static Currency          diamonds;

    private static TextView          xp_level;
    private static TextView          sale_timeleft;

    /**
     * Root of the inflated layout. A null value means it was never created or was dropped, and
     * every show-type method checks it to decide whether to inflate.
     */
    private static View              view;
    private static Quests            quests;
    private static ImageView         leaderboard;
    /**
     * Full-screen dimming layer that requestAttention shows, leaving one action button above it.
     */
    private static View              black;
    /**
     * Index into the four zoom presets. It is null until the first zoom click, so that click
     * starts at index 1 instead of 0.
     */
    private static Integer           zoomIndex        = null;
    /**
     * Kept so that a layout inflated later gets the rendering choice last passed to
     * setEnableHardwareRendering.
     */
    private static boolean           useHardwareRendering = true;

    private static boolean           updateSocial     = true;


    /**
     * Inflates and attaches the layout only when none exists. It always looks up every child view
     * again, resets the dimming layer, the notification marks and the sale timer to hidden, and
     * installs the video, market and currency-bar listeners. The other buttons get their listeners
     * only through setListeners, which createView reaches only through Game.hud.
     */
    public static void createView() {
        if (view == null) {
            view = Game.instance.inflate(R.layout.hud);
            // Applies the stored rendering choice before attaching, so a layout recreated after
            // setEnableHardwareRendering keeps that setting.
            if(HUD.useHardwareRendering){
            	F.enableHardwareRendering(HUD.view);
            }else{
            	F.disableHardwareRendering(HUD.view);
            }
            Game.instance.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Setting GONE here clears any highlight that requestAttention left on an earlier layout.
        HUD.black = HUD.view.findViewById(R.id.black);
        HUD.black.setVisibility(View.GONE);

        HUD.xp_level = (TextView) HUD.view.findViewById(R.id.xp_level);

        HUD.sale_timeleft = (TextView) HUD.view.findViewById(R.id.sale_timeleft);

        HUD.leaderboard = (ImageView) HUD.view.findViewById(R.id.leaderboard);
        HUD.build = (ImageView) HUD.view.findViewById(R.id.button_build);
        HUD.road = (ImageView) HUD.view.findViewById(R.id.button_road);
        HUD.demolish = (ImageView) HUD.view.findViewById(R.id.button_demolish);
        HUD.relocate = (ImageView) HUD.view.findViewById(R.id.button_relocate);
        HUD.rewards = (ImageView) HUD.view.findViewById(R.id.button_rewards);
        HUD.social = (ImageView) HUD.view.findViewById(R.id.button_social);
        HUD.zoom = (ImageView) HUD.view.findViewById(R.id.button_zoom);
        HUD.eye = (ImageView) HUD.view.findViewById(R.id.button_eye);
        HUD.settings = (ImageView) HUD.view.findViewById(R.id.button_settings);
        HUD.mirror = (ImageView) HUD.view.findViewById(R.id.button_mirror);
        HUD.ok = (ImageView) HUD.view.findViewById(R.id.button_ok);
        HUD.cancel = (ImageView) HUD.view.findViewById(R.id.button_cancel);
        HUD.facebook = (ImageView) HUD.view.findViewById(R.id.button_facebook);
        HUD.twitter = (ImageView) HUD.view.findViewById(R.id.button_twitter);
        HUD.video = (ImageView) HUD.view.findViewById(R.id.button_video);

        HUD.fb_mark = (ImageView) HUD.view.findViewById(R.id.facebook_exclamationmark);
        HUD.social_mark = (ImageView) HUD.view.findViewById(R.id.social_exclamationmark);
        
        // The first social link button follows the Game feature switch. The second link button and
        // both notification marks start hidden, and nothing in this class shows them again.
        HUD.facebook.setVisibility( Game.disableSparkSocFeatures() ? View.GONE : View.VISIBLE );
        HUD.twitter.setVisibility(View.GONE);
        HUD.fb_mark.setVisibility(View.GONE);
        HUD.social_mark.setVisibility(View.GONE);

        HUD.market = (ImageView) HUD.view.findViewById(R.id.button_market);

        HUD.xp = (Currency) HUD.view.findViewById(R.id.xp);
        HUD.fuel = (Currency) HUD.view.findViewById(R.id.fuel);
        HUD.passengers = (Currency) HUD.view.findViewById(R.id.passengers);
        HUD.touristpoints = (Currency) HUD.view.findViewById(R.id.touristpoints);
        HUD.cargo = (Currency) HUD.view.findViewById(R.id.cargo);
        HUD.cash = (Currency) HUD.view.findViewById(R.id.cash);
        HUD.diamonds = (Currency) HUD.view.findViewById(R.id.diamonds);

        HUD.quests = (Quests) HUD.view.findViewById(R.id.quests);
        // One text color from resources goes to all seven bars, before the custom font is applied
        // to every text view in the layout.
        int textColor = Game.instance.getResources().getColor(R.color.text);
        HUD.xp.setTextColor(textColor);
        HUD.fuel.setTextColor(textColor);
        HUD.passengers.setTextColor(textColor);
        HUD.touristpoints.setTextColor(textColor);
        HUD.cargo.setTextColor(textColor);
        HUD.cash.setTextColor(textColor);
        HUD.diamonds.setTextColor(textColor);

        Window.setCustomFontToAllTextViews(HUD.view);

        // Game.hud can still be null during the first creation. When it is set, it shows the
        // action icons and binds the remaining listeners through setListeners.
        if (Game.hud != null) {
            Game.hud.showActionIcons();
        }

        // The video button appears only after the tutorial and while an ad video is ready.
        // update() checks both again on each refresh.
        HUD.video.setVisibility(Tutorial.isFinished() && AdManager.isVideoAvailable() ? View.VISIBLE : View.GONE);
        HUD.video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored while any window is open, the same guard most HUD buttons use so that a
                // tap cannot stack menus.
                if (!WindowManager.isAnyWindowVisible()) {
                    // The confirmation dialog opens only when a video is ready, but the click is
                    // tracked either way.
                    if (AdManager.isVideoAvailable()) {
                        Dialog.setTitle(SSActivity.string("watch_video_and_earn_diamonds"));
                        Dialog.setOkListener(new android.view.View.OnClickListener () {
                            @Override
                            public void onClick(View v) {
                                // All windows, the dialog included, are closed before the video
                                // starts.
                                WindowManager.closeAll();
                                AdManager.showVideo(null);
                                GameActivity.trackClickEvent("Watch video button");
                            }
                        });
                        Dialog.open();
                    }
                    GameActivity.trackClickEvent("Video quest icon");
                }
            }

        });

        // Stays hidden until update() finds an active sale.
        HUD.sale_timeleft.setVisibility(View.GONE);

        HUD.market.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    // Any of the five sale flags counts as a sale. Only the tracked label differs;
                    // the shop opens the same way in both cases.
                    if (ApiManager.isPrivateSale() || ApiManager.isCashSale() || ApiManager.isGoldSale() || ApiManager.isDiamondsSale() || ApiManager.isOfferwallSale()) {
                        Game.buttonClicked("Currency menu", "Market icon (sale)");
                        Game.trackClickEvent("Market icon (sale)");
                    } else {
                        Game.buttonClicked("Currency menu", "Market icon");
                        Game.trackClickEvent("Market icon");
                    }
                    ShopMenu.showType(ShopMenu.Type.SHOP);
                }
            }

        });

        // Tapping the cash or the diamonds bar opens the same shop as the market button, under the
        // same window guard.
        HUD.cash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    Game.trackClickEvent("Cash currency bar");
                    Game.buttonClicked("Currency menu", "Cash currency bar");
                    ShopMenu.showType(ShopMenu.Type.SHOP);
                }
            }

        });

        HUD.diamonds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    Game.trackClickEvent("Diamonds currency bar");
                    Game.buttonClicked("Currency menu", "Diamonds currency bar");
                    ShopMenu.showType(ShopMenu.Type.SHOP);
                }
            }

        });

    }

    /**
     * Stores the choice for later inflations and applies it at once if the layout already exists.
     */
    @Override
    public void setEnableHardwareRendering(boolean enable){
    	HUD.useHardwareRendering=enable;
        if (HUD.view != null) {
        	if(HUD.useHardwareRendering){
        		F.enableHardwareRendering(HUD.view);
        	}else{
        		F.disableHardwareRendering(HUD.view);
        	}
        }
    }


    /**
     * Shows the dimming layer and lifts the chosen action button above it. This forces that button
     * visible even if the action icons were hidden. A null type does nothing. createView must have
     * run first, because black and the buttons are read without null checks.
     */
    public static void requestAttention(ButtonType type) {
        if (type != null) {

            HUD.black.setVisibility(View.VISIBLE);
            // Raising black first and the button after it leaves the button as the topmost child.
            HUD.black.bringToFront();

            if (type == ButtonType.BUILD) {
                HUD.build.setVisibility(View.VISIBLE);
                HUD.build.bringToFront();
            } else if (type == ButtonType.DESTROY) {
                HUD.demolish.setVisibility(View.VISIBLE);
                HUD.demolish.bringToFront();
            } else if (type == ButtonType.RELOCATE) {
                HUD.relocate.setVisibility(View.VISIBLE);
                HUD.relocate.bringToFront();
            } else if (type == ButtonType.ROAD) {
                HUD.road.setVisibility(View.VISIBLE);
                HUD.road.bringToFront();
            }
        }
    }

    /**
     * Only hides the dimming layer. The button that requestAttention raised keeps its raised order
     * and its visibility.
     */
    @Override
    public void clearAttention() {
        HUD.black.setVisibility(View.GONE);
        HUD.black.bringToFront();
    }

    /**
     * Hides and discards the current layout. show() then inflates a new one through createView,
     * and update(true) refills it with the quest list cleared. Does nothing if no layout exists.
     */
    @Override
    public void reload() {
        if (HUD.view != null) {
            HUD.view.setVisibility(View.GONE);
            HUD.view = null;
            show();
            update(true);
        }
    }

    /**
     * Both help methods hand the text to CiaGuide with the same character; the forced one calls
     * showForced instead of show.
     */
    @Override
    public void showHelpDescription(String text) {
        CiaGuide.show(Game.Character.SARAH, text);
    }

    @Override
    public void showHelpDescriptionForced(String text)
    {
        CiaGuide.showForced(Game.Character.SARAH, text);
    }

    /**
     * Inflates on demand, hides the confirm icons, then raises the layout above other content and
     * makes it visible. The view is already set at that point, so hideConfirmIcons does not call
     * show() again.
     */
    public void show() {
        if (HUD.view == null) {
            createView();
        }
        hideConfirmIcons();
        HUD.view.bringToFront();
        HUD.view.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the layout, so a later show() reveals it without inflating again.
     */
    public static void hide() {
        if (HUD.view != null && HUD.view.getVisibility() != View.GONE)
            HUD.view.setVisibility(View.GONE);
    }

    /**
     * Unlike hide(), this also forgets the layout, so the next show() rebuilds every view and
     * listener.
     */
    @Override
    public void drop() {
        if(HUD.view!=null)
        HUD.view.setVisibility(View.GONE);
        HUD.view = null;
    }

    /**
     * False both when no layout exists and when it is GONE or INVISIBLE.
     */
    @Override
    public boolean isVisible() {
        return HUD.view != null && HUD.view.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the normal toolbar. Each view is null-checked, and show() runs first only when the
     * layout itself is missing. The social button appears only after the tutorial, and the video
     * button checks ad availability again. Ends by rebinding every click handler.
     */
    @Override
    public void showActionIcons() {
        if (HUD.view == null) show();
        if (HUD.build != null) HUD.build.setVisibility(View.VISIBLE);
        if (HUD.road != null) HUD.road.setVisibility(View.VISIBLE);
        if (HUD.demolish != null) HUD.demolish.setVisibility(View.VISIBLE);
        if (HUD.relocate != null) HUD.relocate.setVisibility(View.VISIBLE);
        if (HUD.rewards != null) HUD.rewards.setVisibility(View.VISIBLE);
        if (HUD.social != null && Tutorial.isFinished()) HUD.social.setVisibility(View.VISIBLE);
        if (HUD.facebook != null) HUD.facebook.setVisibility(Game.disableSparkSocFeatures() ? View.GONE : View.VISIBLE );
        if (HUD.video != null) HUD.video.setVisibility(Tutorial.isFinished() && AdManager.isVideoAvailable() ? View.VISIBLE : View.GONE);
        setListeners();
    }

    /**
     * Hides the social button only once the tutorial is finished, which is the only case where
     * showActionIcons would have shown it.
     */
    @Override
    public void hideActionIcons() {
        if (HUD.view == null) show();
        if (HUD.build != null) HUD.build.setVisibility(View.GONE);
        if (HUD.road != null) HUD.road.setVisibility(View.GONE);
        if (HUD.demolish != null) HUD.demolish.setVisibility(View.GONE);
        if (HUD.relocate != null) HUD.relocate.setVisibility(View.GONE);
        if (HUD.rewards != null) HUD.rewards.setVisibility(View.GONE);
        if (HUD.social != null && Tutorial.isFinished()) HUD.social.setVisibility(View.GONE);
        if (HUD.facebook != null) HUD.facebook.setVisibility(View.GONE);
        if (HUD.video != null) HUD.video.setVisibility(View.GONE);
        setListeners();
    }

    @Override
    public void showConfirmIcons() {
        showConfirmIcons(false);
    }

    /**
     * Shows ok and cancel, plus mirror only when asked, and hides the first social link button.
     * When showMirror is false, mirror is left as it was, so a mirror that is already visible
     * stays until hideConfirmIcons.
     */
    @Override
    public void showConfirmIcons(boolean showMirror) {
        if (HUD.view == null) show();
        if (HUD.mirror != null && showMirror) HUD.mirror.setVisibility(View.VISIBLE);
        if (HUD.ok != null) HUD.ok.setVisibility(View.VISIBLE);
        if (HUD.cancel != null) HUD.cancel.setVisibility(View.VISIBLE);
        if (HUD.facebook != null) HUD.facebook.setVisibility(View.GONE);
        setListeners();
    }

    /**
     * Hides all three confirm buttons. The social link button that showConfirmIcons hid comes back
     * only through showActionIcons.
     */
    @Override
    public void hideConfirmIcons() {
        if (HUD.view == null) show();
        if (HUD.mirror != null) HUD.mirror.setVisibility(View.GONE);
        if (HUD.ok != null) HUD.ok.setVisibility(View.GONE);
        if (HUD.cancel != null) HUD.cancel.setVisibility(View.GONE);
        setListeners();
    }

    @Override
    public void update() {
        update(false);
    }

    @Override
    public void checkSocial()
    {
        updateSocial = true;
    }

    /**
     * Skips without effect while the loading screen or any window is showing. Otherwise it posts
     * the refresh to the UI thread, since it touches views. force clears the quest list before the
     * quest panel updates.
     */
    @Override
    public void update(final boolean force) {
        if (!Game.isLoadingscreenVisible()) {
            if (!WindowManager.isAnyWindowVisible()) {
                Game.executeOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Reveals or recreates the layout first, so the fields read below point at
                        // bound views.
                        if (!isVisible()) {
                            show();
                        }

                        if (force) {
                            Quests.clear();
                        }

                        quests.setVisibility(View.VISIBLE);
                        quests.update();

                        // The video button stays hidden while the ok button is visible, that is,
                        // during a confirm session.
                        if (ok != null && ok.getVisibility() == View.GONE) {
                            video.setVisibility(Tutorial.isFinished() && AdManager.isVideoAvailable() ? View.VISIBLE : View.GONE);
                        } else {
                            video.setVisibility(View.GONE);
                        }

                        leaderboard.setVisibility(Tutorial.isFinished() ? View.VISIBLE : View.GONE);

                        // An active sale shows its remaining time and swaps the market icon to the
                        // sale image. Otherwise the regular icon returns and the timer hides.
                        if (ApiManager.isPrivateSale() || ApiManager.isCashSale() || ApiManager.isGoldSale() || ApiManager.isOfferwallSale() || ApiManager.isDiamondsSale()) {
                            sale_timeleft.setText(F.timeFormat(ApiManager.saleSecondsLeft()));
                            sale_timeleft.setText(ApiManager.saleTimeLeft());
                            sale_timeleft.setVisibility(View.VISIBLE);
                            market.setImageResource(R.drawable.sale_diamonds);
                        } else {
                            market.setImageResource(R.drawable.market);
                            sale_timeleft.setVisibility(View.GONE);
                        }

                        // Capacities from the facility classes are the denominators for the fill
                        // bars below.
                        int maxPassengers = Terminal.getMaxPassengers();
                        int maxCargo = CargoFacility.getMaxCargoStorage();
                        int maxFuel = FuelDepot.getMaxFuel();

                        final long cashAmount = GameState.getAmountCash();
                        final long diamondsAmount = GameState.getAmountDiamonds();
                        final long fuelAmount = GameState.getAmountFuel();
                        long touristsAmount = GameState.getTouristPoints();
                        final long passengersAmount = GameState.getPassengers();
                        final long cargoAmount = GameState.getAmountCargo();


                        // Cash and diamonds show only their formatted numbers, with a fill of 0.
                        // Each one passes the same boolean to numberFormat and to setValue.
                        cash.setValue(F.numberFormat(cashAmount, false), 0, R.drawable.cash, false);
                        diamonds.setValue(F.numberFormat(diamondsAmount, true), 0, R.drawable.diamond, true);

                        // progress values are scaled so that 10000 is a full bar
                        int percent;
                        // Level progress shows as its number plus a percent sign, and times 100 as
                        // the fill: progress 37 gives "37%" and a fill of 3700 out of 10000. It
                        // passes -1 where the other bars pass a drawable id.
                        if (xp != null) {
                            xp.setValue(GameState.getLevelProgress() + "%", (GameState.getLevelProgress() * 100), -1, false);
                        }

                        if (xp_level != null) xp_level.setText(String.valueOf(GameState.getLevel()));

                        // The cargo bar stays hidden until the cargo facility is unlocked.
                        if (!CargoFacility.isUnlocked()) {
                            cargo.setVisibility(View.GONE);
                        } else {
                            if (cargo != null) {
                                // A capacity of 0 gives a full bar and avoids dividing by zero. An
                                // amount of 0 gives an empty bar. Otherwise the fill is amount
                                // times 10000 divided by capacity, in long arithmetic: 250 cargo
                                // out of 1000 gives 2500, a quarter bar. An amount above capacity
                                // gives a fill above 10000.
                                percent = 10000;
                                if (maxCargo != 0) {
                                    percent = cargoAmount == 0 ? 0 : (int) (10000L * cargoAmount / maxCargo);
                                }
                                cargo.setValue(String.valueOf(cargoAmount), percent, R.drawable.cargo, false);
                            }
                        }

                        // Same scaling as cargo, against the terminal's passenger capacity.
                        if (passengers != null) {
                            percent = 10000;
                            if (maxPassengers != 0) {
                                percent = passengersAmount == 0 ? 0 : (int) (10000L * passengersAmount / maxPassengers);
                            }
                            passengers.setValue(String.valueOf(passengersAmount), percent, R.drawable.passengers, false);
                        }

                        // Same scaling, against the fuel depot capacity.
                        if (fuel != null) {
                            percent = 10000;
                            if (maxFuel != 0) {
                                percent = fuelAmount == 0 ? 0 : (int) (10000L * fuelAmount / maxFuel);
                            }
                            fuel.setValue(String.valueOf(fuelAmount), percent, R.drawable.fuel, false);
                        }

                        if (touristpoints != null) {
                            percent = 10000;
                            if (maxPassengers != 0) {
                                percent = touristsAmount == 0 ? 0 : (int) (10000L * touristsAmount / maxPassengers);
                            }
                            touristpoints.setValue(String.valueOf(touristsAmount), percent, R.drawable.tourist, false);
                        }
                    }

                });
            }
        }
    }

    /**
     * Binds a new anonymous listener on each HUD button, which replaces the previous one. It is
     * called at the end of every icon show and hide method, so the handlers follow the views that
     * createView looked up. Buttons that are missing are skipped.
     */
    private void setListeners() {
        if (view == null) show();

        if (leaderboard != null) {
            leaderboard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        Leaderboard.open();
                    }
                }
            });
        }

        if (HUD.build != null) {
            HUD.build.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike most buttons, this click also goes through when the tutorial reward
                    // progress window is open and the tutorial is unfinished, even though a window
                    // is then visible.
                    if (!WindowManager.isAnyWindowVisible() || (TutorialRewardProgress.isOpen() && !Tutorial.isFinished())) {
                        clearAttention();
                        // Any dragged object is released before a new menu or mode starts.
                        GameState.releaseDraggedObjects();
                        ShopMenu.open();
                        SSActivity.instance.setMode(SSActivity.Mode.DEFAULT);
                    }
                }
            });
        }

        if (HUD.road != null) {
            HUD.road.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enters track building with the road type, then shows ok and cancel directly
                    // instead of through showConfirmIcons, so mirror is left as it was.
                    if (!WindowManager.isAnyWindowVisible() || (TutorialRewardProgress.isOpen() && !Tutorial.isFinished())) {
                        clearAttention();
                        GameState.releaseDraggedObjects();
                        IsometricGame.setTrackType("road");
                        SSActivity.instance.setMode(SSActivity.Mode.BUILD_TRACK);
                        hideActionIcons();
                        ok.setVisibility(View.VISIBLE);
                        cancel.setVisibility(View.VISIBLE);
                        setListeners();
                        CiaGuide.show(Game.Character.ALEX, Game.instance.getResources().getString(R.string.guide_build_roads), false);
                    }
                }
            });
        }

        // Demolish has no tutorial exception. In DESTROY mode, ok demolishes the marked objects
        // and cancel clears their marks.
        if (HUD.demolish != null) demolish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    clearAttention();
                    GameState.releaseDraggedObjects();
                    SSActivity.instance.setMode(SSActivity.Mode.DESTROY);
                    hideActionIcons();
                    showConfirmIcons(false);
                    CiaGuide.show(Game.Character.ALEX, Game.instance.getResources().getString(R.string.guide_destroy), false);
                }
            }
        });

        if (HUD.relocate != null) relocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while already in relocation mode
                if (SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE && (!WindowManager.isAnyWindowVisible() || (TutorialRewardProgress.isOpen() && !Tutorial.isFinished()))) {
                    clearAttention();
                    GameState.releaseDraggedObjects();
                    // Like demolish, relocate hides the toolbar, shows the confirm pair without
                    // mirror and opens the guide hint.
                    SSActivity.instance.setMode(SSActivity.Mode.RELOCATE);
                    hideActionIcons();
                    showConfirmIcons(false);
                    CiaGuide.show(Game.Character.ALEX, Game.instance.getResources().getString(R.string.guide_relocate), false);
                }
            }

        });

        if (HUD.rewards != null) {
            HUD.rewards.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        GameState.releaseDraggedObjects();
                        RewardList.clearList();
                        // The reward list is rebuilt from scratch on each open, from the sorted,
                        // visible definitions.
                        for (RewardDefinition def : RewardDefinition.getAllSortedAndVisible()) {
                            RewardList.addToList(def);
                        }
                        RewardList.open();
                        SSActivity.instance.setMode(SSActivity.Mode.DEFAULT);
                    }
                }
            });
        }

        if (HUD.social != null) {
            HUD.social.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        GameState.releaseDraggedObjects();
                        SSActivity.instance.setMode(SSActivity.Mode.DEFAULT);
                        SspMenu.open();
                    }
                }
            });
        }

        if (HUD.eye != null) {
            HUD.eye.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        // Toggles how buildings are displayed without changing the interaction
                        // mode.
                        GameState.toggleBuildings();
                        Game.trackClickEvent("Toggle buildings");
                    }
                }
            });
        }

        if (HUD.settings != null) {
            HUD.settings.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        Settings.open();
                    }
                }
            });
        }

        if (HUD.zoom != null) zoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    clearAttention();
                    // Cycle through the zoom levels until the viewport accepts one
                    boolean zoomSet = false;
                    while (!zoomSet) {
                        // The presets are recomputed on every pass from the viewport limits, which
                        // overwrite the literal starting values: MAX_ZOOM, then two thirds and one
                        // third of the way up from MIN_ZOOM, then MIN_ZOOM. With MIN_ZOOM 0.25 and
                        // MAX_ZOOM 1.0 that gives 1.0, 0.75, 0.5 and 0.25.
                        double[] zoomLevels = {0.7f, 0.55f, 0.4f, 0.25f};
                        zoomLevels[0] = Viewport.MAX_ZOOM;
                        zoomLevels[1] = Viewport.MIN_ZOOM + 1.0d * (Viewport.MAX_ZOOM - Viewport.MIN_ZOOM) * 2 / 3;
                        zoomLevels[2] = Viewport.MIN_ZOOM + 1.0d * (Viewport.MAX_ZOOM - Viewport.MIN_ZOOM) * 1 / 3;
                        zoomLevels[3] = Viewport.MIN_ZOOM;

                        // The first click picks index 1. Later clicks advance and wrap from 3 back
                        // to 0, so clicks go 1, 2, 3, 0, 1. If setZoom refuses a level, the loop
                        // moves straight on to the next one.
                        if (zoomIndex == null) {
                            zoomIndex = 1;
                        } else {
                            zoomIndex++;
                            if (zoomIndex > zoomLevels.length - 1) {
                                zoomIndex = 0;
                            }
                        }
                        zoomSet = Engine.viewport.setZoom(zoomLevels[zoomIndex]);
                    }
                }
            }
        }
            );

        if (HUD.mirror != null) mirror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    clearAttention();
                    // Mirrors only the object being dragged; nothing happens when nothing is
                    // dragged.
                    Buildable object = GameState.getDraggingObject();
                    if (object != null) object.mirror();
                }
            }
        });

        if (HUD.ok != null) ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WindowManager.isAnyWindowVisible()) {
                    clearAttention();
                    // Ok completes whichever session the activity mode names: roads are committed,
                    // marked objects are demolished, share mode tells the engine to capture the
                    // screen, and any other mode tries to build the dragged object.
                    if (SSActivity.instance.getMode() == SSActivity.Mode.BUILD_TRACK) {
                        Game.buildRoads(true);
                    } else if (SSActivity.instance.getMode() == SSActivity.Mode.DESTROY) {
                        Tasks.demolishMarkedObjects();
                    } else if (SSActivity.instance.getMode() == SSActivity.Mode.SHARE) {
                        Game.mEngine.captureScreen = true;
                    } else {
                        Buildable object = GameState.getDraggingObject();

                        // A failed build returns before the mode reset, so the object stays
                        // dragged and the confirm icons stay up. Having no dragged object counts
                        // as success.
                        if (object == null || object.build()) {
                            GameState.releaseDraggedObjects();
                        } else {
                            // cannot build here
                            return;
                        }
                    }
                    // Every completed path ends in DEFAULT mode with the action toolbar restored
                    // and the guide closed.
                    SSActivity.instance.setMode(SSActivity.Mode.DEFAULT);
                    showActionIcons();
                    hideConfirmIcons();
                    CiaGuide.close();
                }
            }
        });

        if (HUD.cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        // Cancel discards pending roads, drops any dragged object and clears every
                        // demolish mark before it restores the toolbar, whatever mode was active.
                        if (SSActivity.instance.getMode() == SSActivity.Mode.BUILD_TRACK) {
                            Game.buildRoads(false);
                        }

                        SSActivity.instance.setMode(SSActivity.Mode.DEFAULT);
                        GameState.releaseDraggedObjects();

                        ArrayList<Buildable> unitArray = GameState.getUnits();
                        Buildable object;

                        int len = unitArray.size();

                        // The unit count is read once. Only StaticUnit entries that are currently
                        // marked get unmarked; null entries are skipped.
                        for (int i = 0; i < len; i++) {
                            object = unitArray.get(i);

                            if (object != null && object instanceof StaticUnit) {
                                if (((StaticUnit) object).isMarkedForDemolishing()) {
                                    ((StaticUnit) object).setMarkForDemolishing(false);
                                }
                            }
                        }

                        showActionIcons();
                        hideConfirmIcons();
                        CiaGuide.close();
                    }
                }
            });
        }

        // Both link buttons open a URL string resource in an external viewer through ACTION_VIEW;
        // only the second one tracks the click.
        if (HUD.twitter != null) {
            twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(SSActivity.string("TWITTER_URL")));
                        SSActivity.instance.startActivity(browse);
                    }
                }

            });
        }

        if (HUD.facebook != null) {
            facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WindowManager.isAnyWindowVisible()) {
                        clearAttention();
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(SSActivity.string("FACEBOOK_URL_SPARKSOC")));
                        SSActivity.instance.startActivity(browse);
                        GameActivity.trackClickEvent("Facebook button (ingame)");
                    }
                }
            });
        }
    }

}
