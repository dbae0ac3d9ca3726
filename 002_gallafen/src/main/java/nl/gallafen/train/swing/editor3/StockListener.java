/*
 * Turns wagon factory events into work on the panel. Whole-model changes, and qualifying item
 * changes, queue a rebuild of the wagon rows. Other property changes only queue a re-sort, and
 * only when the current sort key's wagon comparator uses that property.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

class StockListener extends SectionAdapter {

	final ItemTablePanel3 panel;

	StockListener( ItemTablePanel3 aPanel ) {
		super();
		panel = aPanel;
	}

	@Override
	public void onSection( WagonFactory aModel ) {
		panel.scheduleStockRefresh();
	}

	@Override
	public void onSectionOpen( WagonFactory aModel, TrainVehicle anItem ) {
		// Only items that are active and belong to no train trigger a reload; other items leave
		// the rows alone.
		if ( anItem.isActive() && anItem.getTrain3() == null ) {
			panel.scheduleStockRefresh();
		}
	}

	@Override
	public void onSectionAttach( WagonFactory aModel, TrainVehicle anItem ) {
		if ( anItem.isActive() && anItem.getTrain3() == null ) {
			panel.scheduleStockRefresh();
		}
	}

	@Override
	public void onSectionDetail( WagonFactory aModel, TrainVehicle anItem, WagonProperty aProperty, Object o ) {
		if ( aProperty.isLocked() || aProperty == WagonProperty.TRAIN ) {
			panel.scheduleStockRefresh();
		} else if ( panel.getSortKey().wagonComparator().affects( aProperty ) ) {
			panel.scheduleSort();
		}
	}
}
