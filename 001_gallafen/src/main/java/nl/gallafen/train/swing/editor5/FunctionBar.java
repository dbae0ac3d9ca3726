/*
 * Shows one toggle button per named function of the current item, laid out in horizontal tool bars
 * of barSize buttons each, beside a vertical bar that holds extra buttons added by callers.
 * refresh rebuilds the buttons from the model's named items, mask and enabled count, reusing the
 * FunctionButton kept in the buttons array at each function index, and collects the present ones
 * in visibleButtons for layoutBars to spread over rows. A resize listener on barPanel feeds
 * updateBarSize, which relayouts only when the row split changes. updateEnabled and updateState
 * patch existing buttons without a rebuild, and suspendLayout and resumeLayout batch the
 * revalidation these changes cause. One button listener and one mouse listener, shared by all
 * buttons, turn clicks into calls on the model.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NamedItemSet;
import nl.gallafen.util.CircularArrayDeque;

public final class FunctionBar
    extends FormPanel
{
    /**
     * The icon size is read from the swing.function.size system property, with IconSize.NORMAL
     * passed as the default.
     */
    public static final IconSize size = IconSize.fromName(System.getProperty("swing.function.size"), IconSize.NORMAL);
    /**
     * Eight pixels are added to the icon size; an icon size of 16 gives buttons of 24 by 24.
     */
    private static final int buttonSize = size.getSize() + 8;

    public static final Dimension buttonDimension = new Dimension(buttonSize, buttonSize);

    private final JToolBar selectorBar;
    private final JPanel barPanel;
    /**
     * Indexed by function number; a slot is null where the item has no named function at that
     * index, and only the first buttonCount slots are in use.
     */
    private FunctionButton[] buttons;
    /**
     * Pool of horizontal bars, one per row of buttons, reused by layoutBars and trimmed to the
     * rows in use.
     */
    private final CircularArrayDeque toolBars;
    /**
     * Buttons per row; starts at 8 and is replaced by a width-based value when the panel is
     * resized.
     */
    private int barSize = 8;
    /**
     * The non-null buttons in function order, rebuilt by refresh and read by layoutBars.
     */
    private final CircularArrayDeque visibleButtons;

    /**
     * One past the last named function index of the model, or 0 without a model.
     */
    private int buttonCount;
    /**
     * Buttons whose index is below this count are enabled, the rest are shown disabled.
     */
    private int enabledCount;
    /** Nesting depth of suspendLayout calls not yet resumed. */
    private int layoutSuspended;

    private Item model;

    private final ActionListener buttonListener;
    private final MouseListener mouseListener;
    /**
     * Run after each press on a function button while the bar is interactive; may be null.
     */
    private final Runnable onChange;

    public FunctionBar(Runnable onChange) {
        super(new BorderLayout());
        this.onChange = onChange;
        barPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        barPanel.setOpaque(false);

        selectorBar = newToolBar(SwingConstants.VERTICAL);
        visibleButtons = CircularArrayDeque.create();
        // Starting capacity; ensureCapacity doubles it when an item has more functions.
        buttons = new FunctionButton[16];
        toolBars = CircularArrayDeque.withCapacity(4);

        final JPanel panel = getPanel();
        panel.add(selectorBar, BorderLayout.WEST);
        panel.add(barPanel, BorderLayout.CENTER);
        buttonListener = new FunctionButtonListener(this);
        mouseListener = new FunctionButtonMouseListener(this);
        // Resizing the button area recomputes how many buttons fit in a row.
        barPanel.addComponentListener(new FunctionBarResizeListener(this));
    }

    /**
     * The Swing timer waits delay milliseconds, fires once and runs the release on the event
     * dispatch thread.
     */
    static void scheduleRelease(final Item item, final int index, final int delay)
    {
        final Timer timer = new Timer(delay, new DelayedReleaseListener(item, index));
        timer.setRepeats(false);
        timer.start();
    }
    private static JToolBar newToolBar(final int orientation) {
        final JToolBar bar = new JToolBar(orientation);
        bar.setOpaque(false);
        bar.setBorderPainted(false);
        bar.setRollover(false);
        bar.setFloatable(false);
        bar.setMinimumSize(buttonDimension);
        return bar;
    }

    final void updateBarSize()
    {
        final int width = FunctionBar.buttonDimension.width;
        // Four pixels are kept free and at least four buttons go in a row; a 200 pixel wide panel
        // with 24 pixel buttons gives (200 - 4) / 24 = 8.
        setBarSize(Math.max((barPanel.getWidth() - 4) / width, 4));
    }

    public final int getBarSize()
    {
        return barSize;
    }

    public final void setBarSize(final int newSize)
    {
        if (barSize != newSize) {
            final int min = Math.min(barSize, newSize);
            barSize = newSize;
            // If both the old and new size are at least the number of visible buttons, everything
            // already fits in one row and the rows stay the same; with 6 buttons and a size going
            // from 8 to 10, min is 8 and no relayout happens.
            if (min < visibleButtons.size()) {
                layoutBars();
            }
        }
    }

    /**
     * Linear search over the used slots; returns -1 when the button is not one of the function
     * buttons.
     */
    final int indexOfButton(final AbstractButton button)
    {
        for (int index = 0; index < buttonCount; index++) {
            if (buttons[index] == button) {
                return index;
            }
        }
        return -1;
    }

    public final Item getModel()
    {
        return model;
    }

    public final void setModel(final Item model)
    {
        // Only a different instance triggers refresh, so changes inside the same item need an
        // explicit refresh call.
        if (this.model != model) {
            this.model = model;
            refresh();
        }
    }

    public final void addButton(final JButton button)
    {
        // Extra buttons go into the vertical bar on the left, not into the function rows.
        selectorBar.add(button);
    }

    public final void addButtons(final JButton... buttons)
    {
        for (final JButton button : buttons) {
            addButton(button);
        }
    }

    /**
     * Grows the array before buttonCount changes, and when the count shrinks detaches the buttons
     * beyond it; new slots start null for configureButton to fill.
     */
    private void setButtonCount(final int count)
    {
        if (buttonCount != count) {
            ensureCapacity(count);
            for (int i = count; i < buttonCount; i++) {
                removeButton(i);
            }
            buttonCount = count;
        }
    }
    private void ensureCapacity(final int capacity)
    {
        if (capacity > buttons.length) {
            int newLength;
            // Doubles until the capacity fits: length 16 and capacity 40 go to 32, then 64.
            for (newLength = buttons.length * 2; newLength < capacity; newLength *= 2) {}
            final FunctionButton[] newButtons = new FunctionButton[newLength];
            // Only the slots in use are copied; this runs before buttonCount is updated, so these
            // are the old buttons.
            for (int index = 0; index < buttonCount; index++) {
                newButtons[index] = buttons[index];
            }
            buttons = newButtons;
        }
    }

    /**
     * Detaches the shared listeners so a discarded button no longer calls back into the bar;
     * returns the button or null when the slot was empty.
     */
    private FunctionButton removeButton(final int index)
    {
        final FunctionButton button = buttons[index];
        if (button != null) {
            button.removeActionListener(buttonListener);
            button.removeMouseListener(mouseListener);
            buttons[index] = null;
        }
        return button;
    }
    private FunctionButton configureButton(final int index, final FunctionItem element, final boolean on)
    {
        FunctionButton button = buttons[index];
        final boolean created = button == null;
        if (button == null) {
            button = new FunctionButton(index);
            buttons[index] = button;
        }
        // update, setEnabled and setOn each may revalidate; suspending turns them into one layout
        // pass, and update must come first because setOn uses the inverted flag it sets.
        suspendLayout();
        button.update(element);
        button.setEnabled(index < enabledCount);
        button.setOn(on);
        resumeLayout();
        // Listeners are added only to new buttons so a reused button is not registered twice.
        if (created) {
            button.addActionListener(buttonListener);
            button.addMouseListener(mouseListener);
        }
        return button;
    }
    public void refresh()
    {
        if (model != null) {
            final NamedItemSet namedItems = model.getNamedItems();
            final FunctionMask mask = model.getMask();
            // Gaps between named functions become null slots, so the button count follows the last
            // named index, not the number of named items.
            final int count = namedItems.lastIndex() + 1;
            enabledCount = model.getEnabledCount();
            setButtonCount(count);
            visibleButtons.clear();
            for (int index = 0; index < count; index++) {
                final FunctionItem element = namedItems.get(index);
                if (element != null) {
                    visibleButtons.add(configureButton(index, element, mask.test(index)));
                } else {
                    // A function that has no name at this index loses any button left from an
                    // earlier item.
                    removeButton(index);
                }
            }
        } else {
            setButtonCount(0);
            enabledCount = 0;
            visibleButtons.clear();
        }
        layoutBars();
    }

    /**
     * Empties the panel and every pooled bar, fills bars with barSize buttons each, drops unused
     * bars and revalidates; 10 visible buttons with barSize 4 give bars of 4, 4 and 2.
     */
    private void layoutBars()
    {
        barPanel.removeAll();
        for (final JToolBar bar : (Iterable<JToolBar>) toolBars) {
            bar.removeAll();
        }
        int toolBarIndex = 0;
        int buttonIndex = 0;
        JToolBar toolBar = null;

        // Distribute the visible buttons over rows of barSize buttons each
        for (final AbstractButton button : (Iterable<AbstractButton>) visibleButtons) {
            // The first button always starts a row, so toolBar is set before the first add.
            if (buttonIndex % barSize == 0) {
                if (toolBarIndex < toolBars.size()) {
                    toolBar = (JToolBar) toolBars.get(toolBarIndex);
                } else {
                    toolBar = newToolBar(SwingConstants.HORIZONTAL);
                    toolBars.add(toolBar);
                }
                toolBarIndex++;
            }
            toolBar.add(button);
            buttonIndex++;
        }
        // Stale bars are removed from the end so the indices of the bars still to check stay
        // valid.
        for (int i = toolBars.size() - 1; i >= toolBarIndex; i--) {
            final JToolBar staleBar = (JToolBar) toolBars.remove(i);
            if (staleBar != null) {
                staleBar.removeAll();
            }
        }
        for (final JToolBar bar : (Iterable<JToolBar>) toolBars) {
            barPanel.add(bar);
        }
        // When attached, the whole root pane is validated so surrounding layout reflects a change
        // in the number of rows.
        final Container container = getRootContainer();
        if (container != null) {
            container.validate();
            container.repaint();
        } else {
            barPanel.validate();
            barPanel.repaint();
        }
    }

    /**
     * Only buttons between the old and new enabled count, capped at buttonCount, change; a count
     * dropping from 6 to 3 with 8 buttons disables indices 3, 4 and 5.
     */
    public final void updateEnabled()
    {
        if (model != null) {
            final int enabled = model.getEnabledCount();
            if (enabledCount != enabled) {
                if (enabled < enabledCount) {
                    final int min = Math.min(enabledCount, buttonCount);
                    for (int index = enabled; index < min; index++) {
                        final AbstractButton button = buttons[index];
                        if (button != null) {
                            button.setEnabled(false);
                        }
                    }
                } else {
                    final int min = Math.min(enabled, buttonCount);
                    for (int index = enabledCount; index < min; index++) {
                        final AbstractButton button = buttons[index];
                        if (button != null) {
                            button.setEnabled(true);
                        }
                    }
                }
                enabledCount = enabled;
                barPanel.repaint();
            }
        }
    }

    /**
     * A negative index resyncs every button with the mask; otherwise one button is set, only when
     * its state differs, and indices at or beyond buttonCount are ignored.
     */
    public final void updateState(final int index)
    {
        if (model == null) {
            return;
        }
        final FunctionMask mask = model.getMask();

        if (index < 0) {
            suspendLayout();
            for (int i = 0; i < buttonCount; i++) {
                final FunctionButton button = buttons[i];
                if (button != null) {
                    button.setOn(mask.test(i));
                }
            }
            resumeLayout();
        } else if (index < buttonCount) {
            final FunctionButton button = buttons[index];
            if (button != null) {
                final boolean on = mask.test(index);
                if (button.isOn() != on) {
                    suspendLayout();
                    button.setOn(on);
                    resumeLayout();
                }
            }
        }
    }

    /**
     * The buttons act on the model only while the bar is enabled.
     */
    public final boolean isInteractive()
    {
        return panel.isEnabled();
    }

    /**
     * Holds back the layout of the bar until the matching resumeLayout; calls may nest.
     */
    private void suspendLayout()
    {
        layoutSuspended++;
    }

    /**
     * Ends a suspendLayout; the last one lays out and repaints the bar once.
     */
    private void resumeLayout()
    {
        if (layoutSuspended > 0 && --layoutSuspended == 0) {
            barPanel.revalidate();
            barPanel.repaint();
        }
    }

    /**
     * The root pane the bar is shown in, or null while the bar is not attached to one.
     */
    private Container getRootContainer()
    {
        return SwingUtilities.getRootPane(panel);
    }

    /**
     * Called by the mouse listener after each interactive press; runs the callback given to the
     * constructor.
     */
    protected void onValueChanged(final Object source)
    {
        if (onChange != null) {
            onChange.run();
        }
    }
}
