package nl.gallafen.function;

/**
 * Receives a value, for example the result of an editor.
 *
 * @param <T> the type of the value
 */
@FunctionalInterface
public interface Acceptor<T> {

    void accept(T value);
}
