/*
 * Turns left-button presses, drags and releases on the board into events for the Clickable element
 * under the pointer, and turns bound keys into actions on overlay items. A press remembers the
 * element and whether the element asked to follow a drag. Later drag and release events go only to
 * that element, and a release over the same element without a drag is delivered as a click.
 * Element callbacks come back through ElementMouseEvent to the two dialog methods here, which use
 * the RouteBinding's models.
 */
package nl.gallafen.train.swing.blink;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.swing.file.KeyMapper;
import nl.gallafen.train.item.TextAppender;
import nl.gallafen.train.layout.Clickable;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.listeners.RouteBinding;
import nl.gallafen.train.swing.view.TileModel;
import nl.gallafen.util.KeyStroke2;

public final class TrackMouseHandler extends BaseMouseHandler {

    /**
     * The element that received the last left press; null when no press is open.
     */
    private Clickable pressedElement = null;
    /**
     * The value the pressed element returned for its press. While it is true, continueDrag and the
     * release reach the element wherever the pointer is.
     */
    private boolean dragging;
    /**
     * The key chord that fired an overlay action and is still held. Further presses are ignored
     * until the key with heldKeyCode is released.
     */
    private KeyStroke2 heldKey = null;
    private int heldKeyCode;
    private final RouteBinding toolbox;

    public TrackMouseHandler( SwitchboardPanel board, TextAppender appender, RouteBinding toolbox ) {
        this( board, appender, toolbox, MouseEvent.MOUSE_CLICKED );
    }

    public TrackMouseHandler( SwitchboardPanel board, TextAppender appender, RouteBinding toolbox, int eventId ) {
        super( board, appender );
        this.toolbox = toolbox;
    }

    public RouteBinding getToolbox() {
        return toolbox;
    }

    @Override
    public void mouseDragged( int x, int y, MouseEvent event ) {
        // Ordinary drags are delivered only while the pointer stays over the pressed element;
        // continueDrag covers positions outside it.
        if ( dragging && ( pressedElement != null ) ) {
            final Point2 offset = new Point2( x, y );
            final Clickable el = getModel().clickableAt( offset );
            if ( pressedElement == el ) {
                el.handleEvent( new ElementMouseEvent( this, offset, event ) );
            }
        }
    }

    @Override
    public void mousePressed( int x, int y, MouseEvent event ) {
        final Point2 offset = new Point2( x, y );
        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            final Clickable el = getModel().clickableAt( offset );
            // A press that is still open is first ended by sending its element a MOUSE_RELEASED,
            // so at most one element is pressed at a time.
            if ( pressedElement != null ) {
                pressedElement.handleEvent( new ElementMouseEvent( this, offset, event, MouseEvent.MOUSE_RELEASED ) );
                pressedElement = null;
            }
            if ( el != null ) {
                // The element's answer to its press decides whether the later events are treated
                // as a drag.
                dragging = el.handleEvent( new ElementMouseEvent( this, offset, event ) );
                pressedElement = el;
            }
        }
    }

    @Override
    public void mouseReleased( int x, int y, MouseEvent event ) {
        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            final Point2 offset = new Point2( x, y );
            final Clickable el = getModel().clickableAt( offset );
            if ( pressedElement != null ) {
                // During a drag the release goes to the pressed element wherever it happens, with
                // its own ID. Otherwise a click is sent only when the release is over the same
                // element, so a press on one element and a release on another does nothing.
                if ( dragging ) {
                    pressedElement.handleEvent( new ElementMouseEvent( this, offset, event ) );
                } else if ( pressedElement == el ) {
                    pressedElement.handleEvent( new ElementMouseEvent( this, offset, event, MouseEvent.MOUSE_CLICKED ) );
                }
                pressedElement = null;
            }
        }
    }

    @Override
    public void continueDrag( int x, int y, MouseEvent event ) {
        if ( ( pressedElement != null ) && dragging ) {
            final Point2 offset = new Point2( x, y );
            pressedElement.handleEvent( new ElementMouseEvent( this, offset, event ) );
        }
    }

    @Override
    public void endDrag( int x, int y, MouseEvent event ) {
        // Without a drag the press is dropped, so the later release sends no click. During a drag,
        // pressedElement stays set here until mouseReleased clears it.
        if ( pressedElement != null ) {
            if ( dragging ) {
                final Point2 offset = new Point2( x, y );
                pressedElement.handleEvent( new ElementMouseEvent( this, offset, event ) );
            } else {
                pressedElement = null;
            }
        }
    }

    @Override
    public void keyPressed( KeyEvent event ) {
        // Only the first press of a bindable key counts; repeated presses are ignored while
        // heldKey is set. The overlay target is cast to ResourceItem.
        if ( KeyMapper.isBindable( event.getKeyCode() ) && ( heldKey == null ) ) {
            final KeyStroke2 key = KeyMapper.toChord( event );
            final ResourceItem item = (ResourceItem) getModel().getOverlays().targetOf( key );
            if ( item != null ) {
                ActionRunner.applyToItem( item );
                // The event is consumed only when a bound item was found, so other listeners still
                // receive unbound keys.
                event.consume();
                heldKey = key;
                heldKeyCode = event.getKeyCode();
            }
        }
    }

    @Override
    public void keyReleased( KeyEvent event ) {
        // The release is matched by key code alone, without modifiers. A bound decoupler is set
        // back to false, so it stays on only while the key is held.
        if ( ( heldKey != null ) && ( event.getKeyCode() == heldKeyCode ) ) {
            final ResourceItem item = (ResourceItem) getModel().getOverlays().targetOf( heldKey );
            if ( item instanceof DecouplerFeedbacks ) {
                ActionRunner.setDecoupler( (DecouplerFeedbacks) item, false );
            }
            heldKey = null;
        }
    }

    void handleComponentClick( Block2 comp ) {
        // Block clicks use the binding's first model. The model is loaded with the block, and only
        // when its dialog returns true are the chosen trains assigned, through the block's context
        // if it has one, and the active flag set.
        TileModel tileModel = toolbox.getFirstModel();
        if ( tileModel != null ) {
            tileModel.handleBlock( comp );
            if ( tileModel.showDialog( board.getParent() ) ) {
                final ActiveTrainSet trains = tileModel.getTrains( comp );
                final TrainContext centre = comp.getContext();
                if ( centre != null ) {
                    centre.getBlockEditor().assignTrainBag( comp, trains );
                }
                comp.setActive( tileModel.isActive() );
            }
        }
    }

    void handleTileClick( Turnout tile ) {
        // Turnout clicks use the second model in the same way: a confirmed dialog sets the
        // turnout's state to the handler's route and copies the handler's active flag.
        TileHandler tileHandler = toolbox.getSecondModel();
        if ( tileHandler != null ) {
            tileHandler.handleTile( tile );
            if ( tileHandler.showDialog( board.getParent() ) ) {
                tile.setState( tileHandler.tileInfo( tile ) );
                tile.setActive( tileHandler.isActive() );
            }
        }
    }

}
