package nl.gallafen.util;

import java.util.Deque;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A deque whose elements can be handed to a consumer, in reverse order or by filter.
 */
public interface ConsumableDeque<E> extends Deque<E> {

    /**
     * Passes each element to the consumer, from the last to the first.
     */
    void forEachReverse(Consumer consumer);

    /**
     * Passes each element the predicate accepts to the consumer, in order; the deque is left as is.
     *
     * @return The number of elements consumed.
     */
    int consumeMatching(Predicate predicate, Consumer consumer);
}
