/*
 * Column whose cell value is the whole DeviceEntry row, declared as DeviceEntry so a renderer for
 * that type receives it.
 */
package nl.gallafen.train.swing.editor3;

class RowColumn extends LabelColumn2<DeviceEntry>
{
  final DeviceTablePanel owner;

  RowColumn(DeviceTablePanel owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass()
  {
    return DeviceEntry.class;
  }

  @Override
  public Object getValue(DeviceEntry row)
  {
    return row;
  }
}
