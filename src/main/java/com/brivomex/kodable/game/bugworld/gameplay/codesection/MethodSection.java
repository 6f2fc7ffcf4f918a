/*
 * Groups code sections into one section whose Run logs once and then runs each child in insertion
 * order, so nested MethodSections run as a tree.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * A section of code that calls an array of other sections when run
 */

public class MethodSection implements CodeSection {

    private Array<CodeSection> code;

    public MethodSection() {
        code = new Array<>();
    }

    public MethodSection(CodeSection codeSection) {
        this();
        AddCodeSection(codeSection);
    }

    /**
     * Adopts the given array as is, so later changes to that array show up in Run.
     */
    public MethodSection(Array<CodeSection> code) {
        this.code = code;
    }

    @Override
    public void Run() {
        Gdx.app.log("MethodSection", "Running method section");
        for (CodeSection cs : code) {
            cs.Run();
        }
    }

    public void AddCodeSection(CodeSection codeSection) {

        // Creates the array on first add when the array constructor was given null.
        if (code == null) {
            code = new Array<>();
        }

        code.add(codeSection);
    }
}
