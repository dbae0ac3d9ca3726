/*
 * Direction column for track items and decoders. update puts the direction into the PathMode icon
 * and the tooltip, and fades the cell by activity. onItem reverses an active Item or Decoder and
 * leaves inactive ones unchanged.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.icons.PathMode;

public final class DirectionPanel extends IconBase {

	public DirectionPanel( final boolean visible ) {
		super( "direction", visible, PathMode.defaults() ); //$NON-NLS-1$
	}

	@Override
	protected void update( final Item2 item, final boolean visible ) {
		Direction direction;
		boolean active;
		// Item is tested before Decoder in both methods, so an object of both types is handled as
		// an Item.
		if ( item instanceof Item ) {
			final Item trackItem = (Item) item;
			// An Item without a direction shows Direction.NONE, and getDirection is not called.
			direction = trackItem.hasDirection() ? trackItem.getDirection() : Direction.NONE;
			active = trackItem.isActive();
		} else if ( item instanceof Decoder ) {
			final Decoder decoder = (Decoder) item;
			direction = decoder.getDirection();
			active = decoder.isActive();
		} else {
			// Anything else, null included, shows NONE and is faded with false.
			direction = Direction.NONE;
			active = false;
		}
		( (PathMode) icon ).setDirection( direction );
		label.setToolTipText( direction.toString() );
		setFaded( active );
	}

	@Override
	public void onItem( final Item2 item, final boolean visible ) {
		if ( item instanceof Item ) {
			final Item trackItem = (Item) item;
			if ( trackItem.isActive() ) trackItem.reverse();
		} else if ( item instanceof Decoder ) {
			final Decoder decoder = (Decoder) item;
			if ( decoder.isActive() ) decoder.reverse();
		}
	}
}
