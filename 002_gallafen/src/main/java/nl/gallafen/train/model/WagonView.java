/*
 * A Countable over a consist's wagons: size is their count, and collectGroups adds each
 * placement's wagon to the collection.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.train.control4.WagonPlacement;

class WagonView implements Countable {

	WagonView( Consist consist ) {
		this.consist = consist;
	}

	final Consist consist;

	@Override
	public int size() {
		return consist.wagonCount();
	}

	@Override
	public void collectGroups( Collection list ) {
		consist.getWagons().forEach( o -> list.add( ( (WagonPlacement) o ).getWagon() ) );
	}
}
