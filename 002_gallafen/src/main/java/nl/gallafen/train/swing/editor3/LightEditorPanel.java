package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.state.ColorSelector;
import nl.gallafen.train.swing.controls.state.LampPanel;
import nl.gallafen.train.swing.controls.input.ToggleControl;
import nl.gallafen.train.swing.typeselector.LightTypeSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.Messages;

/**
 * Editor-panel voor verlichting. Geeft integrale
 * controle over alle eigenschappen van een verlichting:
 * <ul>
 * <li>verlichtingstype</li>
 * <li>interne verlichting</li>
 * <li>indicatie</li>
 * <li>adres</li>
 * <li>decoderadres</li>
 * <li>naam</li>
 * <li>beschrijving</li>
 * </ul>
 */
public final class LightEditorPanel extends AccessoryEditorPanel {

	//---------------------------------------------------------------
	// Member - variables.
	//---------------------------------------------------------------

	/** Verlichtingstype. */
	private final LightTypeSelector lightTypeSelector = new LightTypeSelector();

	/** Selector voor indicatie. */
	private final ColorSelector colorSelector = new ColorSelector("light.color");

	/** Controle voor verlichtingstoestand. **/
	private final LampPanel lampPanel = new LampPanel("accessory.state.initial");

	/** Controle voor relatie interne verlichting. **/
	private final ToggleControl connectedToggle = new ToggleControl("light.state.on.connected", false);

	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	/**
	 * Creëert een nieuw exemplaar van <code>LightEditorPanel</code>.
	 * @param controller controller.
	 * @param acc het accessoire.
	 */
	public LightEditorPanel(final MainFrame controller, final Accessory acc) {
		super(controller, acc);
		buildUi();
	}

	//---------------------------------------------------------------
	// Implementation of abstract methods.
	//---------------------------------------------------------------

	/**
	 * Levert het accessoirtype.
	 * @return een <code>ElementType</code> object.
	 */
	public ElementType getElementType() {
		return ElementType.LIGHT;
	}

	/**
	 * Bouwt de gebruikersinterface, zet listeners.
	 */
	@Override
	protected void buildUi() {
		super.buildUi();
		// The type and colour selectors keep each other and the lamp panel in step; the lamp panel
		// and toggle only report a change.
		lightTypeSelector.addListener(event -> onLightTypeChanged());
		colorSelector.addListener(event -> onColorChanged());
		lampPanel.addChangeListener(getListener());
		connectedToggle.addListener(getListener());

		// The form is built without a parent; it becomes the first tab, in front of any tabs the
		// base class added.
		FormBuilder form = FormBuilder.create(null);
		form.build();
		addOptions(form);
		tabbedPane.insertTab(Messages.get("accessory.options"), null, form.getComponent(), null, 0);
		// Sets the editable state of the internal-lighting toggle from the store before any data
		// is loaded.
		onRefresh();
	}

	/**
	 * Voegt alle controls toe aan het paneel.
	 * @param builder paneel.
	 */
	@Override
	protected void fillPanel(final FormBuilder builder) {
		builder.add(lightTypeSelector.getComponent());
		builder.add(lightTypeSelector.getHelpPanel());
		builder.add(colorSelector.getComponent());
		builder.add(colorSelector.getHelpPanel());
		builder.add(lampPanel.getComponent());
		builder.addRow(lampPanel.getLabelComponent());

		super.fillPanel(builder);
		addAddressFields(builder);

		builder.add(connectedToggle.getComponent());
		builder.add(connectedToggle.getLabelComponent());
	}

	/**
	 * Stelt de verlichting in aan de hand
	 * van de invoer door de gebruiker.
	 */
	private void onLightTypeChanged() {
		applySignalType(getSignalType());
		refreshPreview();
	}

	private void applySignalType(final LightType type) {
		// Updates between begin and end are grouped, so the lamp and colour changes raise one
		// change notice, not two.
		beginUpdate();
		lampPanel.setState(type);
		// The colour selector is flagged only for a light type with exactly one lamp.
		colorSelector.setFlag(type.getChannelCount() == 1);
		endUpdate();
	}

