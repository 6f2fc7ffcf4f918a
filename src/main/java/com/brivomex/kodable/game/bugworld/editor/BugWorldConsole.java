/*
 * Builds a slide-in tower-coding dialog. In it the player drags an object icon into a code editor
 * to write a creation line, then picks a tower class from a cost-coloured selector. When
 * properties are allowed, the player can also drag property icons in to add property lines. The
 * player then confirms or cancels. One instance is built once and reused. The expected order is
 * initConsole for each opening, optionally setCurrentTower to show an existing tower's code, and
 * then adding it to a stage, where onAddedToStage routes every stage event into handle.
 * selectedTower, the propertyEdited and propertiesUnlocked maps, coins and currentCost are shared
 * by the drag handlers, handle and updateTowerCost. Each of these changes the editor's lines, the
 * cost display and whether the confirm and property buttons are enabled. Confirming fires a
 * PlaceTowerEvent carrying the tower built from the editor's lines. Cancelling reverts property
 * edits. Both paths slide the dialog off-screen and detach it.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.Poof;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.editor.line.CreateInstanceEditor;
import com.brivomex.kodable.game.bugworld.editor.line.PropertyLineEditor;
import com.brivomex.kodable.game.bugworld.editor.line.SelectValueEditor;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerClazzIcon;
import com.brivomex.kodable.game.bugworld.gameplay.events.CommandDroppedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.ConsoleClosedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.ConsoleOpenedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PlaceTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PropertyChangedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PropertyEditEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerSelectedEvent;
import com.brivomex.kodable.game.bugworld.tutorial.CreateObjectTutorialArrowAnimation;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Acts as both the dialog actor and a stage-wide listener; events fired by its own code lines and
 * selectors bubble to the stage root and come back in through handle.
 */
public class BugWorldConsole extends KGroup implements EventListener {

    public static enum CodeEvents {
        CreateTowerDragged, CreateTowerDropped, ShowedTowerTypeSelector, TowerTypeSelected
    }

    /**
     * Static, so every construction overwrites them with the proportional 760 by 450 size; all
     * instances share the last values.
     */
    public static float HEIGHT, WIDTH;
    /**
     * Screen-unit height of one code line; it shifts the property drop indicator down once per
     * existing line and sizes the rows of both selectors.
     */
    private float lineSize = ResolutionResolver.getProportionalY(45);

    private KButton cancelButton;
    private KButton runCodeButton;
    private KImage objectButton;

    /**
     * Home positions recorded once by the constructor; initConsole and the reset helpers put the
     * icons back here after a cancelled or missed drop.
     */
    private float objectButtonX;
    private float objectButtonY;
    private float propertyButtonX;
    private float propertyButtonY;

    /**
     * Null until a class is picked. It then holds a clone of the chosen template, or the tower
     * handed to setCurrentTower, and receives all property edits and cost queries.
     */
    private TdTower selectedTower;
    private KGroup dialogWindow;
    private Image dialogContainer;

    private BugWorldConsoleStats statsConsole;
    /**
     * propertyEdited is true for a property while a line for it is in the editor and is rebuilt
     * whenever a tower is chosen. propertiesUnlocked comes from initConsole. Both are read through
     * Boolean unboxing, so each editable property must have an entry in both maps.
     */
    private ObjectMap<String, Boolean> propertyEdited, propertiesUnlocked;

    /**
     * Scratch vectors for pointer tracking in act; recreated by initConsole, so act must not run a
     * drag before that call.
     */
    private Vector3 touchPos;
    private Vector2 objectPos;
    private CodeEditor editor;
    private Array<TdTower> availableTowers;
    private SelectValueEditor valueEditor, propertyValueEditor;
    private String towerVariableName;

    private Boolean isEditingTower;
    /**
     * Ends up pointing at the numeric cost line whose single block is recoloured and rewritten by
     * updateTowerCost.
     */
    private CodeLine price;
    /**
     * coins is the budget for this opening; currentCost is the last cost shown, kept only to
     * choose between the grow and shrink pulse.
     */
    private int coins, currentCost;
    /**
     * Created by setCurrentTower to mark read-only existing code, and removed together with
     * disabledBackground when initConsole runs again.
     */
    private KGroup dashedLines;
    private float typingSpeed;
    private KImage disabledBackground;
    private CreateObjectTutorialArrowAnimation arrowAnimation;

    private KImage propertyButton;
    private float propertyButtonDropIndicatorScale = 0.5f;
    private float propertyButtonDropIndicatorX;
    private float propertyButtonDropIndicatorY;
    private float arrowAnimationRelativeOffset = ResolutionResolver.getProportionalY(25);
    /**
     * Shared by both draggable icons and by act: while true, act keeps draggedObject centred on
     * the pointer each frame.
     */
    private boolean isDraggingObject;
    private Actor draggedObject;
    private KImage dropIndicator, propertyButtonDropIndicator;
    private float objectButtonDropIndicatorScale = 0.45f;
    private KImage confirmButtonBackground;

    /**
     * When false, the property icon and its drop indicator are never created, and the object icon
     * stays visible beside the creation line.
     */
    private Boolean allowProperties;

    private KImage background;
    private Poof poof;


