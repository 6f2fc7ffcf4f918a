/*
 * Draws the tower class tree beside the code editor: two struts, a nine-patch bar and one
 * clickable entry for each shown tower, grouped as root classes with their direct subclasses.
 * createButtons stacks the root groups from top to bottom in the order the towers become
 * available, leaving one row for each child. Clicking an entry, or calling selectTower, moves the
 * highlight to that tower and fires a TowerMenuSelectEvent from this group. The tower awarded this
 * level starts hidden; doNewTowerAnimation flies its icon into place, then reveals and selects it.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerClazzIcon;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerMenuSelectEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

import java.util.Comparator;

public class BugWorldClazzFileTree extends KGroup {

    final static int MAX_NAME_CHARS = 8;
    /**
     * The entry currently highlighted; it is null until the first selection.
     */
    FileTreeClazzEntry selectedClazz;
    CodeBlock selectedName;
    TdTower selectedTower, newAwardTower;
    /**
     * The entry or parent group that holds the awarded tower, hidden until doNewTowerAnimation
     * reveals it; it stays null when no entry matches the award.
     */
    KGroup awardGroup;
    Array<TdTower> towers;
    KImage strut1, strut2;
    Image fileBar;
    /**
     * Every entry made by createTowerSelector, searched by selectTower.
     */
    Array<FileTreeClazzEntry> clazzEntryArray;
    /**
     * Height of one tree row, used for each entry and for the spacing between root groups.
     */
    float selectorHeight;

    public BugWorldClazzFileTree(BugWorldGameData data, float positionX, float positionY) {
        this.towers = data.getAvailableTowers();
        this.newAwardTower = data.getTowerAwardedThisLevel();
        this.clazzEntryArray = new Array<>();
        this.awardGroup = null;

        selectorHeight = ResolutionResolver.getProportionalY(95);

        strut1 = new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_FileStrut1"));
        strut1.setX(positionX);
        strut1.setY(ResolutionResolver.getProportionalY(200));
        addActor(strut1);

        strut2 = new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_FileStrut2"));
        strut2.setX(positionX);
        strut2.setY(ResolutionResolver.getProportionalY(600));
        addActor(strut2);

        int ninePatchDistance = (int)ResolutionResolver.getProportionalX(12);
        NinePatch fileBarNinePatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld","BugWorld_FileBar"),
                                      ninePatchDistance,ninePatchDistance,ninePatchDistance,ninePatchDistance);
        NinePatchDrawable fileBarDrawableNinePatch = new NinePatchDrawable(fileBarNinePatch);
        fileBar = new Image(fileBarDrawableNinePatch);
        fileBar.setWidth(ResolutionResolver.getProportionalX(215));
        // positionY only lengthens the bar: the height is positionY plus 85 units.
        fileBar.setHeight(ResolutionResolver.getProportionalY(85) + positionY);
        // The bar starts just right of strut1, overlapping it by 4 units.
        fileBar.setX(strut1.getWidth() + positionX - ResolutionResolver.getProportionalX(4));
        fileBar.setY(ResolutionResolver.getProportionalY(17));
        addActor(fileBar);
        // Must run last, because the entry positions are read from the bar's final position and
        // height.
        createButtons();
    }

    private void createButtons() {
        float initialX = fileBar.getX() + ResolutionResolver.getProportionalX(10);
        // The first root group sits 120 units below the top edge of the bar.
        float initialY = fileBar.getY() + fileBar.getHeight() - ResolutionResolver.getProportionalY(120);
        Array<TdTower> superClasses = new Array<>();
        // Towers without a superclass are roots; the rest are grouped by superclass name
        ObjectMap<String,Array<TdTower>> towerMap = new ObjectMap<>();
        for(TdTower tower : towers) {
            String superClazz = tower.getSuperClazzName();
            // An empty superclass name marks a root; the name must not be null here.
            if(superClazz.isEmpty()) {
                superClasses.add(tower);
            } else {
                Array<TdTower> subClassTowers = towerMap.get(superClazz);
                if(subClassTowers == null) {
                    subClassTowers = new Array<>();
                    towerMap.put(superClazz, subClassTowers);
                }
                subClassTowers.add(tower);
            }
        }
        superClasses.sort(new Comparator<TdTower>() {
            @Override
            public int compare(TdTower o1, TdTower o2) {
                // Sorts in ascending order of getLevelAvailable; e.g. towers at levels 3 and 1 put
                // the level-1 tower first.
                return o1.getLevelAvailable() - o2.getLevelAvailable();
            }
        });

        // Each subclass list is sorted the same way, so children also appear in the order they
        // become available.
        for(String key : towerMap.keys().toArray()) {
            towerMap.get(key).sort(new Comparator<TdTower>() {
                @Override
                public int compare(TdTower o1, TdTower o2) {
                    return o1.getLevelAvailable() - o2.getLevelAvailable();
                }
            });
        }

        float offsetY = 0;
        for(TdTower tower : superClasses) {
            KGroup parent = createTowerSelector(tower);
            String superClazzName = tower.getClazzName();
            // Only direct subclasses of a root get entries: a tower whose superclass is not a
            // root's class name is never looked up and gets no selector.
            Array<TdTower> subTowers = towerMap.get(superClazzName);
            Array<KGroup> children = new Array<>();

            if(subTowers != null) {
                for (TdTower subTower : subTowers) {
                    KGroup child = createTowerSelector(subTower);
                    // Class names are matched as equal strings; the matching child is hidden and
                    // recorded as the animation target.
                    if (newAwardTower != null && subTower.getClazzName().compareTo(newAwardTower.getClazzName()) == 0) {
                        awardGroup = child;
                        child.setVisible(false);
                    }
                    children.add(child);
                }
            }
            FileTreeParentGroup parentGroup = new FileTreeParentGroup(parent,children);
            parentGroup.setX(initialX);
            parentGroup.setY(initialY - offsetY);
            addActor(parentGroup);
            if (newAwardTower != null && tower.getClazzName().compareTo(newAwardTower.getClazzName()) == 0) {
                awardGroup = parentGroup;
                parentGroup.setVisible(false);
            }
            // Each root group takes one row for itself and one for each child; e.g. a root with
            // two subclasses pushes the next root down by 3 × selectorHeight.
            offsetY += (selectorHeight) * (children.size + 1);
        }
    }

    /**
     * Builds one entry, adds it to this group and to clazzEntryArray, and wires a click that
     * selects its tower.
     */
    private KGroup createTowerSelector(final TdTower tower) {
        FileTreeClazzEntry selectedClass = new FileTreeClazzEntry(tower,ResolutionResolver.getProportionalX(200), selectorHeight);
        addActor(selectedClass);
        final TdTower finalTower = tower;
        selectedClass.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Selection happens on release; super.touchUp still runs so that ClickListener
                // keeps its pressed and click state consistent.
                if(getStage().getRoot() != null) {
                    selectTower(finalTower);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        clazzEntryArray.add(selectedClass);
        return selectedClass;
    }

    /**
     * Matches entries by object identity, so the tower must be the same instance the tree was
     * built from; a tower with no entry changes nothing.
     */
    public void selectTower(TdTower tower) {
        if(tower != null) {
            final TdTower finalTower = tower;
            for (FileTreeClazzEntry clazzEntry : clazzEntryArray) {
                if (clazzEntry.getTower() == tower) {
                    if (selectedClazz != null) {
                        selectedClazz.setSelected(false);
                    }
                    clazzEntry.setSelected(true);
                    // The event bubbles from this group up through its ancestors.
                    fire(new TowerMenuSelectEvent(finalTower));
                    selectedClazz = clazzEntry;
                }
            }
        }
    }

    // Flies the newly awarded tower icon into its slot in the tree, then reveals and selects it
    public void doNewTowerAnimation() {        
        // Needs a parent for the icon and a non-null awardGroup, which exists only if the awarded
        // tower has an entry in the tree.
        if(newAwardTower != null) {
            final TdTowerClazzIcon clazzIcon = new TdTowerClazzIcon(newAwardTower, true);
            if(clazzIcon != null) {
                getParent().addActor(clazzIcon);
                clazzIcon.toFront();
                // Starts centred horizontally, at three fifths of the screen height and at full
                // scale.
                clazzIcon.setPosition(ResolutionResolver.getScreenWidth() / 2 - clazzIcon.getWidth() / 2, 3 * ResolutionResolver.getScreenHeight() / 5);                            
                clazzIcon.setScale(1);
                // Over 1.5 seconds the icon shrinks to 0.4 scale while it moves to awardGroup's
                // position, converted back to proportional units for moveToProp; the sequence then
                // runs the cleanup action.
                clazzIcon.addAction(KActions.sequence(KActions.parallel( KActions.scaleTo(.4f, .4f, 1.5f), KActions.moveToProp(ResolutionResolver.getInvProportionalX(awardGroup.getX()), ResolutionResolver.getInvProportionalY(awardGroup.getY()), 1.5f) ),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                clazzIcon.remove();
                                awardGroup.setVisible(true);
                                // The award is matched by class name against the available towers,
                                // so selectTower receives the instance that its entry holds.
                                for(TdTower tower : towers) {
                                    if(tower.getClazzName().compareTo(newAwardTower.getClazzName()) == 0) {
                                        selectTower(tower);
                                    }
                                }
                                // Returning true ends this action after its first call, so the
                                // cleanup runs once.
                                return true;
                            }
                        })
                );

            }
        }
    }
}
