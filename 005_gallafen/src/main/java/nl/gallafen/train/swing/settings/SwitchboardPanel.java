/*
 * Settings panel with a group of inputs built from ZoomSetting.getAll() and a switchboard look
 * selector. The grid and fit settings and the look are read from and written to three keys of one
 * configuration element. Loading falls back to the values currently shown, so a key that is absent
 * leaves that input unchanged.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.swing.control.SwitchboardLookSelector;
import nl.gallafen.train.swing.editor5.InputGroup;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * {@link SwitchboardPanel} is an editor panel for the switchboard settings.
 */
public final class SwitchboardPanel extends SettingsPanel {

  // constants
  public static final String GRID_KEY = "switchboard.grid.default";

  public static final String FIT_KEY = "switchboard.zoom.fit.default";

  public static final String LOOK_KEY = "switchboard.look";

  // properties
  private final InputGroup settingsStore;

  private final SwitchboardLookSelector switchboardOptions;

  /**
   * Constructs a new {@link SwitchboardPanel}.
   */
  public SwitchboardPanel() {
    super(Messages.get("switchboard"));

    // The store is built before initialize, because buildPanel lays it out into the form.
    settingsStore = InputGroup.fromSet(ZoomSetting.getAll(), ZoomSetting.class);
    switchboardOptions = new SwitchboardLookSelector();
    initialize();
  }

  // SettingsPanel methods

  @Override
  protected void buildPanel(final JPanel container) {
    final LayoutBuilder form;

    form = LayoutBuilder.create(container);
    form.begin();
    settingsStore.addAllToGrid(form);
    form.addGap();
    form.add(switchboardOptions.getLabel());
    form.add(switchboardOptions.getComponent());
  }

  @Override
  public void loadSettings(final ConfigElement section) {
    // Example: if GRID is currently selected and GRID_KEY is absent, the default passed is true
    // and the selection stays on; a stored false turns it off.
    settingsStore.setSelected(ZoomSetting.GRID, section.getBoolean(GRID_KEY, settingsStore.isSelected(ZoomSetting.GRID)));
    settingsStore.setSelected(ZoomSetting.FIT, section.getBoolean(FIT_KEY, settingsStore.isSelected(ZoomSetting.FIT)));
    switchboardOptions.setSelected(section.getEnum(LOOK_KEY, (Enum) switchboardOptions.getSelected()));
  }

  @Override
  public void saveSettings(final ConfigElement section) {
    // Writes the same three keys that loadSettings reads, so renaming a key on only one side would
    // lose the stored value on the next load.
    section.putBoolean(GRID_KEY, settingsStore.isSelected(ZoomSetting.GRID));
    section.putBoolean(FIT_KEY, settingsStore.isSelected(ZoomSetting.FIT));
    section.setEnum(LOOK_KEY, (Enum) switchboardOptions.getSelected());
  }

}
