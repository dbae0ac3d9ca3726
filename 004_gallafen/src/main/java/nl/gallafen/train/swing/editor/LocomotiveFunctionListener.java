package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractFunctionListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;

/**
 * Listen for locomotive property changes
 */
class LocomotiveFunctionListener extends AbstractFunctionListener
{
	/** The editor. */
	final LocomotiveListEditor editor;

	/**
	 * Instantiates a new locomotive function listener.
	 * 
	 * @param le the locomotive editor
	 */
	LocomotiveFunctionListener( LocomotiveListEditor le )
	{
		super();
		editor = le;
	}

	/**
	 * Function updated
	 * 
	 * @param loco the loco
	 * @param property the property
	 * @param data the data
	 */
	@Override
	public void onLocoUpdated( Locomotive2 loco, LocomotiveProperty2 property, Object data )
	{
		// Every property change, whatever its kind, only schedules a refresh of the editor.
		editor.scheduleRefresh();
	}
}
