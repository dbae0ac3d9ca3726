package nl.gallafen.train.xml;

import nl.gallafen.train.model.Train2;

/**
 * Parser for the train definitions section.
 */
public final class TrainsHandler extends CollectionHandler {

    /** The train whose blocks are read next. */
    private Train2 train;

    public TrainsHandler(ConfigContext context) {
        // One shared TrainParser parses every train element.
        super(context, "trains", new TrainParser(context));
    }

    public void add(Train2 train) {
        this.train = train;
    }

    public Train2 getTrain() {
        return train;
    }
}
