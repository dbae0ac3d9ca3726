/*
 * Commits on each change of the formatted field's "value" property, whatever caused it.
 */
package nl.gallafen.swing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FormattedFieldPropertyListener implements PropertyChangeListener
{
    final FormattedFieldEditor owner;

    FormattedFieldPropertyListener(FormattedFieldEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        owner.commitUserChange();
    }
}
