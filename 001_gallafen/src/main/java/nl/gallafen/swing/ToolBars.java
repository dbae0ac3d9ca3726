package nl.gallafen.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel containing three toolbars.<br>
 * Toolbars can be made visible/invisible.<br>
 * The behaviour of the toolbars can be configured. The configuration is stored/loaded as app state.
 */
public final class ToolBars implements Configurable, ComponentProvider {
    /** Key of the large-icon setting in the stored state. */
    private static final String largeIconPrefKey = "toolbar.icon.large";
    /** Key of the large icon in the values of an action. */
    public static final String LARGE_ICON_KEY = "SwingLargeIconKey";
    /** Key of the label setting in the stored state. */
    private static final String labelIconPrefKey = "toolbar.icon.label";

    /**
     * Name of the property in the client-properties of a button.<br>
     * When set to {@code true} the text of the button is hidden.
     */
    public static final String hideTextKey = "hideActionText";

    private final JPanel panel = new JPanel();
    private final JToolBar firstBar = new ComboAwareToolBar(this);
    private final JToolBar secondBar = new ComboAwareToolBar(this);
    private final JToolBar thirdBar = new ComboAwareToolBar(this);
    private final Font smallFont;
    private final JCheckBoxMenuItem largeIconItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem labelItem = new JCheckBoxMenuItem();

    private boolean labelVisible;
    private boolean largeIcons;

    /**
     * Creates new toolbars using defaults for button-labels and icon visibility.
     */
    public ToolBars(boolean useDefaults) {
        // The flag is not read; this always builds with labels shown and small icons, the same as
        // ToolBars(true, false).
        this(true, false);
    }