    public BugWorldConsole(Boolean allowPropertyEditing) {

        allowProperties = allowPropertyEditing;

        // Recomputed on every construction because the fields are static.
        WIDTH = ResolutionResolver.getProportionalX(760);
        HEIGHT = ResolutionResolver.getProportionalY(450);

        // Full-screen dimming layer. The packed colour 0 makes every channel zero, including
        // alpha, so it starts invisible until initConsole fades it to half alpha.
        background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        background.setColor(new Color(0));
        background.setWidth(ResolutionResolver.getScreenWidth());
        background.setHeight(ResolutionResolver.getScreenHeight());
        addActor(background);

        dialogWindow = new KGroup();

        float editorHeight = ResolutionResolver.getProportionalY(590);

        int classEditorNinePatchDistance = (int) ResolutionResolver.getProportionalX(20f);
        // The 20-unit border insets keep the panel's corners unscaled while its middle stretches
        // to 590 by 590 proportional units.
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ClassEditor"),
                classEditorNinePatchDistance, classEditorNinePatchDistance, classEditorNinePatchDistance, classEditorNinePatchDistance);
        NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);

        dialogContainer = new Image(drawableBackgroundPatch);
        dialogContainer.setWidth(ResolutionResolver.getProportionalX(590));
        dialogContainer.setHeight(editorHeight);
        dialogContainer.setPosition(ResolutionResolver.getProportionalX(220), ResolutionResolver.getProportionalY(100));
        dialogWindow.addActor(dialogContainer);

        dialogWindow.setSize(dialogContainer.getWidth(), dialogContainer.getHeight());

        KImage strut1 = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_FileStrut1"));
        strut1.setPropPosition(210, 560);
        dialogWindow.addActor(strut1);

        KImage strut2 = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_FileStrut2"));
        strut2.setPropPosition(210, 210);
        dialogWindow.addActor(strut2);

        Array<CodeLine> createTower = new Array<CodeLine>();

        float sideBarWidth = ResolutionResolver.getProportionalX(140);

        // The editor is sized 40 units smaller than the panel in each direction and positioned 20
        // units inside it, giving an equal margin on every side; it starts with an empty line
        // list.
        editor = new CodeEditor(CodeEditorArea.EditorType.OBJECT, createTower, null, dialogContainer.getWidth() - ResolutionResolver.getProportionalX(40),
                dialogContainer.getHeight() - ResolutionResolver.getProportionalY(40), ResolutionResolver.getProportionalX(60), ResolutionResolver.getProportionalY(0), 1.0f, 50);

        editor.setPosition(dialogContainer.getX() + ResolutionResolver.getProportionalX(20), dialogContainer.getY() + ResolutionResolver.getProportionalY(20));
        editor.getCodeEditorArea().setPropY(-50);
        dialogWindow.addActor(editor);

        BugWorldConsoleToolbox consoleToolbox = new BugWorldConsoleToolbox();
        consoleToolbox.setSize(ResolutionResolver.getProportionalX(210), ResolutionResolver.getProportionalY(210));

        consoleToolbox.setPropPosition(106, 572);
        dialogWindow.addActor(consoleToolbox);

        statsConsole = new BugWorldConsoleStats();
        statsConsole.setPropPosition(-10, 100);
        statsConsole.setPropSize(231, 250);
        dialogWindow.addActor(statsConsole);

        // createObjectButton already adds the icon to dialogWindow. Adding it again after the
        // toolbox and stats panel moves it to the end of the child list, so it draws above them.
        createObjectButton();
        // Only recorded here; the icon is first placed at these coordinates by initConsole, which
        // also recreates it.
        objectButtonX = ResolutionResolver.getProportionalX(57);
        objectButtonY = ResolutionResolver.getProportionalY(521);

        dialogWindow.addActor(objectButton);

        // The tab sprite gets uneven insets so its thicker edges keep their shape; the container
        // is rotated 270 degrees so the tab lies on its side beneath the buttons.
        NinePatch confirmButtonBackgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Tab"),
                (int) ResolutionResolver.getProportionalY(5f), (int) ResolutionResolver.getProportionalY(5f), (int) ResolutionResolver.getProportionalY(10f), (int) ResolutionResolver.getProportionalY(35f));
        NinePatchDrawable confirmButtonBackgroundDrawable = new NinePatchDrawable(confirmButtonBackgroundPatch);
        Image confirmButtonBackground = new Image(confirmButtonBackgroundDrawable);
        confirmButtonBackground.setHeight(ResolutionResolver.getProportionalY(370));

        Group confirmButtonContainer = new Group();
        confirmButtonContainer.setRotation(270);
        confirmButtonContainer.addActor(confirmButtonBackground);
        dialogWindow.addActor(confirmButtonContainer);

        Actor confirmButtons = createConfirmCancelButtons();
        confirmButtons.setPosition(editor.getWidth() - confirmButtons.getWidth() + ResolutionResolver.getProportionalX(167),
                ResolutionResolver.getProportionalY(82));

        // Placed relative to the panel's right edge and bottom. It is positioned before
        // addPriceDisplay, because the cost labels take their coordinates from this container.
        confirmButtonContainer.setPosition(dialogContainer.getWidth() - confirmButtonBackground.getWidth() - ResolutionResolver.getProportionalX(97),
                dialogContainer.getY() + ResolutionResolver.getProportionalY(16));

        // Moves the tab to the bottom of the dialog's draw order, behind even the panel
        // background, so only its protruding part shows.
        confirmButtonContainer.toBack();
        addPriceDisplay(confirmButtonContainer);

        dialogWindow.addActor(confirmButtons);

        // Uses the editor's final position and height, so it must run after the editor is placed;
        // it also needs allowProperties already set.
        createTutorialButtons(editor);

        // The property icon is centred in the 140-unit sidebar using the object icon's width. It
        // stays hidden, and initConsole keeps it hidden, until a tower class is chosen.
        if(allowProperties){
            createPropertyButton();
            propertyButtonX = (sideBarWidth / 2) - (objectButton.getWidth() / 2);
            propertyButtonY = ResolutionResolver.getProportionalY(560);

            propertyButton.setPosition(propertyButtonX, propertyButtonY);
            propertyButton.setVisible(false);
            dialogWindow.addActor(propertyButton);
        }

        addActor(dialogWindow);

        // Added last, so the puff shown after a missed drop draws above the whole dialog.
        poof = new Poof();
        addActor(poof);
    }


    /**
     * Resets all per-opening state. It must run before the console is added to a stage and before
     * setCurrentTower, because it clears the editor and removes the previous read-only overlays.
     */
    public void initConsole(String towerVariableName, Array<TdTower> availableTowers, int coins, float typingSpeed, ObjectMap<String, Boolean> propertiesUnlocked) {
        this.selectedTower = null;

        isDraggingObject = false;
        touchPos = new Vector3(0, 0, 0);
        objectPos = new Vector2(0, 0);

        this.typingSpeed = typingSpeed;

        currentCost = 0;
        isEditingTower = false;
        this.towerVariableName = towerVariableName;
        this.availableTowers = availableTowers;
        this.propertiesUnlocked = propertiesUnlocked;
        this.coins = coins;

        // Both overlays are created together by setCurrentTower, so checking one is enough to
        // remove both.
        if (dashedLines != null) {
            dashedLines.remove();
            disabledBackground.remove();
        }

        // Move the console onto the screen;
        float finalPositionX = 0;
        float finalPositionY = 0;

        // Starts the dialog one full width off the left edge. moveToProp takes proportional
        // coordinates, so the target is converted back before it slides in over 0.4 seconds.
        dialogWindow.setPosition(-dialogWindow.getWidth(), finalPositionY);

        dialogWindow.addAction(KActions.moveToProp(ResolutionResolver.getInvProportionalX(finalPositionX), ResolutionResolver.getInvProportionalY(finalPositionY), .4f, new Interpolation.SwingOut(1)));

        // The cancel button disables itself when used, so it is re-enabled here. The object icon
        // is recreated because a successful drop strips all of its listeners.
        editor.clearCode();
        enableCancelButton();
        createObjectButton();
        objectButton.setPosition(objectButtonX, objectButtonY);

        if(allowProperties) {
            createPropertyButton();
            propertyButton.setPosition(propertyButtonX, propertyButtonY);
            propertyButton.setVisible(false);
        }

        // With selectedTower just cleared, this takes the null branch: the price shows 0, confirm
        // is disabled and the stats panel is cleared.
        updateTowerCost();
        background.addAction(KActions.alpha(.5f, .5f));
    }

    /**
     * Starts every editable property of the tower as not edited; called whenever a tower is chosen
     * or loaded for editing.
     */
    private ObjectMap<String, Boolean> initializePropertyEditedMap(TdTower tower) {
        ObjectMap<String, Boolean> editedProperties = new ObjectMap<String, Boolean>();

        for (String property : tower.getEditableProperties()) {
            editedProperties.put(property, false);
        }

        return editedProperties;
    }

    /**
     * Builds a static "Cost:" label and, 90 units to its right, the numeric value line. The price
     * field is reassigned, so only the value line stays reachable for updates.
     */
    private void addPriceDisplay(Group confirmButtonContainer) {
        CodeLine costLabel = new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() { //cost:
            {
                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "Cost:"));
            }
        });
        price = costLabel;
        dialogWindow.addActor(costLabel);

        costLabel.setPosition(confirmButtonContainer.getX() + ResolutionResolver.getProportionalX(35),
                confirmButtonContainer.getY() + ResolutionResolver.getProportionalY(-55));
        price = new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() {
            {
                add(new CodeBlock(CodeEditorArea.CodeType.VALUE, "0"));
            }
        });
        dialogWindow.addActor(price);
        price.setPosition(confirmButtonContainer.getX() + ResolutionResolver.getProportionalX(125),
                confirmButtonContainer.getY() + ResolutionResolver.getProportionalY(-55));
    }


    /**
     * Registering on the stage root lets handle see events fired anywhere in the stage; hideWindow
     * detaches the listener again.
     */
    public void onAddedToStage() {
        getStage().addListener(this);
        fire(new ConsoleOpenedEvent());
    }

    /**
     * While dragging, the pointer's screen position is unprojected through the camera (which flips
     * y) into stage space, then into dialog-local space. The dragged icon is centred on it each
     * frame before children act.
     */
    @Override
    public void act(float delta) {
        if (isDraggingObject && draggedObject != null) {
            touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            touchPos = getStage().getCamera().unproject(touchPos);
            objectPos.set(touchPos.x, touchPos.y);
            objectPos = dialogWindow.stageToLocalCoordinates(objectPos);
            draggedObject.setPosition(objectPos.x - (draggedObject.getWidth() / 2), objectPos.y - (draggedObject.getHeight() / 2));
        }
        super.act(delta);
    }

    /**
     * Only the class and property-name selector requests report the event as handled. Property and
     * editor events return false, so they keep propagating after updating state here.
     */
    @Override
    public boolean handle(Event event) {
        boolean handled = false;

        if (event instanceof CreateInstanceEditor.ShowTowerSelectionEvent) {
            CreateInstanceEditor.ShowTowerSelectionEvent showTowerEvent = ((CreateInstanceEditor.ShowTowerSelectionEvent) event);

            // Converts the button's bottom-right corner into this console's space and then
            // subtracts the width to get its bottom-left. For example, a 80-wide button whose
            // corner maps to (300, 400) opens the selector at x 220, hanging 5 units below y 400.
            // The button must be a descendant of this console for the conversion to work.
            Vector2 buttonLocation = new Vector2(showTowerEvent.button.getWidth(), 0);
            buttonLocation = showTowerEvent.button.localToAscendantCoordinates(this, buttonLocation);
            showClassSelector(buttonLocation.x - showTowerEvent.button.getWidth(),
                    buttonLocation.y);

            handled = true;
        } else if (event instanceof PropertyEditEvent) {
            PropertyEditEvent showPropertyEvent = ((PropertyEditEvent) event);

            // Only the name-selection request is handled here; the request carries the clicked
            // button as its value, and other states fall through and return false.
            if (showPropertyEvent.state.equals(PropertyEditEvent.PropertyEditState.SHOW_PROPERTY_NAME_SELECTION)) {
                Actor button = (Actor) showPropertyEvent.value;
                Vector2 buttonLocation = new Vector2(button.getWidth(), 0);
                buttonLocation = button.localToAscendantCoordinates(this, buttonLocation);
                showPropertySelection(buttonLocation.x - button.getWidth(),
                        buttonLocation.y);
                return true;
            }
        } else if (event instanceof PropertyChangedEvent) {
            PropertyChangedEvent propertyChangedEvent = ((PropertyChangedEvent) event);
            // Block index 2 of a property line is its PROPERTY block, as built in
            // onPropertyObjectDropped (object, ".", property). The new amount goes to the tower,
            // and the cost display is refreshed.
            selectedTower.setProperty(editor.selectedLine.getCode().get(2).getCode(), propertyChangedEvent.propertyAmount);
            updateTowerCost();
        } else if (event instanceof EditorEvent) {
            EditorEvent editorEvent = ((EditorEvent) event);
            if (editorEvent.eventType.equals(EditorEvent.EditorEventType.DELETE_CODELINE)) {
                // Frees the property for reuse before the line is removed, so the button's
                // visibility and the cost reflect the tower without that edit.
                String removeProperty = editorEvent.codeLine.getCode().get(2).getCode();
                selectedTower.removePropertyEdit(removeProperty);
                propertyEdited.put(removeProperty, false);

                boolean hasEditProperties = hasMorePropertiesToEdit(selectedTower);
                // Once nothing is left to edit, the property button is hidden; it shows again
                // when a property becomes free.
                propertyButton.setVisible(hasEditProperties);

                editor.removeCodeLine(editorEvent.codeLine);
                updateTowerCost();
            } else if (editorEvent.eventType.equals(EditorEvent.EditorEventType.PROPERTY_STOP_EDITING)) {
                // Here the event value is the property name itself rather than a line, so no code
                // block lookup is needed; the line stays in the editor.
                String removePropertyEdit = (String) editorEvent.value;
                selectedTower.removePropertyEdit(removePropertyEdit);
                propertyEdited.put(removePropertyEdit, false);

                boolean hasEditProperties = hasMorePropertiesToEdit(selectedTower);
                propertyButton.setVisible(hasEditProperties);
                updateTowerCost();
            } else if (editorEvent.eventType.equals(EditorEvent.EditorEventType.PROPERTY_START_EDITING)) {
                // Marks the property as taken; the button is only ever hidden here, never shown,
                // because starting an edit can only reduce what is left.
                String addPropertyEvent = (String) editorEvent.value;
                propertyEdited.put(addPropertyEvent, true);

                boolean hasEditProperties = hasMorePropertiesToEdit(selectedTower);
                if (!hasEditProperties) {
                    propertyButton.setVisible(false);
                }
            }
        }
        return handled;
    }


    /**
     * Fires the close event immediately but detaches only after the 0.5-second slide-out. The
     * stage listener is removed before remove(), because getStage() returns null once the console
     * is off the stage.
     */
    private void hideWindow() {
        fire(new ConsoleClosedEvent());
        background.addAction(KActions.alpha(0, .25f));
        dialogWindow.addAction(KActions.sequence(
                KActions.moveToProp(ResolutionResolver.getInvProportionalX(-dialogWindow.getWidth()), ResolutionResolver.getInvProportionalY(dialogWindow.getY()), .5f, Interpolation.swingIn),
                KActions.after(new Action() {
                    @Override
                    public boolean act(float delta) {
                        removeListeners();
                        remove();
                        return true;
                    }
                })
        ));
    }

    private void removeListeners() {
        getStage().removeListener(this);
    }

    /**
     * Indicator positions are derived from the editor's x and height, not its y. With properties
     * enabled, the object indicator is shrunk and raised 55 units further so the property
     * indicator fits below it.
     */
    private void createTutorialButtons(Actor codeArea) {
        dropIndicator = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_TutObject"));
        dropIndicator.setPosition(codeArea.getX() + ResolutionResolver.getProportionalX(10),
                codeArea.getHeight() + ResolutionResolver.getProportionalY(10));

        dialogWindow.addActor(dropIndicator);

        if(allowProperties) {
            dropIndicator.setScale(objectButtonDropIndicatorScale);
            dropIndicator.setY(codeArea.getHeight() + ResolutionResolver.getProportionalY(65));

            propertyButtonDropIndicator = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_TutProperty"));
            propertyButtonDropIndicator.setScale(propertyButtonDropIndicatorScale);
            propertyButtonDropIndicator.setPosition(codeArea.getX() + ResolutionResolver.getProportionalX(20),
                    codeArea.getHeight());
            // Stored as the base for one-line shifting in onStartDraggingProperty.
            propertyButtonDropIndicatorX = propertyButtonDropIndicator.getX();
            propertyButtonDropIndicatorY = propertyButtonDropIndicator.getY();

            propertyButtonDropIndicator.setVisible(false);
            dialogWindow.addActor(propertyButtonDropIndicator);
        }
        // Animated arrow
        arrowAnimation = new CreateObjectTutorialArrowAnimation();
        arrowAnimation.setVisible(false);
        // The arrow sits 65 units left of the editor, at the object indicator's vertical centre
        // computed with the object indicator scale.
        arrowAnimation.setPosition(codeArea.getX() - ResolutionResolver.getProportionalX(65),
                dropIndicator.getY() + (dropIndicator.getHeight() / 2) * objectButtonDropIndicatorScale);
        dialogWindow.addActor(arrowAnimation);
    }

    //region Object Button
    private void hideTutorialButtons() {
        arrowAnimation.setVisible(false);
        dropIndicator.setVisible(false);
    }


    /**
     * Replaces any previous icon, discarding its listeners. The overridden hit test widens the
     * grab area by 10 local units on each side while still honouring the touchable flag; for a
     * 100-wide icon, x from -10 up to but not including 110 hits.
     */
    private Actor createObjectButton() {

        if (objectButton != null) {
            objectButton.remove();
        }

        // Draggable object
        objectButton = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ObjectLarge")) {

            private int hitAreaIncrease = 10;

            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && getTouchable() != Touchable.enabled) return null;
                return x >= -hitAreaIncrease && x < getWidth() + hitAreaIncrease && y >= -hitAreaIncrease && y < getHeight() + hitAreaIncrease ? this : null;
            }
        };
        objectButton.setOrigin(Align.center);
        dialogWindow.addActor(objectButton);


        // A real drag enters drag mode as soon as movement starts; draggedObject is also set
        // inside onStartDraggingCreateObject.
        DragListener dragListener = new DragListener() {
            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                onStartDraggingCreateObject();
                draggedObject = objectButton;
                super.dragStart(event, x, y, pointer);
            }
        };
        objectButton.addListener(dragListener);


        ClickListener clickListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A tap released on the icon while not dragging starts drag mode, so the icon
                // follows the pointer until the next release. That release, or the release ending
                // a real drag, fails the !isDraggingObject test and goes to the drop check.
                if (isOver(event.getListenerActor(), x, y) && !isDraggingObject) {
                    onStartDraggingCreateObject();
                } else {
                    // Both rectangles are in dialogWindow coordinates because the icon and the
                    // editor are siblings there. Any overlap counts as a drop; otherwise a puff
                    // plays at the icon's last position and it snaps home.
                    Rectangle objectBounds = new Rectangle(objectButton.getX(),
                            objectButton.getY(), objectButton.getWidth(), objectButton.getHeight());
                    Rectangle windowBounds = new Rectangle(editor.getX(),
                            editor.getY(), editor.getWidth(), editor.getHeight());
                    if (isDraggingObject && objectBounds.overlaps(windowBounds)) {
                        onCreateObjectDropped();
                    } else {
                        Vector2 localCoords = new Vector2(objectButton.getPropX(), objectButton.getPropY());
                        resetObjectDragIcon();
                        isDraggingObject = false;
                        poof.poof(localCoords.x, localCoords.y);
                    }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        };

        objectButton.addListener(clickListener);

        return objectButton;
    }


    /**
     * Enlarges the icon and brings it to the front so it draws over the editor while following the
     * pointer; the arrow hint appears while dragging.
     */
    private void onStartDraggingCreateObject() {
        objectButton.setScale(1.1F);
        objectButton.toFront();
        isDraggingObject = true;
        draggedObject = objectButton;
        arrowAnimation.setVisible(true);
    }
    //endregion

    //region Property Button
    private Actor createPropertyButton() {

        if (propertyButton != null) {
            propertyButton.remove();
        }

        // Draggable object
        propertyButton = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Property120")) {

            private int hitAreaIncrease = 10;

            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && getTouchable() != Touchable.enabled) return null;
                return x >= -hitAreaIncrease && x < getWidth() + hitAreaIncrease && y >= -hitAreaIncrease && y < getHeight() + hitAreaIncrease ? this : null;
            }
        };
        propertyButton.setOrigin(Align.center);
        dialogWindow.addActor(propertyButton);


        DragListener dragListener = new DragListener() {
            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                onStartDraggingProperty();
                super.dragStart(event, x, y, pointer);
            }
        };

        propertyButton.addListener(dragListener);
        propertyButton.setTouchable(Touchable.disabled);

        // Same tap-to-drag and overlap-drop logic as the object icon, dropping via
        // onPropertyObjectDropped.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(event.getListenerActor(), x, y) && !isDraggingObject) {
                    onStartDraggingProperty();
                } else {
                    Rectangle objectBounds = new Rectangle(propertyButton.getX(),
                            propertyButton.getY(), propertyButton.getWidth(), propertyButton.getHeight());
                    Rectangle windowBounds = new Rectangle(editor.getX(),
                            editor.getY(), editor.getWidth(), editor.getHeight());
                    if (isDraggingObject && objectBounds.overlaps(windowBounds)) {
                        onPropertyObjectDropped();
                    } else {
                        Vector2 localCoords = new Vector2(propertyButton.getPropX(), propertyButton.getPropY());
                        poof.poof(localCoords.x, localCoords.y);
                        resetPropertyDragIcon();
                        isDraggingObject = false;
                    }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        };

        propertyButton.addListener(clickListener);

        return propertyButton;
    }

    /**
     * Ends any open line edit before dragging. The drop indicator then moves down one lineSize for
     * each line past the first, so a proportional base of 400 with 3 lines lands at 400 - 2 × 45 =
     * 310, with the arrow 25 above it.
     */
    private void onStartDraggingProperty() {
        if (editor.selectedLine != null) {
            editor.selectedLine.endEdit();
        }
        propertyButton.setScale(1.1F);
        propertyButton.toFront();
        isDraggingObject = true;
        arrowAnimation.setVisible(true);
        propertyButtonDropIndicator.setVisible(true);

        int codeLineCount = editor.getCodeLineCount();
        propertyButtonDropIndicator.setY(propertyButtonDropIndicatorY - (lineSize * (codeLineCount - 1)));
        arrowAnimation.setY(propertyButtonDropIndicator.getY() + arrowAnimationRelativeOffset);

        draggedObject = propertyButton;
        // Tells other listeners a property drag began.
        fire(new EditorEvent(EditorEvent.EditorEventType.START_DRAGGING_PROPERTY));
    }

    /**
     * Strips every listener so the icon cannot be dragged again during this opening; initConsole
     * recreates it with fresh listeners.
     */
    private void onCreateObjectDropped() {
        // Remove existing listeners.
        while (objectButton.getListeners().size > 0) {
            objectButton.removeListener(objectButton.getListeners().get(0));
        }

        // Converted back to proportional units because moveToProp expects them.
        final float x = ResolutionResolver.getInvProportionalX((dropIndicator.getX()));
        final float y = ResolutionResolver.getInvProportionalY((dropIndicator.getY()));

        // Cleared before the move sequence is added, so clearing the tutorial pulse cannot cancel
        // the landing animation.
        stopHighlightingCreateObjectButton();
        fire(new CommandDroppedEvent());


        objectButton.addAction(KActions.sequence(
                KActions.moveToProp(x, y, 0.1f, Interpolation.exp10),

                KActions.after(new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideTutorialButtons();
                        return true;
                    }
                }),
                KActions.scaleTo(1.0F, 1.0F, 0.1f),
                KActions.after(new Action() {
                    @Override
                    public boolean act(float v) {

                        // Without properties the large icon stays visible as the line's marker,
                        // and updateObjectCodePosition indents the line past it.
                        if(allowProperties){
                            objectButton.setVisible(false);
                        }

                        // Builds "<variable> = new <class>" with an empty CLAZZNAME block at index
                        // 4, which onTowerSelected fills once a class is picked.
                        final CodeLine newObjectCode = new CodeLine(CodeLine.LineType.CREATE_INSTANCE, new Array<CodeBlock>() {
                            {
                                add(new CodeBlock(CodeEditorArea.CodeType.OBJECT, towerVariableName));
                                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " = "));
                                add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD, "new"));
                                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " "));
                                add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME, ""));
                            }
                        });
                        newObjectCode.setEditable(true);
                        newObjectCode.setTypingSpeed(typingSpeed);
                        editor.addCodeLine(newObjectCode);

                        updateObjectCodePosition(newObjectCode);

                        // After the typing animation, the line is selected and, 0.1 seconds later,
                        // its class editor opens. That editor's ShowTowerSelectionEvent reaches
                        // handle, which shows the class selector.
                        newObjectCode.startAnimatingTyping(new Action() {
                            @Override
                            public boolean act(float delta) {
                                editor.selectLine(newObjectCode);
                                BugWorldConsole.this.addAction(KActions.delay(0.1f, new Action() {
                                    public boolean act(float delta) {
                                        ((CreateInstanceEditor) editor.selectedLine.getEditor()).showClassEditor();

                                        return true;
                                    }
                                }));

                                return true;
                            }
                        });
                        return true;
                    }
                })
        ));

        // Cleared at once rather than after the animation, so act stops steering the icon and the
        // move action alone positions it.
        isDraggingObject = false;
    }

    private void updateObjectCodePosition(CodeLine newObjectCode) {
        if(!allowProperties) {
            float largeIconIndent = ResolutionResolver.getProportionalX(60);

            newObjectCode.setPosition(newObjectCode.getX() + largeIconIndent, newObjectCode.getY() - ResolutionResolver.getProportionalY(32));
            newObjectCode.setSize(editor.getWidth() - largeIconIndent, newObjectCode.getHeight());
        }
    }

    /**
     * Same landing sequence as the object icon, but the listeners are kept so further properties
     * can be dragged in. The icon returns home before the new line is typed.
     */
    public void onPropertyObjectDropped() {
        final float x = ResolutionResolver.getInvProportionalX((propertyButtonDropIndicator.getX()));
        final float y = ResolutionResolver.getInvProportionalY((propertyButtonDropIndicator.getY()));

        fire(new CommandDroppedEvent());

        propertyButton.addAction(KActions.sequence(
                KActions.moveToProp(x, y, 0.1f, Interpolation.exp10),

                KActions.after(new Action() {
                    @Override
                    public boolean act(float delta) {
                        propertyButtonDropIndicator.setVisible(false);
                        hideTutorialButtons();
                        return true;
                    }
                }),
                KActions.scaleTo(1.0F, 1.0F, 0.1f),
                KActions.after(new Action() {
                    @Override
                    public boolean act(float v) {

                        Array<String> allProperties = selectedTower.getEditableProperties();
                        final Array<String> editableProperties = new Array();

                        for (String property : allProperties) {
                            if (propertiesUnlocked.get(property) && !propertyEdited.get(property)) {
                                editableProperties.add(property);
                            }
                        }

                        resetPropertyDragIcon();

                        // The PROPERTY block at index 2 is the one handle later reads to learn
                        // which property a line controls.
                        final CodeLine newPropertyCode = new CodeLine(CodeLine.LineType.PROPERTY, new Array<CodeBlock>() {
                            {
                                add(new CodeBlock(CodeEditorArea.CodeType.OBJECT, selectedTower.getVariableName()));
                                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "."));
                                add(new CodeBlock(CodeEditorArea.CodeType.PROPERTY, ""));
                            }
                        });
                        newPropertyCode.setEditable(true);
                        // Deletable, so removing it raises the DELETE_CODELINE event that frees
                        // the property again.
                        newPropertyCode.setDeletable(true);
                        newPropertyCode.setTypingSpeed(typingSpeed);
                        editor.addCodeLine(newPropertyCode);
                        newPropertyCode.setSize(editor.getWidth(), newPropertyCode.getHeight());

                        newPropertyCode.startAnimatingTyping(new Action() {
                            @Override
                            public boolean act(float delta) {
                                editor.selectLine(newPropertyCode);

                                BugWorldConsole.this.addAction(KActions.delay(0.1f, new Action() {
                                    public boolean act(float delta) {
                                        // Guarded because the selection may have changed during
                                        // the 0.1-second delay before the property selector opens.
                                        if (editor.selectedLine != null) {
                                            ((PropertyLineEditor) editor.selectedLine.getEditor()).showPropertySelector();
                                        }

                                        return true;
                                    }
                                }));
                                return true;
                            }
                        });
                        return true;
                    }
                })
        ));

        isDraggingObject = false;

    }

    private void resetObjectDragIcon() {
        objectButton.setPosition(objectButtonX, objectButtonY);
    }

    private void resetPropertyDragIcon() {
        propertyButton.setPosition(propertyButtonX, propertyButtonY);
    }
    //endregion

    private KTable createConfirmCancelButtons() {
        KTable buttonsTable = new KTable();

        cancelButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Cancel"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Restores the tower's touchability and console flag when a tower was chosen. The
                // button disables itself until initConsole, then reverts property edits, reports
                // that no tower was created and slides the dialog out.
                if (selectedTower != null) {
                    selectedTower.setTouchable(Touchable.enabled);
                    selectedTower.setShowingConsole(false);
                }
                disableCancelButton();
                cancelTowerChanges();
                fire(new CreateTowerEvent(null, false));
                hideWindow();
            }
        });

        buttonsTable.add(cancelButton).padRight(ResolutionResolver.getProportionalY(5f));

        // Only reachable while enabled, which requires a selected tower. It disables itself, hands
        // the tower built from the editor lines to PlaceTowerEvent, and closes.
        runCodeButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Confirm"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                disableRunCodeButton();
                selectedTower.setShowingConsole(false);
                fire(new PlaceTowerEvent(getTowerFromCode()));
                hideWindow();
            }
        });
        disableRunCodeButton();
        buttonsTable.add(runCodeButton);

        runCodeButton.toFront();
        return buttonsTable;
    }

    /**
     * Tinted and untouchable; the enable variant restores the tint and touch.
     */
    private void disableRunCodeButton() {
        runCodeButton.setColor(new Color(0x88888877));
        runCodeButton.setTouchable(Touchable.disabled);
    }

    private void enableRunCodeButton() {
        runCodeButton.setColor(new Color(0xffffffff));
        runCodeButton.setTouchable(Touchable.enabled);
    }

    private void disableCancelButton() {
        cancelButton.setColor(new Color(0x88888877));
        cancelButton.setTouchable(Touchable.disabled);
    }

    private void enableCancelButton() {
        cancelButton.setColor(new Color(0xffffffff));
        cancelButton.setTouchable(Touchable.enabled);
    }

    /**
     * Ends editing on every line before copying them, so each line's final state is stored on the
     * tower. Pending property changes are then applied.
     */
    private TdTower getTowerFromCode() {
        Array<CodeLine> editedExecutedCode = editor.getCode();
        Array<CodeLine> executedCode = new Array<CodeLine>();

        for (CodeLine codeLine : editedExecutedCode) {
            codeLine.endEdit();
            executedCode.add(codeLine);
        }

        selectedTower.setExecutedCode(executedCode);
        selectedTower.applyPropertyChanges();

        return selectedTower;
    }

    /**
     * Reverts all pending property edits on the chosen tower; nothing happens when no class was
     * picked.
     */
    private void cancelTowerChanges() {
        if (selectedTower != null) {
            selectedTower.cancelAllPropertyEdits();
        }
    }

    /**
     * Works only while a line is selected, which is the creation line whose class editor opened
     * the selector. The selector is closed first.
     */
    private void onTowerSelected(final TdTower tower) {
        if (editor.selectedLine != null) {
            valueEditor.remove();

            Boolean isFirstTowerSelection = selectedTower == null;

            // Picking the same class again only ends the edit. A different class drops the lines
            // after the creation line, because the old property lines no longer apply, and resets
            // the edit flags.
            if (isFirstTowerSelection || !tower.getClazzName().equals(selectedTower.getClazzName())) {
                if (!isFirstTowerSelection && !tower.getClazzName().equals(selectedTower.getClazzName())) {
                    if (editor.getCodeLineCount() > 1) {
                        editor.removeCodeLines(1, editor.getCodeLineCount());
                    }
                }

                // The template from availableTowers is cloned, so edits here act on the copy.
                selectedTower = tower.clone();
                propertyEdited = initializePropertyEditedMap(selectedTower);
                selectedTower.setVariableName(towerVariableName);

                Array<CodeBlock> code = editor.selectedLine.getCode();
                editor.selectedLine.startAnimatingTypingAtEndOfCodeBlock(null, 3);

                // Block index 4 is the CLAZZNAME placeholder created in onCreateObjectDropped.
                code.get(4).setCode(tower.getClazzName());
                editor.selectedLine.updateCode(code, true);

                editor.selectedLine.endEdit();
                updateTowerCost();

                onTowerSelectCompleted();
            } else {
                editor.selectedLine.endEdit();
            }
        }
    }

    /**
     * When properties are allowed and some remain free, the property icon is revealed and made
     * touchable and the object icon is hidden.
     */
    private void onTowerSelectCompleted() {
        if(isPropertyButtonVisible()){
            propertyButtonDropIndicator.setVisible(true);
            propertyButton.setTouchable(Touchable.enabled);
            propertyButton.setVisible(true);

            objectButton.setVisible(false);
        }
    }

    /**
     * hasMorePropertiesToEdit is evaluated first, so both property maps are read even when
     * properties are disabled.
     */
    private boolean isPropertyButtonVisible(){
        return hasMorePropertiesToEdit(selectedTower) && allowProperties;
    }



    /**
     * With coins at 100, a cost of 60 rising to 120 turns the value red, disables confirm and
     * pulses the label up to 1.5 and back over 0.4 seconds. An unchanged cost gives no pulse. The
     * text is written after currentCost updates.
     */
    private void updateTowerCost() {
        if (selectedTower != null) {
            int newCost = selectedTower.getCost();

            if (newCost > coins) {
                price.getCode().get(0).setColor(Color.RED);
                disableRunCodeButton();
            } else {
                price.getCode().get(0).setColor(Color.WHITE);
                enableRunCodeButton();
            }

            if (newCost > currentCost) {
                price.addAction(KActions.sequence(
                        KActions.scaleTo(1.5f, 1.5f, 0.2f),
                        KActions.scaleTo(1, 1, 0.2f)
                ));
            } else if (newCost < currentCost) {
                price.addAction(KActions.sequence(
                        KActions.scaleTo(0.5f, 0.5f, 0.2f),
                        KActions.scaleTo(1, 1, 0.2f)
                ));
            }

            currentCost = newCost;

            price.getCode().get(0).setCode(currentCost + "");
            statsConsole.updateTowerStats(selectedTower);
        } else {
            price.getCode().get(0).setCode("0");
            price.getCode().get(0).setColor(Color.WHITE);
            disableRunCodeButton();
            statsConsole.clearContent();
        }
    }

    /**
     * Builds one row per available tower and hangs the list 5 units below the given point; each
     * call replaces the previous selector reference.
     */
    protected void showClassSelector(float x, float y) {
        valueEditor = null;
        valueEditor = new SelectValueEditor(new Array<KGroup>() {
            {
                for (TdTower tower : availableTowers) {
                    add(createTowerSelectionLine(tower));
                }
            }
        });
        valueEditor.setPosition(x, y - valueEditor.getHeight() - ResolutionResolver.getProportionalY(5));
        this.addActor(valueEditor);
    }

    /**
     * Each row is 300 units wide and 1.5 lines tall. Affordability (cost at most coins) picks the
     * sprite and text colour, and only affordable rows get a click listener, so unaffordable ones
     * cannot be picked.
     */
    private KGroup createTowerSelectionLine(final TdTower tower) {
        return new KGroup() {
            {
                float padding = 5;
                // In proportional units: 45 - 2 × 5 = 35, the side of the coin icon; the coin is
                // placed so its top edge sits 5 units below the row's top.
                float itemHeightMinusPadding = ResolutionResolver.getInvProportionalY(lineSize) - (padding * 2);

                String backgroundColorSprite;
                Boolean canUserAffordTower = tower.getCost() <= coins;

                if (canUserAffordTower) {
                    backgroundColorSprite = "BugWorld_ObjectButton";
                } else {
                    backgroundColorSprite = "BugWorld_EditValue";
                }


                int ninePatchDistance = (int) ResolutionResolver.getProportionalX(10f);
                NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", backgroundColorSprite),
                        ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
                NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);

                final Image background = new Image(drawableBackgroundPatch);
                background.setColor(new Color(0xefefefff));
                background.setWidth(ResolutionResolver.getProportionalX(300));
                background.setHeight(lineSize * 1.5f);

                addActor(background);

                KImage coin = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Coin"));
                coin.setPropPosition(padding, ResolutionResolver.getInvProportionalY(background.getHeight()) - itemHeightMinusPadding);
                coin.setPropSize(itemHeightMinusPadding, itemHeightMinusPadding);
                addActor(coin);

                final Color color = canUserAffordTower ? Color.WHITE : new Color(0x444444ff);
                CodeLine costLabel = new CodeLine(new Array<CodeBlock>() {
                    {
                        add(new CodeBlock(tower.getCost() + "", color));
                    }
                });
                addActor(costLabel);
                costLabel.setFontSize(10f);
                costLabel.setTouchable(Touchable.disabled);
                costLabel.setPropPosition(ResolutionResolver.getInvProportionalX(coin.getWidth()) + (2 * padding), ResolutionResolver.getInvProportionalY(coin.getY()));


                TdTowerClazzIcon towerImage = new TdTowerClazzIcon(tower, false);
                towerImage.setScale(0.8f);
                // Puts the class icon 50 units in from the row's right edge, less padding.
                towerImage.setPropPosition(ResolutionResolver.getInvProportionalX(background.getWidth() - ResolutionResolver.getProportionalX(50)) - padding, padding);
                addActor(towerImage);

                CodeLine clazzNameLabel = new CodeLine(new Array<CodeBlock>() {
                    {
                        add(new CodeBlock(tower.getClazzName(), color));
                    }
                });
                addActor(clazzNameLabel);
                clazzNameLabel.setTouchable(Touchable.disabled);
                clazzNameLabel.setPropPosition(ResolutionResolver.getInvProportionalX(coin.getWidth()) + (2 * padding), 2);

                setHeight(background.getHeight());
                setWidth(background.getWidth());

                if (canUserAffordTower) {
                    addListener(new ClickListener() {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            // The selection is announced first, then applied locally through
                            // onTowerSelected.
                            TowerSelectedEvent event1 = new TowerSelectedEvent(tower);
                            fire(event1);
                            onTowerSelected(tower);
                            super.touchUp(event, x, y, pointer, button);
                        }

                        // Hover brightens the row; leaving restores the dimmer tint.
                        @Override
                        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                            background.setColor(new Color(0xffffffff));
                            super.enter(event, x, y, pointer, fromActor);
                        }

                        @Override
                        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                            background.setColor(new Color(0xefefefff));
                            super.exit(event, x, y, pointer, toActor);
                        }
                    });
                }
            }
        };
    }

    /**
     * Lists only properties that are unlocked and not already in a line; if none remain, no
     * selector opens.
     */
    private void showPropertySelection(float x, float y) {
        if (selectedTower != null) {

            Array<String> allProperties = selectedTower.getEditableProperties();
            final Array<String> editableProperties = new Array();

            for (String property : allProperties) {
                if (propertiesUnlocked.get(property) && !propertyEdited.get(property)) {
                    editableProperties.add(property);
                }
            }

            if (editableProperties.size > 0) {
                propertyValueEditor = new SelectValueEditor(new Array<KGroup>() {
                    {
                        for (String property : editableProperties) {
                            add(createPropertySelectionLine(property));
                        }
                    }
                });
                propertyValueEditor.setPosition(x, y - propertyValueEditor.getHeight() - ResolutionResolver.getProportionalY(5));
                this.addActor(propertyValueEditor);
            }
        }
    }

    /**
     * Clicking a row fires the name selection with the tower's current value for that property,
     * then closes the property selector.
     */
    private KGroup createPropertySelectionLine(final String property) {
        return new KGroup() {
            {
                float padding = 5;

                String backgroundColorSprite = "BugWorld_EditProperty";
                int ninePatchDistance = (int) ResolutionResolver.getProportionalX(20f);
                NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", backgroundColorSprite),
                        ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
                NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);

                final Image background = new Image(drawableBackgroundPatch);
                background.setColor(new Color(0xefefefff));
                background.setWidth(ResolutionResolver.getProportionalX(200));
                background.setHeight(lineSize);

                addActor(background);

                CodeLine clazzNameLabel = new CodeLine(new Array<CodeBlock>() {
                    {
                        add(new CodeBlock(property, Color.WHITE));
                    }
                });
                addActor(clazzNameLabel);
                clazzNameLabel.setTouchable(Touchable.disabled);
                clazzNameLabel.setPropPosition(2 * padding, 0);

                setHeight(background.getHeight());
                setWidth(background.getWidth());

                addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        PropertyEditEvent event1 = new PropertyEditEvent(PropertyEditEvent.PropertyEditState.ON_PROPERTY_NAME_SELECTED,
                                property, selectedTower.getPropertyCurrentValue(property));
                        fire(event1);
                        propertyValueEditor.remove();
                        super.touchUp(event, x, y, pointer, button);
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        background.setColor(new Color(0xffffffff));
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        background.setColor(new Color(0xefefefff));
                        super.exit(event, x, y, pointer, toActor);
                    }
                });
            }
        };
    }

    /**
     * Tutorial pulse that repeats until stopped; the confirm and cancel buttons are hidden
     * meanwhile.
     */
    public void highlightCreateObjectButton() {
        objectButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.3f),
                Actions.scaleTo(1, 1, 0.5f)
        )));
        runCodeButton.setVisible(false);
        cancelButton.setVisible(false);
    }

    /**
     * Clears every action on the icon, which also halts the pulse mid-scale; the landing sequence
     * then scales it back to 1.
     */
    public void stopHighlightingCreateObjectButton() {
        objectButton.clearActions();
    }

    public void highlightPropertyButton() {
        propertyButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.3f),
                Actions.scaleTo(1, 1, 0.5f)
        )));
        runCodeButton.setVisible(false);
        cancelButton.setVisible(false);
    }

    public void stopHighlightingPropertyButton() {
        propertyButton.clearActions();
    }

    /**
     * Reveals and pulses only the confirm button; cancel stays hidden, and touchability is still
     * governed by updateTowerCost.
     */
    public void showConfirmCancel() {
        runCodeButton.setVisible(true);
        runCodeButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.3f),
                Actions.scaleTo(1, 1, 0.5f)
        )));
    }

    public void hideCancel() {
        cancelButton.setVisible(false);
    }

    /**
     * Loads an existing tower for further editing and must follow initConsole. The tower is used
     * directly, not cloned, and all of its properties start as not edited.
     */
    public void setCurrentTower(TdTower selectedTower) {
        objectButton.setVisible(false);

        propertyEdited = initializePropertyEditedMap(selectedTower);
        Array<CodeLine> codeLines = selectedTower.getExecutedCode();

        // A dark backdrop 50 units tall per existing line sits at the top of the editor at z-index
        // 0 behind the lines. For example, 3 lines give 150 units.
        float disabledCodeHeight = ResolutionResolver.getProportionalY(50) * codeLines.size;
        KImage dashedLine = new KImage((Assets.getSpriteTextureRegion("bugworld", "BugWorld_DashedLine")));

        disabledBackground = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        disabledBackground.setColor(new Color(0x222222ff));
        disabledBackground.setSize(dashedLine.getWidth() * 1.9f, disabledCodeHeight);
        disabledBackground.setPosition(0, editor.getHeight() - disabledBackground.getHeight());
        editor.addActor(disabledBackground);
        disabledBackground.setZIndex(0);

        // Existing lines are shown as dead code and locked against editing and deletion, so only
        // newly added property lines can change.
        for (CodeLine code : codeLines) {
            editor.addCodeLine(code);
            code.setDeadCode(true);
            code.setDeletable(false);
            code.setEditable(false);
        }

        dashedLines = new KGroup();
        dialogWindow.addActor(dashedLines);

        // Two dashed segments mark the boundary below the read-only lines, the second placed right
        // after the first and slightly smaller.
        dashedLine.setPosition(editor.getX(), editor.getY() + editor.getHeight() - disabledCodeHeight);
        dashedLines.addActor(dashedLine);

        KImage dashedLine2 = new KImage((Assets.getSpriteTextureRegion("bugworld", "BugWorld_DashedLine")));
        dashedLine2.setPosition(editor.getX() + dashedLine.getWidth(), editor.getY() + editor.getHeight() - disabledCodeHeight);
        dashedLine2.setScale(0.9f);
        dashedLines.addActor(dashedLine2);

        this.selectedTower = selectedTower;
        hideTutorialButtons();

        // This may show the property drop indicator, which is hidden again straight after; only
        // the icon's visibility is kept.
        onTowerSelectCompleted();
        propertyButtonDropIndicator.setVisible(false);


        isEditingTower = true;
        statsConsole.updateTowerStats(selectedTower);
        selectedTower.setShowingConsole(true);
        propertyButton.setVisible(isPropertyButtonVisible());
    }

    /**
     * Checks the selected tower's editable properties for any that are both unlocked and not yet
     * in a line, returning true when at least one remains.
     */
    private boolean hasMorePropertiesToEdit(TdTower tower){
        Array<String> allProperties = selectedTower.getEditableProperties();
        final Array<String> editableProperties = new Array();

        for (String property : allProperties) {
            if (propertiesUnlocked.get(property) && !propertyEdited.get(property)) {
                editableProperties.add(property);
            }
        }
        return editableProperties.size != 0;
    }
}
