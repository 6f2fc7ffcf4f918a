/*
 * Builds named lists of asset file paths, one list per screen or game mode, so a loader can fetch
 * the files a screen needs in one call. The constructor fills a map from each Bundle key to its
 * list. Each list is made by a create method that starts from shared pieces: commons for fonts,
 * skins and shared sprites, and commonsLessonSelect for lesson-select screens. It then appends
 * screen-specific sprite sheets, maps and sounds. Sprite sheets always go through
 * addSpritesheetToBundle, which turns one sheet name into its atlas path and its image path. The
 * static helpers let callers append sheets to lists of their own.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.ships.ShipEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Basically groups of asset names.
 */


@SuppressWarnings("NullableProblems")
public class AssetBundles {
    /**
     * Keyed by every Bundle constant; filled once by the constructor and not reassigned
     * afterwards.
     */
    private Map<Bundle, Array<String>> map;

    public AssetBundles() {
        // Every list is built here, so values read by the create methods are captured now. These
        // are K.isWeb, FuzzEnum.values() and TdFuzzDefender.availableFuzz. Later changes to them
        // do not alter the lists.
        map = getMap();
    }

    /**
     * Simple list for whichever bundle we need
     */
    public Array<String> get(Bundle key) {

        // Returns the list stored in the map, not a copy, so a caller that adds to or removes from
        // it changes what later calls return. getMap puts all thirteen Bundle constants, so only a
        // null key gives null; NONE gives an empty list.
        return map.get(key);

    }

    /**
     * Concatenates every bundle into a fresh list. It does not remove duplicates, so shared paths
     * such as the commons files appear once per bundle that includes them. The order follows
     * HashMap iteration, which is not defined.
     */
    public Array<String> getAll() {
        Array<String> all = new Array<String>();
        for (Array<String> a : this.map.values()) {
            all.addAll(a);
        }
        return all;
    }

    /**
     * Creates the map, of the image references
     *
     * @return a hash map of the image bundles
     */
    private Map<Bundle, Array<String>> getMap() {
        // One put per Bundle constant; a new constant added to the enum also needs a put here, or
        // get returns null for it.
        Map<Bundle, Array<String>> newMap = new HashMap<Bundle, Array<String>>();
        newMap.put(Bundle.PROFILE_CREATION, createProfileCreationBundle());
        newMap.put(Bundle.WELCOME_SCREEN, createWelcomeBundle());
        newMap.put(Bundle.SMEEBORG_LESSON_SELECT, createSmeeborgLessonSelectBundle());
        newMap.put(Bundle.FUZZ_SELECTION, createFuzzSelectionBundle());
        newMap.put(Bundle.PROFILE_SELECTION, createSwitchProfileBundle());
        newMap.put(Bundle.SMEEBORG_GAME, createSmeeborgGameBundle());
        newMap.put(Bundle.MAIN_MENU, createMainMenuBundle());
        // NONE is an empty list rather than absent, so get(NONE) and getAll need no null check.
        newMap.put(Bundle.NONE, new Array<String>());
        newMap.put(Bundle.BUBBLE_GAME, createBubbleGameBundle());
        newMap.put(Bundle.BUBBLE_LESSON_SELECT, createBubbleLessonSelect());
        newMap.put(Bundle.SHIP_SELECTION, createShipSelectionBundle());
        newMap.put(Bundle.BUGWORLD_GAME, createBugWorldGameBundle());
        newMap.put(Bundle.BUGWORLD_LESSON_SELECT, createBugWorldLessonSelect());


        return newMap;
    }


