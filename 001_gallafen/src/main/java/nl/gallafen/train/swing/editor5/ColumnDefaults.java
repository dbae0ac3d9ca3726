/*
 * Empty ObjectTableModel subclass that adds only a serial version.
 */
package nl.gallafen.train.swing.editor5;

class ColumnDefaults extends nl.gallafen.swing.table.ObjectTableModel {
   private static final long serialVersionUID = -1600992591686703541L;
   
}
