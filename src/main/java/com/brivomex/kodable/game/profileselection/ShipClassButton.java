/*
 * Builds one class entry for profile selection: a hovering ship image in the class's color, with
 * the class name and class code drawn over it and a small delete button. Clicks on the ship and
 * the delete button go to the two methods of the listener passed in.
 */
package com.brivomex.kodable.game.profileselection;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class ShipClassButton extends KGroup {
    public interface ShipClassButtonListener {
        void clicked();

        void delete();
    }

    public ShipClassButton(Klass klass, final ShipClassButtonListener listener) {

        // Capitalises the first letter of the color, e.g. "red" gives "Login_RedShip". An empty
        // color string throws here.
        String imageName = "Login_" + klass.getColor().substring(0, 1).toUpperCase() + klass.getColor().substring(1) + "Ship";

        KButton ship = new KButton(Assets.getSpriteTextureRegion("profileselection", imageName), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                listener.clicked();
            }
        });

        ship.setPropX(20);
        // The group takes the ship's size, so the table built next can fill and center over it.
        setPropSize(ship.getPropWidth(), ship.getPropHeight());

        addActor(ship);

        KTable t = new KTable();
        t.setPropSize(getPropWidth(), getPropHeight());
        KLabel klassNameLabel = new KLabel(klass.getKlassName(), "h4-font", Color.WHITE);
        // Each name label gets an actor name that is unique per class id, so it can be looked up
        // later.
        klassNameLabel.setName("klassName" + klass.getId());
        t.add(klassNameLabel).padBottom(ResolutionResolver.getProportionalY(20));
        ship.addActor(t);

        KLabel classCodeL = new KLabel(klass.getKlassCode(), "body", Color.WHITE);
        classCodeL.setFontScale(0.9f);
        classCodeL.setPropPosition(20f, 70f);
        ship.addActor(classCodeL);


        KButton delete = (new KButton(Assets.getSpriteTextureRegion("profileselection", "DeleteButton"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                listener.delete();
            }
        }));

        delete.setGrow(false);
        delete.setScale(0.6f);
        // Uses raw setPosition, not the proportional setters used elsewhere, so this offset does
        // not scale with resolution.
        delete.setPosition(-60, 100);
        addActor(delete);

        // A random start delay of 0 to 2 seconds keeps several ships from bobbing in step.
        ship.addAction(KActions.delay((float) (Math.random() * 2), KActions.hover(6)));
    }
}
