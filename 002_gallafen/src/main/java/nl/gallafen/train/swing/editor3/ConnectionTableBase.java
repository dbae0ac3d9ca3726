/*
 * Table model subclass adding nothing beyond its serialization identifier.
 */
package nl.gallafen.train.swing.editor3;

class ConnectionTableBase extends nl.gallafen.swing.table.ListTableModel {

	/**
	 * Serialization unique identifier.
	 */
	private static final long serialVersionUID = -3257383472435333686L;
}
