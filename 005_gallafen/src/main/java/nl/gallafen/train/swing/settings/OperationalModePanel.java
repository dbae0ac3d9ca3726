package nl.gallafen.train.swing.settings;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.editor.EditorPanel;
import nl.gallafen.swing.field.NumberInput;
import nl.gallafen.swing.field.TextInput;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.train.station.StationEvent;
import nl.gallafen.train.station.StationInfo;
import nl.gallafen.train.swing.selection.OperationalModeSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * {@link OperationalModePanel} is an editor panel to change the operational mode of the application.
 */
public final class OperationalModePanel extends EditorPanel {

  // constants
  public static final String OPERATIONAL_MODE_KEY = "operational.mode";

  public static final String SERVER_HOST_KEY = "network.server.host";

  public static final String SERVER_PORT_KEY = "network.server.port";

  // constants
  public static final int DEFAULT_PORT = 7120;

  // properties
  private final OperationalModeSelector operationalModeModel;

  private final TextInput hostField;

  private final NumberInput portField;

  private JComponent hostPanel;

  /**
   * Constructs a new {@link OperationalModePanel}.
   * 
   * @param event event to update this panel from
   */
  public OperationalModePanel(StationEvent event) {
    super(Messages.get(OPERATIONAL_MODE_KEY));

    operationalModeModel = new OperationalModeSelector(OPERATIONAL_MODE_KEY);
    hostField = TextInput.create(SERVER_HOST_KEY, "localhost", false, 32);
    portField = NumberInput.create(SERVER_PORT_KEY, DEFAULT_PORT);
    initUi();
    // updateFromEvent and updateVisibility need hostPanel, which buildContent assigns during
    // initUi, so both must run after it.
    updateFromEvent(event);
    updateVisibility();
  }

  // methods
  public void updateFromEvent(StationEvent event) {
    // Assumes the event carries a StationInfo; any other info type fails this cast.
    StationInfo info = (StationInfo) event.getInfo();

    // A locked station disables the selector but leaves the current mode untouched.
    if (info.isLocked()) {
      operationalModeModel.disable();
    }
    else {
      if (info.hasWarning()) {
        operationalModeModel.showWarning();
      }
      else {
        operationalModeModel.enable();
      }

      OperationalMode mode = (OperationalMode) operationalModeModel.getSelected();

      // While unlocked, client and master modes are not kept: selection drops to stand alone and
      // the host fields are hidden again.
      if (mode.isClient() || mode.isMaster()) {
        // fall back to stand alone mode
        operationalModeModel.setSelected(OperationalMode.STAND_ALONE);
        updateVisibility();
      }
    }
  }

  /**
   * Lays out the operational mode selector and the network server fields.
   * 
   * @param container {@link JPanel} that hosts the fields
   */
  @Override
  protected void buildContent(final JPanel container) {
    final FormPanel form;

    // update the host and port visibility for the selected operational mode
    operationalModeModel.addChangeListener(event -> updateVisibility());

    // layout the visibility panel
    form = FormPanel.createForm(container);
    form.start();
    form.add(operationalModeModel.getLabel());
    form.add(operationalModeModel.getComponent());
    form.addSeparator();

    // Only the header is kept so it can be hidden, while the host and port fields are disabled
    // rather than hidden.
    hostPanel = form.addHeader(Messages.get("network.server"));

    form.add(hostField.getLabel());
    form.addFill(hostField.getComponent());

    form.add(portField.getLabel());
    form.add(portField.getComponent());
  }

  private void updateVisibility() {
    // With no default branch, a mode not listed here leaves visibility and enabled states as they
    // were.
    switch ((OperationalMode) operationalModeModel.getSelected()) {
      case STAND_ALONE:
      case VIEW:
        hostPanel.setVisible(false);
        hostField.setEnabled(false);
        portField.setEnabled(false);
        break;
      case CLIENT:
      case MASTER:
        hostPanel.setVisible(true);
        hostField.setEnabled(true);
        portField.setEnabled(true);
        break;
      // A server only listens, so the port is editable but the host is not.
      case SERVER:
        hostPanel.setVisible(true);
        hostField.setEnabled(false);
        portField.setEnabled(true);
        break;
    }
  }

  @Override
  public void load(final ConfigElement section) {
    OperationalMode operationalMode;

    // fall back to stand alone when the stored mode is not supported
    operationalMode = section.getEnum(OPERATIONAL_MODE_KEY, OperationalMode.STAND_ALONE);

    // A stored mode this selector does not support, such as one from another setup, is replaced by
    // stand alone.
    if (!operationalModeModel.isSupported(operationalMode)) {
      operationalMode = OperationalMode.STAND_ALONE;
    }

    operationalModeModel.setSelected(operationalMode);
    // A missing host loads as an empty text, while a missing port loads as DEFAULT_PORT, 7120.
    hostField.setValue(section.getString(SERVER_HOST_KEY, ""));
    portField.setValue(section.getInt(SERVER_PORT_KEY, DEFAULT_PORT));
    updateVisibility();
  }

  // configuration
  @Override
  public void save(final ConfigElement section) {
    // store the selected operational mode
    section.setEnum(OPERATIONAL_MODE_KEY, (Enum) operationalModeModel.getSelected());
    // The host is trimmed so surrounding spaces are never stored.
    section.putString(SERVER_HOST_KEY, hostField.getValue().trim());
    section.putInt(SERVER_PORT_KEY, portField.getValue());
  }
}
