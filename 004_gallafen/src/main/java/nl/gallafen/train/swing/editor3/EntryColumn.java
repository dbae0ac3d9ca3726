package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Transition;

/**
 * Read-only column showing the state of a Transition, drawn by the state renderer of the table.
 */
class EntryColumn extends Column<Transition>
{
  final AccessoryPanel4 owner;

  EntryColumn(AccessoryPanel4 owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass()
  {
    return State.class;
  }

  @Override
  public State getValue(Transition row)
  {
    return row.getState();
  }

  @Override
  public boolean isEditable(Transition row)
  {
    return false;
  }
}
