package nl.gallafen.train.xml;

/**
 * Parser for the train definitions section.
 */
public final class TrainsHandler extends CollectionHandler {

    public TrainsHandler(ConfigContext context) {
        // One shared TrainParser parses every train element.
        super(context, "trains", new TrainParser(context));
    }
}
