package nl.gallafen.train.xml;

/**
 * Builds a route from a "track" element, including its feedbacks, options and items, with the
 * track parser of the train configuration reader.
 */
public final class MemoryParser
    extends ParserBridge<nl.gallafen.train.parser.TrackHandler> {

  public MemoryParser(ConfigContext context) {
    super(context, nl.gallafen.train.parser.TrackHandler::new);
  }
}
