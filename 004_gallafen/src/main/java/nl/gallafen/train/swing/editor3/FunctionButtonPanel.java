/*
 * Shows one toggle button for each assigned function of a TurntableModel, wrapped into horizontal
 * tool bars stacked in a one-column grid beside a vertical control bar. refresh() rebuilds the
 * buttons from the model's speed profile and function state bits. relayout() then spreads the
 * assigned buttons over bars of buttonsPerRow each, and updateButtonsPerRow derives that width
 * from the panel's width. updateEnabled and updateSelection patch enabled and selected states in
 * place without a rebuild. The shared click listener finds a button's function number by its slot
 * in the buttons array, so slot and function number must stay equal.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import nl.gallafen.common.ObjectList;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.TurntableModel;

/**
 * Panel containing toggle buttons for the currently assigned functions.
 */
public class FunctionButtonPanel extends FormPanel {

    /**
     * Square button side: the function icon size plus 8 pixels of padding.
     */
    private static final int buttonExtent = ImageConverter.functionSize.getSize() + 8;

    public static final Dimension BUTTON_SIZE = new Dimension(buttonExtent, buttonExtent);
    private static final Font buttonFont = new Font("Arial", Font.BOLD, 9);
    private static final Insets buttonMargin = new Insets(0, 0, 0, 0);

    public FunctionButtonPanel() {
        super(new BorderLayout());
        this.buttonPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        this.controlBar = createToolBar(SwingConstants.VERTICAL);
        this.activeButtons = ObjectList.create();
        // Slots are indexed by function number, so unassigned numbers leave null slots;
        // growButtons enlarges the array past 16 as needed.
        this.buttons = new JToggleButton[16];
        this.barList = ObjectList.create(4);

        panel.add(this.controlBar, BorderLayout.WEST);
        panel.add(this.buttonPanel, BorderLayout.CENTER);

        this.buttonActions = new ButtonActionListener(this);
        this.buttonMouse = new ToggleMouseListener(this);
        // One action listener and one mouse listener are shared by every button; indexOfButton
        // tells them which button fired.
        buttonPanel.addComponentListener(new ResizeListener(this));
    }

    private JToolBar createToolBar(int orientation) {
        JToolBar bar = new JToolBar(orientation);
        bar.setBorderPainted(false);
        bar.setRollover(true);
        bar.setFloatable(false);
        bar.setMinimumSize(BUTTON_SIZE);
        return bar;
    }

    void updateButtonsPerRow() {
        int btnWidth = BUTTON_SIZE.width;
        // Buttons that fit across the panel after a 4-pixel margin, but never fewer than 4; e.g.
        // with 40-pixel buttons a 250-pixel panel gives (250 - 4) / 40 = 6.
        int count = (buttonPanel.getWidth() - 4) / btnWidth;
        count = Math.max(count, 4);
        setButtonsPerRow(count);
    }

    public int getButtonsPerRow() {
        return buttonsPerRow;
    }

    public void setButtonsPerRow(int count) {
        if (this.buttonsPerRow != count) {
            // A relayout is needed only if some bar changes: when both the old and new widths are
            // at least the number of active buttons, everything fits in one bar either way. E.g.
            // with 5 active buttons, going from 8 to 10 skips it, and going from 8 to 4 runs it.
            int shrink = Math.min(this.buttonsPerRow, count);
            this.buttonsPerRow = count;
            if (shrink < activeButtons.size()) {
                relayout();
            }
        }
    }

    int indexOfButton(AbstractButton b) {
        // Linear search over the slots in use; returns -1 for a button that is not in the panel.
        int n = buttonCount;
        AbstractButton[] buttons = this.buttons;
        for (int i = 0; i < n; i++) {
            if (buttons[i] == b)
                return i;
        }
        return -1;
    }

    public TurntableModel getModel() {
        return model;
    }

