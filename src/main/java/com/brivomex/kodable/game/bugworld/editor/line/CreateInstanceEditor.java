/*
 * Builds an editing view for a create-instance line. It copies the line's blocks, shows the copies
 * in a new CodeLine, and places a nine-patch button behind the class-name block at index 4.
 * Clicking the button fires an event carrying that button, so a listener can open a class chooser
 * next to it. The original blocks are not reused, so the editor's display stays separate from the
 * line it edits.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Line used to create an instance of an object
 */
public class CreateInstanceEditor extends LineEditor{
	private CodeBlock className;
	private Button classSelectorButton;
	/**
	 * code must hold at least five blocks, because index 4 is taken as the class name and get
	 * throws otherwise.
	 */
	public CreateInstanceEditor(Array<CodeBlock> code,float offsetX){
		Array<CodeBlock> codeCopy = new Array<CodeBlock>();
		for(CodeBlock codeBlock : code){
			// The clones carry only text and color, so the copies can be recolored white without
			// touching the edited line.
			codeCopy.add(codeBlock.cloneColorCodeBlock());
		}
		//get codeBlock that will hold the className
		className = codeCopy.get(4);
		className.setColor(Color.WHITE);
		//count the characters of the code blocks before the className
		int codeOffset = 3;
		for(int i =0;i<4;i++){
			codeOffset+=code.get(i).getCode().length();
		}

		//add the buttonPatches
		int ninePatchDistance = (int)ResolutionResolver.getProportionalX(12);
		// All four insets use the same proportional distance, so the corners keep their size while
		// the button stretches to fit the name.
		NinePatch valuePatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", "BugWorld_EditObject"), ninePatchDistance, ninePatchDistance, ninePatchDistance , ninePatchDistance );
		NinePatchDrawable drawableValuePatch = new NinePatchDrawable(valuePatch);
		classSelectorButton = new Button(drawableValuePatch);
		//create tower type selector
		classSelectorButton.setY(ResolutionResolver.getProportionalY(3));

		classSelectorButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				showClassEditor();
			}
		});
		addActor(classSelectorButton);
		//create the line showing the code being edited
		CodeLine variableCodeLine = new CodeLine(CodeLine.LineType.CREATE_INSTANCE,codeCopy);
		variableCodeLine.setX(offsetX);
		// This is the y value that CodeLine.setFontSize assigns to each block, measured from the
		// button's height.
		variableCodeLine.codeYOffset = classSelectorButton.getHeight()-ResolutionResolver.getProportionalY(8);
		addActor(variableCodeLine);

		float padding = 10;
		// Example: with a line at x 100 and width 400, a name 80 wide and padding scaling to 10,
		// the button starts at 100+400-80-10 = 410, just left of the name.
		classSelectorButton.setX(variableCodeLine.getX()+variableCodeLine.getWidth()-className.getWidth()-ResolutionResolver.getProportionalX(padding));
		// An empty name has no width to measure, so a fixed 150-unit button is used instead.
		if((className.getCode().isEmpty())){
			classSelectorButton.setWidth(ResolutionResolver.getProportionalX(150));
		}else{
			// Example: "Ant" at character width 17 gives 3*17 plus 2*padding, which leaves one
			// padding on each side of the name.
			classSelectorButton.setWidth(className.getCode().length()*variableCodeLine.getCharacterWidth()+ResolutionResolver.getProportionalX(2*padding));
		}

	}
	public void showClassEditor(){
		// The event carries the button itself so that its handler can position the chooser
		// relative to it.
		fire(new ShowTowerSelectionEvent(classSelectorButton));
	}

	public class ShowTowerSelectionEvent extends Event{
		public Actor button;
		public ShowTowerSelectionEvent(Actor classSelectorButton){
			this.button = classSelectorButton;
		}
	}

}
