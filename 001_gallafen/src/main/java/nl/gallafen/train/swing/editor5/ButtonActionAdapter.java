/*
 * Connects the move buttons to the conditions panel, with each button callback forwarding to one
 * panel method. Append goes to insertBefore, insert to insertAfter, remove to removeSelected, and
 * the two move callbacks to moveUp and moveDown, and the class holds nothing but the panel.
 */
package nl.gallafen.train.swing.editor5;

class ButtonActionAdapter extends MoveButtons
{
    final ConditionsPanel   conditionsPanel;

    ButtonActionAdapter(ConditionsPanel conditionsPanel)
    {
        super();
        this.conditionsPanel = conditionsPanel;
    }

    @Override
    protected void onAppend()
    {
        conditionsPanel.insertBefore();
    }

    @Override
    protected void onInsert()
    {
        conditionsPanel.insertAfter();
    }

    @Override
    protected void onRemove()
    {
        conditionsPanel.removeSelected();
    }

    @Override
    protected void onMoveUp()
    {
        conditionsPanel.moveUp();
    }

    @Override
    protected void onMoveDown()
    {
        conditionsPanel.moveDown();
    }
}
