/*
 * Routes change events of the owner's connection into the device list. Devices or measurements are
 * reloaded according to the kind of change, and then the owner's onChange hook runs.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.swing.dispatch.TrainPairDispatcher;

class ModelChangeAdapter extends TrainPairDispatcher
{
	final ObjectListBase owner;

	ModelChangeAdapter(ObjectListBase owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected void handlePair(Connection2 connection, InterfaceChange change)
	{
		// Compared by identity, so events from any other connection are ignored entirely.
		if (connection == owner.getModel())
		{
			switch (change)
			{
				case DEVICES:
					owner.loadDevices(connection);
					break;

				case MEASUREMENTS:
					owner.loadMeasurements(connection);
					break;

				// Other kinds of change reload nothing, but they still reach onChange below.
				default:
					break;
			}
			
			owner.onChange(change);
		}
	}
}
