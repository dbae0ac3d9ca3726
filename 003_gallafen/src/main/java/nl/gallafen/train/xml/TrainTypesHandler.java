package nl.gallafen.train.xml;

/**
 * Parser for the train-types section.
 */
public final class TrainTypesHandler extends CollectionHandler {

    public TrainTypesHandler(ConfigContext context) {
        // One shared TrainTypeHandler parses every train-type element.
        super(context, "train-types", new TrainTypeHandler(context));
    }
}
