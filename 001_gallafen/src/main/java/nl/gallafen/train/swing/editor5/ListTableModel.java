/*
 * Object table model subclass that adds nothing but a serialization id.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

final class ListTableModel extends ObjectTableModel {

    private static final long serialVersionUID = 2272939984894375157L;

}
