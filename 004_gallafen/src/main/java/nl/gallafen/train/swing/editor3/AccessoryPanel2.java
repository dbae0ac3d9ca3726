/*
 * Extends the accessory editor of AccessoryPanel3 with an end-address field, a range checkbox, a
 * state selector and a state-mapping tab, and turns these fields into a decoder address chain and
 * back. getAccessoryDecoder builds a RouteChain from the start address, the end address and the
 * chosen state, and setDecoder splits a chain back into those fields. The protocol and the
 * accessory model decide which controls show and how the shared RouteRenderer labels and counts
 * aspects. Field changes reach StateRefreshListener and MappingChangeListener, which call
 * getDefaultFunction to reapply that setup, and setUp must run once to wire these listeners and
 * add the tab.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.renderer.RouteRenderer;
import nl.gallafen.train.swing.renderer.TextAppender;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;
import nl.gallafen.train.swing.selector.AccessoryStateSelector;
import nl.gallafen.train.swing.view.AccessoryView;

public abstract class AccessoryPanel2 extends AccessoryPanel3 {
	private final CheckBoxSetting addressRange;
	private final FormattedSpinnerSetting address2Field;
	private final AccessoryStateSelector stateOptions;
	/**
	 * Renderer shared with the mapping panel; applyAccessoryType and applyDefault set its route,
	 * inversion and label formatter.
	 */
	private final RouteRenderer mapping;
	private final AccessoryPanel4 mappingPanel;
	/**
	 * Aspect label formatter, used only for the OC32 protocol.
	 */
	private static final TextAppender ASPECT_FORMATTER = new AspectLabelFormatter();

	public AccessoryPanel2(TrainController controller, AccessoryView sourceView, AccessoryKind accessory) {
		super(controller, sourceView);
		addressRange = CheckBoxSetting.createWithText(false, "accessory.address.range");
		// Range 0 to 65535 with 0 as default; an end address of 0 never builds a range in
		// getAccessoryDecoder.
		address2Field = new FormattedSpinnerSetting("accessory.address2", 0, 65535, 0, addressModel);
		stateOptions = new AccessoryStateSelector(true);
		mapping = new RouteRenderer(addressModel);
		mappingPanel = new AccessoryPanel4(accessory, mapping);
	}

	protected RouteRenderer updateControls() {
		return mapping;
	}

	@Override
	protected void setUp() {
		super.setUp();
		// Inserted at index 0 so the mapping tab comes before the tabs added by the superclass.
		tabbedPane.insertTab(Messages.getMessage("accessory.state.mapping"), null, mappingPanel.getComponent(), null, 0);
		// A single listener serves the start address, range and end address fields, so a change in
		// any of them rebuilds the mapping.
		StateRefreshListener listener = new StateRefreshListener(this);
		addressField.addListener(listener);
		addressRange.addListener(listener);
		addressRange.addListener(getActionHandler());
		address2Field.addListener(listener);
		address2Field.addListener(getActionHandler());
		stateOptions.addChangeListener(new MappingChangeListener(this));
		mappingPanel.addChangeListener(asChangeListener());
		// Brings the mapping panel and the state selector's connection in line before the user
		// edits anything.
		updateState();
	}

	public void layoutFields(DefaultFormBuilder builder) {
		builder.append(addressRange.getComponent(), 3);
		builder.append(address2Field.getLabel());
		builder.append(address2Field.getComponent());
		builder.append(stateOptions.getLabel());
		builder.append(stateOptions.getComponent());
	}

	protected void getDefaultFunction() {
		applyAccessoryType(getProtocol());
	}

	protected void applyAccessoryType(AccessoryType protocol) {
		// Only turnouts get inverted outputs by default; OM32_PULSE turns inversion off whatever
		// the item type.
		boolean inverted = getAccessoryModel().getType() == ItemType.TURNOUT;
		if (protocol == null) {
			applyDefault(inverted);
			return;
		}
		switch (protocol) {
			case OC32:
				mapping.clear();
				mapping.setAddressFormatter(ASPECT_FORMATTER);
				// For OC32 the aspect count is the protocol's output offset rather than a value
				// derived from the decoder chain.
				setAspectCount(protocol.getOutputOffset());
				break;
			case OM32_PULSE:
				applyDefault(false);
				break;
			default:
				applyDefault(inverted);
				break;
		}
	}

	private void applyDefault(boolean inverted) {
		RouteChain chain = getAccessoryDecoder();
		// The chain length is the aspect count, so addresses 3, 4, 5, 6 give 4; with no chain or a
		// one-entry chain the count comes from countAspects instead.
		int aspectCount = chain != null ? chain.getLength() : 1;
		if (aspectCount <= 1) {
			aspectCount = countAspects(getAccessoryModel());
		}
		setAspectCount(aspectCount);
		mapping.setRoute(chain);
		mapping.setInvertedOutput(inverted);
		// Clears the aspect label formatter that the OC32 case sets.
		mapping.setAddressFormatter((TextAppender) null);
	}

	@Override
	public void discard() {
		super.discard();
		addressRange.reset();
		address2Field.reset();
		// Reloads the mapping from the accessory so unsaved mapping edits are dropped as well.
		mappingPanel.reloadFromAccessory();
	}

	@Override
	public void setAutoSave(boolean enabled) {
		super.setAutoSave(enabled);
		addressRange.setEnabled3(enabled);
		address2Field.setEnabled3(enabled);
		address2Field.setEnabled3(enabled);
		stateOptions.setEnabled3(enabled);
		mappingPanel.setEditable(enabled);
	}

	@Override
	protected void onAddressChanged() {
		super.onAddressChanged();
		// The end address uses the same formatter as the start address, so its display must
		// refresh too.
		address2Field.refreshFormat();
	}

	protected void refreshMappingPanel() {
		mappingPanel.refresh();
	}

	public final TransitionTable getMappingData() {
		return mappingPanel.getState();
	}

	/**
	 * Returns the accessory model being edited.
	 *
	 * @return The Accessory
	 */
	protected abstract AccessoryKind getAccessoryModel();

	/**
	 * Sets the model using the currently selected protocol.
	 *
	 * @param model The requested model
	 */
	protected final void setAccessoryModel(AccessoryKind model) {
		applyAccessoryModel(model, getProtocol());
	}

	protected void applyAccessoryModel(AccessoryKind model, AccessoryType protocol) {
		mappingPanel.setAccessory(model);
		// protocol must not be null here, since isDigital is called on it. The range controls show
		// only for digital protocols and models with more than two aspects: a three-state model
		// gives 4 and shows them, a two-state model gives 2 and hides them.
		if (protocol.isDigital()) {
			boolean canHaveRange = countAspects(model) > 2;
			addressRange.setVisible(canHaveRange);
			address2Field.setVisible(canHaveRange);
			stateOptions.setVisible(canHaveRange);
		} else {
			addressRange.setVisible(false);
			address2Field.setVisible(false);
			stateOptions.setVisible(false);
		}
		applyAccessoryType(protocol);
	}

	protected int countAspects(AccessoryKind model) {
		// The state class must be an enum, as getEnumConstants returns null otherwise. Three
		// states give (3 - 1) * 2 = 4 aspects, four give 6, and one or two give 2.
		int stateCount = model.getStateClass().getEnumConstants().length;
		return (stateCount > 2) ? (stateCount - 1) * 2 : 2;
	}

	protected void setAspectCount(int count) {
		// The refresh follows setZoom so the panel redraws with the new count.
		mappingPanel.setZoom(count);
		mappingPanel.refresh();
	}

	protected void updateState() {
		refreshMappingPanel();
		stateOptions.setConnection(addressModel.getConnection());
	}

	@Override
	public RouteChain getAccessoryDecoder() {
		// A range chain is built only for a digital protocol with an active end-address field, a
		// start address above 0, and an end address above 0 that differs from the start; otherwise
		// the superclass decoder is used, so start 3 with end 3 falls through.
		if (getProtocol().isDigital()) {
			if (address2Field.isActive()) {
				int endAddress, address = getAddress();
				if (address > 0) {
					endAddress = address2Field.getValue();
					if (endAddress > 0 && address != endAddress) {
						return buildAddressRange(address, endAddress, stateOptions.getState());
					}
				}
			}
		}
		return super.getAccessoryDecoder();
	}

	private RouteChain buildAddressRange(int startAddress, int endAddress, AccessoryColor state) {
		// The chain ends at endAddress with the chosen direction. With the range box checked and
		// startAddress < endAddress, every address from startAddress up to endAddress is prepended,
		// so 3 and 6 give 3, 4, 5, 6. Otherwise only startAddress is prepended, giving two entries.
		RouteChain chain = RouteChain.ofWithDirection(endAddress, state);
		if (addressRange.isChecked() && startAddress < endAddress) {
			// Pre-decrementing ix prepends endAddress - 1 first and startAddress last, so
			// prepending from the top down leaves the chain ascending. With the start above the
			// end the else branch runs, so start 6 and end 3 give 6, 3.
			for (int ix = endAddress; startAddress < ix;) {
				chain = RouteChain.prepend(--ix, chain);
			}
		} else {
			chain = RouteChain.prepend(startAddress, chain);
		}
		return chain;
	}

	private void setAddressAndDirection(int addr, AccessoryColor state) {
		address2Field.setValue(addr);
		stateOptions.setState(state);
	}

	@Override
	protected void setDecoder(RouteChain chain) {
		if (chain == null || chain.isEmpty()) {
			setAddress(0);
			setAddressAndDirection(0, AccessoryColor.BOTH);
		} else {
			RouteChain last, next = chain.getNext();
			setAddress(chain.getIndex());
			if (next == null) {
				setAddressAndDirection(0, AccessoryColor.BOTH);
			} else {
				last = next.getLast();
				// The range box is checked when more than two entries exist, so 3, 4, 5, 6 checks
				// it and 3, 6 does not.
				addressRange.setChecked(next != last);
				setAddressAndDirection(last.getIndex(), last.getDirection());
			}
		}
	}

	@Override
	protected void updateForProtocol(AccessoryType protocol) {
		super.updateForProtocol(protocol);
		// Reapplies the model so control visibility and the mapping follow the new protocol.
		applyAccessoryModel(getAccessoryModel(), protocol);
	}

	@Override
	protected void setAddressModel(QuantityFormatter formatter) {
		super.setAddressModel(formatter);
		address2Field.setFormatter(formatter);
	}

	protected void applyState(StatefulItem item) {
		// Both load hooks end here; the mapping is set after the superclass load, and
		// getDefaultFunction runs last so the renderer is rebuilt from the fields as they stand
		// after loading.
		super.loadAccessory(item);
		mappingPanel.setState(item.getStateMapping());
		getDefaultFunction();
	}

	@Override
	public void restoreViewState(ConfigElement data) {
		super.restoreViewState(data);
		// The mapping panel keeps its view state in the same config element, after the
		// superclass's.
		mappingPanel.loadState(data);
	}

	@Override
	public void saveViewState(ConfigElement data) {
		super.saveViewState(data);
		mappingPanel.saveState(data);
	}

	@Override
	protected void loadAccessory(Signal item) {
		// item must be a StatefulItem, or the cast throws ClassCastException.
		applyState((StatefulItem) item);
	}

	@Override
	protected void loadItem(Configurable2 item) {
		// Same cast and path as loadAccessory.
		applyState((StatefulItem) item);
	}

}
