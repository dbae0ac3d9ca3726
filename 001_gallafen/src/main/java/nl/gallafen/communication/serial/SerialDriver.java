/*
 * Contract every serial backend meets: report its version and port types, list ports, open a named
 * port for an applicant with a wait in milliseconds, filter port names, and notify listeners.
 */
package nl.gallafen.communication.serial;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;

public interface SerialDriver
{
  public Version getVersion();

  public ImmutableList getPorts();


  public ImmutableList getAllPorts();

  public SerialConnection open(String portName, PortType type,
                               String applicantName, int waitMillis);

  public boolean accepts(String portName);


  public void notifyOpened();

  public void addListener(SerialDriverListener listener);

  public void removeListener(SerialDriverListener listener);
}
