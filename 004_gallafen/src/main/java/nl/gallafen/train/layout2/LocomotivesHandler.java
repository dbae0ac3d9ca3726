package nl.gallafen.train.layout2;

/**
 * The handler/parser for the &lt;<code>locomotives</code>&gt; XML element.
 */
public final class LocomotivesHandler extends ChildParser
{
  /**
   * Creates a new handler/parser instance for the "locomotives" XML element.
   *
   * @param context  the parser context used to communicate with the parsing engine
   */
  public LocomotivesHandler( final ParserContext context )
  {
    // The single child parser is shared across every locomotive element, so it must reset itself
    // between elements.
    super( context, XmlTags.LOCOMOTIVES, new LocomotiveHandler( context ) );
  }
}
