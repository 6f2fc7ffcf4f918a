/*
 * Displays an integer property assignment as six blocks at indent level 1. The setters keep the
 * stored name and value in step with the text of blocks 2 and 4.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;

public class CodeLineProperty extends CodeLine {
	private String propertyName;
	private int propertyValue;
	public CodeLineProperty(){
		// With an empty name this yields the text "this. = 0;".
		this("",0);
	}
	public CodeLineProperty(final String propertyName, final int propertyValue){
		// Example: ("speed", 3) reads "this.speed = 3;". Both setters below depend on this block
		// order.
		super(LineType.PROPERTY,new Array<CodeBlock>() {{
			add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD, "this"));
			add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "."));
			add(new CodeBlock(CodeEditorArea.CodeType.PROPERTY, propertyName));
			add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " = "));
			add(new CodeBlock(CodeEditorArea.CodeType.VALUE, Integer.toString(propertyValue)));
			add(new CodeBlock(CodeEditorArea.CodeType.TEXT, ";"));
		}},1);
		lineType = LineType.PROPERTY;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String GetPropertyName(){
		return propertyName;
	}

	public void SetPropertyName(String propertyName){
		this.propertyName = propertyName;
		code.get(2).setCode(propertyName);
	}

	public int GetPropertyValue(){
		return propertyValue;
	}

	public void SetPropertyValue(int propertyValue){
		this.propertyValue = propertyValue;
		code.get(4).setCode(Integer.toString(propertyValue));
	}
}
