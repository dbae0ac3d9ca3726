/*
 * Two access modes for a block permission list. Each one looks up its label from a message key
 * once, when the enum is initialised, and toString returns that label.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;

enum AccessMode
{
    FORBIDDEN("block.permissions.access.forbidden"),
    EXCLUSIVE("block.permissions.access.exclusive");


    private final String label;


    AccessMode(final String key)
    {
        this.label = Messages.getString(key);
    }


    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString()
    {
        return label;
    }
}
