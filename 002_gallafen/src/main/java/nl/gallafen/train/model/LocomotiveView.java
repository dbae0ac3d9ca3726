/*
 * A Countable over a consist's locomotives: size is their count, and collectGroups adds each
 * entry's DecoderLocomotive to the collection, in order.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.train.control4.LocomotiveItem;

class LocomotiveView implements Countable {

	LocomotiveView( Consist consist ) {
		this.consist = consist;
	}

	final Consist consist;

	@Override
	public int size() {
		return consist.locomotiveCount();
	}

	@Override
	public void collectGroups( Collection list ) {
		consist.getLocomotives().forEach( o -> list.add( ( (LocomotiveItem) o ).getLocomotive() ) );
	}
}
