/*
 * Lists the items of the owner's car factory in a sortable table. The constructor registers a
 * BlockEventListener on the factory so added, removed and changed items update the rows, and close
 * removes it again. Columns come from addToolbarItems, clicks reach the typed handleClick through
 * onRowClicked, and opening an item goes through addElement and addItem to editCar. The chosen
 * sort option is read and written with the panel state under the key "sorting".
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.common.config.ConfigElement;

public final class ItemListPanel extends ItemTablePanel3
{
   private final nl.gallafen.train.model.CarFactory block;
   private final nl.gallafen.train.swing.edt.SignalBoxDispatch blockListener;

   public ItemListPanel(nl.gallafen.train.swing.MainFrame owner)
   {
      // Starts unsorted, with SortOption.NONE.
      super(owner, RouteView.class, SortOption.NONE);
      this.block = owner.getTrainState().getCarFactory();
      // Kept in a field so close can remove the same listener instance.
      this.blockListener = new BlockEventListener(this);
      initDragHandler();
      block.addListener(blockListener);
      setItems(block.getItems());
   }

   public nl.gallafen.train.model.CarFactory getBlock()
   {
      return block;
   }

   /**
    * Returns the comparator as Object; callers cast it to SortOption.
    */
   public Object getSortOption()
   {
      return getComparator();
   }

   public void setSortOrder(RowFilter order)
   {
      setComparator(order);
   }

   public Element2 getSelectedItem()
   {
      return getSelected();
   }

   void itemAdded(nl.gallafen.train.model.Accessory2 item)
   {
      // Rows hold Element2 items, as addItems expects of every item the factory gives.
      insertItem((Element2) item);
   }

   void itemRemoved(nl.gallafen.train.model.Accessory2 item)
   {
      removeItem((Element2) item);
   }

   @Override
   public void close()
   {
      // The factory listener is dropped before the base class closes, so later factory events no
      // longer reach this panel.
      block.removeListener(blockListener);
      super.close();
   }

   @Override
   protected void initDragHandler()
   {
      super.initDragHandler();
      // Attaches a DragHandler to the table component after the base setup.
      new DragHandler(this).setDragSource(getComponent());
   }

   protected final void addToolbarItems(nl.gallafen.train.swing.MonitorHost helper)
   {
      final nl.gallafen.swing.format.NumberEnumFormatter formatter = helper.getStyle();
      // handleClick tells these columns apart by class through getColumnView, not by their
      // position in this list.
      addColumn(new nl.gallafen.train.swing.panels.ItemCheckPanel(true));
      addColumn(new nl.gallafen.train.swing.panels.ItemAddressPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.ItemNameColumn(true));
      addColumn(new nl.gallafen.train.swing.panels.DescriptionColumn(false));
      addColumn(new TypeColumn(this, "item.type", false));
      addColumn(new nl.gallafen.train.swing.panels.ItemTypePanel(false, null));
      addColumn(new nl.gallafen.train.swing.panels.RouteColumnPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.StepSpeedPanel(formatter, false));
      addColumn(new nl.gallafen.train.swing.panels.DesiredSpeedPanel(formatter, true));
      addColumn(new nl.gallafen.train.swing.panels.ItemStatePanel(false));
      addColumn(new nl.gallafen.train.swing.panels.ItemRelayPanel(true));
      addColumn(new nl.gallafen.train.swing.panels.ItemFlagPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.ItemCodePanel(false));
      addColumn(new nl.gallafen.train.swing.panels.DecoderColumn(false));
      addColumn(new nl.gallafen.train.swing.panels.PositionColumn(false));
      addColumn(new nl.gallafen.train.swing.panels.SignalTypePanel(true));
      addColumn(new nl.gallafen.train.swing.panels.LanePanel(true));
      addColumn(new nl.gallafen.train.swing.panels.RouteStopStartPanel(true));
      addColumn(new nl.gallafen.train.swing.panels.ItemLocationPanel(true));
      addColumn(new nl.gallafen.train.swing.panels.RouteInfoPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.DecoderPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.ItemAccessoryPanel(false));
      addColumn(new nl.gallafen.train.swing.panels.ItemIdPanel(false));
   }

   protected void handleClick(MouseEvent e, nl.gallafen.train.model.Accessory2 item, int viewCol)
   {
      // Behaviour depends on the click count and the column class; counts other than 1 and 2 do
      // nothing.
      final nl.gallafen.train.swing.panels.Column column = getColumnView(viewCol);
      final int count = e.getClickCount();
      switch (count)
      {
         case 1:
         {
            // On a sortable column a single click acts only when Shift is held on the check
            // column, toggling the item's selection.
            if (column.isSortable())
            {
               if (e.isShiftDown() && column instanceof nl.gallafen.train.swing.panels.ItemCheckPanel)
               {
                  item.toggleSelection();
               }
            }
            else if (column instanceof nl.gallafen.train.swing.panels.RouteStopStartPanel)
            {
               // Items in semi mode are switched on with Shift and off without it; items in any
               // other mode go to setSwitchMode instead.
               if (item.getControlMode().isSemi())
               {
                  if (e.isShiftDown())
                  {
                     item.setModeSemiOn();
                  }
                  else
                  {
                     item.setModeSemiOff();
                  }
               }
               else
               {
                  setSwitchMode(item, e);
               }
            }
            else if (column instanceof nl.gallafen.train.swing.panels.ItemStatePanel)
            {
               if (item.isActive())
               {
                  item.activate();
               }
            }
            break;
         }
         case 2:
         {
            // On a sortable column a double-click opens the item's editor, through addElement when
            // Shift is held and addItem otherwise.
            if (column.isSortable())
            {
               if (e.isShiftDown())
               {
                  addElement((Element2) item);
               }
               else
               {
                  addItem(item);
               }
            }
            else
            {
               if (column instanceof nl.gallafen.train.swing.panels.LanePanel)
               {
                  // Double-clicking the lane column opens the lane the item is placed on when it
                  // has one; no lane does nothing.
                  final nl.gallafen.train.model.Turnout next = item.getPlacement().getLane();
                  if (next != null)
                  {
                     addElement(next);
                  }
               }
               else if (column instanceof nl.gallafen.train.swing.panels.ItemLocationPanel)
               {
                  // The source item is cast to CarProperties, so another non-null source type
                  // throws; a null source does nothing.
                  final nl.gallafen.train.model.CarProperties car = (nl.gallafen.train.model.CarProperties) item.getSourceItem();
                  if (car != null)
                  {
                     addElement((Element2) car);
                  }
               }
               else
               {
                  // Remaining double-clicks act only on the relay column with Shift held, calling
                  // FuelState.activate for the item.
                  if (column instanceof nl.gallafen.train.swing.panels.ItemRelayPanel && e.isShiftDown())
                  {
                     nl.gallafen.train.model.FuelState.activate(item);
                  }
               }
            }
            break;
         }
      }
   }

   protected final void addItem(nl.gallafen.train.model.Accessory2 item)
   {
      editCar(item);
   }

   private void setSwitchMode(nl.gallafen.train.model.Accessory2 item, MouseEvent e)
   {
      // Mode switching is skipped when ModeSwitchGuard is not enabled for this context; otherwise
      // Shift picks SEMI and a plain click AUTOMATIC.
      if (ModeSwitchGuard.isEnabledFor(getContext()))
      {
         item.setControlMode(e.isShiftDown()
                             ? nl.gallafen.train.model.ControlType2.SEMI
                             : nl.gallafen.train.model.ControlType2.AUTOMATIC);
      }
   }

   protected final nl.gallafen.util.ImmutableList<nl.gallafen.train.model.Accessory2> getRoutes()
   {
      return block.getItems();
   }

   @Override
   protected final List<RadioItem> createSortItems(Font f)
   {
      // The radio items appear in this order, with NONE last.
      final CircularArrayDeque<RadioItem> result = CircularArrayDeque.withCapacity(5);
      result.add(new RadioItem(this, SortOption.ADDRESS, "interface.address", f));
      result.add(new RadioItem(this, SortOption.NAME, "item.name", f));
      result.add(new RadioItem(this, SortOption.DESCRIPTION, "item.description", f));
      result.add(new RadioItem(this, SortOption.TYPE, "item.type", f));
      result.add(new RadioItem(this, SortOption.ROUTE, "route", f));
      result.add(new RadioItem(this, SortOption.DECODER, "decoder", f));
      result.add(new RadioItem(this, SortOption.INTERFACE, "interface", f));
      result.add(new RadioItem(this, SortOption.NONE, "item.none", f));
      return result;
   }

   protected RouteView createTypedEditor(nl.gallafen.train.model.Accessory2 item, final nl.gallafen.train.listener2.TimeInterval details)
   {
      return  new TrainSelector(this, item, details);
   }

   protected ScrollSupport createScrollSupport(JComponent c, MainFrame owner)
   {

      // The scroll support gets getSelectedItem as a method reference, so it reads the selection
      // when it needs it rather than once here.
      final ScrollSupport s = new ScrollSupport(owner, c, this::getSelectedItem);
      s.setColumns(512, null);
      return s;
   }

   @Override
   public void readState(ConfigElement s)
   {
      super.readState(s);
      if (s != null)
      {
         // A null element keeps the current sort; otherwise the stored "sorting" value is read
         // with the current option passed as fallback and applied through setSortOrder.
         setSortOrder((SortOption) s.getEnum("sorting", (Enum) getSortOption()));
      }
   }

   @Override
   public void writeState(ConfigElement s)
   {
      super.writeState(s);
      // Unlike readState there is no null check, so a non-null element is required.
      s.setEnum("sorting", (Enum) getSortOption());
   }

   /**
    * createViewport and createRowActions both resolve to createScrollSupport.
    */
   protected ItemPopupStyle createViewport(JComponent component, MainFrame frame)
   {
      return createScrollSupport(component, frame);
   }

   @Override
   protected SelectionHolder createRowItem(Element2 element, nl.gallafen.train.listener2.TimeInterval details)
   {
      // Rows are created as TrainSelector editors for the item, so every element must be an
      // Accessory2.
      return createTypedEditor((nl.gallafen.train.model.Accessory2)element, details);
   }

   protected void handleClick(MouseEvent e, Element2 elem, int col)
   {
      // Bridges the base class's Element2 callback to the typed overload above by casting.
      handleClick(e, (nl.gallafen.train.model.Accessory2)elem, col);
   }

   @Override
   protected void addElement(Element2 o)
   {
      addItem((nl.gallafen.train.model.Accessory2)o);
   }

   @Override
   protected final nl.gallafen.util.ImmutableList getSettings()
   {
      // The table's rows come from the factory's current item list.
      return getRoutes();
   }

   @Override
   protected final void createColumns(nl.gallafen.train.swing.MonitorHost context)
   {
      addToolbarItems(context);
   }

   @Override
   protected final void onRowClicked(MouseEvent event, Element2 item, int column)
   {
      handleClick(event, item, column);
   }

   @Override
   protected final ItemPopupStyle createRowActions(JComponent component, MainFrame context)
   {
      return createViewport(component, context);
   }
}
