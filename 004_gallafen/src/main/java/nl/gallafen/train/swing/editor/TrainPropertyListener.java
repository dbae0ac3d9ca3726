package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractSignalListener;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;

/**
 * Listen for train property changes
 */
class TrainPropertyListener extends AbstractSignalListener
{
	/** The editor. */
	final VehicleListEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 */
	TrainPropertyListener( VehicleListEditor editor )
	{
		super();
		this.editor = editor;
	}

	/**
	 * Train property updated
	 */
	@Override
	public void onVehiclePropertyChanged( Vehicle item, VehicleProperty property, Object data )
	{
		// Any train property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
