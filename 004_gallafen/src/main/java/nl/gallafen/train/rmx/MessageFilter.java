/*
 * Lets RmxRequester.collect choose which replies to keep and which reply ends the collection.
 */
package nl.gallafen.train.rmx;

public interface MessageFilter {

    public boolean accepts (RmxBusMessage message);
    public boolean isFinal (RmxBusMessage message);

}
