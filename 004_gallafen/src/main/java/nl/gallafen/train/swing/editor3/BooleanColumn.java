/*
 * Editable column showing whether each Transition is enabled; an edit produces a new Transition
 * through withEnabled.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Transition;

class BooleanColumn extends Column<Transition>
{
  final AccessoryPanel4 owner;

  BooleanColumn(AccessoryPanel4 owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass()
  {
    return Boolean.class;
  }
  
  @Override
  public Boolean getValue(Transition row)
  {
    return row.isEnabled();
  }
  
  @Override
  public boolean isEditable(Transition row)
  {
    return true;
  }

  @Override
  public Transition convertValue(Transition row, Object value)
  {
    // Expects a Boolean; returns null when withEnabled hands back the same instance, otherwise the
    // changed copy.
    Transition newRow = row.withEnabled(((Boolean)value).booleanValue());
    return newRow != row ? newRow : null;
  }

}
