/*
 * Sets up the manager's loaders so fonts, textures, skins and texture atlases are read through the
 * resolution-aware FileResolver, while music, sounds and tiled maps use plain internal paths with
 * no suffix. getResolver runs from the constructor and fixes the set of resolutions once, based on
 * the K.isAndroid and K.isDesktop flags.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.brivomex.kodable.main.K;

public class MyAssetManager extends AssetManager {
    public MyAssetManager () {
        super();
        // Runs after super(), so these loaders replace the defaults the base constructor registers
        // for the same types.
        FileHandleResolver myResolver = getResolver();
        FileHandleResolver defaultResolver = new InternalFileHandleResolver();

        setLoader(BitmapFont.class, new BitmapFontLoader(myResolver));
        setLoader(Music.class, new MusicLoader(defaultResolver));
        setLoader(Sound.class, new SoundLoader(defaultResolver));
        setLoader(Texture.class, new TextureLoader(myResolver));
        setLoader(Skin.class, new SkinLoader(myResolver));
        setLoader(TiledMap.class, new TmxMapLoader(defaultResolver));
        setLoader(TextureAtlas.class, new TextureAtlasLoader(myResolver));
    }

    private FileHandleResolver getResolver() {
        ResolutionFileResolver.Resolution[] resolutions;

        // With a single ipad descriptor every resolved file uses the ipad variant; otherwise the
        // resolver chooses among web, ipad and ipadhd by the current screen size. Each Resolution
        // gives a portrait width, a portrait height and the suffix passed to FileResolver.resolve.
        if (K.isAndroid || K.isDesktop) {
            resolutions = new ResolutionFileResolver.Resolution[]{
                    new ResolutionFileResolver.Resolution(768, 1024, "ipad"),
            };
        } else {
            resolutions = new ResolutionFileResolver.Resolution[]{
                    new ResolutionFileResolver.Resolution(512, 683, "web"),
                    new ResolutionFileResolver.Resolution(768, 1024, "ipad"),
                    new ResolutionFileResolver.Resolution(1536, 2048, "ipadhd"),
            };
        }

        FileHandleResolver defaultResolver = new InternalFileHandleResolver();
        return new FileResolver(defaultResolver, resolutions);
    }
}
