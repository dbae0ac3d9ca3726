package nl.gallafen.train.model;

/**
 * Finds the named objects of the layout by their id, e.g. while a layout file is read.
 * Each method returns null when no object has the id.
 */
public interface Lookup {

    Locomotive2 findLocomotive(String id);

    Signal findSignal(String id);

    Sensor findFeedback(String id);

    LayoutBlock findSegment(String id);

    BlockController2 findStation(String id);

    ActionSequence findRoute(String id);

    Vehicle findTrain(String id);

    Signal2 findTrainRoute(String id);
}
