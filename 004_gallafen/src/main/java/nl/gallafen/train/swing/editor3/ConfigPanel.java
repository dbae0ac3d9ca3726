package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.selector.AccessoryStateSelector;

/**
 * Accessory editor panel that adds a default-state selector to the AccessoryPanel3 fields.
 */
public class ConfigPanel extends AccessoryPanel3 {

	private final AccessoryStateSelector summaryPanel = new AccessoryStateSelector(false);

	/**
	 * Creates an instance.
	 * 
	 * @param controller
	 *            The controlling instance.
	 * @param context
	 *            The view context.
	 */
	public ConfigPanel(TrainController controller, AccessoryView context) {
		super(controller, context);
		// setUp is also called here after the superclass constructor; it relies on summaryPanel
		// being initialised by then.
		setUp();
	}

	@Override
	protected void setUp() {
		super.setUp();
		// Changes to the selector are routed into the panel's own change notification.
		summaryPanel.setChangeListener(asChangeListener());
		// Requires addressModel to be ready when setUp runs.
		onAddressChanged();
	}

	@Override
	protected void layoutFields(DefaultFormBuilder builder, int span) {
		super.layoutFields(builder, span);
		builder.append(summaryPanel.getLabel());
		builder.append(summaryPanel.getComponent());
		builder.nextLine();
	}

	@Override
	public void discard() {
		super.discard();
	}
	
	@Override
	public void setAutoSave(boolean flag) {
		super.setAutoSave(flag);
		// The selector is enabled only in auto-save mode, unlike the other fields.
		this.summaryPanel.setEnabled(flag);
	}

	@Override
	protected AccessoryColor getDirection() {
		return this.summaryPanel.getState();
	}

	/**
	 * Copies relevant model settings to the view.
	 * 
	 */
	@Override
	protected void onAddressChanged() {
		// Shows the selector's default direction, not the state of a loaded accessory.
		this.summaryPanel.resetToDefault();
	}

	@Override
	protected void updateForProtocol(AccessoryType protocol) {
		super.updateForProtocol(protocol);
		// The selector is enabled only for digital protocols, the only ones that keep a direction.
		this.summaryPanel.setEnabled3(protocol.isDigital());
	}

	/**
	 * Copies the presets to an accessory, possibly to base it off the settings.
	 * 
	 * @param tda
	 *            The target, or <CODE>null</CODE> if a new instance should be
	 *            created.
	 * @return The accessory, possibly the same or new instance.
	 */
	public LayoutItem collectSettings(LayoutItem tda) {
		String name = getName();
		String description = getDescription();
		// With null a new item is created in the session's item collection; otherwise the given
		// item is updated in place and returned.
		if (tda == null) {
			tda = getSession().getAccessories().addDecoupler(name, description);
		} else {
			tda.setName(name);
			tda.setDescription(description);
		}
		tda.setSegment(getAccessoryDecoder());
		tda.setStateDelay(getStateDelay());

		tda.setOutputDevice(getProtocol());
		tda.setInterface(getSelectedSlot());
		tda.setProtocol(getDisplayFunction());
		tda.setSwitchTime(getSwitchTime());

		tda.setComment(getSelectionValue());
		return tda;
	}

	/**
	 * Copies the settings from an accessory, possibly to base the panel off an
	 * existing accessory.
	 * 
	 * @param value
	 *            The accessory to get the preset from.
	 */
	protected void applySettings(LayoutItem value) {
		super.loadAccessory(value);
		/* Copy address to view */
		Address address = value.getAddress();
		// Loaded after the base fields so that the selector reflects the accessory's current
		// address direction.
		this.summaryPanel.setState(address.getDirection());
	}

	@Override
	protected void loadAccessory(Signal value) {
		// Signal values are cast to LayoutItem and fail with ClassCastException if they are not
		// one.
		applySettings((LayoutItem) value);
	}
	
	@Override
	public Configurable2 prepare(Configurable2 tda) {
		return collectSettings((LayoutItem) tda);
	}

	@Override
	protected void loadItem(Configurable2 tda) {
		applySettings((LayoutItem) tda);
	}
	
	/**
	 * Collects the panel state into a result value.
	 * 
	 * @param value
	 *            The hint for the target value, which may be recycled to store the
	 *            new values if the corresponding value is mutable.
	 * @return The result value.
	 */
	@Override
	public Object prepare(Object value) {
		// The value must be a LayoutItem or null.
		return collectSettings((LayoutItem) value);
	}

}