    /**
     * Add some common images to the various bundles
     *
     * @param b The bundle to add to
     */
    private void commons(Array<String> b) {
        // Adds twelve direct paths, four sprite sheets of two paths each, and one sound, for
        // twenty-one entries in all.
        b.add("layouts/kodable.atlas");
        b.add("layouts/kodable.json");
        b.add("layouts/kodable.png");
        b.add("layouts/helvetica12.fnt");
        b.add("layouts/helvetica14.fnt");
        b.add("layouts/helvetica32.fnt");
        b.add("layouts/nuevastd20.fnt");
        b.add("layouts/helvetica12.png");
        b.add("layouts/helvetica14.png");
        b.add("layouts/helvetica32.png");
        b.add("layouts/nuevastd20.png");
        b.add("layouts/NuevaStd-Bold.png");

        //////adding atlas
        addSpritesheetToBundle(b, "common");
        // common_backgrounds contains "_backgrounds", so its image resolves to a .jpg; the other
        // three sheets here resolve to .png.
        addSpritesheetToBundle(b, "common_large");
        addSpritesheetToBundle(b, "common_backgrounds");
        addSpritesheetToBundle(b, "fuzz");
        b.add("sounds/soundeffects/buttonPress.mp3");
    }


    /**
     * Adds four sheets, eight paths. Callers differ in whether they run this before or after
     * commons, which changes only the position of these entries in the list.
     */
    private void commonsLessonSelect(Array<String> bundle) {
        addSpritesheetToBundle(bundle, "lesson_select");
        addSpritesheetToBundle(bundle, "lesson_select_large");
        addSpritesheetToBundle(bundle, "register");
        addSpritesheetToBundle(bundle, "register_backgrounds");
    }


    private Array<String> createShipSelectionBundle() {
        Array<String> bundle = new Array<String>();

        commons(bundle);
        // commons already adds common_backgrounds, so this list holds those two paths twice.
        addSpritesheetToBundle(bundle, "common_backgrounds");
        addSpritesheetToBundle(bundle, "ship_select_large");
        addSpritesheetToBundle(bundle, "ships");
        return bundle;
    }

    private Array<String> createBubbleLessonSelect() {
        Array<String> bundle = new Array<String>();
        commons(bundle);
        // Here commons runs first, so the shared files come before the lesson-select sheets. The
        // Smeeborg and BugWorld lesson-select lists use the opposite order.
        commonsLessonSelect(bundle);
        addSpritesheetToBundle(bundle, "common_backgrounds");
        addSpritesheetToBundle(bundle, "bubble_lesson_select");
        addSpritesheetToBundle(bundle, "bubble_lesson_select_backgrounds");
        return bundle;
    }


    /**
     * Handles all the images that the bubble game uses
     */
    private Array<String> createBubbleGameBundle() {

        Array<String> bundle = new Array<String>();

        commons(bundle);
        addSpritesheetToBundle(bundle, "bubble");
        addSpritesheetToBundle(bundle, "bubble_large");
        addSpritesheetToBundle(bundle, "bubble_backgrounds");
        addSpritesheetToBundle(bundle, "ship_select_large");

        // A plain file, not a sprite sheet, so its path is written out in full rather than built
        // by addSpritesheetToBundle.
        bundle.add("maps/SpaceTileSprite-01.png");


        bundle.add("sounds/soundeffects/cheering.mp3");
        bundle.add("sounds/soundeffects/trash.mp3");
        bundle.add("sounds/soundeffects/commandDrop.mp3");
        bundle.add("sounds/soundeffects/AsteroidCollide1.mp3");
        bundle.add("sounds/soundeffects/AsteroidCollide2.mp3");
        bundle.add("sounds/soundeffects/FurHit.mp3");
        bundle.add("sounds/soundeffects/SelectShot.mp3");
        bundle.add("sounds/soundeffects/FurLaunch.mp3");
        bundle.add("sounds/soundeffects/commandDrop.mp3");
        bundle.add("sounds/soundeffects/coin.mp3");
        bundle.add("sounds/soundeffects/ShipLaunch.mp3");


        return bundle;
    }

    private Array<String> createMainMenuBundle() {
        Array<String> bundle = new Array<String>();

        commons(bundle);
        addSpritesheetToBundle(bundle, "mainmenu");
        addSpritesheetToBundle(bundle, "mainmenu_large");
        addSpritesheetToBundle(bundle, "mainmenu_backgrounds");


        return bundle;
    }

