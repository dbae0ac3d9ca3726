/*
 * Wraps a mouse event for one board element and sends the element's callbacks back to the
 * TrackMouseHandler that created it. Touch checks are answered by the handler's RouteBinding, and
 * block or turnout callbacks open the handler's dialogs.
 */
package nl.gallafen.train.swing.blink;

import java.awt.event.MouseEvent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrackKey;

final class ElementMouseEvent extends MouseEventState {

    final TrackMouseHandler owner;

    public ElementMouseEvent( TrackMouseHandler owner, Point2 offset, MouseEvent event ) {
        super( offset, event );
        this.owner = owner;
    }

    /**
     * The given eventId replaces the event's own ID, so a press event can reach an element as a
     * release or a click.
     */
    public ElementMouseEvent( TrackMouseHandler owner, Point2 offset, MouseEvent event, int eventId ) {
        super( offset, event, eventId );
        this.owner = owner;
    }

    @Override
    public boolean acceptsTouch( TrackKey key ) {
        return owner.getToolbox().accepts( key );
    }

    /**
     * Returns true once the handler has run, whether or not a dialog was confirmed.
     */
    @Override
    public boolean acceptsKey( Block2 comp ) {
        owner.handleComponentClick( comp );
        return true;
    }

    @Override
    public boolean acceptsModifier( Turnout tile ) {
        owner.handleTileClick( tile );
        return true;
    }

}
