package nl.gallafen.train.control;

import java.io.IOException;

/**
 * Named action run on a connection; failures go to onError with that connection.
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

  public abstract void run(Connection2 connection);

  public abstract void onError(IOException problem, Connection2 connection);
}
