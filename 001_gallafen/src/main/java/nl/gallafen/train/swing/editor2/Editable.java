package nl.gallafen.train.swing.editor2;

import java.util.function.Consumer;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.function.Acceptor;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * A part of an editor that is attached while it is shown, reports its changes to an acceptor and
 * keeps its state in a config element.
 */
public interface Editable extends ComponentProvider {

    void onAttach();

    void onDetach();

    /**
     * The acceptor told of changes; a part that reports none ignores it.
     */
    default void setAcceptor(Acceptor acceptor) {
    }

    /**
     * The handler told of input errors; a part that finds none ignores it.
     */
    default void setErrorHandler(Consumer<String> handler) {
    }

    void loadState(ConfigElement element);

    void saveState(ConfigElement element);
}
