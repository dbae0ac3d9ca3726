package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

/**
 * Listen for accessory property changes
 */
class AccessoryPropertyListener extends AbstractLocoListener
{
	/** The editor. */
	final AccessoryEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 */
	AccessoryPropertyListener( AccessoryEditor editor )
	{
		super();
		this.editor = editor;
	}

	/**
	 * Accessory property updated
	 */
	@Override
	public void onUpdated( Signal item, ObjectProperty property, Object data )
	{
		// Any accessory property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