    /**
     * Creates new toolbars for specified button-labels and icon visibility.
     */
    public ToolBars(boolean labelVisible, boolean largeIcons) {
        this.labelVisible = labelVisible;
        this.largeIcons = largeIcons;
        Font normalFont = this.panel.getFont();
        // Buttons added by an action use this 10-point copy of the panel font, so their labels
        // stay smaller than other panel text.
        this.smallFont = normalFont.deriveFont(10f);

        configureBar(firstBar);
        configureBar(secondBar);
        configureBar(thirdBar);

        labelItem.setSelected(labelVisible);
        largeIconItem.setSelected(largeIcons);
        JPopupMenu pm = new JPopupMenu();

        Localizer.setButton(labelItem, labelIconPrefKey);
        labelItem.addActionListener(e -> setLabelVisible(!isLabelVisible()));
        pm.add(labelItem);

        // The large-icon menu item is only added when large icons are on at construction; built
        // with false, the popup never offers the switch, though loadState can still turn large
        // icons on.
        if (largeIcons) {
            Localizer.setButton(largeIconItem, largeIconPrefKey);
            largeIconItem.addActionListener(e -> setLargeIcons(!isLargeIcons()));
            pm.add(largeIconItem);
        }
        this.panel.addMouseListener(new PopupTriggerListener(pm));

        Insets spacing = new Insets(2, 4, 0, 4);
        this.panel.setLayout(new GridBagLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder());
        // Each bar gets weight 1.0 with fill NONE, so the three share the spare width and keep
        // their preferred size, anchored west, centre and east in one row.
        this.panel.add(this.firstBar, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE, spacing, 0,
                                                             0));
        this.panel.add(this.secondBar, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
                                                              GridBagConstraints.CENTER,
                                                              GridBagConstraints.NONE, spacing, 0,
                                                              0));
        this.panel.add(this.thirdBar, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D,
                                                             GridBagConstraints.EAST,
                                                             GridBagConstraints.NONE, spacing, 0,
                                                             0));
    }

    /** Standard configuration of a toolbar. */
    private static void configureBar(JToolBar toolbar) {
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void addFirstSeparator() {
        firstBar.addSeparator();
    }

    public void addFirstComponent(JComponent component) {
        firstBar.add(component);
    }

    public void addFirstAction(Action action) {
        addAction(firstBar, action);
    }

    public void addSecondSeparator() {
        secondBar.addSeparator();
    }

    public void addSecondComponent(JComponent component) {
        secondBar.add(component);
    }

    public void addSecondAction(Action action) {
        addAction(secondBar, action);
    }

    public void addThirdSeparator() {
        thirdBar.addSeparator();
    }

    public void addThirdComponent(JComponent component) {
        thirdBar.add(component);
    }

    public void addThirdAction(Action action) {
        addAction(thirdBar, action);
    }

    /**
     * Applies the current label and icon settings to the new button so it matches buttons updated
     * earlier by setLabelVisible or setLargeIcons.
     */
    private void addAction(JToolBar toolbar, Action action) {
        JButton btn = toolbar.add(action);

        btn.setBorderPainted(false);
        btn.setFont(this.smallFont);
        setButtonText(btn, !isLabelVisible());
        setButtonIcon(btn, isLargeIcons());
    }

    public void setFirstVisible(boolean visible) {
        setBarVisible(firstBar, visible);
    }

    public void setSecondVisible(boolean visible) {
        setBarVisible(secondBar, visible);
    }

    public void setThirdVisible(boolean visible) {
        setBarVisible(thirdBar, visible);
    }

    /**
     * Hides each child rather than the toolbar, so the bar keeps its cell in the grid of the
     * panel.
     */
    private static void setBarVisible(JToolBar toolbar, boolean visible) {
        int amount = toolbar.getComponentCount();
        for (int i = 0; i < amount; i++) {
            toolbar.getComponent(i).setVisible(visible);
        }
    }

    /**
     * Used by ComboAwareToolBar so that action property changes go through ButtonActionListener,
     * which honours the hide-text flag and the icon size.
     */
    PropertyChangeListener createButtonListener(JButton button) {
        return new ButtonActionListener(this, button);
    }

    public boolean isLargeIcons() {
        return largeIcons;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean show) {
        // Does nothing when the value is unchanged; the menu item is updated here so a call from
        // loadState keeps the check mark in step.
        if (labelVisible != show) {
            this.labelVisible = show;
            labelItem.setSelected(show);

            updateBarText(firstBar, show);
            updateBarText(secondBar, show);
            updateBarText(thirdBar, show);

            updateLayout();
        }
    }

    private static void updateBarText(JToolBar toolbar, boolean show) {
        Component[] components = toolbar.getComponents();
        for (Component comp : components) {
            if (comp instanceof AbstractButton) {
                setButtonText((AbstractButton) comp, !show);
            }
        }
    }

    /**
     * Either hides the text or displays the linked action-name as the button-text.<br>
     * Also stores the hide-flag in the client-property {@link #hideTextKey} of the button.
     */
    private static void setButtonText(AbstractButton button, boolean hide) {
        // The flag is stored even when the action has no name, so ButtonActionListener can still
        // hide a name set later.
        button.putClientProperty(hideTextKey, hide);
        Action action = button.getAction();
        if (action != null) {
            String actionName = (String) action.getValue(Action.NAME);
            if (actionName != null) {
                // A button without an action or an action name keeps its own text.
                button.setText(hide ? null : actionName);
            }
        }
    }

    public void setLargeIcons(boolean show) {
        // Same guard as setLabelVisible: only a real change touches the menu item, the buttons and
        // the layout.
        if (largeIcons != show) {
            this.largeIcons = show;
            largeIconItem.setSelected(show);

            updateBarIcons(firstBar, show);
            updateBarIcons(secondBar, show);
            updateBarIcons(thirdBar, show);

            updateLayout();
        }
    }

    private static void updateBarIcons(JToolBar toolbar, boolean large) {
        Component[] components = toolbar.getComponents();
        for (Component comp : components) {
            if (comp instanceof AbstractButton) {
                setButtonIcon((AbstractButton) comp, large);
            }
        }
    }

    private static void setButtonIcon(AbstractButton button, boolean large) {
        Action action = button.getAction();
        if (action != null) {
            String key;

            if (large) {
                key = LARGE_ICON_KEY;
            }
            else {
                key = Action.SMALL_ICON;
            }
            Icon newIcon = (Icon) action.getValue(key);
            // A missing icon for the chosen size leaves the current icon in place; for example
            // with no large icon the small one stays.
            if (newIcon != null && button.getIcon() != newIcon) {
                button.setIcon(newIcon);
            }
        }
    }

    /** Marks the layout of this toolbar to be invalid. */
    public void updateLayout() {
        // Only invalidates; the panel is laid out again on the next validation, not at once.
        getComponent().invalidate();
    }

    @Override
    public void loadState(ConfigElement element) {
        // A null element keeps the current settings; a missing key falls back to the current
        // value.
        if (element != null) {
            setLabelVisible(element.getBoolean(labelIconPrefKey, isLabelVisible()));
            setLargeIcons(element.getBoolean(largeIconPrefKey, isLargeIcons()));
        }
    }

    @Override
    public void saveState(ConfigElement element) {
        element.putBoolean(labelIconPrefKey, isLabelVisible());
        element.putBoolean(largeIconPrefKey, isLargeIcons());
    }
}