    private Array<String> createSwitchProfileBundle() {

        Array<String> bundle = new Array<String>();

        commons(bundle);
        addSpritesheetToBundle(bundle, "profileselection");
        addSpritesheetToBundle(bundle, "profileselection_large");
        addSpritesheetToBundle(bundle, "common_backgrounds");


        return bundle;
    }

    private Array<String> createFuzzSelectionBundle() {
        Array<String> bundle = new Array<String>();

        commons(bundle);
        addSpritesheetToBundle(bundle, "fuzz_select_backgrounds");
        addSpritesheetToBundle(bundle, "fuzz_select_large");
        // Adds one name-voice clip per fuzz constant except LOCKED. The path comes from the
        // lower-cased constant name, so a constant FOO would give
        // sounds/NameVoice/foo_NameVoice.mp3. A new constant therefore needs a matching file.
        for (FuzzEnum e : FuzzEnum.values()) {
            if (e != FuzzEnum.LOCKED) {
                String name = e.name().toLowerCase();
                bundle.add("sounds/NameVoice/" + name + "_NameVoice.mp3");
            }
        }

        return bundle;
    }


    private Array<String> createWelcomeBundle() {
        Array<String> bundle = new Array<String>();
        commons(bundle);
        addSpritesheetToBundle(bundle, "login_backgrounds");
        addSpritesheetToBundle(bundle, "profileselection");
        addSpritesheetToBundle(bundle, "register");
        addSpritesheetToBundle(bundle, "register_backgrounds");

        return bundle;
    }

    /**
     * Create a Bundle for ProfileCreation and returns it
     */
    private Array<String> createProfileCreationBundle() {
        Array<String> bundle = new Array<String>();
        commons(bundle);
        addSpritesheetToBundle(bundle, "login_backgrounds");
        addSpritesheetToBundle(bundle, "profileselection");
        return bundle;
    }

    private Array<String> createSmeeborgLessonSelectBundle() {
        Array<String> bundle = new Array<String>();
        // Lesson-select sheets are added before commons here; the content matches the other
        // lesson-select lists, only the order differs.
        commonsLessonSelect(bundle);
        commons(bundle);
        addSpritesheetToBundle(bundle, "smeeborg_lesson_select");
        addSpritesheetToBundle(bundle, "smeeborg_lesson_select_backgrounds");
        return bundle;
    }