    public void setModel(TurntableModel model) {
        if (this.model != model) {
            this.model = model;
            // Setting the same model again does nothing, so changes inside the current model need
            // an explicit refresh().
            refresh();
        }
    }

    public void addButtons(JButton... buttons) {
        for (JButton b : buttons) {
            // These go into the vertical control bar on the west side, not among the function
            // buttons.
            controlBar.add(b);
        }
    }

    private void setButtonCount(int count) {
        // Grows the array first; when shrinking, listeners are dropped from buttons at or beyond
        // the new count, and when growing that loop runs zero times.
        if (this.buttonCount != count) {
            growButtons(count);
            for (int i = count; i < buttonCount; i++) {
                removeButton(i);
            }
            this.buttonCount = count;
        }
    }

    private void growButtons(int count) {
        if (count > buttons.length) {
            // Capacity doubles until it covers count, e.g. 16 slots needing 40 become 32 and then
            // 64; only the first buttonCount entries are copied.
            int capacity = buttons.length * 2;
            while (capacity < count)
                capacity *= 2;
            AbstractButton[] grown = new AbstractButton[capacity];
            for (int i = 0; i < buttonCount; i++) {
                grown[i] = buttons[i];
            }
            buttons = grown;
        }
    }

    private AbstractButton removeButton(int index) {
        AbstractButton w = buttons[index];
        // Detaching the shared listeners keeps a discarded button from changing the model; returns
        // the removed button, or null for an empty slot.
        if (w != null) {
            w.removeActionListener(buttonActions);
            w.removeMouseListener(buttonMouse);
            buttons[index] = null;
        }
        return w;
    }

    private AbstractButton configureButton(int index, Function function, boolean force) {
        AbstractButton w = buttons[index];
        boolean adding = w == null;
        // A slot's button is created once, at a fixed size and not focusable, and is reused by
        // later refreshes.
        if (adding) {
            w = new JToggleButton();
            w.setFont(buttonFont);
            w.setMargin(buttonMargin);
            w.setMinimumSize(BUTTON_SIZE);
            w.setPreferredSize(BUTTON_SIZE);
            w.setMaximumSize(BUTTON_SIZE);
            w.setRolloverEnabled(true);
            w.setFocusPainted(false);
            w.setFocusable(false);
            buttons[index] = w;
        }
        Icon icon = ImageConverter.iconFromObject(function);
        suspend();
        // Without an icon the button shows its number, e.g. "f3"; the tooltip carries both the
        // number and the function's label.
        w.setText(icon != null ? "" : "f" + index);
        w.setToolTipText("f" + index + ": " + function.getLabel());
        w.setIcon(icon);
        // Only function numbers below enabledCount can be clicked.
        w.setEnabled(index < enabledCount);
        w.setSelected(force);
        resume();
        // Listeners are attached only to new buttons, so a reused button never gets them twice.
        if (adding) {
            w.addActionListener(buttonActions);
            w.addMouseListener(buttonMouse);
        }
        return w;
    }

    public void refresh() {
        if (model != null) {
            SparseList functions = model.getSpeedProfile();
            BitVector bits = model.getFunctionState();
            // Slot count follows the highest assigned number, e.g. functions at 0, 2 and 5 give 6
            // slots, with 1, 3 and 4 left empty.
            int count = functions.lastIndex() + 1;
            // The model's decoder address serves as the limit below which buttons are enabled.
            enabledCount = model.getDecoderAddress();

            setButtonCount(count);
            // activeButtons holds the assigned buttons in function order, and it is the list that
            // relayout places.
            activeButtons.clear();
            for (int i = 0; i < count; i++) {
                Function f = functions.get(i);
                if (f != null) {
                    AbstractButton w = configureButton(i, f, bits.isSet(i));
                    activeButtons.add(w);
                } else {
                    removeButton(i);
                }
            }
        } else {
            // Without a model every button is removed and the panel is emptied.
            setButtonCount(0);
            enabledCount = 0;
            activeButtons.clear();
        }
        relayout();
    }

