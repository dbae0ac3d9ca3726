/*
 * A tabbed editor that holds one sub-editor for each of six accessory types: turnout, signal,
 * relay, decoupler, turntable and transfer table. setAccessory takes the type from ItemType.of and
 * passes it to applyAccessory. That method records the type in currentType, enables only the
 * matching tab and shows the accessory in that tab's editor. prepareAccessory then uses the same
 * currentType to choose the type-specific method that writes the editor's values into the
 * accessory. So it must follow a setAccessory or applyAccessory call on the same object. Lifecycle
 * calls such as discard, setAutoSave, setEditing, beginEdit, cancelEdit and the state load and
 * save go to all six editors.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.train.layout.Accessory;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.layout.Relay;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.layout.Turnout;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;

public class AccessoryPanel implements EditorModel {

	/**
	 * The type picked by the last applyAccessory call, or UNKNOWN after setAccessory(null). It
	 * decides which branch prepareAccessory takes.
	 */
	private ItemType currentType;

	private final AccessoryEditor2 turnoutPanel;
	private final AccessoryPanel5 signalPanel;
	private final AccessoryEditor relayPanel;
	private final ConfigPanel decouplerPanel;
	private final TurntableAccessoryPanel turntablePanel;
	private final TransferTableAccessoryPanel transferTablePanel;

	private final TabPanel tabs;

	public AccessoryPanel(final TrainController controller, final AccessoryView actions) {
		turnoutPanel = new AccessoryEditor2(controller, actions);
		signalPanel = new AccessoryPanel5(controller, actions);
		relayPanel = new AccessoryEditor(controller, actions);
		decouplerPanel = new ConfigPanel(controller, actions);
		turntablePanel = new TurntableAccessoryPanel(controller, actions);
		transferTablePanel = new TransferTableAccessoryPanel(controller, actions);

		// All tabs start disabled. They are enabled by setAutoSave(true) or by setAccessory(null),
		// and are narrowed to a single tab by applyAccessory.
		tabs = new TabPanel(1);
		tabs.addTab(Messages.get("turnout"), turnoutPanel);
		tabs.addTab(Messages.get("signal"), signalPanel);
		tabs.addTab(Messages.get("relay"), relayPanel);
		tabs.addTab(Messages.get("decoupler"), decouplerPanel);
		tabs.addTab(Messages.get("turntable"), turntablePanel);
		tabs.addTab(Messages.get("transfer.table"), transferTablePanel);
		tabs.setTabsEnabled(false);
	}

	@Override
	public void discard() {
		turnoutPanel.discard();
		signalPanel.discard();
		relayPanel.discard();
		decouplerPanel.discard();
		turntablePanel.discard();
		transferTablePanel.discard();
	}

	@Override
	public void startNew() {
	}

	@Override
	public void setAutoSave(final boolean enabled) {
		// Enabling auto-save enables every tab again, including tabs that an earlier
		// applyAccessory call had disabled.
		tabs.setTabsEnabled(enabled);
		turnoutPanel.setAutoSave(enabled);
		signalPanel.setAutoSave(enabled);
		relayPanel.setAutoSave(enabled);
		decouplerPanel.setAutoSave(enabled);
		turntablePanel.setAutoSave(enabled);
		transferTablePanel.setAutoSave(enabled);
	}

	/**
	 * The cast requires the selected tab to be an AccessoryPanel3. The Object-typed prepare,
	 * getCurrent and show at the end of this class mirror the calls made on it.
	 */
	private AccessoryPanel3 selectedPanel() {
		return (AccessoryPanel3) tabs.getSelectedTab();
	}

	@Override
	public boolean isEditable() {
		final AccessoryPanel3 panel = selectedPanel();
		// Only the selected tab is consulted. With no selected tab the panel counts as not
		// editable, and hasChanges below likewise reports false.
		return panel != null ? panel.isEditable() : false;
	}

	@Override
	public boolean hasChanges() {
		final AccessoryPanel3 panel = selectedPanel();
		return panel != null ? panel.hasChanges() : false;
	}

	@Override
	public void addChangeListener(final ChangeListener listener) {
		turnoutPanel.addChangeListener(listener);
		signalPanel.addChangeListener(listener);
		relayPanel.addChangeListener(listener);
		decouplerPanel.addChangeListener(listener);
		turntablePanel.addChangeListener(listener);
		transferTablePanel.addChangeListener(listener);
		// Registering on the tabs as well means the listener also hears tab switches, not only
		// edits inside an editor.
		tabs.addChangeListener(listener);
	}

	@Override
	public void setEditing(final boolean enabled) {
		turnoutPanel.setEditing(enabled);
		signalPanel.setEditing(enabled);
		relayPanel.setEditing(enabled);
		decouplerPanel.setEditing(enabled);
		turntablePanel.setEditing(enabled);
		transferTablePanel.setEditing(enabled);
	}

	public Accessory getAccessory() {
		final AccessoryPanel3 panel = selectedPanel();
		// The accessory comes from whichever tab is selected, not from currentType. After
		// setAccessory(null) it depends on the tab the user picked.
		return panel != null ? (Accessory) panel.getCurrent() : null;
	}

	public void setAccessory(final Accessory accessory) {
		// A null accessory clears all six editors and enables every tab, so a new accessory of any
		// type can be started.
		if (accessory == null) {
			currentType = ItemType.UNKNOWN;
			tabs.setTabsEnabled(true);

			turnoutPanel.show((Configurable2) null);
			signalPanel.show((Configurable2) null);
			relayPanel.show((Configurable2) null);
			decouplerPanel.show((Configurable2) null);
			turntablePanel.show((Configurable2) null);
			transferTablePanel.show((Configurable2) null);
		} else {
			applyAccessory(ItemType.of(accessory), accessory);
		}
	}

	public void applyAccessory(final ItemType type, final Accessory accessory) {
		currentType = type;
		// An UNKNOWN type reaches default. The tab state and the editors are then left as they
		// were, but currentType is still overwritten.
		switch (currentType) {
		case TURNOUT:
			tabs.enableOnlyTab(turnoutPanel);
			turnoutPanel.show((Turnout) accessory);
			break;
		case SIGNAL:
			tabs.enableOnlyTab(signalPanel);
			signalPanel.show((Signal) accessory);
			break;
		case RELAY:
			tabs.enableOnlyTab(relayPanel);
			relayPanel.show((Relay) accessory);
			break;
		case DECOUPLER:
			tabs.enableOnlyTab(decouplerPanel);
			decouplerPanel.show((LayoutItem) accessory);
			break;
		case TURNTABLE:
			tabs.enableOnlyTab(turntablePanel);
			turntablePanel.show((TurntableDevice) accessory);
			break;
		case TRANSFER_TABLE:
			tabs.enableOnlyTab(transferTablePanel);
			transferTablePanel.show((Configurable2) accessory);
			break;
		default:
			break;
		}
	}

	public Accessory prepareAccessory(final Accessory accessory) {
		Accessory saved = accessory;
		// With no accessory, the selected tab builds one from nothing. If no tab is selected, null
		// is returned.
		if (accessory == null) {
			final AccessoryPanel3 panel = selectedPanel();
			if (panel != null) {
				saved = (Accessory) panel.prepare((Configurable2) null);
			}
		} else {
			// A given accessory is cast to the type recorded by applyAccessory. An UNKNOWN type
			// returns the accessory unchanged.
			switch (currentType) {
			case TURNOUT:
				saved = (Accessory) turnoutPanel.fillAccessory((TurnoutModel) accessory);
				break;
			case SIGNAL:
				saved = (Accessory) signalPanel.applyToAccessory((SpeedControl) accessory);
				break;
			case RELAY:
				saved = (Accessory) relayPanel.buildAccessory((TrackSection) accessory);
				break;
			case DECOUPLER:
				saved = (Accessory) decouplerPanel.collectSettings((LayoutItem) accessory);
				break;
			case TURNTABLE:
				saved = turntablePanel.toState((TurntableDevice) accessory);
				break;
			case TRANSFER_TABLE:
				saved = (Accessory) transferTablePanel.prepare((Configurable2) accessory);
				break;
			default:
				break;
			}
		}
		return saved;
	}

	@Override
	public JComponent getComponent() {
		return tabs.getComponent();
	}

	@Override
	public void beginEdit() {
		turnoutPanel.beginEdit();
		signalPanel.beginEdit();
		relayPanel.beginEdit();
		decouplerPanel.beginEdit();
		turntablePanel.beginEdit();
		transferTablePanel.beginEdit();
	}

	@Override
	public void commitEdit() {
	}

	@Override
	public void cancelEdit() {
		turnoutPanel.cancelEdit();
		signalPanel.cancelEdit();
		relayPanel.cancelEdit();
		decouplerPanel.cancelEdit();
		turntablePanel.cancelEdit();
		transferTablePanel.cancelEdit();
	}

	@Override
	public void loadState(final ConfigElement config) {
		// A null element is skipped. The child names must match those used by saveState.
		if (config != null) {
			turnoutPanel.loadState(config.getChild("turnout", false));
			signalPanel.loadState(config.getChild("signal", false));
			relayPanel.loadState(config.getChild("relay", false));
			decouplerPanel.loadState(config.getChild("decoupler", false));
			turntablePanel.loadState(config.getChild("turntable", false));
			transferTablePanel.loadState(config.getChild("transfertable", false));
		}
	}

	@Override
	public void saveState(final ConfigElement config) {
		// Unlike loadState, which passes false, saveState passes true to getChild for each of the
		// six child names.
		if (config != null) {
			turnoutPanel.saveState(config.getChild("turnout", true));
			signalPanel.saveState(config.getChild("signal", true));
			relayPanel.saveState(config.getChild("relay", true));
			decouplerPanel.saveState(config.getChild("decoupler", true));
			turntablePanel.saveState(config.getChild("turntable", true));
			transferTablePanel.saveState(config.getChild("transfertable", true));
		}
	}

	/**
	 * Object-typed adapters for prepareAccessory, getAccessory and setAccessory. A non-Accessory
	 * argument makes the cast fail.
	 */
	public Object prepare(final Object obj) {
		return prepareAccessory((Accessory) obj);
	}

	public Object getCurrent() {
		return getAccessory();
	}

	public void show(final Object obj) {
		setAccessory((Accessory) obj);
	}
}
