/*
 * Base for String-valued columns whose header is the Messages text for a key, or empty.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

abstract class StringColumn extends Column
{
  public StringColumn()
  {
    super("");
  }

  public StringColumn(String name)
  {
    super(Messages.get(name));
  }

  @Override
  public Class getValueClass()
  {
    return String.class;
  }
}
