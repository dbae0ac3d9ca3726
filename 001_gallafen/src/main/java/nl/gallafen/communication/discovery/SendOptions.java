package nl.gallafen.communication.discovery;

/**
 * Options a payload is sent to a network target with; a target offers the options it takes.
 */
public final class SendOptions
{
  private final String name;


  public SendOptions(String name)
  {
    this.name = name;
  }


  public String getName()
  {
    return name;
  }


  @Override
  public String toString()
  {
    return name;
  }
}
