/*
 * Keeps one static asset manager and wraps it in url-based helpers: loadAsset picks a loader from
 * substrings of the url and only queues the load, and most get methods read finished assets from
 * the manager, which throws if they are not loaded. init must run first, since it builds the
 * manager and the filter parameters the load methods pass on, and it loads the main skin
 * synchronously. The code, label and thin fonts and the font shader are built lazily outside the
 * manager and freed in dispose. loadedAssets and spriteTextures record requested urls and cached
 * atlas regions, and unloadAsset and removeUnusedAssets prune both.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Main;

public class Assets {
    /**
     * Created in init; every load, get and unload here goes through this one manager.
     */
    private static MyAssetManager assets;
    /**
     * Urls already passed to loadAsset, so a url that is queued but not yet finished is not queued
     * twice; entries leave only through unloadAsset.
     */
    private static ObjectMap<String, Boolean> loadedAssets;
    private static TextureLoader.TextureParameter textParams;
    private static BitmapFontLoader.BitmapFontParameter fontParams;
    private static TmxMapLoader.Parameters tiledParams;
    private static BitmapFont codeFont;
    private static BitmapFont labelFont;
    private static BitmapFont labelThinFont;
    private static ShaderProgram fontShader;
    /**
     * Atlas regions keyed by the atlas path followed by the image name and, for frames, the frame
     * number, e.g. sprites/ui/ui.atlasstar.
     */
    private static ObjectMap<String, TextureRegion> spriteTextures;
    /**
     * Set by init and captured by each ScreenAssetLoader when it is constructed.
     */
    public static AssetAsyncLoader preloader;

    public final static AssetBundles assetBundles = new AssetBundles();

    public static void init(AssetAsyncLoader loader) {

        Assets.loadedAssets = new ObjectMap<String, Boolean>();
        Assets.preloader = loader;

        // setup default texture parameters to use filtering
        // By default it use Nearest which will result in pixelation when
        // the texture is scaled up. By using Linear, the texture will
        // result in a smooth texture
        textParams = new TextureLoader.TextureParameter();
        fontParams = new BitmapFontLoader.BitmapFontParameter();
        tiledParams = new TmxMapLoader.Parameters();
        // This one chained assignment gives textures, fonts and tiled maps the Linear filter for
        // both minification and magnification.
        tiledParams.textureMinFilter = tiledParams.textureMagFilter = textParams.minFilter = textParams.magFilter = fontParams.magFilter = fontParams.minFilter = Texture.TextureFilter.Linear;

        // Setup mipmapping if it's available
        if (Gdx.graphics.isGL30Available()) {
            // On GL 3.0 mipmaps are generated for all three, and the texture and map magnification
            // filter becomes MipMapLinearLinear; fonts keep Linear.
            textParams.genMipMaps = fontParams.genMipMaps = tiledParams.generateMipMaps = true;
            textParams.magFilter = tiledParams.textureMagFilter = Texture.TextureFilter.MipMapLinearLinear;
        }

        assets = new MyAssetManager();
        spriteTextures = new ObjectMap<String, TextureRegion>();
        loadSkin("layouts/kodable.json");
    }

    /**
     *
     * @param url url of a tmx to load
     */
    public static void loadTiledMap(String url)
    {
        assets.load(url, TiledMap.class, tiledParams);
    }

    /**
     *
     * @param url url of a tiled map to get
     */
    public static TiledMap getTiledMap(String url)
    {
        return assets.get(url, TiledMap.class);
    }

    /**
     * Loads a skinfile into the assetmanager
     *
     * @param url
     */
    public static void loadSkin(final String url) {
        assets.load(url, Skin.class);
        assets.finishLoadingAsset(url);
        // The adjustments run later on the render thread. The widgets built below are discarded;
        // they only reach the skin's shared style objects, so widening those drawables changes
        // every widget using those styles, and each run adds the padding again.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Skin uiSkin = Assets.getSkin(url);
                // Skin.getFont throws when a name is missing, so these five font names must exist
                // in the skin json.
                uiSkin.getFont("h1-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                uiSkin.getFont("h2-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                uiSkin.getFont("h4-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                uiSkin.getFont("default").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                uiSkin.getFont("body").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                TextField tf = new TextField("", uiSkin);
                tf.getStyle().background.setLeftWidth(tf.getStyle().background.getLeftWidth() + ScreenSize.getProportional(20));
                tf.getStyle().background.setRightWidth(tf.getStyle().background.getRightWidth() + ScreenSize.getProportional(20));
                tf.setAlignment(Align.center);

                TextButton tb = new TextButton("", uiSkin, "add");
                // Button paddings start from the text field background widths already widened
                // above; e.g. left width 10 with proportional values 20 and 50 gives the add style
                // 10 + 20 + 50 = 80.
                tb.getStyle().up.setLeftWidth(tf.getStyle().background.getLeftWidth() + ScreenSize.getProportional(50));
                tb.getStyle().up.setRightWidth(tf.getStyle().background.getRightWidth() + ScreenSize.getProportional(20));

                TextButton tb2 = new TextButton("", uiSkin, "class");
                tb2.getStyle().up.setLeftWidth(tf.getStyle().background.getLeftWidth() + ScreenSize.getProportional(50));
                tb2.getStyle().up.setRightWidth(tf.getStyle().background.getRightWidth() + ScreenSize.getProportional(20));

                TextButton tb3 = new TextButton("", uiSkin, "student");
                tb3.getStyle().up.setLeftWidth(tf.getStyle().background.getLeftWidth() + ScreenSize.getProportional(50));
                tb3.getStyle().up.setRightWidth(tf.getStyle().background.getRightWidth() + ScreenSize.getProportional(20));

                TextButton tb4 = new TextButton("", uiSkin, "profileSelect");
                tb4.getStyle().up.setLeftWidth(tf.getStyle().background.getLeftWidth() + ScreenSize.getProportional(70));
                tb4.getStyle().up.setRightWidth(tf.getStyle().background.getRightWidth() + ScreenSize.getProportional(20));
            }
        });
    }

    public static Skin getSkin(String url) {
        return assets.get(url, Skin.class);
    }

    /**
     * Loads a texture in with correct parameters
     * @param url url of a texture to load
     */
    public static void loadTexture(final String url) {
        assets.load(url, Texture.class, textParams);
    }

    /**
     * Gets the texture from the assetmanager
     * @param url
     */
    public static Texture getTexture(final String url) {
        Gdx.app.log("Call needs to be moved to spritesheet", url);
        return assets.get(url, Texture.class);
    }

    public static TextureRegion getTextureRegion(final String url) {
        TextureRegion region;

        try {
            Gdx.app.log("Call needs to be moved to spritesheet", url);
            // The get throws GdxRuntimeException when the url was never loaded, and that case is
            // told apart by its message.
            region = new TextureRegion(assets.get(url, Texture.class));
        } catch (GdxRuntimeException e) {
            // Only the not-loaded case falls back to a blocking load; any other
            // GdxRuntimeException is rethrown.
            if (e.getMessage().contains("Asset not loaded")) {
                loadTexture(url);
                // Waits for the load to finish before the second get, because load alone just
                // queues it.
                assets.finishLoadingAsset(url);
                region = new TextureRegion(assets.get(url, Texture.class));
            }
            else
                throw e;
        }

        return region;
    }

    /**
     * Built on first call from a mipmapped texture and cached until dispose; the font owns that
     * texture, so disposing the font frees it. The label fonts below follow the same pattern.
     */
    public static BitmapFont getCodeFont() {
        if (codeFont == null) {

            Texture codeFontTexture = new Texture(Gdx.files.internal("layouts/code_font.png"), true);
            codeFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            codeFont = new BitmapFont(Gdx.files.internal("layouts/code_font.fnt"), new TextureRegion(codeFontTexture), false);

            codeFont.setOwnsTexture(true);
        }

        return codeFont;
    }

    public static BitmapFont getLabelFont() {
        if (labelFont == null) {

            Texture labelFontTexture = new Texture(Gdx.files.internal("layouts/NuevaStd-Bold.png"), true);
            labelFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            labelFont = new BitmapFont(Gdx.files.internal("layouts/NuevaStd-Bold.fnt"), new TextureRegion(labelFontTexture), false);

            labelFont.setOwnsTexture(true);
        }

        return labelFont;
    }

    public static BitmapFont getThinLabelFont() {
        if (labelThinFont == null) {

            Texture labelFontTexture = new Texture(Gdx.files.internal("layouts/HelveticaNeue-Light.png"), true);
            labelFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            labelThinFont = new BitmapFont(Gdx.files.internal("layouts/HelveticaNeue-Light.fnt"), new TextureRegion(labelFontTexture), false);

            labelThinFont.setOwnsTexture(true);
            labelThinFont.setUseIntegerPositions(true);
        }

        return labelThinFont;
    }

    /**
     * Compiled once and cached. The fragment shader reads texture alpha as a distance and turns it
     * into coverage with smoothstep around 0.5, so callers set u_smoothing; with 0.1, distance 0.4
     * or below gives alpha 0 and 0.6 or above gives 1.
     */
    public static ShaderProgram getFontShader()
    {
        if (fontShader == null) {
            String fontVertexShader = "uniform mat4 u_projTrans; \n" +
                    "\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texCoord0;\n" +
                    "attribute vec4 a_color;\n" +
                    "\n" +
                    "varying vec4 v_color;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = u_projTrans * a_position;\n" +
                    "    v_texCoord = a_texCoord0;\n" +
                    "    v_color = a_color;\n" +
                    "}";
            String fontFragmentShader = "#ifdef GL_ES\n" +
                    "precision mediump float;\n" +
                    "#endif\n" +
                    "\n" +
                    "uniform sampler2D u_texture;\n" +
                    "\n" +
                    "varying vec4 v_color;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "\n" +
                    "uniform float u_smoothing;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    float distance = texture2D(u_texture, v_texCoord).a;\n" +
                    "    float alpha = smoothstep(0.5 - u_smoothing, 0.5 + u_smoothing, distance);\n" +
                    "    gl_FragColor = vec4(v_color.rgb, alpha);\n" +
                    "} ";

            fontShader = new ShaderProgram(fontVertexShader, fontFragmentShader);
            // A failed compile is only logged; the program is still cached and returned, so later
            // calls do not compile again.
            if (!fontShader.isCompiled()) {
                Gdx.app.error("fontShader", "compilation failed:\n" + fontShader.getLog());
            }
        }

        return fontShader;
    }

    public static Sound getSound(String url) {
        return assets.get(url, Sound.class);
    }

    private static void loadSound(String url) {
        assets.load(url, Sound.class);
    }

    /**
     *
     * @param url url of music to get
     * @return the Music at that url
     */
    public static Music getMusic(final String url) {
        return assets.get(url, Music.class);
    }

    /**
     *
     * @param url url of music to load
     */
    public static void loadMusic(final String url)
    {
        // finishLoading blocks until the whole queue is done, not only this music.
        if (!assets.isLoaded(url)) {
            assets.load(url, Music.class);
            assets.finishLoading();
        }
    }

    /**
     *
     * @param url Url of the bitmap font to get
     */
    public static BitmapFont getFont(String url) {
        return assets.get(url, BitmapFont.class);
    }

    /**
     * Private as they should always only be used through URL
     *
     * @param url url of the bitmap font to load
     */
    private static void loadFont(String url) {
        assets.load(url, BitmapFont.class, fontParams);
    }

    /**
     * Checks the cache, then reads the atlas from the manager, which throws if it is not loaded,
     * and caches the region; for pack ui and image star the atlas is sprites/ui/ui.atlas.
     */
    public static TextureRegion getSpriteTextureRegion(String pack, String image) {
        TextureRegion sprite = spriteTextures.get("sprites/" + pack + "/" + pack + ".atlas" + image);

        if (sprite == null) {
            TextureAtlas atlas = assets.get("sprites/" + pack + "/" + pack + ".atlas");
            sprite = atlas.findRegion(image);
            spriteTextures.put("sprites/" + pack + "/" + pack + ".atlas" + image, sprite);
        }

        if (sprite == null) {
            throw new NullPointerException("Unable to find sprite: sprites/" + pack + "/" + pack + ".atlas - " + image);
        }

        return sprite;
    }

    /**
     * The frame number is appended to the cache key and passed to findRegion, which matches the
     * region with that index.
     */
    public static TextureRegion getSpriteTextureRegion(String pack, String image, int frame) {
        TextureRegion sprite = spriteTextures.get("sprites/" + pack + "/" + pack + ".atlas" + image + frame);

        if (sprite == null) {
            TextureAtlas atlas = assets.get("sprites/" + pack + "/" + pack + ".atlas");
            sprite = atlas.findRegion(image, frame);
            spriteTextures.put("sprites/" + pack + "/" + pack + ".atlas" + image + frame, sprite);
        }

        if (sprite == null) {
            throw new NullPointerException("Unable to find sprite: sprites/" + pack + "/" + pack + ".atlas" + " - " + image);
        }

        return sprite;
    }

    /**
     * Private as they should always only be used through URL
     *
     * @param url url of the spritesheet
     */
    private static void loadSpritesheet(String url) {
        // The atlas url is derived outside the try, so a url with fewer than two slashes throws
        // from here instead of being logged.
        String atlasUrl = getAtlasUrlFromSpriteUrl(url);
        try {
            assets.load(atlasUrl, TextureAtlas.class);
        }
        catch (Exception e)
        {
            Main.game.getPlatform().consoleLog("Unable to load spritesheet: " + url + e.getMessage());
        }
    }

    private static void loadTextureAtlas(String atlasUrl) {
        assets.load(atlasUrl, TextureAtlas.class);
    }

    /**
     * Drops the file name and appends the last folder name plus .atlas: sprites/ui/star.png gives
     * sprites/ui, then /ui is added to make sprites/ui/ui.atlas. With one slash, lastIndexOf
     * returns -1 and substring throws.
     */
    private static String getAtlasUrlFromSpriteUrl(String url) {
        String atlasUrl = url.substring(0, url.lastIndexOf("/"));
        atlasUrl = atlasUrl + atlasUrl.substring(atlasUrl.lastIndexOf("/")) + ".atlas";
        return atlasUrl;
    }

    /**
     * Cuts a dash suffix before the extension: bg-ipad.png gives bg.png. A url with no dash, or
     * whose last dash lies after the last dot, is returned unchanged.
     */
    private static String stripResolutionSuffix(String url) {
        int dashIndex = url.lastIndexOf("-");
        int dotIndex = url.lastIndexOf(".");
        if (dashIndex == -1 || dashIndex > dotIndex)
            return url;
        return url.substring(0, dashIndex) + url.substring(dotIndex);
    }

    /**
     * Branches are tried in order, so any url containing sprites/ loads its folder's atlas even
     * when it ends in .png, and a .json url loads a skin synchronously.
     */
    public static void loadAsset(final String url) {

        // Don't load it if it's loaded
        if (!assets.isLoaded(url) && loadedAssets.get(url) == null) {
            // Marked before the branch, so a url matching no branch is still recorded and later
            // calls skip it; the map also covers urls that are queued, which isLoaded does not
            // report yet.
            loadedAssets.put(url, true);

            // Spritesheets

            if (url.contains("sprites/")) {
                Assets.loadSpritesheet(url);

                // Textures (check for multiple extensions)
            } else if (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) {
                Assets.loadTexture(url);

                // Sounds
            } else if (url.contains(".mp3")) {
                Assets.loadSound(url);

                // Skin (UI Layout)
            } else if (url.contains(".json")) {
                Assets.loadSkin(url);

                // Font
            } else if (url.contains(".fnt")) {
                Assets.loadFont(url);

                // Tiled Map
            } else if (url.contains(".tmx")) {
                Assets.loadTiledMap(url);

            } else if (url.contains(".atlas")) {
                Assets.loadTextureAtlas(url);
            }
        }
    }

    /**
     * unload lowers the manager's reference count; the cleanup below runs only once the asset has
     * really left, and any exception is logged rather than thrown.
     */
    public static void unloadAsset(String url) {
        try {
            assets.unload(url);

            if (!assets.isLoaded(url)) {
                // A requested url is dropped when it equals the url, or is a sprite url whose
                // atlas equals the url or its stripped form: unloading sprites/ui/ui-ipad.atlas
                // strips to sprites/ui/ui.atlas and clears sprites/ui/star.png, so loadAsset can
                // queue it again.
                String requestedUrl = stripResolutionSuffix(url);
                ObjectMap.Keys<String> requested = loadedAssets.keys();
                while (requested.hasNext()) {
                    String key = requested.next();
                    String keyUrl = key.contains("sprites/") ? getAtlasUrlFromSpriteUrl(key) : key;
                    if (key.equals(url) || keyUrl.equals(url) || keyUrl.equals(requestedUrl)) {
                        requested.remove();
                    }
                }

                // Cache keys begin with the atlas path, so every region of an unloaded atlas has a
                // key containing its url.
                ObjectMap.Keys<String> keys = spriteTextures.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.contains(url)) {
                        keys.remove();
                    }
                }

            }
        } catch (Exception e) {
            Gdx.app.error("Assets", e.getMessage());
        }
    }

    public static boolean isLoaded(String url) {
        return assets.isLoaded(url);
    }

    /**
     * Only queues the urls; call finishLoading before reading them.
     */
    public static void loadBundle(AssetBundles.Bundle key) {
        for (String s : assetBundles.get(key)) {
            Assets.loadAsset(s);
        }
    }

    /**
     * The fonts and shader are set to null after disposal so their getters build them again.
     */
    public static void dispose() {
        assets.dispose();
        spriteTextures.clear();
        if (codeFont != null) {
            codeFont.dispose();
            codeFont = null;
        }
        if (labelFont != null) {
            labelFont.dispose();
            labelFont = null;
        }
        if (labelThinFont != null) {
            labelThinFont.dispose();
            labelThinFont = null;
        }
        if (fontShader != null) {
            fontShader.dispose();
            fontShader = null;
        }
    }

    /**
     * An empty cache makes regions be looked up in the atlases again instead of reusing earlier
     * ones.
     */
    public static void resume() {
        spriteTextures = new ObjectMap<String, TextureRegion>();
    }

    public static void loadAll() {
        for (String b : Assets.assetBundles.getAll()) {
            Assets.loadAsset(b);
        }
    }

    public static void finishLoading() {
        assets.finishLoading();
    }

    public static void loadBundle(Array<String> bundle) {
        for (String s : bundle) {
            Assets.loadAsset(s);
        }
    }

    /**
     *
     * @param newAssetList new assets to check
     */
    public static void removeUnusedAssets(Array<String> newAssetList) {
        // Null counts as an empty list, so every loaded asset except the exempt ones below is
        // unloaded.
        if (newAssetList == null) {
            newAssetList = new Array<String>();
        }
        Array<String> assetList = assets.getAssetNames();
        int assetListSize = assetList.size;
        // Starts at 1 so the outer loop runs at least once; it repeats while a round lowered the
        // asset count, e.g. 30 names falling to 24 gives 6 and another round, 24 staying 24 gives
        // 0 and stops.
        int removedElements = 1;
        Array<String> unloaded = new Array<String>();

        // run this loop until no items are removed
        while (removedElements > 0) {

            // Run the loop 20 times to be sure all items are unloaded
            for (int i = 0; i < 20; i++) {

                // Walks the snapshot taken before the round, so isLoaded is checked again for
                // assets an earlier unload already removed. Each unload lowers a reference count
                // by one, so an asset shared as a dependency can need several passes.
                for (String asset : assetList) {
                    int dashIndex = asset.lastIndexOf("-");
                    int dotIndex = asset.lastIndexOf(".");

                    // Without a dash the cut point is the dot and the name stays whole:
                    // ui-ipad.png becomes ui.png, while ui.png stays ui.png.
                    if (dashIndex == -1)
                        dashIndex = dotIndex;

                    // strip the resolution suffix to get the requested url
                    String lookupAsset = asset.substring(0, dashIndex) + asset.substring(dotIndex);

                    // unload assets that are no longer requested, except layouts
                    // and the sounds that are kept for the whole session
                    if (isLoaded(asset) && !newAssetList.contains(lookupAsset, false)
                            && !asset.contains("layout") && !asset.contains("buttonPress.mp3") && !asset.contains("BugWorld.mp3")
                            && !asset.contains("sounds/ThemeSong_part")) {

                        unloadAsset(asset);
                        if (!isLoaded(asset)) {
                            unloaded.add(asset);
                        }
                    }
                }
            }

            assetList = assets.getAssetNames();
            removedElements = assetListSize - assetList.size;
            assetListSize = assetList.size;
        }
    }

    public interface AssetLoaderDelegate {
        void done();
    }
}