    /**
     * List of all assets to load up for the smeeborg game
     */
    private Array<String> createSmeeborgGameBundle() {
        Array<String> bundle = new Array<String>();
        // The sheets and tile files are added before commons, so they lead this list.
        addSpritesheetToBundle(bundle, "smeeborg");
        addSpritesheetToBundle(bundle, "smeeborg_large");
        addSpritesheetToBundle(bundle, "smeeborg_backgrounds");
        bundle.add("maps/Tile_Sprite.tsx");
        bundle.add("maps/Tile_Sprite.png");
        bundle.add("maps/2xTile_Sprite.tsx");
        bundle.add("maps/2xTile_Sprite.png");
        commons(bundle);

        // The cursor files are added only when K.isWeb is true at the moment this AssetBundles is
        // constructed. A list built on another platform does not contain them.
        if (K.isWeb) {
            bundle.add("img/cursors/Cursor_Blue-web.png");
            bundle.add("img/cursors/Cursor_Green-web.png");
            bundle.add("img/cursors/Cursor_Int-web.png");
            bundle.add("img/cursors/Cursor_Pink-web.png");
            bundle.add("img/cursors/Cursor_Purple-web.png");
            bundle.add("img/cursors/Cursor_Red-web.png");
            bundle.add("img/cursors/Cursor_Yellow-web.png");
            // Each hand cursor is listed both as a .cur file and as a .png.
            bundle.add("img/cursors/handGrab.cur");
            bundle.add("img/cursors/handGrab.png");
            bundle.add("img/cursors/handgrabDownArrow.cur");
            bundle.add("img/cursors/handgrabDownArrow.png");
            bundle.add("img/cursors/handgrabFunction.cur");
            bundle.add("img/cursors/handgrabFunction.png");
            bundle.add("img/cursors/handgrabGreen.cur");
            bundle.add("img/cursors/handgrabGreen.png");
            bundle.add("img/cursors/handgrabLeftArrow.cur");
            bundle.add("img/cursors/handgrabLeftArrow.png");
            bundle.add("img/cursors/handgrabLooper.cur");
            bundle.add("img/cursors/handgrabLooper.png");
            bundle.add("img/cursors/handgrabPink.cur");
            bundle.add("img/cursors/handgrabPink.png");
            bundle.add("img/cursors/handgrabPurple.cur");
            bundle.add("img/cursors/handgrabPurple.png");
            bundle.add("img/cursors/handgrabRed.cur");
            bundle.add("img/cursors/handgrabRed.png");
            bundle.add("img/cursors/handgrabRightArrow.cur");
            bundle.add("img/cursors/handgrabRightArrow.png");
            bundle.add("img/cursors/handgrabUpArrow.cur");
            bundle.add("img/cursors/handgrabUpArrow.png");
            bundle.add("img/cursors/handgrabYellow.cur");
            bundle.add("img/cursors/handgrabYellow.png");
            bundle.add("img/cursors/handPoint2.cur");
            bundle.add("img/cursors/handPoint2.png");
        }

        bundle.add("sounds/soundeffects/cheering.mp3");
        bundle.add("sounds/soundeffects/coin.mp3");
        bundle.add("sounds/soundeffects/commandDrop.mp3");
        bundle.add("sounds/soundeffects/counting1.mp3");
        bundle.add("sounds/soundeffects/counting2.mp3");
        bundle.add("sounds/soundeffects/counting3.mp3");
        bundle.add("sounds/soundeffects/counting4.mp3");
        bundle.add("sounds/soundeffects/counting5.mp3");
        bundle.add("sounds/soundeffects/failSound.mp3");
        bundle.add("sounds/soundeffects/failSound2.mp3");
        bundle.add("sounds/soundeffects/Squish.mp3");
        bundle.add("sounds/soundeffects/trash.mp3");
        ///tutorials
        bundle.add("sounds/tutorials/tut1step1.mp3");
        bundle.add("sounds/tutorials/tut1step2.mp3");
        bundle.add("sounds/tutorials/tut1step3.mp3");
        bundle.add("sounds/tutorials/tut1step4.mp3");


        bundle.add("sounds/tutorials/tut2step1.mp3");
        bundle.add("sounds/tutorials/tut2step2.mp3");
        bundle.add("sounds/tutorials/tut2step3.mp3");
        bundle.add("sounds/tutorials/tut2step4.mp3");
        bundle.add("sounds/tutorials/tut2step5.mp3");

        bundle.add("sounds/tutorials/tut3step1.mp3");
        bundle.add("sounds/tutorials/tut3step2.mp3");
        bundle.add("sounds/tutorials/tut3step3.mp3");
        bundle.add("sounds/tutorials/tut3step4.mp3");
        bundle.add("sounds/tutorials/tut3step5.mp3");
        bundle.add("sounds/tutorials/tut3step6.mp3");


        bundle.add("sounds/tutorials/tut4step1.mp3");
        bundle.add("sounds/tutorials/tut4step2.mp3");
        bundle.add("sounds/tutorials/tut4step3.mp3");
        bundle.add("sounds/tutorials/tut4step4.mp3");
        bundle.add("sounds/tutorials/tut4step5.mp3");
        bundle.add("sounds/tutorials/tut4step6.mp3");
        bundle.add("sounds/tutorials/tut4step7.mp3");

        bundle.add("sounds/tutorials/tut5step1.mp3");
        bundle.add("sounds/tutorials/tut5step2.mp3");


        return bundle;
    }

