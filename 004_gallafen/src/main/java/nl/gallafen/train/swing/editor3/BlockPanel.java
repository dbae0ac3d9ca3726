/*
 * Edits one block's settings and its route tree inside a form panel. The settings are three
 * feedback sensors with their shifts, four speed signals, a critical flag, an optional stop
 * position with a platform, and a track state. setState(BlockInfo) fills the widgets and turns the
 * block's Route into a tree of ItemNode objects; getState reads everything back into a new
 * BlockInfo. The tree is edited through a popup menu and the Delete and Insert keys, and each edit
 * marks the tree dirty and calls fireStateChanged. getBlockModel turns a dirty tree back into a
 * Route through the BlockManager, using the second buildBlock overload, the reverse of the first.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.train.layout.BlockManager;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SectionState;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.CollectionSink;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.layout.TrainComponent;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.settings.list.SpeedListSelector;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.icon.SignalIcon;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;

/**
 * Panel for editing the settings and the route tree of a block.
 */
@SuppressWarnings("serial")
public final class BlockPanel extends ChangeNotifyingFormPanel implements
        CollectionSink {

    protected static final String accessoryStateLabel = Messages
            .getString("accessory.state") + " = "; //$NON-NLS-1$ //$NON-NLS-2$
    protected static final String blockSideLabel = Messages
            .getString("block.side") + " = "; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The three feedback selectors are read back through casts to Sensor, both by accept and by
     * getState.
     */
    private final GroupListSelector entryFeedback;
    private final CheckBoxSetting entryRelease;
    private final GroupListSelector brakeFeedback;
    private final ScaledFloatSpinner brakeShift;
    private final GroupListSelector stopFeedback;
    private final ScaledFloatSpinner stopShift;
    private final CheckBoxSetting criticalBlock;
    private final SpeedListSelector warningSignal;
    private final SpeedListSelector shuntSignal;
    private final SpeedListSelector homeSignal;
    private final SpeedListSelector blockWarning;
    private final JLabel blockLabel = new JLabel();
    private final CheckBoxSetting positionsUse;
    private final ScaledFloatSpinner positionsStop;
    private final PlatformPanel platformPanel;
    /**
     * Built with setAllowEmpty(false); when it still reports no selection, getTrackState returns
     * defaultMode instead.
     */
    private final ActionMenu trackState;
    private final JMenuItem createItem = new JMenuItem();
    private final JMenuItem clearItem = new JMenuItem();
    private final JMenuItem turnoutItem = new JMenuItem();
    private final JMenuItem relayItem = new JMenuItem();
    private final JMenuItem turntableItem = new JMenuItem();
    private final JMenuItem transferTableItem = new JMenuItem();
    private final JMenuItem deleteItem = new JMenuItem();
    private final JMenu sideMenu = new JMenu();
    private final JRadioButtonMenuItem sideNoneItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem sidePrevItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem sideNextItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem sideBothItem = new JRadioButtonMenuItem();
    private final ButtonGroup sideGroup = new ButtonGroup();
    private final JMenu stateMenu = new JMenu();
    private final JRadioButtonMenuItem stateOnItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem stateActiveItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem stateGreenItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem stateRedItem = new JRadioButtonMenuItem();
    private final ButtonGroup stateGroup = new ButtonGroup();
    /**
     * The root is replaced as a whole by resetTree, rebuildTree, and by inserts or deletes at the
     * root; every node in it is cast to ItemNode elsewhere, so only ItemNode instances may be
     * placed here.
     */
    private DefaultTreeModel treeModel;
    private final TreeNodeCellEditor treeEditor;
    private final TreeRenderer treeRenderer;
    /**
     * This plain JTree is replaced by a BlockTree in buildUi before any listener, key binding or
     * layout uses it.
     */
    private JTree tree = new JTree();
    private JScrollPane treeScroll;
    private final BlockManager blockController;
    /**
     * Cached route for the tree; it matches the tree only while treeDirty is false. setBlockModel
     * stores the given route directly, and getBlockModel replaces it with a route built from the
     * tree when the flag is set.
     */
    private Route route;
    /**
     * Set by every tree edit through markTreeDirty and by clearFields; cleared by setBlockModel
     * and by getBlockModel after it rebuilds the route.
     */
    private boolean treeDirty;
    private final TrainFormatter dialogContext;
    /**
     * Passed to applyChange when a transfer table node is turned into a route.
     */
    private final Direction owner;
    private final TaskTemplate parentPanel;
    /**
     * Set only through setPlatformFlag; the platform panel is shown only when this flag and the
     * positionsUse check box are both true.
     */
    private boolean platformFlag;
    /**
     * Fallback for getTrackState when the track state selector has nothing selected;
     * setDefaultMode replaces it.
     */
    private Speeds defaultMode = Speeds.DEFAULT;

    public BlockPanel(final TrainController controller, final Direction owner1,
            final TaskTemplate parent) {
        super();
        // The route building in the second buildBlock overload needs makeSwitch, addSetup,
        // findRoute, applyChange and withBlock, so the controller's blocks are held as a
        // BlockManager.
        blockController = (BlockManager) controller.getState().getBlocks();
        owner = owner1;
        parentPanel = parent;
        dialogContext = controller.getLayout();
        treeEditor = new TreeNodeCellEditor(this, dialogContext);
        treeRenderer = new TreeRenderer(this);
        // The warning signal and the block warning selectors are created with the same message
        // key, but they are separate widgets that hold separate values.
        warningSignal = new SpeedListSelector("signal.type.warning", true, //$NON-NLS-1$
                dialogContext);
        shuntSignal = new SpeedListSelector("signal.type.shunt", true, //$NON-NLS-1$
                dialogContext);
        homeSignal = new SpeedListSelector("signal.type.home", true, //$NON-NLS-1$
                dialogContext);
        blockWarning = new SpeedListSelector("signal.type.warning", true, //$NON-NLS-1$
                dialogContext);
        final FloatUnitFormatter floatFormat = controller.getLengthFormatter();
        final ItemFormatter itemFormatter = controller.getDrawing();
        entryFeedback = new GroupListSelector("feedback.entry", true, //$NON-NLS-1$
                itemFormatter);
        brakeFeedback = new GroupListSelector("feedback.brake", true, //$NON-NLS-1$
                itemFormatter);
        entryRelease = CheckBoxSetting.createWithText(false,
                "feedback.entry.release"); //$NON-NLS-1$
        brakeShift = new ScaledFloatSpinner("feedback.brake.shift", //$NON-NLS-1$
                0f, 1000f, 0.5f, 0f,
                floatFormat);
        stopFeedback = new GroupListSelector("feedback.stop", true, //$NON-NLS-1$
                itemFormatter);
        stopShift = new ScaledFloatSpinner("feedback.stop.shift", //$NON-NLS-1$
                0f, 1000f, 0.5f, 0f,
                floatFormat);
        criticalBlock = CheckBoxSetting.createWithText(false, "block.critical"); //$NON-NLS-1$
        positionsUse = CheckBoxSetting.createWithText(false,
                "block.positions.use"); //$NON-NLS-1$
        positionsStop = new ScaledFloatSpinner("block.positions.stop", //$NON-NLS-1$
                -1000f, 1000f, 1f, 0f,
                floatFormat);
        platformPanel = new PlatformPanel(floatFormat);
        trackState = new ActionMenu("", controller.getState().getResources().getScripts(), //$NON-NLS-1$
                controller.getMeasureModel());
        trackState.setAllowEmpty(false);
        // Runs last, because buildUi reads every selector, the tree editor and the tree renderer
        // assigned above; calling it earlier would meet unassigned fields.
        buildUi();
    }

    TrainFormatter getDialogContext() {
        return dialogContext;
    }

    public Direction getOwner() {
        return owner;
    }

    /**
     * Wires the route tree, its popup menu and key bindings, then lays out all fields in a
     * seven-column form and attaches the platform panel and the separator double-click handlers.
     */
    protected void buildUi() {
        // Toggling stop positions also gets the editor listener later in addListeners, so this
        // check box has two listeners.
        positionsUse.addListener(new ReloadAction(this));
        blockLabel.setText(Messages.getString("block")); //$NON-NLS-1$
        // The model starts with one empty root, so getTreeRoot has a node to return before any
        // route is set.
        treeModel = new DefaultTreeModel(new ItemNode(this));
        tree = new BlockTree(this);
        tree.setModel(treeModel);
        tree.setCellRenderer(treeRenderer);
        tree.setCellEditor(treeEditor);
        // The tree's row height follows the home signal selector's preferred height.
        tree.setRowHeight(homeSignal.getPreferredHeight());
        tree.setEditable(true);
        // In Swing an empty tool tip text is enough to register the tree with the tool tip
        // manager, so tips for single rows can appear.
        tree.setToolTipText(""); //$NON-NLS-1$
        tree.setVisibleRowCount(6);
        treeScroll = new JScrollPane(tree);
        final JPopupMenu menu = new JPopupMenu();
        final PopupTriggerListener popupListener = new PopupTriggerListener(
                menu);
        // One action object per menu entry; the turnout insert and delete actions are reused below
        // for the Insert and Delete keys.
        final ApplyAction applyAction = new ApplyAction(this);
        final PanelActionListener clearAction = new PanelActionListener(this);
        final FirstAction insertTurnoutAction = new FirstAction(this,
                "insert.turnout"); //$NON-NLS-1$
        final SecondAction insertRelayAction = new SecondAction(this,
                "insert.relay"); //$NON-NLS-1$
        final ThirdAction insertTurntableAction = new ThirdAction(this,
                "insert.turntable"); //$NON-NLS-1$
        final FourthAction insertTransferAction = new FourthAction(this,
                "insert.transfer.table"); //$NON-NLS-1$
        final FifthAction deleteAction = new FifthAction(this, "delete"); //$NON-NLS-1$
        createItem.setText(Messages.getString("block.editor.connections.create")); //$NON-NLS-1$
        createItem.addActionListener(applyAction);
        clearItem.setText(Messages.getString("block.editor.clear")); //$NON-NLS-1$
        clearItem.addActionListener(clearAction);
        turnoutItem.setText(Messages.getString("block.editor.turnout.insert")); //$NON-NLS-1$
        turnoutItem.addActionListener(insertTurnoutAction);
        relayItem.setText(Messages.getString("block.editor.relay.insert")); //$NON-NLS-1$
        relayItem.addActionListener(insertRelayAction);
        turntableItem.setText(Messages.getString("block.editor.turntable.insert")); //$NON-NLS-1$
        turntableItem.addActionListener(insertTurntableAction);
        transferTableItem
                .setText(Messages.getString("block.editor.transfer.table.insert")); //$NON-NLS-1$
        transferTableItem.addActionListener(insertTransferAction);
        deleteItem.setText(Messages.getString("block.editor.delete")); //$NON-NLS-1$
        deleteItem.addActionListener(deleteAction);
        sideMenu.setText(Messages.getString("block.side")); //$NON-NLS-1$
        final SideListener sideListener = new SideListener(this);
        sideNoneItem.setText(Messages.getString("unknown")); //$NON-NLS-1$
        sideNoneItem.putClientProperty(Direction.class, Direction.NONE);
        // The unknown side cannot be picked by the user; selectSideItem selects it only to show
        // that a bare block has no side.
        sideNoneItem.setEnabled(false);
        sidePrevItem.setText(Messages.getString("block.previous")); //$NON-NLS-1$
        sidePrevItem.putClientProperty(Direction.class, Direction.PREV);
        sidePrevItem.addActionListener(sideListener);
        sideNextItem.setText(Messages.getString("block.next")); //$NON-NLS-1$
        sideNextItem.putClientProperty(Direction.class, Direction.NEXT);
        sideNextItem.addActionListener(sideListener);
        sideBothItem.setText(Messages.getString("block.both")); //$NON-NLS-1$
        sideBothItem.putClientProperty(Direction.class, Direction.BOTH);
        sideBothItem.addActionListener(sideListener);
        sideGroup.add(sideNoneItem);
        sideGroup.add(sidePrevItem);
        sideGroup.add(sideNextItem);
        sideGroup.add(sideBothItem);
        sideMenu.add(sideNoneItem);
        sideMenu.add(sidePrevItem);
        sideMenu.add(sideNextItem);
        sideMenu.add(sideBothItem);
        stateMenu.setText(Messages.getString("accessory.state")); //$NON-NLS-1$
        final ControlActionListener controlListener = new ControlActionListener(
                this);
        // On and active are drawn with ON_OFF relay icons, green and red with A_B icons;
        // updateMenus shows one pair or the other depending on the relay's accessory.
        addStateItem(stateOnItem, RelayType.ON_OFF, SignalState.INACTIVE,
                controlListener);
        addStateItem(stateActiveItem, RelayType.ON_OFF,
                SignalState.ACTIVE, controlListener);
        addStateItem(stateGreenItem, RelayType.A_B, SignalState.GREEN,
                controlListener);
        addStateItem(stateRedItem, RelayType.A_B, SignalState.RED,
                controlListener);
        menu.add(createItem);
        menu.addSeparator();
        menu.add(clearItem);
        menu.add(turnoutItem);
        menu.add(relayItem);
        menu.add(turntableItem);
        menu.add(transferTableItem);
        menu.add(deleteItem);
        menu.add(sideMenu);
        menu.add(stateMenu);
        menu.addPopupMenuListener(new PopupListener(this));
        // The trigger listener sits on both the scroll pane and the tree, so the menu also opens
        // over the blank viewport below the last row.
        treeScroll.addMouseListener(popupListener);
        tree.addMouseListener(popupListener);
        // Delete removes the selected node and Insert wraps it in a new turnout node, the same
        // actions as the matching menu items.
        final InputMap inputMap = tree.getInputMap();
        final ActionMap actionMap = tree.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "delete-node"); //$NON-NLS-1$
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                "insert-node"); //$NON-NLS-1$
        actionMap.put("delete-node", deleteAction); //$NON-NLS-1$
        actionMap.put("insert-node", insertTurnoutAction); //$NON-NLS-1$
        // Seven columns: label, gap, growing field, gap, label, gap, field. A span of 3 fills the
        // right label, gap and field; a span of 7 fills the whole row.
        final FormLayout layout = new FormLayout(
                "right:pref, 4dlu, default:grow, 4dlu, right:pref, 4dlu, max(52dlu;default)", //$NON-NLS-1$
                ""); //$NON-NLS-1$
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout,
                getFormPanel());
        builder.setDefaultDialogBorder();
        final JComponent feedbackSeparator = builder
                .appendSeparator(Messages.getString("feedback")); //$NON-NLS-1$
        builder.append(entryFeedback.getLabel());
        builder.append(entryFeedback.getComponent());
        // The entry release check box spans the last three columns, beside the entry feedback
        // selector.
        builder.append(entryRelease.getComponent(), 3);
        builder.append(brakeFeedback.getLabel());
        builder.append(brakeFeedback.getComponent());
        builder.append(brakeShift.getLabel());
        builder.append(brakeShift.getComponent());
        builder.append(stopFeedback.getLabel());
        builder.append(stopFeedback.getComponent());
        builder.append(stopShift.getLabel());
        builder.append(stopShift.getComponent());
        builder.nextLine();
        final JComponent signalSeparator = builder
                .appendSeparator(Messages.getString("signal")); //$NON-NLS-1$
        builder.append(warningSignal.getLabel());
        builder.append(warningSignal.getComponent());
        builder.append(positionsUse.getComponent(), 3);
        builder.append(shuntSignal.getLabel());
        builder.append(shuntSignal.getComponent());
        builder.nextLine();
        builder.append(homeSignal.getLabel());
        builder.append(homeSignal.getComponent());
        builder.append(positionsStop.getLabel());
        builder.append(positionsStop.getComponent());
        final JComponent blockSeparator = builder
                .appendSeparator(Messages.getString("block")); //$NON-NLS-1$
        builder.append(blockWarning.getLabel());
        builder.append(blockWarning.getComponent());
        builder.append(criticalBlock.getComponent(), 3);
        // The growing row is appended before the tree so the tree's scroll pane takes any extra
        // height and spans all seven columns.
        builder.appendRow("fill:default:grow"); //$NON-NLS-1$
        builder.append(treeScroll, 7);
        builder.nextLine();
        // The separator is handed to the platform panel, so that the panel can show or hide its
        // heading along with its fields.
        platformPanel.setPanel(builder.appendSeparator(Messages
                .getString("block.positions.platform"))); //$NON-NLS-1$
        platformPanel.buildLayout();
        builder.append(platformPanel.getComponent(), 7);
        // Applies the visibility rule to the initial check box state and flag.
        updatePlatformEnabled();
        feedbackSeparator.addMouseListener(new PrimaryDoubleClickAdapter(
                this));
        signalSeparator.addMouseListener(new SecondaryDoubleClickAdapter(
                this));
        blockSeparator.addMouseListener(new TertiaryDoubleClickAdapter(
                this));
    }

    /**
     * Example: stop positions checked and platform flag false gives an enabled stop spinner and a
     * hidden platform panel; both true shows the panel too; unchecked disables the spinner and
     * hides the panel whatever the flag is.
     */
    protected void updatePlatformEnabled() {
        final boolean hasStop = positionsUse.isChecked();
        final boolean hasPlatform = platformFlag;
        positionsStop.setEnabled3(hasStop);
        platformPanel.setPanelVisible(hasStop && hasPlatform);
    }

    TaskTemplate getParentPanel() {
        return parentPanel;
    }

    /**
     * Stores the flag and reapplies the visibility rule at once, so the platform panel follows the
     * flag without another event.
     */
    public void setPlatformFlag(final boolean flag) {
        this.platformFlag = flag;
        updatePlatformEnabled();
    }

    /**
     * Stores the state under the SignalState.class key, where selectStateItem looks for it; the
     * ButtonGroup keeps at most one state item selected.
     */
    private void addStateItem(final JMenuItem item, final RelayType signalType,
            final SignalState signalState, final ActionListener listener) {
        item.setText(signalState.getLabel());
        item.setIcon(new SignalIcon(signalType, signalState));
        item.putClientProperty(SignalState.class, signalState);
        item.addActionListener(listener);
        stateMenu.add(item);
        stateGroup.add(item);
    }

    /**
     * Shapes the popup menu for the current tree selection. A node with no user object allows only
     * delete (and only if a node is selected); a leaf with a user object shows the side menu; a
     * composite node shows the state menu only when it is a relay whose accessory is set.
     */
    void updateMenus() {
        final TreePath treePath = tree.getSelectionPath();
        Object selectedItem;
        ItemNode selectedNode;
        if (treePath != null) {
            selectedNode = (ItemNode) treePath.getLastPathComponent();
            selectedItem = selectedNode.getUserObject();
        } else {
            selectedItem = null;
            selectedNode = null;
        }
        // No selection, or a placeholder node such as a freshly created empty node: no side or
        // state menu applies.
        if (selectedItem == null) {
            deleteItem.setEnabled(selectedNode != null);
            sideMenu.setVisible(false);
            stateMenu.setVisible(false);
        } else if ((selectedNode == null) || !selectedNode.getType().isComposite()) {
            deleteItem.setEnabled(true);
            sideMenu.setVisible(true);
            stateMenu.setVisible(false);
            if (selectedItem instanceof BlockPosition) {
                final BlockPosition position = (BlockPosition) selectedItem;
                final Direction side = position.getDirection();
                selectSideItem(side);
            } else {
                selectSideItem(Direction.NONE);
            }
        } else {
            // The state menu stays hidden unless the branch below finds a relay with an accessory.
            boolean state = false;
            deleteItem.setEnabled(true);
            sideMenu.setVisible(false);
            if (selectedNode.getType() == ItemType.RELAY) {
                final SectionState target = (SectionState) selectedItem;
                final TrackSection accessory = target.getSection();
                if (accessory != null) {
                    state = true;
                    final SignalState targetState = target.getState();
                    // An accessory whose direction is both shows the green and red pair; any other
                    // shows the on and active pair.
                    final boolean twoState = accessory.getDirection().isBoth();
                    stateOnItem.setVisible(!twoState);
                    stateActiveItem.setVisible(!twoState);
                    stateGreenItem.setVisible(twoState);
                    stateRedItem.setVisible(twoState);
                    // All four items are checked, hidden ones included, so whichever item stores
                    // the relay's state ends selected.
                    selectStateItem(stateOnItem, targetState);
                    selectStateItem(stateActiveItem, targetState);
                    selectStateItem(stateGreenItem, targetState);
                    selectStateItem(stateRedItem, targetState);
                }
            }
            stateMenu.setVisible(state);
        }
        // Creating connections is enabled only while the parent task panel reports itself active.
        createItem.setEnabled(getParentPanel().isActive());
    }

    private void selectStateItem(final JMenuItem item,
            final SignalState signalState) {
        // The client property was stored under SignalState.class by addStateItem, so looking it
        // up by the state's own class finds it only when the class matches exactly. It is compared
        // by identity, which assumes the states are enum-like constants.
        item.setSelected(item.getClientProperty(signalState.getClass()) == signalState);
    }

    /**
     * Gives the selected block node a side. A BlockPosition gets a new BlockPosition with the same
     * block; a bare block is turned into a BlockPosition only for a set side. Any other node is
     * left as it is.
     */
    void setSide(final Direction side) {
        final TreePath treePath = tree.getSelectionPath();
        if (treePath != null) {
            final ItemNode selectedNode = (ItemNode) treePath
                    .getLastPathComponent();
            final Object selectedItem = selectedNode.getUserObject();
            if (selectedItem instanceof BlockPosition) {
                final BlockPosition position = (BlockPosition) selectedItem;
                // Choosing the side the node already has does nothing, so it neither marks the
                // tree dirty nor fires a change.
                if (!position.getDirection().equals(side)) {
                    selectedNode.setUserObject(new BlockPosition(position.getBlock(),
                            side));
                    markTreeDirty();
                }
            } else if (side.isSet() && (selectedItem instanceof LayoutBlock)) {
                selectedNode.setUserObject(new BlockPosition(
                        (LayoutBlock) selectedItem, side));
                markTreeDirty();
            }
        }
    }

    /**
     * Gives the selected relay node a new state by replacing its SectionState with one for the
     * same section; choosing the current state does nothing.
     */
    void setState(final SignalState signalState) {
        final TreePath treePath = tree.getSelectionPath();
        if (treePath != null) {
            final ItemNode selectedNode = (ItemNode) treePath
                    .getLastPathComponent();
            final Object selectedItem = selectedNode.getUserObject();
            if (selectedItem instanceof SectionState) {
                final SectionState state = (SectionState) selectedItem;
                if (!state.getState().equals(signalState)) {
                    selectedNode.setUserObject(new SectionState(state
                            .getSection(), signalState));
                    markTreeDirty();
                }
            }
        }
    }

    /**
     * Direction values other than these four leave the side group's selection as it was.
     */
    private void selectSideItem(final Direction side) {
        switch (side) {
        case NONE:
            sideNoneItem.setSelected(true);
            break;
        case NEXT:
            sideNextItem.setSelected(true);
            break;
        case PREV:
            sidePrevItem.setSelected(true);
            break;
        case BOTH:
            sideBothItem.setSelected(true);
            break;
        }
    }

    private ItemNode getTreeRoot() {
        return (ItemNode) treeModel.getRoot();
    }

    /**
     * Setting a new root on a DefaultTreeModel fires a structure change, so the tree redraws with
     * one empty node.
     */
    private void resetTree() {
        treeModel.setRoot(new ItemNode(this));
    }

    /**
     * Unlike clearFields, this goes through markTreeDirty, so listeners hear about the emptied
     * tree.
     */
    @Override
    public void reset() {
        resetTree();
        markTreeDirty();
    }

    /**
     * Wraps the selected node, or the root when nothing is selected, in a new turnout node.
     * Example: a parent P with children A, B, C and B selected ends as A, T, C with B as T's only
     * child; with the root R selected, T becomes the new root with R as its child.
     */
    public void insertTurnout() {
        final TreePath treePath = tree.getSelectionPath();
        ItemNode modelNode = getTreeRoot();
        if (treePath != null) {
            modelNode = (ItemNode) treePath.getLastPathComponent();
        }
        if (modelNode != null) {
            final ItemNode parent = (ItemNode) modelNode.getParent();
            final ItemNode newNode = new ItemNode(this,
                    ItemType.TURNOUT);
            newNode.setAllowsChildren(true);
            // The wrapped node is the root, so the new node takes its place as root of the model.
            if (parent == null) {
                newNode.add(modelNode);
                treeModel.setRoot(newNode);
            } else {
                // The index is read before removal so the new node takes the same slot among its
                // siblings, which keeps the order of connections built later.
                final int index = parent.getIndex(modelNode);
                parent.remove(index);
                parent.insert(newNode, index);
                newNode.add(modelNode);
                // Children were changed directly on the nodes, which the model does not see, so it
                // is told the parent's structure changed.
                refreshNode(parent);
            }
            markTreeDirty();
        }
    }

    /**
     * Same wrapping as insertTurnout, with a relay node; the wrapped node becomes child 0, the
     * single child that route building reads for a relay.
     */
    public void insertRelay() {
        final TreePath treePath = tree.getSelectionPath();
        ItemNode modelNode = getTreeRoot();
        if (treePath != null) {
            modelNode = (ItemNode) treePath.getLastPathComponent();
        }
        if (modelNode != null) {
            final ItemNode parent = (ItemNode) modelNode.getParent();
            final ItemNode newNode = new ItemNode(this,
                    ItemType.RELAY);
            newNode.setAllowsChildren(true);
            if (parent == null) {
                newNode.add(modelNode);
                treeModel.setRoot(newNode);
            } else {
                final int index = parent.getIndex(modelNode);
                parent.remove(index);
                parent.insert(newNode, index);
                newNode.add(modelNode);
                refreshNode(parent);
            }
            markTreeDirty();
        }
    }

    /**
     * Same wrapping as insertTurnout, with a turntable node holding the selected node as its first
     * connection.
     */
    public void insertTurntable() {
        final TreePath treePath = tree.getSelectionPath();
        ItemNode modelNode = getTreeRoot();
        if (treePath != null) {
            modelNode = (ItemNode) treePath.getLastPathComponent();
        }
        if (modelNode != null) {
            final ItemNode parent = (ItemNode) modelNode.getParent();
            final ItemNode newNode = new ItemNode(this,
                    ItemType.TURNTABLE);
            newNode.setAllowsChildren(true);
            if (parent == null) {
                newNode.add(modelNode);
                treeModel.setRoot(newNode);
            } else {
                final int index = parent.getIndex(modelNode);
                parent.remove(index);
                parent.insert(newNode, index);
                newNode.add(modelNode);
                refreshNode(parent);
            }
            markTreeDirty();
        }
    }

    /**
     * Same wrapping as insertTurnout, with a transfer table node holding the selected node as its
     * first connection.
     */
    public void insertTransferTable() {
        final TreePath treePath = tree.getSelectionPath();
        ItemNode modelNode = getTreeRoot();
        if (treePath != null) {
            modelNode = (ItemNode) treePath.getLastPathComponent();
        }
        if (modelNode != null) {
            final ItemNode parent = (ItemNode) modelNode.getParent();
            final ItemNode newNode = new ItemNode(this,
                    ItemType.TRANSFER_TABLE);
            newNode.setAllowsChildren(true);
            if (parent == null) {
                newNode.add(modelNode);
                treeModel.setRoot(newNode);
            } else {
                final int index = parent.getIndex(modelNode);
                parent.remove(index);
                parent.insert(newNode, index);
                newNode.add(modelNode);
                refreshNode(parent);
            }
            markTreeDirty();
        }
    }

    /**
     * Removes the selected node. A node that allows children is replaced by its first child and
     * the other children are dropped; a leaf is replaced by an empty node. Example: deleting a
     * turnout with children A and B leaves A in its slot. The replacement is then selected.
     */
    public void deleteNode() {
        final TreePath treePath = tree.getSelectionPath();
        if (treePath != null) {
            final MutableTreeNode modelNode = (MutableTreeNode) treePath
                    .getLastPathComponent();
            final ItemNode parent = (ItemNode) modelNode.getParent();
            final ItemNode child;
            if (modelNode.getAllowsChildren()) {
                child = (ItemNode) modelNode.getChildAt(0);
            } else {
                child = new ItemNode(this);
            }
            TreePath replacementPath;
            if (parent == null) {
                // The first child still points to the deleted node as parent, so it is detached
                // before it becomes the root.
                child.setParent(null);
                treeModel.setRoot(child);
                replacementPath = new TreePath(child);
            } else {
                final int index = parent.getIndex(modelNode);
                parent.remove(index);
                parent.insert(child, index);
                refreshNode(parent);
                // The new selection path is built from the old parent path, since the replacement
                // sits in the same slot.
                replacementPath = treePath.getParentPath().pathByAddingChild(
                        child);
            }
            markTreeDirty();
            tree.setSelectionPath(replacementPath);
        }
    }

    /**
     * Every direct change to node children goes through here so the JTree rereads that subtree.
     */
    void refreshNode(final ItemNode node) {
        treeModel.nodeStructureChanged(node);
    }

    /**
     * Hands the shared list models to the widgets: the three feedback selectors take the spinner
     * list, the four signal selectors the combo box list, and the cell editor takes the label,
     * check box and three combo lists.
     */
    public void applyStyles(final ListModel cellEditorLabel,
            final ListModel comboBox,
            final ListModel checkBox,
            final ListModel selectedCombo,
            final ListModel plainCombo,
            final ListModel spinner,
            final ListModel editableCombo) {
        entryFeedback.setModel(spinner);
        brakeFeedback.setModel(spinner);
        stopFeedback.setModel(spinner);
        warningSignal.setModel(comboBox);
        shuntSignal.setModel(comboBox);
        homeSignal.setModel(comboBox);
        blockWarning.setModel(comboBox);
        treeEditor.setModels(cellEditorLabel, checkBox,
                selectedCombo, plainCombo, editableCombo);
    }

    /**
     * Resets every field and empties the tree, but sets treeDirty directly instead of through
     * markTreeDirty, so no change event is fired here; the next getBlockModel rebuilds from the
     * empty root.
     */
    public void clearFields() {
        entryFeedback.clear();
        entryRelease.reset();
        brakeFeedback.clear();
        brakeShift.reset();
        stopFeedback.clear();
        stopShift.reset();
        warningSignal.clear();
        shuntSignal.clear();
        homeSignal.clear();
        blockWarning.clear();
        criticalBlock.reset();
        positionsUse.reset();
        positionsStop.reset();
        platformPanel.resetFields();
        trackState.resetSpeeds();
        resetTree();
        treeDirty = true;
    }

    /**
     * Sets the feedback, signal and position widgets, the tree, the platform fields and the track
     * state to the same enabled flag.
     */
    @Override
    public void setEnabledAll(final boolean enabled) {
        entryFeedback.setEnabled3(enabled);
        entryRelease.setEnabled3(enabled);
        brakeFeedback.setEnabled3(enabled);
        brakeShift.setEnabled3(enabled);
        stopFeedback.setEnabled3(enabled);
        stopShift.setEnabled3(enabled);
        warningSignal.setEnabled3(enabled);
        shuntSignal.setEnabled3(enabled);
        homeSignal.setEnabled3(enabled);
        blockWarning.setEnabled3(enabled);
        blockLabel.setEnabled(enabled);
        tree.setEnabled(enabled);
        positionsUse.setEnabled3(enabled);
        positionsStop.setEnabled3(enabled);
        platformPanel.setFieldsEnabled(enabled);
        trackState.setAllEnabled(enabled);
    }

    /**
     * Swaps the feedback, signal and route settings with the other panel.
     */
    public void copyFrom(final BlockPanel other) {
        // The route swap at the end reads each side through getBlockModel, so a dirty tree is
        // first turned into a route and pending tree edits move with it. The critical flag, stop
        // position, platform and track state stay with each panel.
        Sensor block;
        block = getEntryBlock();
        setEntryBlock(other.getEntryBlock());
        other.setEntryBlock(block);
        boolean state;
        state = isEntryRelease();
        setEntryRelease(other.isEntryRelease());
        other.setEntryRelease(state);
        block = getBrakeBlock();
        setBrakeBlock(other.getBrakeBlock());
        other.setBrakeBlock(block);
        float position;
        position = getBrakeShift();
        setBrakeShift(other.getBrakeShift());
        other.setBrakeShift(position);
        block = getStopBlock();
        setStopBlock(other.getStopBlock());
        other.setStopBlock(block);
        position = getStopShift();
        setStopShift(other.getStopShift());
        other.setStopShift(position);
        SpeedControl signal;
        signal = getWarningSignal();
        setWarningSignal(other.getWarningSignal());
        other.setWarningSignal(signal);
        signal = getShuntSignal();
        setShuntSignal(other.getShuntSignal());
        other.setShuntSignal(signal);
        signal = getHomeSignal();
        setHomeSignal(other.getHomeSignal());
        other.setHomeSignal(signal);
        signal = getBlockWarning();
        setBlockWarning(other.getBlockWarning());
        other.setBlockWarning(signal);
        Route model;
        model = getBlockModel();
        setBlockModel(other.getBlockModel());
        other.setBlockModel(model);
    }

    /**
     * Adds only the feedback sensors that are set, in the order entry, brake, stop, so the
     * collection gains between zero and three items.
     */
    @Override
    public void accept(final Collection collection) {
        Sensor block;
        block = getEntryBlock();
        if (block != null) {
            collection.add(block);
        }
        block = getBrakeBlock();
        if (block != null) {
            collection.add(block);
        }
        block = getStopBlock();
        if (block != null) {
            collection.add(block);
        }
    }

    public Sensor getEntryBlock() {
        return (Sensor) entryFeedback.getValue();
    }

    public void setEntryBlock(final Sensor block) {
        entryFeedback.setValue(block);
    }

    public boolean isEntryRelease() {
        return entryRelease.isChecked();
    }

    public void setEntryRelease(final boolean value) {
        entryRelease.setChecked(value);
    }

    public Sensor getBrakeBlock() {
        return (Sensor) brakeFeedback.getValue();
    }

    public void setBrakeBlock(final Sensor block) {
        brakeFeedback.setValue(block);
    }

    public float getBrakeShift() {
        return brakeShift.getValue();
    }

    public void setBrakeShift(final float shift) {
        brakeShift.setValue(shift);
    }

    public Sensor getStopBlock() {
        return (Sensor) stopFeedback.getValue();
    }

    public void setStopBlock(final Sensor block) {
        stopFeedback.setValue(block);
    }

    public float getStopShift() {
        return stopShift.getValue();
    }

    public void setStopShift(final float shift) {
        stopShift.setValue(shift);
    }

    public void setWarningSignal(final SpeedControl acSettings) {
        warningSignal.setValue(acSettings);
    }

    public SpeedControl getWarningSignal() {
        return (SpeedControl) warningSignal.getValue();
    }

    public void setShuntSignal(final SpeedControl acSettings) {
        shuntSignal.setValue(acSettings);
    }

    public SpeedControl getShuntSignal() {
        return (SpeedControl) shuntSignal.getValue();
    }

    public void setHomeSignal(final SpeedControl acSettings) {
        homeSignal.setValue(acSettings);
    }

    public SpeedControl getHomeSignal() {
        return (SpeedControl) homeSignal.getValue();
    }

    public void setBlockWarning(final SpeedControl acSettings) {
        blockWarning.setValue(acSettings);
    }

    public SpeedControl getBlockWarning() {
        return (SpeedControl) blockWarning.getValue();
    }

    public boolean isCritical() {
        return criticalBlock.isChecked();
    }

    public void setCritical(final boolean isCritical) {
        criticalBlock.setChecked(isCritical);
    }

    public boolean isPositionsUse() {
        return positionsUse.isChecked();
    }

    /**
     * NaN stands for no stop position, matching the NaN that setPositionsStop takes to uncheck the
     * box; so a getState followed by setState keeps the check box as it was.
     */
    private float getPositionsStop() {
        return isPositionsUse() ? positionsStop.getValue() : Float.NaN;
    }

    /**
     * NaN switches the stop position off.
     */
    public void setPositionsStop(final float position) {
        // NaN unchecks stop positions and resets the spinner; any other value checks the box and
        // shows the value.
        if (Float.isNaN(position)) {
            positionsUse.setChecked(false);
            positionsStop.reset();
        } else {
            positionsUse.setChecked(true);
            positionsStop.setValue(position);
        }
        // The check box was changed in code, so the stop spinner and platform panel are updated
        // here to match.
        updatePlatformEnabled();
    }

    /**
     * A hidden platform panel means no platform, so getState passes null whenever stop positions
     * are off or the platform flag is false.
     */
    private Platform getPlatform() {
        if (!platformPanel.isPanelVisible()) {
            return null;
        } else {
            return platformPanel.getPlatformPosition();
        }
    }

    public Speeds getTrackState() {
        return trackState.hasSelection() ? trackState.getSpeeds()
                : defaultMode;
    }

    public void setTrackState(final Speeds trackMode) {
        trackState.setSpeeds(trackMode);
    }

    public void setDefaultMode(final Speeds trackMode) {
        defaultMode = trackMode;
    }

    public void setPlatform(final Platform platform) {
        platformPanel.setPlatformPosition(platform);
    }

    /**
     * Keeps the given route as the cached result and clears the dirty flag, so getBlockModel
     * returns this same object until the tree is edited; the tree shows the route.
     */
    public void setBlockModel(final Route route0) {
        route = route0;
        treeDirty = false;
        rebuildTree(route0);
    }

    /**
     * A null route is ignored. Otherwise the tree shows the route but is marked dirty, so the next
     * getBlockModel builds a new route from the tree instead of returning this one.
     */
    public void updateBlockModel(final Route route0) {
        if (route0 != null) {
            rebuildTree(route0);
            markTreeDirty();
        }
    }

    /**
     * The new root is filled before it is given to the model, so the model swaps roots once
     * instead of seeing each node added.
     */
    private void rebuildTree(final Route route0) {
        final ItemNode root = new ItemNode(this);
        buildBlock(root, route0);
        treeModel.setRoot(root);
    }

    /**
     * Builds the route from the tree only when an edit happened since the last build; otherwise
     * returns the cached route.
     */
    public Route getBlockModel() {
        if (treeDirty) {
            // The root has no route above it, so null is passed as the parent route.
            route = buildBlock(null, getTreeRoot());
            treeDirty = false;
        }
        return route;
    }

    /**
     * Reading the route last through getBlockModel may rebuild it from a dirty tree and clear the
     * dirty flag.
     */
    public BlockInfo getState() {
        return new BlockInfo(getEntryBlock(), getBrakeBlock(), getStopBlock(), isEntryRelease(), getBrakeShift(), getStopShift(), getWarningSignal(), getShuntSignal(), getHomeSignal(), getBlockWarning(), isCritical(), getPositionsStop(), getPlatform(), getTrackState(), getBlockModel());
    }

    /**
     * Maps the BlockInfo fields onto the widgets: primary, secondary and tertiary are the entry,
     * brake and stop sensors; reversible is entry release; speed and braking are the brake and
     * stop shifts; enabled is the critical flag; signals A to D are warning, shunt, home and block
     * warning. setBlockModel clears the dirty flag, so the loaded route is kept as is.
     */
    public void setState(final BlockInfo state) {
        setEntryBlock(state.getPrimary());
        setBrakeBlock(state.getSecondary());
        setStopBlock(state.getTertiary());
        setEntryRelease(state.isReversible());
        setBrakeShift(state.getSpeed());
        setStopShift(state.getBraking());
        setCritical(state.isEnabled());
        setWarningSignal(state.getSignalA());
        setShuntSignal(state.getSignalB());
        setHomeSignal(state.getSignalC());
        setBlockWarning(state.getSignalD());
        setBlockModel(state.getRoute());
        setPositionsStop(state.getDistance());
        setPlatform(state.getPlatform());
        setTrackState(state.getSpeeds());
    }

    private void expandPath(final TreeNode node) {
        final int count = (node.getAllowsChildren()) ? node.getChildCount()
                : 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                expandPath(node.getChildAt(i));
            }
        } else {
            final TreeNode[] nodePath = treeModel.getPathToRoot(node);
            tree.makeVisible(new TreePath(nodePath));
        }
    }

    /**
     * Every tree edit goes through here, so the dirty flag and the change notification always
     * happen together.
     */
    void markTreeDirty() {
        treeDirty = true;
        fireStateChanged();
    }

    /**
     * A finished cell edit is applied at once while the panel passes its changes on.
     */
    boolean isAutoApply() {
        return isNotifying();
    }

    /**
     * Counts a finished cell edit as a change of the tree.
     */
    void applyChanges() {
        markTreeDirty();
    }

    /**
     * Selectors, the platform panel and the track state take the change listener, while the check
     * boxes and spinners take the editor listener; the panel's own change listener is set first.
     */
    public void addListeners(final ChangeListener changeListener,
            final EditorListener editorListener) {
        setChangeListener(changeListener);
        entryFeedback.setChangeListener(changeListener);
        entryRelease.addListener(editorListener);
        brakeFeedback.setChangeListener(changeListener);
        brakeShift.addListener(editorListener);
        stopFeedback.setChangeListener(changeListener);
        stopShift.addListener(editorListener);
        warningSignal.setChangeListener(changeListener);
        shuntSignal.setChangeListener(changeListener);
        homeSignal.setChangeListener(changeListener);
        blockWarning.setChangeListener(changeListener);
        criticalBlock.addListener(editorListener);
        positionsUse.addListener(editorListener);
        positionsStop.addListener(editorListener);
        platformPanel.setChangeListener(changeListener);
        trackState.setChangeListener(changeListener);
    }

    /**
     * Fills the tree node, and its children, from the given route.
     */
    private void buildBlock(final ItemNode root, final Route route) {
        // A missing route becomes a leaf with no user object, which the reverse conversion turns
        // back into no route when it is the root.
        if (route == null) {
            root.setType(ItemType.UNKNOWN);
            root.setAllowsChildren(false);
            root.setUserObject(null);
        } else if (route instanceof TrackEnd) {
            final TrackEnd end = (TrackEnd) route;
            final LayoutBlock location = end
                    .getBlock2();
            final Direction side = end.getSide();
            root.setType(ItemType.UNKNOWN);
            root.setAllowsChildren(false);
            if ((location != null) && side.isSet()) {
                root.setUserObject(new BlockPosition(location, side));
            } else {
                root.setUserObject(location);
            }
        } else if (route instanceof TurnoutNode) {
            final TurnoutNode turnout = (TurnoutNode) route;
            root.setType(ItemType.TURNOUT);
            root.setAllowsChildren(true);
            // Each child node is attached before it is filled, so the recursion works on a node
            // already in place; the turnout's own node becomes the user object after its children.
            for (final Route activeRoute : (List<Route>) turnout.getItems()) {
                final ItemNode node = new ItemNode(this);
                root.add(node);
                buildBlock(node, activeRoute);
            }
            root.setUserObject(turnout.getNode());
        } else if (route instanceof SignalWrapper) {
            final SignalWrapper relay = (SignalWrapper) route;
            root.setType(ItemType.RELAY);
            root.setAllowsChildren(true);
            final ItemNode node = new ItemNode(this);
            final Route activeRoute = relay.getController();
            root.add(node);
            buildBlock(node, activeRoute);
            root.setUserObject(new SectionState(relay
                    .getTrackSection(), relay.getState()));
        } else if (route instanceof TurntableNode) {
            // A turntable gets one child per item in item order, with the turntable device as user
            // object.
            final TurntableNode turntable = (TurntableNode) route;
            final TurntableDevice turntableTrack = turntable
                    .getTurntable();
            root.setType(ItemType.TURNTABLE);
            root.setAllowsChildren(true);
            for (final Route activeRoute : (List<Route>) turntable.getItems()) {
                final ItemNode node = new ItemNode(this);
                root.add(node);
                buildBlock(node, activeRoute);
            }
            root.setUserObject(turntableTrack);
        } else if (route instanceof TransferTableNode) {
            // A transfer table gets one child per item in item order, with its node state as user
            // object.
            final TransferTableNode transferTable = (TransferTableNode) route;
            final NodeState transferTrackTrack = transferTable
                    .getState();
            root.setType(ItemType.TRANSFER_TABLE);
            root.setAllowsChildren(true);
            for (final Route activeRoute : (List<Route>) transferTable.getItems()) {
                final ItemNode node = new ItemNode(this);
                root.add(node);
                buildBlock(node, activeRoute);
            }
            root.setUserObject(transferTrackTrack);
        } else {
            // Any other route type only prints a message; the node keeps whatever it was created
            // with.
            System.err.println("Error in setting node"); //$NON-NLS-1$
        }
    }

    /**
     * Builds the route for the tree node, and its children, below the given
     * parent route.
     */
    private Route buildBlock(final Route above, final ItemNode root) {
        // Builds routes top down: each composite route is created with the route above it as
        // parent, then its children are built with that composite as their parent, then they are
        // attached as its connections. The node type chooses the branch, so inserted nodes with no
        // user object still become routes of their type.
        final Object userObject = root.getUserObject();
        final ItemType type = root.getType();
        final TrainComponent model;
        switch (type) {
        case RELAY:
            final SectionState state = (SectionState) userObject;
            // For a new relay, the accessory is null and the state is SignalState.NONE.
            final TrackSection relayAccessory = state != null ? state
                    .getSection() : null;
            // A relay node that was just inserted has no user object yet. It still becomes a relay
            // route, with no accessory and SignalState.NONE.
            final SignalState relayState = state != null ? state.getState() : SignalState.NONE;
            final SignalWrapper relay = blockController.makeSwitch(above, relayAccessory,
                    relayState);
            // A relay reads only its first child; the relay is created first so it can be the
            // parent of the route built for that child.
            final ItemNode node = (ItemNode) root.getChildAt(0);
            final Route activeRoute = buildBlock(relay, node);
            relay.setController(activeRoute);
            model = relay;
            break;
        case TURNTABLE:
            final TurntableDevice turntableTrack = (TurntableDevice) userObject;
            final TurntableNode turntable = blockController.addSetup(above, turntableTrack);
            final int turntableCount = root.getChildCount();
            // Connections are collected in child order, so the tree's order of children is the
            // order of the turntable's connections.
            final List turntablePaths = ListFactory.newList(turntableCount);
            int turntableIndex;
            for (turntableIndex = 0; turntableIndex < turntableCount; turntableIndex++) {
                final ItemNode turntableNode = (ItemNode) root
                        .getChildAt(turntableIndex);
                turntablePaths.add(buildBlock(turntable,
                        turntableNode));
            }
            turntable.setConnections(turntablePaths);
            model = turntable;
            break;
        case TURNOUT:
            final TurnoutModel switchTrack = (TurnoutModel) userObject;
            // A newly inserted turnout has no user object, so a null turnout is passed on to
            // findRoute.
            final TurnoutNode switchModel = blockController.findRoute(above, switchTrack);
            final int childCount = root.getChildCount();
            final List paths = ListFactory.newList(childCount);
            for (int pathIndex = 0; pathIndex < childCount; pathIndex++) {
                final ItemNode turnoutNode = (ItemNode) root
                        .getChildAt(pathIndex);
                paths.add(buildBlock(switchModel, turnoutNode));
            }
            switchModel.setConnections(paths);
            model = switchModel;
            break;
        case TRANSFER_TABLE:
            final NodeState transferState = (NodeState) userObject;
            // The panel's owner direction is passed along with the transfer table's node state.
            final TransferTableNode transferTable = blockController.applyChange(above, getOwner(),
                    transferState);
            final int transferCount = root.getChildCount();
            final List transferPaths = ListFactory.newList(transferCount);
            int transferIndex;
            for (transferIndex = 0; transferIndex < transferCount; transferIndex++) {
                final ItemNode transferNode = (ItemNode) root
                        .getChildAt(transferIndex);
                transferPaths.add(buildBlock(transferTable,
                        transferNode));
            }
            transferTable.setConnections(transferPaths);
            model = transferTable;
            break;
        default:
            // An empty root gives no route at all. An empty node under a composite still gives a
            // segment with no block and no side, so each composite keeps one connection per child
            // node.
            if ((userObject == null) && (above == null)) {
                model = null;
            } else {
                final BlockMove segment;
                // A BlockPosition keeps its side; a bare block or an empty node gets
                // Direction.NONE.
                if (userObject instanceof BlockPosition) {
                    final BlockPosition position = (BlockPosition) userObject;
                    final Direction side = position.getDirection();
                    segment = blockController.withBlock(above, position
                            .getBlock(), side);
                } else if (userObject instanceof LayoutBlock) {
                    segment = blockController.withBlock(above,
                            (LayoutBlock) userObject, Direction.NONE);
                } else {
                    segment = blockController.withBlock(above, null,
                            Direction.NONE);
                }
                model = segment;
            }
            break;
        }
        return model;
    }
}
