/*
 * Builds context-menu entries that quote an item's name after a localized prefix and open the
 * item's editor through editAny when chosen. A block with no trains gets one item with its shape
 * icon. Otherwise a menu lists the block, then for each train a separator, the train, and its
 * locomotives and wagons, either as one prefixed item or as a submenu of plain names when there
 * are several. It also remembers the item last passed to createMenuItem until releaseTarget clears
 * it.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.icon.ShapeIcon;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.Messages;

/**
 * Factory that creates {@code JMenuItem} or an exact {@code JMenu} instances.
 */
public final class ContextMenuBuilder extends ItemPanelFactory {

  private static final String ITEM_LABEL = Messages.get("item.properties");
  private static final String LOCOMOTIVE_LABEL = Messages.get("locomotive");
  private static final String WAGON_LABEL = Messages.get("wagon");

  /**
   * Each prefix ends in a space and an opening quote; createLabeledItem appends the name and the
   * closing quote, so a name X yields the prefix, a space, then 'X'.
   */
  private static final String QUOTE = " '";

  private static final String ITEM_PREFIX = ITEM_LABEL + QUOTE;
  private static final String BLOCK_PREFIX = Messages.get("block") + QUOTE;
  private static final String TRAIN_PREFIX = Messages.get("train") + QUOTE;
  private static final String LOCOMOTIVE_PREFIX = LOCOMOTIVE_LABEL + QUOTE;
  private static final String WAGON_PREFIX = WAGON_LABEL + QUOTE;

  private final JComponent itemRef;

  /**
   * The item the last menu item was created for, or null.
   */
  private ResourceItem target;

  public ContextMenuBuilder(final MainFrame controller, final JComponent ref) {
    super(controller);
    this.itemRef = ref;
  }

  @Override
  public JComponent getComponent() {
    return itemRef;
  }

  /**
   * Creates the menu item for a block. When the block contained trains a menu
   * is returned instead.
   *
   * @param block input block.
   *
   * @return menu item or a menu.
   */
  public JMenuItem createMenu(final Block2 block) {
    final ActiveTrainSet trains = block.getTrainBag();
    final int n = trains.count();
    // An empty block yields a plain item rather than a menu, titled with the generic item prefix
    // instead of the block prefix.
    if (n == 0) {
      return createEntityItem(ITEM_PREFIX, block);
    }
    final JMenu menu = new JMenu(ITEM_LABEL);
    menu.add(createEntityItem(BLOCK_PREFIX, block));

    for (int i = 0; i < n; i++) {
      final Train2 train = trains.getAt(i).getTrain();
      menu.addSeparator();
      menu.add(createLabeledItem(TRAIN_PREFIX, train));
      final Consist consist = train.getTimetable();
      final int locomotiveCount = consist.locomotiveCount();
      final int wagonCount = consist.wagonCount();
      // A count of zero adds nothing for that kind, exactly one adds a prefixed item, and two or
      // more add a submenu titled with the kind label holding plain name entries.
      if (locomotiveCount == 1) {
        menu.add(createLabeledItem(LOCOMOTIVE_PREFIX, consist.getLeadLocomotive()));
      } else if (locomotiveCount > 1) {
        final JMenu submenu = new JMenu(LOCOMOTIVE_LABEL);
        // Entries are cast to LocomotiveItem, so the consist's locomotive list must hold only
        // those; the wagon list likewise must hold WagonPlacement entries.
        consist.getLocomotives().forEach(entry -> submenu.add(createNamedItem(((LocomotiveItem) entry).getLocomotive())));

        menu.add(submenu);
      }
      if (wagonCount == 1) {
        final TrainVehicle vehicle = ((WagonPlacement) consist.getWagons().getFirst()).getWagon();
        menu.add(createLabeledItem(WAGON_PREFIX, vehicle));
      } else if (wagonCount > 1) {
        final JMenu submenu = new JMenu(WAGON_LABEL);
        consist.getWagons().forEach(wagon -> submenu.add(createNamedItem(((WagonPlacement) wagon).getWagon())));

        menu.add(submenu);
      }
    }
    return menu;
  }

  private JMenuItem createEntityItem(final String prefix, final Block2 item) {
    final JMenuItem mi = createLabeledItem(prefix, item);
    mi.setIcon(new ShapeIcon(item.getType2()));
    return mi;
  }

  /**
   * Creates a simple menu item for a surface item.
   *
   * @param item new item
   *
   * @return menu item.
   */
  public JMenuItem createMenuItem(final ResourceItem item) {
    target = item;
    return createLabeledItem(ITEM_PREFIX, item);
  }

  /**
   * Forgets the item when it is the one the last menu item was created for.
   *
   * @param item released item.
   */
  public void releaseTarget(final ResourceItem item) {
    // Compares by identity, so only the exact instance last given to createMenuItem is forgotten;
    // any other item leaves the target in place.
    if (target == item) {
      target = null;
    }
  }

  private JMenuItem createLabeledItem(final String prefix, final ResourceItem item) {
    final String label = prefix + item.getName() + '\'';
    final JMenuItem menuItem = new JMenuItem(label);
    // The listener captures the item, so the item stays reachable for as long as the menu item
    // exists.
    menuItem.addActionListener(event -> {
      editAny(item);
    });
    return menuItem;
  }

  private JMenuItem createNamedItem(final ResourceItem item) {
    final JMenuItem menuItem = new JMenuItem(item.getName());
    menuItem.addActionListener(event -> {
      editAny(item);
    });
    return menuItem;
  }
}
