package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.editor.EditorPanel;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.setup.SwitchboardOption;
import nl.gallafen.train.swing.options.LookSelector;
import nl.gallafen.train.swing.selection.OptionSet;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * {@link SwitchboardPanel} is an editor panel for the switchboard settings.
 */
public final class SwitchboardPanel extends EditorPanel {

  // constants
  public static final String GRID_KEY = "switchboard.grid.default";

  public static final String FIT_KEY = "switchboard.zoom.fit.default";

  public static final String LOOK_KEY = "switchboard.look";

  // properties
  private final OptionSet settingsStore;

  private final LookSelector switchboardOptions;

  /**
   * Constructs a new {@link SwitchboardPanel}.
   */
  public SwitchboardPanel() {
    super(Messages.get("switchboard"));

    // The store is built before initUi, because buildContent lays it out into the form.
    settingsStore = OptionSet.of(SwitchboardOption.defaults(), SwitchboardOption.class);
    switchboardOptions = new LookSelector();
    initUi();
  }

  // EditorPanel methods

  @Override
  protected void buildContent(final JPanel container) {
    final FormPanel form;

    form = FormPanel.createForm(container);
    form.start();
    settingsStore.layout(form);
    form.addGap();
    form.add(switchboardOptions.getLabel());
    form.add(switchboardOptions.getComponent());
  }

  @Override
  public void load(final ConfigElement section) {
    // The values already in the store serve as defaults, so a section without a key keeps whatever
    // the panel currently shows.
    settingsStore.set(SwitchboardOption.GRID, section.getBoolean(GRID_KEY, settingsStore.get(SwitchboardOption.GRID)));
    settingsStore.set(SwitchboardOption.FIT, section.getBoolean(FIT_KEY, settingsStore.get(SwitchboardOption.FIT)));
    // The look selector's current value is likewise the fallback when the section has no look
    // entry.
    switchboardOptions.setSelected(section.getEnum(LOOK_KEY, (Enum) switchboardOptions.getSelected()));
  }

  @Override
  public void save(final ConfigElement section) {
    // Keys match those read in load, so a save followed by a load round-trips the grid, fit and
    // look settings.
    section.putBoolean(GRID_KEY, settingsStore.get(SwitchboardOption.GRID));
    section.putBoolean(FIT_KEY, settingsStore.get(SwitchboardOption.FIT));
    section.putEnum(LOOK_KEY, (Enum) switchboardOptions.getSelected());
  }

}
