/*
 * Contract for an open server session: its start time, host, label, server info and details, plus
 * closing it.
 */
package nl.gallafen.communication.discovery;

import java.time.Instant;

import nl.gallafen.codec.DataObject;

public interface ServerSession
{
  public Instant startedAt();

  public String getHost();

  public String getLabel();

  public ServerInfo getInfo();

  public DataObject getDetails();

  public void close();
}
