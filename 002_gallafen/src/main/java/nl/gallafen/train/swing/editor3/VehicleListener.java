/*
 * Turns roster events into work on the panel. Whole-roster, open and attach events always reload
 * all train rows. A composition change refreshes just that train, locked properties reload all
 * rows, and other properties re-sort only when the sort key uses them.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.AxleAdapter;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;

class VehicleListener extends AxleAdapter {

	final ItemTablePanel3 panel;

	VehicleListener( ItemTablePanel3 aPanel ) {
		super();
		panel = aPanel;
	}

	@Override
	public void onAxle( TrainRoster aModel ) {
		panel.scheduleVehicleRefresh();
	}

	@Override
	public void onAxleOpen( TrainRoster aModel, Train2 anItem ) {
		panel.scheduleVehicleRefresh();
	}

	@Override
	public void onAxleAttach( TrainRoster aModel, Train2 anItem ) {
		panel.scheduleVehicleRefresh();
	}

	@Override
	public void onAxleDetail( TrainRoster aModel, Train2 anItem, TrainProperty2 aProperty, Object o ) {
		if ( aProperty == TrainProperty2.COMPOSITION ) {
			// Queued on the event thread like the schedule methods, but updates only this train's
			// row.
			SwingUtil.invokeLater( () -> panel.refreshVehicle( anItem ) );
		} else if ( aProperty.isLocked() ) {
			panel.scheduleVehicleRefresh();
		} else if ( panel.getSortKey().affects( aProperty ) ) {
			panel.scheduleSort();
		}
	}
}
