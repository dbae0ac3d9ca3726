package nl.gallafen.train.control;

import java.io.IOException;

/**
 * Named action run on a connection; failures go to onFailure with that connection.
 */
public abstract class InterfaceCommand
{
  private final String name;

  public InterfaceCommand(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public abstract void execute(Connection2 connection) throws IOException;

  public abstract void onFailure(IOException problem, Connection2 connection);
}
