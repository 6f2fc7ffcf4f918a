/*
 * Shows a class declaration either as the bare class name or as "Super subclass Class", and
 * rebuilds the line's block array whenever the superclass name changes. setClassName edits the
 * class-name block in place. It uses index 4 when a superclass is shown and index 0 otherwise, so
 * it relies on the layout that updateSubclazz builds.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;

public class CodeLineClazzDefinition extends CodeLine {
    public String superClazzName;
    public String clazzName;
    private boolean hasSubClazz = false;
    public CodeLineClazzDefinition(String superClazz, String clazz){
        superClazzName = superClazz;
        clazzName = clazz;
        setSuperClazzName(superClazzName);
    }
    public String getSuperClazzName(){
        return superClazzName;
    }
    public void setSuperClazzName(String superClassName){
        superClazzName = superClassName;
        // An empty name selects the one-block form; a null name throws here.
        if(superClassName.compareTo("")==0){
            updateSubclazz(false);
        }
        else{
            updateSubclazz(true);
        }
    }
    public String getClazzName(){
        return clazzName;
    }
    public void setClassName(String ClazzName){
        clazzName = ClazzName;
        if(hasSubClazz){
            this.code.get(4).setCode(ClazzName);
        }else{
            this.code.get(0).setCode(ClazzName);
        }
    }

    /**
     * Example: superclass "Bug" and class "Ant" give five blocks reading "Bug subclass Ant". The
     * blocks are built from the stored names and replace the previous block objects.
     */
    private void updateSubclazz(boolean isAdd){
        if(isAdd){
            hasSubClazz = true;
            code = new Array<CodeBlock>();
            code.add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME,this.superClazzName));
            code.add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " "));
            code.add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "subclass"));
            code.add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " "));
            code.add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME,this.clazzName));
        }else{
            hasSubClazz = false;
            code = new Array<CodeBlock>();
            code.add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME,this.clazzName));
        }
    }

}
