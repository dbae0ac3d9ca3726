/*
 * A combo box of serial ports built on the refreshable chooser base. A refresh is requested
 * through setIndication, the answer arrives as the vehicle's create event, and ports are matched
 * by both path and port type. A current port missing from a new list stays selected. setPort
 * accepts ports that are not yet listed, so a configured port shows before the first list arrives.
 */
package nl.gallafen.swing.ports;

import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.swing.renderers.SerialPortRenderer;
import nl.gallafen.train.events.VehicleLifecycleListener;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

public final class SerialPortChooser extends RefreshableChooser {

  public SerialPortChooser(final Switchable vehicle) {
    // Waits 8000 ms for the port list before the refresh times out, four times the default wait of
    // the interface and sound choosers.
    this(vehicle, "interface.serial.port", "interface.refresh", 8000);
  }

  public SerialPortChooser(final Switchable vehicle, final String title,
      final String refreshKey, final int refreshDelayMs) {
    super(vehicle, title, refreshKey, refreshDelayMs);
    setRenderer(new SerialPortRenderer());
  }

  @Override
  protected VehicleLifecycleListener createListener() {
    return new SerialPortListener(this);
  }
  
  @Override
  protected void applyRefresh(final Switchable vehicle, final boolean refresh) {
    vehicle.setIndication(refresh);
  }

  protected SerialPortInfo findMatching(final ImmutableList ports) {
    final SerialPortInfo port = (SerialPortInfo) getValue();
    if (port != null) {
      final String name = port.getPath();
      final PortType type = port.getType();
      for (final SerialPortInfo oldPort : (Iterable<SerialPortInfo>) ports) {
        // Path and type must both agree; the same path with another type is no match.
        if (oldPort.getPath().equals(name) && (oldPort.getType() == type)) {
          return oldPort;
        }
      }
    }
    // With no match, or nothing selected, the current value is returned as it is, which may be
    // null.
    return port;
  }
  
  public String getPortName() {
    final SerialPortInfo selected = getSelectedPort();
    return selected != null ? selected.getPath() : null;
  }

  public PortType getPortType() {
    final SerialPortInfo selected = getSelectedPort();
    // With nothing selected the type reported is RS232.
    return selected != null ? selected.getType() : PortType.RS232;
  }

  @SuppressWarnings("unchecked")
  public SerialPortInfo getSelectedPort() {
    return (SerialPortInfo) getValue();
  }

  public void setPort(final PortType portType, final String name) {
    if ((name == null) || name.isEmpty()) {
      return;
    }
    
    SerialPortInfo selected = null;
    SerialPortInfo pathPort = null;
    // An exact path-and-type match wins; otherwise the last port seen with that path is kept, e.g.
    // asking for path P with type B among [P/A, P/C] gives P/C.
    for (final SerialPortInfo port : (Iterable<SerialPortInfo>) getItems()) {
      if (!port.getPath().equals(name)) {
        continue;
      }
      pathPort = port;

      if (port.getType().equals(portType)) {
        selected = port;
        break;
      }
    }
    if (selected == null) {
      // Falls back to a listed port with the same path but another type, and only then to a new
      // entry built from the given type and name.
      selected = (pathPort != null) ? pathPort
          : SerialPortInfo.create(portType, name);
    }
    setValue(selected);
  }

  @Override
  protected Object resolveItem(ImmutableList items) {
    return findMatching(items);
  }


}
