/*
 * Empty ListTableModel subclass that only fixes a serialVersionUID.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;

final class ViewSerialHolder extends ListTableModel {

    private static final long serialVersionUID = 2272939984894375157L;

}