	/**
	 * Wordt aangeroepen bij wijziging van de gewenste indicatie.
	 */
	private void onColorChanged() {
		applyTrigger(colorSelector.getValue());
		refreshPreview();
	}

	private void applyTrigger(final Trigger trigger) {
		// A colour choice is pushed back into the type selector and lamp panel, so all three show
		// the same trigger.
		lightTypeSelector.setLightState(trigger);
		lampPanel.setColor(trigger);
	}

	/**
	 * Past de controle voor interne verlichting aan de gekozen modus aan.
	 * @param mode de gekozen modus.
	 */
	@Override
	protected void applyFeedbackMode(final FeedbackMode mode) {
		super.applyFeedbackMode(mode);
		connectedToggle.setActive(mode.isActive());
	}

	/**
	 * Wordt aangeroepen bij het vernieuwen van de gebruikersinterface.
	 */
	@Override
	protected void onRefresh() {
		// The toggle can only be edited while the store reports it is on; this runs on every
		// refresh.
		connectedToggle.setEditable(context.getStore().isOn());
	}

	/**
	 * Zet alle controls terug naar de standaard-toestand.
	 */
	@Override
	public void resetAll() {
		super.resetAll();
		colorSelector.clearSelection();
		lightTypeSelector.clearSelection();
		// The type selector is reset before it takes the default colour, so the light state is
		// applied to the default type.
		lightTypeSelector.setLightState(colorSelector.getValue());
		lampPanel.setState(getSignalType());
		lampPanel.resetToDefault();
		connectedToggle.resetToDefault();
		// Runs last so the colour flag matches the reset type.
		applySignalType(getSignalType());
	}

