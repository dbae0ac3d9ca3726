/*
 * A monitor slot that says whether it is set, hands its items to a consumer and appends a text
 * description of itself.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

public interface Cell
{
    boolean isSet();

    void forEachItem(final Consumer consumer);

    void describe(StringBuilder builder);
}
