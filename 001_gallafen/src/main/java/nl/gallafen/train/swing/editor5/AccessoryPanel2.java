/*
 * Edits a relay accessory. It adds a relay-kind selector to the shared accessory form and to an
 * extra options tab, and the selected kind drives the mode that the base editor shows. Selector
 * changes reach onOptionsChanged through OptionsChangeListener, which applies the mode inside a
 * begin/end update pair and then notifies listeners. saveAccessory either creates a new relay
 * through the model or writes the form values back into an existing one. The applyAccessory
 * overloads fill the form from an element, setting the mode before the base fields.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.selector.RelayTypeSelector;
import nl.gallafen.util.Messages;

public final class AccessoryPanel2 extends AccessoryEditorBase {
	private final RelayTypeSelector options;

	public AccessoryPanel2(MainFrame frame, WorldListenerE listener) {
		// The base editor is constructed with RelayKind.NONE as its initial kind.
		super(frame, listener, RelayKind.NONE);
		options = new RelayTypeSelector();
		// The selector must already exist here, because buildPanel registers a change listener on
		// it.
		buildPanel();
	}

	/** @return The type of element that is edited by this panel. */
	public ElementType getType() {
		return ElementType.RELAY;
	}

	@Override
	protected void buildPanel() {
		super.buildPanel();
		options.addChangeListener(new OptionsChangeListener(this));

		final LayoutBuilder builder = LayoutBuilder.createPanel(null);
		builder.begin();
		buildOptions(builder);
		// The options tab goes in at index 1, so it sits directly after the first tab that already
		// exists.
		tabs.insertTab(Messages.getString("accessory.options"), null, builder.getPanel(), null, 1);
		finishLayout();
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		builder.add(options.getLabel());
		builder.add(options.getCombo());

		// The relay selector is added before the common fields, and the common fields before those
		// the base class adds.
		addCommonFields(builder);

		super.addFields(builder);
	}

	void onOptionsChanged() {
		applyMode((RelayKind) options.getSelected());
	}

	private void applyMode(RelayKind value) {
		// beginUpdate and endUpdate bracket showMode, so the mode switch runs as one update.
		beginUpdate();
		showMode(value);
		endUpdate();
	}

	@Override
	public void reset() {
		super.reset();
		// The selection is cleared first, and then whatever the selector now reports is applied,
		// so the shown mode follows the cleared selector.
		options.clearSelection();
		applyMode((RelayKind) options.getSelected());
	}

	@Override
	public void setFieldsEnabled(boolean z) {
		super.setFieldsEnabled(z);
		options.setEnabled(z);
	}

	public RelayKind getMode() {
		return (RelayKind) options.getSelected();
	}

	public void setMode(RelayKind value) {
		options.setSelected(value);
		// The value is selected and then applied, which keeps the selector and the shown mode in
		// step.
		applyMode(value);
	}

	/**
	 * Copy the details to the given accessory editor
	 * 
	 * @param value The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public ElementRef saveAccessory(ElementRef value) {
		final String internalName = getName();
		final String description = getDescription();
		final RelayKind mode = getMode();
		final ConnectionSides connections = (ConnectionSides) getConnections();
		final ElementRef accessory;

		// A null argument creates a new relay in the model's accessory collection from the current
		// form values.
		if (value == null) {
			accessory = getModel().getAccessories().createRelay(internalName, description, connections, mode);
		} else {
			value.setName(internalName);
			value.setDescription(description);
			value.setMode(mode);

			// Connections are compared by reference, so only a different object is stored. The
			// element's connections are reset only when needsReset says so.
			if (value.getConnections() != connections) {
				value.setConnections(connections);

				if (value.needsReset(connections)) {
					value.resetConnections(connections);
				}
			}

			accessory = value;
		}

		// The saved or created accessory is shown in the editor before it is returned.
		showElement(accessory);
		return accessory;
	}

	/**
	 * Fill the dialog to edit the given accessory.
	 * 
	 * @param value The accessory to edit.
	 */
	protected void applyAccessory(ElementRef value) {
		// The mode is set before the base class fills the shared fields.
		setMode(value.getMode());

		super.applyAccessory(value);
	}

	@Override
	protected void applyAccessory(ElementState item) {
		// Each overload of applyAccessory, applyPart and saveAccessory casts its argument to
		// ElementRef and delegates, so an argument of any other type throws ClassCastException.
		applyAccessory((ElementRef) item);
	}

	@Override
	public RouteCategory getModeState() {
		return getMode();
	}

	@Override
	protected void applyPart(TrackPart item) {
		applyAccessory((ElementRef) item);
	}

	@Override
	public Object getDefType() {
		return getType();
	}

	@Override
	public Item2 saveAccessory(Item2 value) {
		return saveAccessory((ElementRef) value);
	}

	@Override
	protected void applyAccessory(Item2 item) {
		applyAccessory((ElementRef) item);
	}

	@Override
	public Object saveAccessory(Object value) {
		return saveAccessory((ElementRef) value);
	}

}
