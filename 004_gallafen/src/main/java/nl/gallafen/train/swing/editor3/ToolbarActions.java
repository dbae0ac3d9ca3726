/*
 * Toolbar whose append, insert and remove buttons call the panel's insertRow, replaceRow and
 * removeRow in that order.
 */
package nl.gallafen.train.swing.editor3;

class ToolbarActions extends ButtonBarPanel
{
    final PermissionsPanel owner;


    ToolbarActions(final PermissionsPanel owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    protected void onAppend()
    {
        owner.insertRow();
    }


    @Override
    protected void onInsert()
    {
        owner.replaceRow();
    }


    @Override
    protected void onRemove()
    {
        owner.removeRow();
    }
}