    private Array<String> createBugWorldGameBundle() {
        Array<String> bundle = new Array<String>();
        commons(bundle);
        addSpritesheetToBundle(bundle, "bugworld");
        addSpritesheetToBundle(bundle, "bugworld_large");
        addSpritesheetToBundle(bundle, "bugworld_backgrounds");
        addSpritesheetToBundle(bundle, "ships");

        bundle.add("maps/bugworld_level.tsx");
        bundle.add("maps/bugworld_level.png");
        // A plain image, not a sprite sheet, so no .atlas path is added with it.
        bundle.add("layouts/code_font.png");
        bundle.add("sounds/soundeffects/failSound.mp3");
        bundle.add("sounds/soundeffects/Squish.mp3");
        bundle.add("sounds/soundeffects/cheering.mp3");
        bundle.add("sounds/soundeffects/coin.mp3");
        bundle.add("sounds/soundeffects/TowerThrow.mp3");
        bundle.add("sounds/soundeffects/Squish.mp3");
        bundle.add("sounds/soundeffects/FurHit.mp3");
        bundle.add("sounds/soundeffects/commandDrop.mp3");
        bundle.add("sounds/soundeffects/Typing.mp3");
        bundle.add("sounds/soundeffects/PlaceTower.mp3");
        bundle.add("sounds/soundeffects/ConsoleOpen.mp3");
        bundle.add("sounds/soundeffects/ConsoleShut.mp3");
        bundle.add("sounds/soundeffects/TowerAvailable.mp3");
        bundle.add("sounds/soundeffects/SlimeAttack.mp3");

        // Each name in TdFuzzDefender.availableFuzz is used exactly as stored, with no
        // lower-casing, so a name X gives sounds/charactersRolling/XRolling.mp3.
        for (String fuzzName : TdFuzzDefender.availableFuzz) {
            bundle.add("sounds/charactersRolling/" + fuzzName + "Rolling.mp3");
        }

        return bundle;
    }

    private Array<String> createBugWorldLessonSelect() {
        Array<String> bundle = new Array<String>();
        commonsLessonSelect(bundle);
        commons(bundle);
        addSpritesheetToBundle(bundle, "bugworld_lesson_select");
        addSpritesheetToBundle(bundle, "bugworld_lesson_select_backgrounds");
        return bundle;
    }

    /**
     * Appends the two fuzz_select_large paths to a list the caller owns; it does not touch this
     * class's map.
     */
    public static void addFuzzTitles(Array<String> bundle) {

        addSpritesheetToBundle(bundle, "fuzz_select_large");

    }


    /**
     * Appends the ship's sheet to the caller's list, using the name the ship supplies. The
     * "_backgrounds" rule in addSpritesheetToBundle decides whether its image is .png or .jpg.
     */
    public static void addShip(ShipEnum currentShip, Array<String> toLoad) {
        addSpritesheetToBundle(toLoad, currentShip.getSpritesheetBundleName());
    }


    /**
     * Add an spritesheet to a bundle
     *
     * @param bundle            : our bundle
     * @param spritesheetBundle : the bundle name, like say "lesson_select"
     */
    public static void addSpritesheetToBundle(Array<String> bundle, String spritesheetBundle) {
        // Every sheet lives in a folder named after itself, so "lesson_select" becomes
        // sprites/lesson_select/lesson_select.atlas. Two entries are always added, first the atlas
        // and then its image.
        bundle.add("sprites/" + spritesheetBundle + "/" + spritesheetBundle + ".atlas");

        String extension = ".png";

        // This is a substring test, so any name containing "_backgrounds" anywhere gets a .jpg
        // image. For example, "bubble_backgrounds" gives
        // sprites/bubble_backgrounds/bubble_backgrounds.jpg, while "bubble_large" stays .png.
        if (spritesheetBundle.contains("_backgrounds")) {
            extension = ".jpg";
        }
        bundle.add("sprites/" + spritesheetBundle + "/" + spritesheetBundle + extension);


    }


    /**
     * Each constant names one list in the map. NONE stands for a list with no files.
     */
    public enum Bundle {
        PROFILE_CREATION, WELCOME_SCREEN, FUZZ_SELECTION, PROFILE_SELECTION, SHIP_SELECTION, MAIN_MENU, NONE, SMEEBORG_LESSON_SELECT,
        SMEEBORG_GAME, BUBBLE_GAME, BUBBLE_LESSON_SELECT, BUGWORLD_GAME, BUGWORLD_LESSON_SELECT
    }


}
