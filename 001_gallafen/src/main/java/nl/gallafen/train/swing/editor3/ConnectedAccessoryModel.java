package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.train.connection.AccessoryConnection;
import nl.gallafen.train.model.AccessoryColor;

/**
 * Radio button for accessory color
 * 
 */
public final class ConnectedAccessoryModel extends RadioGroup {

	/**
	 * Includes BOTH first, for the constructor that allows choosing both colors.
	 */
	private static final AccessoryColor[] BOTH_COLORS = { AccessoryColor.BOTH, AccessoryColor.GREEN, AccessoryColor.RED };

	private static final AccessoryColor[] COLORS = { AccessoryColor.GREEN, AccessoryColor.RED };

	private AccessoryConnection connection;

	/**
	 * constructor
	 * 
	 * @param both
	 */
	public ConnectedAccessoryModel(boolean both) {
		this("accessory.state.connected", both);
	}
	
	/**
	 * constructor
	 * 
	 * @param both
	 */
	public ConnectedAccessoryModel(String key, boolean both) {
		// NONE is given to the radio group together with the color set.
		super(key, true, AccessoryColor.NONE, both ? BOTH_COLORS : COLORS);
	}
	
	/**
	 * set connected accessory element and update labels
	 * 
	 * @param element
	 */
	public void setConnection(AccessoryConnection element) {
		// Labels are rebuilt only when the connection changes, to avoid needless relabelling.
		if(connection != element) {
			connection = element;
			updateLabels();
		}
	}
	
	/**
	 * get object label depending on connected accessory element
	 * 
	 * @param color
	 */
	protected String getLabel(AccessoryColor color) {
		return connection != null ? 
				connection.getLabel(color) : color.getLabel();
	}

	public AccessoryColor getColor() {
		return (AccessoryColor) getSelectedValue();
	}

	public void setColor(AccessoryColor color) {
		setSelectedValue(color);		
	}

	@Override
	protected String toText(Object obj) {
		return getLabel((AccessoryColor) obj);
	}
}
