package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.OwnerFactory;

/**
 * The window in which the boards of the layout are edited: the host of a track editor panel,
 * which makes the owners of the boards it opens.
 */
public interface LayoutEditor extends SwitchboardEditor, OwnerFactory {

    /**
     * @return the board that is edited
     */
    Board getLayout();
}
