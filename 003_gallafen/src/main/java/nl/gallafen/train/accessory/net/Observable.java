package nl.gallafen.train.accessory.net;

import nl.gallafen.train.listener.Observer;
import nl.gallafen.util.ImmutableList;

/**
 * A named server that is opened and closed, keeps a list of clients and tells its observers when
 * that list changes.
 */
public interface Observable {

    String getName();

    ImmutableList getClients();

    void open();

    void close();

    void addListener(Observer p_item);

    void removeListener(Observer p_item);

}
