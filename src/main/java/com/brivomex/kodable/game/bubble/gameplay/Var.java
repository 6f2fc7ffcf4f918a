/*
 * Builds one variable slot for the programming panel: a text box with its name, such as ship.int2
 * for an Int with num 2, beside one bin, or for arrays three stacked bins over a backing image.
 * Every bin is registered with the panel's screen for drag and drop and keeps a reference back to
 * this Var so it can reach the panel. isEmpty asks the bins whether they hold a bubble, and the
 * nested enum maps each type to its container artwork.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class Var extends KGroup {


    private final VarType type;
    private final ProgrammingPanel panel;
    private final VarBin varBin;
    /**
     * Set only for Array variables and null otherwise, which is why isEmpty reads them only when
     * the type is Array.
     */
    private VarBin varBin2, varBin3;

    public Var(final VarType type, int num, ProgrammingPanel panel) {
        this.type = type;
        this.panel = panel;
        KTable table = new KTable();

        // text
        KTable text = new KTable();
        text.setPropSize(198, 38);
        text.setBackground(new TextureRegionDrawable(new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Container_Textbox"))));


        // The prefix picked by type is joined with num, so an Array with num 1 shows ship.arr1.
        switch (type) {
            case String:
                text.add(createCodeLine("ship.str" + num)).left().padTop(6);
                break;
            case Int:
                text.add(createCodeLine("ship.int" + num)).left().padTop(6);
                break;
            case Array:
                text.add(createCodeLine("ship.arr" + num)).left().padTop(6);
                break;
        }

        table.add(text).top().padTop(ResolutionResolver.getProportionalX(20));

        varBin = new VarBin(type, this);

        KGroup binGroup = new KGroup();
        // The group starts at the first bin's size so the table cell reserves room for it before
        // any array parts are added.
        binGroup.setSize(varBin.getWidth(), varBin.getHeight());

        binGroup.addActor(varBin);
        // Width is the bin plus 218 for the text column, height is the bin's; both are recomputed
        // below for arrays.
        table.setPropSize(varBin.getPropWidth() + 218, varBin.getPropHeight());
        panel.getScreen().addActorToDragAndDrop(varBin);



        if (type == VarType.Array) {
            KImage img = new KImage(Assets.getSpriteTextureRegion("bubble", "Container_Array"));
            img.setPropPosition(3,-4);
            binGroup.addActor(img);


            // Sends the backing image behind varBin, which was added to the group first.
            img.toBack();

            varBin2 = new VarBin(type, this);
            // Each further bin sits one bin height higher minus 10 more overlap, so with a bin
            // height of 50 the three bins sit at 0, 40 and 80.
            varBin2.setPropY(varBin.getPropHeight() - 10);
            panel.getScreen().addActorToDragAndDrop(varBin2);
            binGroup.addActor(varBin2);

            varBin3 = new VarBin(type, this);
            varBin3.setPropY(varBin.getPropHeight()*2 - 20);
            binGroup.addActor(varBin3);
            // The group takes the backing image's height, so the table and this Var are sized to
            // the whole stack.
            binGroup.setPropHeight(img.getPropHeight());
            table.setPropSize(binGroup.getPropWidth() + 218, binGroup.getPropHeight());

            panel.getScreen().addActorToDragAndDrop(varBin3);

            binGroup.setPropY(4);
        }

        table.add(binGroup).padLeft(ResolutionResolver.getProportionalX(10));



        // The Var takes the table's laid-out size, and the right-middle origin makes any scaling
        // pivot on the right edge.
        setPropSize(table.getPropWidth(), table.getPropHeight());

        setOrigin(Align.right);

        addActor(table);
    }

    /**
     * Reuses the editor's code-line rendering: one white TEXT block holding the name, drawn at
     * font size 7.5.
     */
    private CodeLine createCodeLine(final String code) {
        CodeLine codeLine = new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() {
            {
                add(new CodeBlock(code, Color.WHITE));
            }
        });

        codeLine.setFontSize(7.5f);

        return codeLine;
    }

    public VarType getType() {
        // Reads the type from varBin, which was built with the same type, so it matches the field.
        return varBin.getType();
    }

    public VarBin getVarBin() {
        return varBin;
    }

    public ProgrammingPanel getPanel() {
        return panel;
    }

    public boolean isEmpty() {
        // An array counts as empty only when all three bins are empty; other types check varBin
        // alone.
        return type == VarType.Array ? varBin.isEmpty() && varBin2.isEmpty() && varBin3.isEmpty() : varBin.isEmpty();
    }

    public enum VarType {
        String, Int, Array;

        /**
         * All three constants are covered, so the returned path is never null.
         */
        public String getTexture() {
            String texture = null;
            switch (this) {
                case String:
                    texture = "img/elements/Container_String.png";
                    break;
                case Int:
                    texture = "img/elements/Container_Int.png";
                    break;
                case Array:
                    texture = "img/elements/Container_ArrayBin.png";
                    break;
            }
            return texture;
        }

        /**
         * Same mapping as getTexture but taken from the bubble sprite set; VarBin draws its
         * background with it.
         */
        public TextureRegion getTextureRegion() {
            TextureRegion texture = null;
            switch (this) {
                case String:
                    texture = Assets.getSpriteTextureRegion("bubble", "Container_String");
                    break;
                case Int:
                    texture = Assets.getSpriteTextureRegion("bubble", "Container_Int");
                    break;
                case Array:
                    texture = Assets.getSpriteTextureRegion("bubble", "Container_ArrayBin");
                    break;
            }
            return texture;
        }
    }

    public VarBin getVarBin2() {
        return varBin2;
    }

    public void setVarBin2(VarBin varBin2) {
        // Only the reference changes; the given bin is not added to the group or registered for
        // drag and drop here.
        this.varBin2 = varBin2;
    }

    public VarBin getVarBin3() {
        return varBin3;
    }

    public void setVarBin3(VarBin varBin3) {
        this.varBin3 = varBin3;
    }

    public boolean isArray() {
        return type == VarType.Array;
    }

    public boolean isInt() {
        return type == VarType.Int;
    }

    public boolean isString() {
        return type == VarType.String;
    }

    public interface VarListener {
        public void clicked(Bubble.BubbleType type);
    }
}
