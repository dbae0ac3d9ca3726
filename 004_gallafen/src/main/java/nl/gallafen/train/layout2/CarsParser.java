/*
 * Container parser for the cars element, which passes each car element to one shared CarParser.
 */
package nl.gallafen.train.layout2;

/**
 * Car container.
 */
public final class CarsParser extends ChildParser {
  public CarsParser(ParserContext context) {
    super(context, "cars", new CarParser(context));
  }
}