    private void relayout() {
        // Buttons and bars are detached first, then the active buttons are dealt out buttonsPerRow
        // to a bar, reusing existing bars before creating new ones; e.g. 10 buttons at 4 per row
        // fill bars of 4, 4 and 2.
        buttonPanel.removeAll();
        for (JToolBar b : barList) {
            b.removeAll();
        }

        int counter = 0;
        int barCount = 0;
        JToolBar current = null;

        for (AbstractButton w : activeButtons) {
            if (counter % buttonsPerRow == 0) {
                if (barCount < barList.size()) {
                    current = barList.get(barCount);
                } else {
                    current = createToolBar(SwingConstants.HORIZONTAL);
                    barList.add(current);
                }
                barCount++;
            }
            current.add(w);
            counter++;
        }
        // remove any bars that are no longer needed and clear their items.
        for (int i = barList.size() - 1; i >= barCount; i--) {
            // Walks backwards so removing by index does not shift bars still to be visited.
            JToolBar b = barList.remove(i);
            if (b != null) {
                b.removeAll();
            }
        }
        // add the bars that are in use.
        for (JToolBar b : barList) {
            buttonPanel.add(b);
        }
        // Validates from the parent when there is one, so the surrounding layout picks up the new
        // size.
        Container p = panel.getParent();
        if (p != null) {
            p.validate();
            p.repaint();
        } else {
            buttonPanel.validate();
            buttonPanel.repaint();
        }
    }

    public void updateEnabled() {
        if (model != null) {
            int count = model.getDecoderAddress();
            if (this.enabledCount != count) {
                // Only buttons between the old and new limits change, capped at buttonCount; e.g.
                // going from 6 to 3 disables buttons 3 to 5, and going from 3 to 6 enables them.
                if (count < enabledCount) {
                    int n = Math.min(enabledCount, buttonCount);
                    for (int i = count; i < n; i++) {
                        AbstractButton w = buttons[i];
                        if (w != null) {
                            w.setEnabled(false);
                        }
                    }
                } else {
                    int n = Math.min(count, buttonCount);
                    for (int i = enabledCount; i < n; i++) {
                        AbstractButton w = buttons[i];
                        if (w != null) {
                            w.setEnabled(true);
                        }
                    }
                }
                this.enabledCount = count;
                buttonPanel.repaint();
            }
        }
    }

    /**
     * Update the selection state of all buttons to match the model, or just a single
     * button.
     * 
     * @param index
     *            if negative, update all buttons, otherwise just the button for which
     *            index is passed.
     */
    public void updateSelection(int index) {
        if (model == null)
            return;
        BitVector bits = model.getFunctionState();
        if (index < 0) {
            suspend();
            int n = buttonCount;
            for (int i = 0; i < n; i++) {
                AbstractButton w = buttons[i];
                if (w != null) {
                    w.setSelected(bits.isSet(i));
                }
            }
            resume();
        } else if (index < buttonCount) {
            AbstractButton w = buttons[index];
            if (w != null) {
                boolean state = bits.isSet(index);
                // A single button is touched only when its state differs from the model bit; an
                // index at or beyond buttonCount is ignored.
                if (w.isSelected() != state) {
                    suspend();
                    w.setSelected(state);
                    resume();
                }
            }
        }
    }

    protected void onUpdate(Object changedObject) {
    }

    private final JPanel buttonPanel;
    private final JToolBar controlBar;
    private final ActionListener buttonActions;
    private final MouseListener buttonMouse;
    private final ObjectList<JToolBar> barList;
    /**
     * Stays 8 until updateButtonsPerRow first runs; it must remain positive because relayout
     * divides by it.
     */
    private int buttonsPerRow = 8;
    private AbstractButton[] buttons;
    private final ObjectList<AbstractButton> activeButtons;
    /**
     * Slots in use, one per function number up to the highest assigned one.
     */
    private int buttonCount;
    private int enabledCount;
    private TurntableModel model;
}
