/*
 * Builds the diagram panel's popup of options: check items for anti-aliasing, interpolation and
 * grid, the zoom entries, and six radio items that choose the overview side. Each check item runs
 * a toggle action that reads a panel setting and writes its opposite, while every radio item
 * shares one listener that reads the Direction stored on the clicked item. syncState copies the
 * panel's current settings back into all items, with the panel suspended around the updates.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.render.Direction;

class OptionsMenu extends PopupMenuHandler {
  private final JCheckBoxMenuItem antialiasItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem interpolatedItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem gridItem = new JCheckBoxMenuItem();
  private final JRadioButtonMenuItem noneItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem northItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem westItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem southItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem eastItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem windowItem = new JRadioButtonMenuItem();
  final DiagramPanel owner;

  public OptionsMenu(DiagramPanel owner, SwitchboardPanel view) {
    super(view);
    this.owner = owner;

    // The menu shortcut mask is the platform's usual modifier, Ctrl on most systems and Command on
    // macOS, used for the grid key.
    buildMenu(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
  }

  protected void buildMenu(int modifiers) {
    NamedAction antialias = new AntialiasAction(this, "main.action.options.antialias");
    NamedAction interpolate = new InterpolatedAction(this, "main.action.options.interpolated");
    NamedAction grid = new GridAction(this, "main.action.options.showgrid");
    ActionListener al = new OverviewActionListener(this);

    /* Insert key bindings. */
    InputMap input = ((SwitchboardPanel) view).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actions = ((SwitchboardPanel) view).getActionMap();

    // Only the grid action gets a key, modifier plus G; the same stroke is also stored on the
    // action as its accelerator.
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers);
    input.put(key, grid);
    grid.setAccelerator(key);

    // Each action is its own key in the action map, and the input map maps the grid stroke to the
    // grid action object, so a key press finds the grid action here.
    actions.put(antialias, antialias);
    actions.put(interpolate, interpolate);
    actions.put(grid, grid);

    // Each check item takes its behaviour from its action.
    antialiasItem.setAction(antialias);
    interpolatedItem.setAction(interpolate);
    gridItem.setAction(grid);

    /* Overview side. */
    Localizer.applyTo(noneItem, "switchboard.overview.none");
    // Each radio item carries its Direction as a client property, which OverviewActionListener reads
    // back.
    noneItem.putClientProperty(Direction.class, Direction.NONE);
    noneItem.addActionListener(al);

    Localizer.applyTo(northItem, "switchboard.overview.north");
    northItem.putClientProperty(Direction.class, Direction.NORTH);
    northItem.addActionListener(al);

    Localizer.applyTo(westItem, "switchboard.overview.west");
    westItem.putClientProperty(Direction.class, Direction.WEST);
    westItem.addActionListener(al);

    Localizer.applyTo(southItem, "switchboard.overview.south");
    southItem.putClientProperty(Direction.class, Direction.SOUTH);
    southItem.addActionListener(al);

    Localizer.applyTo(eastItem, "switchboard.overview.east");
    eastItem.putClientProperty(Direction.class, Direction.EAST);
    eastItem.addActionListener(al);

    Localizer.applyTo(windowItem, "switchboard.overview.window");
    // The window item carries DiagramPanel.DEFAULT_SIDE rather than a fixed compass side, so
    // choosing it sets the overview side to that default.
    windowItem.putClientProperty(Direction.class, DiagramPanel.DEFAULT_SIDE);
    windowItem.addActionListener(al);

    /* Create menu structure. */
    popupMenu.add(antialiasItem);
    popupMenu.add(interpolatedItem);
    popupMenu.add(gridItem);
    popupMenu.addSeparator();

    buildZoomMenu(modifiers);
    popupMenu.addSeparator();

    // Which radio item shows as chosen is set by syncState, which selects each item by comparing
    // it with the panel's side.
    popupMenu.add(noneItem);
    popupMenu.add(northItem);
    popupMenu.add(westItem);
    popupMenu.add(southItem);
    popupMenu.add(eastItem);
    popupMenu.add(windowItem);

    popupMenu.addPopupMenuListener(new PopupShowListener(this));
  }

  void syncState() {
    // All four values are read before suspending the panel.
    boolean antiAlias = owner.isAntiAlias();
    boolean interpolated = owner.isInterpolated();
    boolean gridVisible = owner.isGridVisible();
    Direction side = owner.getOverviewSide();

    // The item updates are bracketed by suspend and resume, and the menu's actions and side
    // listener act only while the panel reports that it is listening.
    owner.suspend();

    antialiasItem.setSelected(antiAlias);
    interpolatedItem.setSelected(interpolated);
    gridItem.setSelected(gridVisible);

    // Any undefined side shows as none, not only Direction.NONE.
    noneItem.setSelected(!side.isDefined());
    northItem.setSelected(side == Direction.NORTH);
    westItem.setSelected(side == Direction.WEST);
    southItem.setSelected(side == Direction.SOUTH);
    eastItem.setSelected(side == Direction.EAST);
    windowItem.setSelected(side == DiagramPanel.DEFAULT_SIDE);

    owner.resume();
  }
}
