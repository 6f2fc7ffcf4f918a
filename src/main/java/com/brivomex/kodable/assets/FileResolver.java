/*
 * Maps a requested file to its per-resolution variant: sprite files keep their folder and gain a
 * dash suffix, and other files move into a folder named after the suffix.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;

public class FileResolver extends ResolutionFileResolver {

    public FileResolver (FileHandleResolver baseResolver, Resolution[] descriptors) {
        super(baseResolver, descriptors);
    }

    @Override
    protected String resolve(FileHandle originalHandle, String suffix) {
        String parentString = "";

        FileHandle parent = originalHandle.parent();
        String dash = "-";
        String slash = "/";

        if (parent != null && !parent.name().equals("")) {
            parentString = parent + "/";
        }

        if (suffix.isEmpty()) {
            dash = "";
            slash = "";
        }

        String uri;
        // if image is sprite
        if (parentString.contains("sprites/")) {
            uri = parentString + originalHandle.nameWithoutExtension() + dash + suffix + "." + originalHandle.extension();
        } else {
            uri = parentString + suffix + slash + originalHandle.nameWithoutExtension() + dash + suffix + "." + originalHandle.extension();
        }

        return uri;
    }
}
