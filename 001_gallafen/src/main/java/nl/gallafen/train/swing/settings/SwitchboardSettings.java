/*
 * Switchboard defaults page: an input group built from ZoomSetting options and a look selector.
 * buildPanel adds every option in the group to the grid, followed by a separator and the look row.
 * loadSettings and saveSettings map the GRID and FIT options to two boolean keys and the look
 * selection to a third.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.swing.control.SwitchboardLookSelector;
import nl.gallafen.train.swing.editor5.InputGroup;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class SwitchboardSettings extends SettingsPanel {
	public static final String GRID_KEY = "switchboard.grid.default";
	public static final String FIT_KEY = "switchboard.zoom.fit.default";
	public static final String LOOK_KEY = "switchboard.look";

	/**
	 * Built from ZoomSetting.getAll(), but only the GRID and FIT entries are read and written by
	 * this page.
	 */
	private final InputGroup optionStore = InputGroup.fromSet(ZoomSetting.getAll(), ZoomSetting.class);
	private final SwitchboardLookSelector lookSelector = new SwitchboardLookSelector();

	public SwitchboardSettings() {
		super(Messages.getString("switchboard"));
		initialize();
	}

	@Override
	protected void buildPanel(JPanel panel) {
		var builder = LayoutBuilder.create(panel);

		builder.begin();
		optionStore.addAllToGrid(builder);
		builder.addSeparator();
		builder.add(lookSelector.getLabel());
		builder.add(lookSelector.getComponent());
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		// Each stored value falls back to the control's current state, so a missing key leaves the
		// preset default from ZoomSetting.getAll() in place.
		optionStore.setSelected(ZoomSetting.GRID, settings.getBoolean(GRID_KEY, optionStore.isSelected(ZoomSetting.GRID)));
		optionStore.setSelected(ZoomSetting.FIT, settings.getBoolean(FIT_KEY, optionStore.isSelected(ZoomSetting.FIT)));
		// The look is stored as the selector's value itself, and a missing key keeps the current
		// selection.
		lookSelector.setSelection(settings.get(LOOK_KEY, lookSelector.getSelection()));
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		settings.setBoolean(GRID_KEY, optionStore.isSelected(ZoomSetting.GRID));
		settings.setBoolean(FIT_KEY, optionStore.isSelected(ZoomSetting.FIT));
		// The look is written in the same form that loadSettings passes back to setSelection.
		settings.set(LOOK_KEY, lookSelector.getSelection());
	}
}
