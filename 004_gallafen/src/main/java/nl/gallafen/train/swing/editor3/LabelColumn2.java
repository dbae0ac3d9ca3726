/*
 * Base column whose header is the Messages text for the given key, or empty when there is no key.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

abstract class LabelColumn2<T> extends Column<T>
{
  public LabelColumn2()
  {
    super("");
  }

  public LabelColumn2(String name)
  {
    super(Messages.get(name));
  }
}
