package nl.gallafen.common;

import java.util.Collection;

/**
 * An immutable collection that gives changed copies: a filtered view, one with an element added
 * and one with it removed.
 */
public interface DecoderSet<E> extends Collection<E> {

    DecoderSet filterView(ObjectFilter filter);

    DecoderSet plus(Object element);

    DecoderSet minus(Object element);
}
