/*
 * Describes one script edit by its type, optionally with a code line or a generic value; each
 * constructor fills only its own payload and leaves the other null.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;

/**
 * The EditorEvent is what gets sent when the user is editing the script.
 */
public class EditorEvent extends Event {

    public EditorEventType eventType;
    public CodeLine codeLine;
    public Object value;

    public EditorEvent(EditorEventType eventType) {
        this.eventType = eventType;
    }

    public EditorEvent(EditorEventType eventType, CodeLine codeLine) {
        this.codeLine = codeLine;
        this.eventType = eventType;
    }

    /**
     * An argument whose static type is CodeLine selects the more specific constructor instead, so
     * only other types end up in value.
     */
    public EditorEvent(EditorEventType eventType, Object value) {
        this.value = value;
        this.eventType = eventType;
    }

    public enum EditorEventType {
        ON_BEGIN_CODELINE_EDIT,
        ON_END_CODELINE_EDIT,
        CODE_RESIZE,
        DELETE_CODELINE,
        START_DRAGGING_PROPERTY,
        PROPERTY_STOP_EDITING,
        ON_CODE_LINE_ADDED,
        ON_CODE_LINE_DELETED,
        PROPERTY_START_EDITING
    }
}
