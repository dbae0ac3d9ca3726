package nl.gallafen.train.swing.editor3;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.train.item.ActionItem;
import nl.gallafen.train.item.AspectItem;
import nl.gallafen.train.item.BlockGroup;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.LightItem;
import nl.gallafen.train.item.RelayItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.SoundItem;
import nl.gallafen.train.item.TrackItem2;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.EmptyTabModel;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackStatus;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainSet;
import nl.gallafen.train.swing.board.BlinkPanel;
import nl.gallafen.train.swing.dnd.DragSupport;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;
import nl.gallafen.train.swing.listeners.RouteBinding;
import nl.gallafen.train.swing.menu.AccessoryMenu;
import nl.gallafen.train.swing.menu.ActionMenu;
import nl.gallafen.train.swing.menu.BlockMenu;
import nl.gallafen.train.swing.menu.FeedbackMenu;
import nl.gallafen.train.swing.menu.SwitchMenu;
import nl.gallafen.util.FlagSet;

/**
 * One tab of the switchboard panel: a scrolling view of one board of the train set.
 */
final class BoardTab implements Viewable {
  private final JScrollPane scrollPane;
  private final TrainSet trainSet;
  private final EmptyTabModel textModel;
  private final ContextMenuBuilder menuBuilder;
  private final RouteBinding routeBinding;

  private BlinkPanel board;
  private FlagSet flags;
  private TrackStatus mode;

  BoardTab(final Board model, final TrainSet trainSet, final EmptyTabModel textModel,
      final ContextMenuBuilder menuBuilder, final RouteBinding routeBinding) {
    this.trainSet = trainSet;
    this.textModel = textModel;
    this.menuBuilder = menuBuilder;
    this.routeBinding = routeBinding;
    this.scrollPane = new JScrollPane();
    this.scrollPane.setBorder(null);
    setBoard(model);
  }

  @Override
  public JComponent getComponent() {
    return scrollPane;
  }

  public BlinkPanel getBoard() {
    return board;
  }

  /**
   * Shows the given board in the view of the tab, at its zoom; the view stays the one that the
   * zoom selector and the key bindings of the switchboard panel know.
   */
  public void setBoard(final Board model) {
    if (board != null) {
      board.setModel(model);
      return;
    }
    final BlinkPanel view = new BlinkPanel(model);
    board = view;
    installMenu(view);
    installDrop(view);
    scrollPane.setViewportView(view);
  }

  /**
   * A right-click on a block, a feedback, an accessory, a track route or an action of the view
   * opens its menu: its properties and what can be done with it now.
   */
  private void installMenu(final BlinkPanel view) {
    final JPopupMenu menu = new JPopupMenu();
    view.addMouseListener(new PopupMouseListener(menu) {
      @Override
      protected void handlePopup(final MouseEvent event) {
        menu.removeAll();
        final Item part = view.getPartAt(event.getX(), event.getY());
        final Block2 block = blockOf(part);
        final Object element = part instanceof FeedbackItem ? ((FeedbackItem) part).getFeedback()
            : part instanceof TurnoutItem ? ((TurnoutItem) part).getTurnout()
            : part instanceof SignalTrackItem ? ((SignalTrackItem) part).getSignal()
            : part instanceof TrackItem2 ? ((TrackItem2) part).getTrack()
            : part instanceof RelayItem ? ((RelayItem) part).getRelay()
            : part instanceof LightItem ? ((LightItem) part).getLight()
            : part instanceof SoundItem ? ((SoundItem) part).getSound()
            : part instanceof AspectItem ? ((AspectItem) part).getAspect()
            : part instanceof ActionItem ? ((ActionItem) part).getAction()
            : SwitchboardPanel3.accessoryOf(part);
        if (block != null) {
          menu.add(menuBuilder.createMenu(block));
          BlockMenu.populate(menu, block);
        } else if (element instanceof RailItem) {
          menu.add(menuBuilder.createMenuItem((RailItem) element));
          FeedbackMenu.populate(menu, (RailItem) element);
        } else if (element instanceof TrackElement) {
          menu.add(menuBuilder.createMenuItem((TrackElement) element));
          AccessoryMenu.populate(menu, (TrackElement) element);
        } else if (element instanceof SwitchingRoute) {
          menu.add(menuBuilder.createMenuItem((SwitchingRoute) element));
          SwitchMenu.show(menu, (SwitchingRoute) element);
        } else if (element instanceof ActionElement) {
          menu.add(menuBuilder.createMenuItem((ActionElement) element));
          ActionMenu.populate(menu, (ActionElement) element);
        }
        if (menu.getComponentCount() > 0) {
          super.handlePopup(event);
        }
      }
    });
  }

  private static Block2 blockOf(final Item part) {
    return part instanceof BlockItem && ((BlockItem) part).getGroup() instanceof BlockGroup
        ? ((BlockGroup) ((BlockItem) part).getGroup()).getBlock() : null;
  }

  /**
   * A train dragged from the list and dropped on a block of the view that it can enter is set into
   * that block, whichever block it was in before; any other drop is refused.
   */
  private static void installDrop(final BlinkPanel view) {
    new DropTarget(view, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
      @Override
      public void drop(final DropTargetDropEvent event) {
        final Block2 block = blockOf(view.getPartAt(event.getLocation().x, event.getLocation().y));
        final Object item = DragSupport.fromTransferable(event.getTransferable());
        if (block != null && item instanceof Train2 && LocoUtils.canEnterBlock((Train2) item, block)) {
          event.acceptDrop(event.getDropAction());
          ((Train2) item).applyBlockChange(BlockChangeType.SET_TO, block, Direction.NONE);
          event.dropComplete(true);
        } else {
          event.rejectDrop();
        }
      }
    }, true);
  }

  public String getBoardName() {
    return board != null ? board.getModel().getTitle() : null;
  }

  public FlagSet getFlags() {
    return flags;
  }

  public void applyFlags(final FlagSet status) {
    this.flags = status;
    board.repaint();
  }

  public TrackStatus getMode() {
    return mode;
  }

  public void applyMode(final TrackStatus mode) {
    this.mode = mode;
    board.repaint();
  }

  public void load(final ConfigElement node) {
    board.setZoom(node.getDouble("scale", board.getZoom()));
  }

  public void save(final ConfigElement node) {
    node.putDouble("scale", board.getZoom());
  }

  public void dispose() {
    scrollPane.setViewportView(null);
  }
}