	/**
	 * Zet de gehele interface in read-only of edit-modus.
	 * @param editable geeft aan of de controller mag worden gewijzigd.
	 */
	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);
		lightTypeSelector.setEditable(editable);
		colorSelector.setEditable(editable);
		lampPanel.setEditable(editable);
		connectedToggle.setEditable(editable);
	}

	//---------------------------------------------------------------
	// Property change support (interface).
	//---------------------------------------------------------------

	/**
	 * Levert het signaltype dat in de controller moet worden
	 * ingesteld.
	 * @return een <code>LightType</code> object.
	 */
	public LightType getSignalType() {
		return lightTypeSelector.getValue();
	}

	/**
	 * Zet het signaltype dat in de controller moet worden
	 * ingesteld.
	 * @param type een <code>LightType</code> object.
	 */
	public void setSignalType(final LightType type) {
		lightTypeSelector.setType(type);
		applySignalType(type);
	}

	/**
	 * Levert de waarde van de kleurselector, of <code>YELLOW</code>
	 * wanneer niets is geselecteerd.
	 * @return een <code>Trigger</code> object.
	 */
	public Trigger getTrigger() {
		// With nothing selected this falls back to YELLOW, so callers never get a null trigger
		// from here.
		return colorSelector.hasSelection() ?
				colorSelector.getValue() :
				Trigger.YELLOW;
	}

	/**
	 * Zet de waarde van de kleurselector.
	 * @param trigger een <code>Trigger</code> object.
	 */
	public void setTrigger(final Trigger trigger) {
		colorSelector.setValue(trigger);
		lightTypeSelector.setLightState(trigger);
		lampPanel.setColor(trigger);
	}

	/**
	 * Levert de instelling voor de interne verlichting.
	 * @return een <code>AccessoryColor</code> object.
	 */
	public AccessoryColor getAccessory() {
		// With no selection this falls back to LightAccessory.DEFAULT_COLOR.
		return connectedToggle.hasSelection() ?
				connectedToggle.getValue() :
				LightAccessory.DEFAULT_COLOR;
	}

	/**
	 * Zet de instelling voor de interne verlichting.
	 * @param mode een <code>AccessoryColor</code> object.
	 */
	public void setAccessory(final AccessoryColor mode) {
		connectedToggle.setValue(mode);
	}

	/**
	 * Levert de toestand waarop de controllerie moet worden
	 * gezet.
	 * @return een <code>LightColor</code> object.
	 */
	public LightColor getLightColor() {
		return lampPanel.getLampState();
	}

	public void setLightColor(final LightColor color) {
		// Sets the lamp state without notifying listeners, so loading does not mark the panel as
		// changed.
		lampPanel.setLampState(color);
	}

	//---------------------------------------------------------------
	// Property change support (implementation).
	//---------------------------------------------------------------

	/**
	 * Levert het stuurorgaan dat de controller moet bedienen.
	 * @return een <code>AccessoryColor</code> object.
	 */
	@Override
	protected AccessoryColor getDirection() {
		// A switch time of zero uses the chosen internal-lighting setting; any other switch time
		// drives both outputs.
		return getSwitchTime() == 0 ?
				getAccessory() :
				AccessoryColor.BOTH;
	}

	@Override
	public Address3 getDecoderSpec() {
		// An empty address gives no decoder spec at all, and null is returned.
		Address address = getAddressSpec();
		if (address.isZero()) {
			return null;
		}
		int count = getSignalType().getChannelCount();
		Address3 child = null;
		// Builds a chain of one address per lamp, from the last one back. For start 10 and three
		// lamps: 12, then 11 pointing to 12, then the given address pointing to 11. A single lamp
		// gives no child.
		for (int i = count - 1; i > 0; i--) {
			child = Address3.create(
					address.getNumber() + i,
					address.getDirection(),
					child);
		}
		return Address3.of(address, child);
	}

	/**
	 * Levert de instellingen die in een signaal moeten worden
	 * opgeslagen.
	 * @return een <code>LightAccessory</code> object.
	 */
	public LightAccessory saveSignal(LightAccessory signal) {
		String name = getItemName();
		String text = getDescription();
		LightType type = getSignalType();
		LightColor color = getLightColor();
		// A null signal creates a new signal in the store; otherwise the given one is updated in
		// place. Trigger, accessory and settings are written in both cases.
		if (signal == null) {
			signal = getContext().getAccessoryFactory2().createSignal(
					name,
					text,
					color,
					type);
		} else {
			signal.setStoredName(name);
			signal.setDescription(text);
			signal.setLamp(type);
			// The colour is set again and applied only when it differs from the stored one, and
			// applied only if the signal supports it.
			if (signal.getInitialState() != color) {
				signal.setInitialState(color);
				if (signal.isSupported(color)) {
					signal.switchTo(color);
				}
			}
		}
		signal.setStatus(getTrigger());
		signal.setAspect(getAccessory());
		writeSettings(signal);
		return signal;
	}

	/**
	 * Laadt alle instellingen uit het meegegeven signaal.
	 * @param sn het signaal.
	 */
	protected void loadSignal(final LightAccessory sn) {
		// The trigger is set before the light colour so that setLightColor overrides the lamp
		// state that setTrigger just put on the lamp panel. The signal type comes last and applies
		// its own lamp state and colour flag.
		setAccessory(sn.getAspect());
		setTrigger(sn.getStatus());
		setLightColor((LightColor) sn.getInitialState());
		setSignalType(sn.getLamp());
		super.loadTrackElement(sn);
	}

	/**
	 * Laadt gegevens vanuit een baanelement.
	 * @param elt het baanelement.
	 */
	@Override
	protected void loadTrackElement(final TrackElement elt) {
		// The element must be a LightAccessory; any other type throws ClassCastException.
		loadSignal((LightAccessory)elt);
	}

	@Override
	public Object getItemType() {
		return getElementType();
	}

	@Override
	public ResourceItem saveItem(final ResourceItem obj) {
		return saveSignal((LightAccessory)obj);
	}

	@Override
	protected void loadItem(final ResourceItem obj) {
		loadSignal((LightAccessory)obj);
	}

	@Override
	public Object saveObject(final Object obj) {
		return saveSignal((LightAccessory)obj);
	}

}
