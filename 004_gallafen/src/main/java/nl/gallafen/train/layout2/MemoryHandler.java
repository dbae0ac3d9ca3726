package nl.gallafen.train.layout2;

/**
 * The handler/parser for the &lt;<code>memory</code>&gt; XML element.
 */
public final class MemoryHandler extends ChildParser
{
  /**
   * Creates a new parser instance for the "memory" XML element.
   *
   * @param context  the parser context used to communicate with the parsing engine
   */
  public MemoryHandler( final ParserContext context )
  {
    // The memory element reuses the track parser as its only child rather than a dedicated one.
    super( context, XmlTags.MEMORY, new TrackParser( context ) );
  }
}
