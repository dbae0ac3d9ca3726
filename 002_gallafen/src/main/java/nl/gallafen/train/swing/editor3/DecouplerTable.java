package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerValue;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.swing.accessory.filter.ValueType;
import nl.gallafen.train.swing.controls.items.ItemEditor;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.render.DecouplerItemRenderer;
import nl.gallafen.train.swing.render.ItemRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * UI element for the display and management of decouplers, with positions shown in a {@link LengthFormat}.
 */
public final class DecouplerTable extends PointTablePanel
{
  private final ItemEditor decouplerEditor;
  private final ItemRenderer decouplerRenderer;


  /**
   * Creates a new instance.
   *
   * @param formatter describes the formatting to use
   * @param table     the length format of the positions
   * @param canCheck  true to show a position column for both directions, false for a single position column
   */
  public DecouplerTable(SignalInfoFormatter formatter, LengthFormat table, boolean canCheck)
  {
    // The ValueType filter passed here is separate from the one set later by setItemFilter.
    super(table, DecouplerFeedbacks.class, "decouplers", new ValueType(), false);
    decouplerEditor = ItemEditor.create(formatter);
    decouplerRenderer = new DecouplerItemRenderer(formatter);
    buildColumns(canCheck);
  }


  private void buildColumns(boolean canCheck)
  {
    String text = Messages.get("item.position");
    buildUi();
    addReferenceColumn(Messages.get("decoupler"));

    if (canCheck)
    {
      // With canCheck two position columns are added, one per direction, shown by the arrows.
      addDistanceColumn(text + " \u2192");
      addRemainingOffsetColumn(text + " \u2190");
    }
    else
    {
      addDistanceColumn(text);
    }

    table.setColumnRenderer(decouplerRenderer);
    table.setDefaultEditor(DecouplerFeedbacks.class, decouplerEditor.getEditor());
    table.setRowHeight(decouplerEditor.getRowHeight());
    // Widths start at column 1, so column 0 keeps its own width; one position column gets 90, two
    // get 90 each.
    int index = 0;
    table.setColumnWidth(++index, 90);
    if (canCheck)
    {
      table.setColumnWidth(++index, 90);
    }
  }

  /**
   * Sets a filter which accepts the items to use for selection.
   *
   * @param filter the filter to use
   */
  public void setItemFilter(ValueType filter)
  {
    decouplerEditor.setFilter(filter);
  }

  /**
   * Sets the rows to the specified decouplers. Existing rows of a decoupler are kept, rows for other decouplers are
   * created. The table is only updated when the result differs from the current rows.
   *
   * @param items the items to set
   */
  public void setDecouplers(ImmutableList<DecouplerFeedbacks> items)
  {
    ImmutableList<DecouplerValue> curItems = getSortedTracks();
    ImmutableList<DecouplerValue> newItems = ImmutableList.mapCollection(items, oldDecoupler ->
    {
      // Rows are matched by identity, so a kept decoupler keeps its row and values.
      DecouplerValue newDecoupler = curItems.findFirst(element -> element.getDecoupler() == oldDecoupler);
      return newDecoupler != null ? newDecoupler : DecouplerValue.create((DecouplerFeedbacks) oldDecoupler);
    });

    // Setting tracks only when the elements differ avoids needless table refreshes.
    if (!newItems.sameElements(curItems))
    {
      setTracks(newItems);
    }
  }

  /**
   * Updates the {@link PointTablePanel#getBaseValue() default} and {@link DecouplerValue decoupler} values with those
   * of the argument.
   *
   * @param speed      the default value to use
   * @param decouplers the decoupler values to use
   */
  public void setDecouplerValues(float speed, DecouplerValues decouplers)
  {
    setBaseValueAndTracks(speed, decouplers.getItems());
  }

  /**
   * Returns the decoupler list in this table.
   *
   * @return the list of decouplers in this panel in the user visible order
   */
  public DecouplerValues getDecouplerList()
  {
    // Built from the sorted rows, so the order is the one the user sees.
    return DecouplerValues.of(getSortedTracks());
  }


  /**
   * Creates a new row for the specified decoupler.
   *
   * @param decoupler the decoupler selected
   * @param value     the initial value
   *
   * @return the entry created
   */
  protected DecouplerValue newDecouplerEntry(DecouplerFeedbacks decoupler, float value)
  {
    return DecouplerValue.createWithValue(decoupler, value);
  }

  @Override
  protected PositionedRef createRow(ResourceItem decoupler, float value)
  {
    return newDecouplerEntry((DecouplerFeedbacks)decoupler, value);
  }
}
