/*
 * Column that shows the same icon in every row, whatever the session. The icon is passed in when
 * the column is built.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.swing.tables.TextColumn;

class CloseColumn extends TextColumn {

	final private ClientInfoPanel owner;
	final private Icon icon;

	CloseColumn(final ClientInfoPanel owner, final Icon icon) {
		super();
		this.owner = owner;
		this.icon = icon;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		// ClientInfoPanel.handleDoubleClick finds this column by the Icon value class and closes
		// the clicked row's session. For that reason no other column should report Icon.
		return Icon.class;
	}

    /**
     * @param c
     *            the server connection data.
     * @return the close icon.
     */
    public Object getIcon(final ServerSession c) {
        return icon;
    }


	@Override
	public Object getValue(final Object owner) {
		return getIcon((ServerSession) owner);
	}
}
