/*
 * Swing panel for editing one interface's network connection: the network interface, host, send
 * port, optional receive port and time-out. Text and combo fields report edits through the panel's
 * change listener, and the integer fields report through its selection model. A find button
 * appears only once an address source is set. Pressing it starts a background address search that
 * disables the button, and the results are later fed back into the host field. Connection settings
 * pass in and out as one value, while port, receive port and time-out also have their own
 * accessors.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JButton;
import javax.swing.event.ChangeListener;

import nl.gallafen.communication.iface.ServerFinder;
import nl.gallafen.communication.net.ConnectionSettings;
import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.swing.Worker;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.HostField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.UnitIntField;
import nl.gallafen.swing.interfaces.InterfaceListSetting;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.Messages;
import nl.gallafen.util.model.Element;

/**
 * UI for setting network values for an interface.
 */
public final class NetworkPanel extends ChangeAwarePanel {

  //--- instance data -----------------------------------------------------------------
  /**
   * Host or address.
   */
  private final HostField hostField;

  /**
   * Button for finding addresses.
   */
  private final JButton findButton;

  /**
   * Send port.
   */
  private final IntField portField;

  /**
   * Receive port, if any.
   */
  private final IntField receivePortField;

  /**
   * Network interfaces.
   */
  private final InterfaceListSetting networkOptions;

  /**
   * Time-out value.
   */
  private final UnitIntField timeoutField;

  /**
   * Address source for the "find addresses" option.
   */
  private ServerFinder addressSource;

  //--- initialization ----------------------------------------------------------------
  /**
   * Creates an instance.
   */
  public NetworkPanel(MainFrame owner) {

    super(owner);

    findButton = new JButton();
    hostField = HostField.create("interface.network.host");
    portField = IntField.create("interface.network.port", 0);
    receivePortField = IntField.create("interface.network.port.receive", 0);
    networkOptions = new InterfaceListSetting(owner.getTrainState().getNetworkInterfaces());
    // Time-out range is 100 to 30000 ms in steps of 100, with 2000 ms as the default.
    timeoutField = new UnitIntField("interface.network.timeout", 100, 30000, 100, 2000, TimeScale.MS);

    buildUi();
  }

  private void buildUi() {

    Localizer.setButton(findButton, "main.action.find");
    findButton.setVisible(false);
    // Hidden until a non-null address source is supplied through setAddressSource.
    findButton.addActionListener(event -> findAddresses());

    ChangeListener listener = getChangeListener();
    ValueListener modelListener = getSelectionModel();

    // Host and interface choices go to the change listener, while the three integer fields go to
    // the selection model as value listeners.
    hostField.addChangeListener(listener);
    portField.addListener(modelListener);
    receivePortField.addListener(modelListener);
    networkOptions.addChangeListener(listener);
    timeoutField.addListener(modelListener);

// layout the panel: interface row, host row with find button and port,
// receive port row, timeout row

    LayoutBuilder b = LayoutBuilder.createFor(getPanel());
    b.newRow();

    b.add(Messages.getString("interface.network"));
    b.add(networkOptions.getLabelComponent());
    // The interface combo spans two layout cells, like the host field below it.
    b.add(networkOptions.getCombo(), 2);
    b.add(networkOptions.getRefreshButton());

    b.endRow();

    b.add(hostField.getLabelComponent());
    b.add(hostField.getField(), 2);
    b.add(findButton);

    b.add(portField.getField());
    b.add(portField.getInputComponent());
    b.endRow();

    b.add(receivePortField.getField());
    b.add(receivePortField.getInputComponent());
    b.endRow();

    b.add(timeoutField.getLabel());
    b.add(timeoutField.getInputComponent());
  }

  /**
   * Returns every field, including the interface choice and time-out, to its own default.
   */
  public void resetDefaults() {

    hostField.reset();
    portField.reset();
    receivePortField.reset();
    networkOptions.reset();
    timeoutField.reset();
  }

  /**
   * Enables or disables the fields.
   */
  public void setFieldsEnabled(boolean enable) {

    hostField.setEnabled(enable);
    // The find button follows the other fields here even when hidden; its visibility is governed
    // only by setAddressSource.
    findButton.setEnabled(enable);
    portField.setEnabled(enable);
    receivePortField.setEnabled(enable);
    networkOptions.setEnabled(enable);
    timeoutField.setEnabled(enable);
  }

  public void setAddressSource(ServerFinder source) {

    // Only a real change of source resets the button, so setting the same source again leaves a
    // running search's disabled button alone.
    if (addressSource != source) {

      addressSource = source;

      findButton.setVisible(source != null);
      // Re-enabled even if a search from the previous source had disabled it.
      findButton.setEnabled(true);
    }
  }

  /**
   * Returns the current connection settings.
   */
  public ConnectionSettings getConnectionSettings() {

    // The interface name is an empty string when no interface is selected. The time-out is not
    // part of these settings.
    return ConnectionSettings.create(hostField.getHostText(), portField.getValue(), receivePortField.getValue(),
        ((networkOptions.isSelected()) ? networkOptions.getSelectedName() : ""));
  }

  /**
   * Sets the network connection settings.
   */
  public void setConnectionSettings(ConnectionSettings settings) {

    int recv_port = settings.getReceivePort();

    // The host field is reset before the new host text is applied, so state from the previous host
    // does not carry over.
    hostField.reset();
    hostField.setHostText(settings.getHost());
    portField.setValue(settings.getPort());
    receivePortField.setValue(recv_port);
    // The time-out field is left unchanged, since the settings object carries no time-out.
    networkOptions.selectByName(settings.getInterface());
  }

  public HostAddress getHostMode() {

    return hostField.getAddress();
  }

  public void setHostMode(HostAddress mode) {

    hostField.setAddress(mode);
  }

  /**
   * Toggles visibility rather than enablement, so a hidden receive port still keeps and returns
   * its value.
   */
  public void setReceivePortEnabled(boolean enable) {

    receivePortField.setVisible(enable);
  }

  public void setNetworkOptionsEnabled(boolean enable) {

    networkOptions.setEditable(enable);
  }

  public int getPort() {

    return portField.getValue();
  }

  public void setPort(int port) {

    portField.setValue(port);
  }

  public int getReceivePort() {

    return receivePortField.getValue();
  }

  public void setReceivePort(int port) {

    receivePortField.setValue(port);
  }

  public int getTimeout() {

    return timeoutField.getValue();
  }

  public void setTimeout(int timeout) {

    timeoutField.setValue(timeout);
  }

  /**
   * Called from the address-finder worker's done step with the list the search produced; the host
   * field offers a choice from it.
   */
  final void setAddresses(ImmutableList addresses) {

    hostField.selectFromList(addresses);
  }

  private void findAddresses() {

    // Source and button are copied into locals and handed to the worker, which keeps using them
    // even if the source is later changed.
    ServerFinder source = addressSource;
    JButton button = findButton;

    if (source == null) {
      return;
    }

    int port = getPort();
    // The search waits at least 3000 ms: a 2000 ms setting becomes 3000, while 5000 stays 5000.
    int timeout = Math.max(getTimeout(), 3000);

    Worker worker = new AddressFinderWorker(this, "Find addresses", source, port, timeout, button);

    // Disabled before execute so the button cannot start a second search; the worker's done step
    // enables it again.
    button.setEnabled(false);
    worker.execute();
  }

/**
 * The panel has no element-dependent state, so element events are ignored.
 */
@Override
public void onElementAdded(Element e) {
}

@Override
public void onElementRemoved(Element e) {
}
}
