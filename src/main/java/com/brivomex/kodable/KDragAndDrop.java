/*
 * Wraps libGDX DragAndDrop so actors can be dragged on touch screens, or picked up with one click
 * and dropped with another when using a mouse. On touch screens, sources and targets are
 * registered with the DragAndDrop instance. Otherwise click listeners call the same dragStart and
 * dragStop directly: clicking a draggable ends any drag in progress first, and clicking a receiver
 * drops the carried item onto it. The shared state is current, which holds the item being carried,
 * and the recievers list, whose actors are brought to the front during a drag and sent back
 * afterwards.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

public class KDragAndDrop {

    private final KDragAndDropListener listener;
    private final DragAndDrop dragAndDrop;
    private Array<Reciever> recievers;
    private Draggable current;
	private boolean enabled = true;

    public KDragAndDrop(KDragAndDropListener listener) {
        this.listener = listener;
        dragAndDrop = new DragAndDrop();
        // Pointer movement inside this square counts as a tap, not a drag; the drag time is in
        // milliseconds.
        dragAndDrop.setTapSquareSize(ResolutionResolver.getProportionalX(50));
        dragAndDrop.setDragTime(10);
        recievers = new Array<KDragAndDrop.Reciever>();
    }

    public void addDraggable(final Actor draggable, final KImage dragImage, final String cursorUrl) {
        if (K.isTouchScreen) {
            dragAndDrop.addSource(new Draggable(draggable, dragImage, cursorUrl));
        } else {
            // The anonymous instance is not stored; only its click listener refers to it.
            new Draggable(draggable, dragImage, cursorUrl) {{
                draggable.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                    	if (current != null) {
                    		// Ending the previous drag with a null target first means only one
                    		// item is carried at a time.
                    		current.dragStop(event, x, y, 1, current.getPayload(), null);
                    	}
                        dragStart(event, x, y, 1);
                    }
                });
            }};
        }
    }

    public void addReciever(final Actor reciever) {
        if (K.isTouchScreen) {
            // Both branches add the receiver to recievers, so toFront and toBack reach every
            // receiver.
            dragAndDrop.addTarget(new Reciever(reciever) {
                {
                    recievers.add(this);
                }
            });
        } else {
            new Reciever(reciever) {
                {
                    recievers.add(this);
                    final Reciever target = this;
					reciever.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                        	if (current != null) {
                        		// A click on a receiver does nothing while no item is carried.
                        		current.dragStop(event, x, y, 1, current.getPayload(), target);
                        	}
                        }
                    });
                }
            };
        }
    }

    public class Reciever extends DragAndDrop.Target {
        public Reciever(Actor reciever) {
            super(reciever);
        }

        @Override
        public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
            // Every receiver accepts every payload. The drop result reaches the listener through
            // dragStop, not through drop.
            return true;
        }

        @Override
        public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
        }
    }

    public class Draggable extends DragAndDrop.Source {

        private final KImage dragImage;
        private DragAndDrop.Payload payload;
        private final String cursorUrl;

        public Draggable(Actor draggable, KImage dragImage, String cursorUrl) {
            super(draggable);
            this.cursorUrl = cursorUrl;
            this.dragImage = dragImage.cloneImg();
            // A drag image that cannot be touched does not catch hits meant for the actors under
            // the pointer.
            this.dragImage.setTouchable(Touchable.disabled);
        }

        @Override
        public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
	           // When disabled, nothing changes and the field's last value is returned. On the
	           // first call that value is null, which libGDX takes to mean no drag starts.
	           if (enabled) {
	               // Centres the image horizontally on the pointer; an image 80 wide gets an x
	               // offset of -40.
	               dragAndDrop.setDragActorPosition(-dragImage.getWidth() / 2, dragImage.getHeight() / 2);
	               payload = new DragAndDrop.Payload();
	               // The source actor stays hidden while its image follows the pointer, until
	               // dragStop shows it again.
	               getActor().setVisible(false);
	               current = this;
	               payload.setObject(getActor());
	               payload.setDragActor(dragImage);
	               Main.game.getPlatform().setCursor(cursorUrl, 30, 30);
	               listener.drag(this);
	               for (Reciever r : recievers) {
	                   r.getActor().toFront();
	               }
	           }
            return payload;
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
	           if (enabled) {
	               current = null;
	               getActor().setVisible(true);
	               Main.game.getPlatform().setCursor("img/cursors/handPoint2", 20, 9);
	               // The target is null or one of the Reciever objects made in addReciever, so the
	               // cast holds. A null target means the drop missed every receiver.
	               listener.drop((Reciever) target, this);
	               for (Reciever r : recievers) {
	                   r.getActor().toBack();
	               }
        		}
        }

        public String getCursorUrl() {
            return cursorUrl;
        }

        public KImage getDragImage() {
            return dragImage;
        }

        public DragAndDrop.Payload getPayload() {
        	return payload;
        }
    }

    /**
     * Draggable KListener
     */
    public interface KDragAndDropListener {
        public void drop(KDragAndDrop.Reciever r, KDragAndDrop.Draggable d);

        public void drag(KDragAndDrop.Draggable from);
    }

    public Draggable getCurrent() {
        return current;
    }

	/**
	 * While disabled, both dragStart and dragStop do nothing. A drag that is in progress at that
	 * moment keeps its actor hidden until dragging is enabled again.
	 */
	public void setEnabled(boolean isEnabled) {
	   enabled = isEnabled;
	}
	    
} // end KDragAndDrop
