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

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

/**
 * Toolbar panel.
 * <p>
 * The toolbar consists of three parts in a row: a left part, a middle part and a right part.
 *
 */
public final class ToolbarPanel implements StructureListener, Viewable {
	
	/** Key for larger icon. */
	public static final String LARGE_ICON_KEY = "SwingLargeIconKey"; //$NON-NLS-1$
	/** The value is a {@link Boolean Boolean}. True hides the action text. */
	public static final String HIDE_ACTION_TEXT = "hideActionText"; //$NON-NLS-1$
	/** Preferences key for icon size. */
	private static final String LARGE_ICON_PREF_KEY = "toolbar.icon.large"; //$NON-NLS-1$
	/** Preferences key for label text. */
	private static final String LABEL_PREF_KEY = "toolbar.icon.label"; //$NON-NLS-1$
	/** The panel which should be added to the layout. */
	private final JPanel panel = new JPanel();
	
	/* Toolbar at the left. */
	private final JToolBar topBar = new ToolBar(this);
	
	/* Toolbar in the middle. */
	private final JToolBar middleBar = new ToolBar(this);
	
	/* Toolbar at the right. */
	private final JToolBar bottomBar = new ToolBar(this);
	
	/** Tiny font for the button labels. */
	private final Font labelFont;
	
	/* Menu item: show large icons */
	private final JCheckBoxMenuItem largeIconMenuItem = new JCheckBoxMenuItem();
	
	/* Menu item: show label text. */
	private final JCheckBoxMenuItem labelMenuItem = new JCheckBoxMenuItem();
	
	/** @see ToolbarPanel#isShowLabels() */
	private boolean showLabels;
	/** @see ToolbarPanel#isLargeIcons() */
	private boolean useLargeIcons;
	
	/**
	 * Constructor; labels are shown, large icons are off.
	 * @param initShowLabels ignored
	 */
	public ToolbarPanel(final boolean initShowLabels) {
		// The argument is ignored: labels are always shown and large icons are always off.
		this(true, false);
	}
	
	/**
	 * Constructor.
	 * @param initShowLabels {@code true} to show labels
	 * @param initUseLargeIcons {@code true} to use large icons
	 */
	public ToolbarPanel(final boolean initShowLabels, final boolean initUseLargeIcons) {
		super();
		
		this.showLabels = initShowLabels;
		this.useLargeIcons = initUseLargeIcons;
		
		// Taken from the panel before anything is added, so the size comes from the default panel
		// font.
		labelFont = LayoutUtils.getTinyFont(panel);
		
		styleToolBar(topBar);
		styleToolBar(middleBar);
		styleToolBar(bottomBar);
		
		// The menu items start in line with the fields; the setters keep them in line after that.
		labelMenuItem.setSelected(initShowLabels);
		largeIconMenuItem.setSelected(initUseLargeIcons);
		
		final JPopupMenu popupMenuVisibility = new JPopupMenu();
		
		Localizer.setButton(labelMenuItem, LABEL_PREF_KEY);
		labelMenuItem.addActionListener(e -> setShowLabels(!isShowLabels()));
		popupMenuVisibility.add(labelMenuItem);
		
		// Without large icons at start, the large-icon item is never added to the popup, so the
		// user cannot switch to large icons later.
		if (initUseLargeIcons) {
			Localizer.setButton(largeIconMenuItem, LARGE_ICON_PREF_KEY);
			largeIconMenuItem.addActionListener(e -> setLargeIcons(!isLargeIcons()));
			popupMenuVisibility.add(largeIconMenuItem);
		}
		
		panel.addMouseListener(new PopupTriggerListener(popupMenuVisibility));
		
		final Insets defaultInsets = new Insets(2, 4, 0, 4);
		
		// The three toolbars in a row.
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder());
		// Each bar has weight 1.0, so extra width is split equally; the anchors keep the bars at
		// the west, center and east of their cells.
		panel.add(topBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		panel.add(middleBar, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, defaultInsets, 0, 0));
		panel.add(bottomBar, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
	}
	
	/*
	 * Style a toolbar.
	 */
	private static void styleToolBar(final JToolBar target) {
		target.setBorderPainted(false);
		target.setFloatable(false);
		target.setRollover(true);
	}
	
	@Override
	public JComponent getComponent() {
		return panel;
	}
	
	/**
	 * Adds a separator to the top toolbar.
	 */
	public void addTopSeparator() {
		topBar.addSeparator();
	}
	
	/**
	 * Adds a component to the top toolbar.
	 * @param comp the component
	 */
	public void addTopComponent(final JComponent comp) {
		topBar.add(comp);
	}
	
	/**
	 * Adds an action to the top toolbar.
	 *
	 * @param act an action with small and large icons defined; can be {@code null}
	 */
	public void addTopAction(final Action act) {
		addActionTo(topBar, act);
	}
	
	/**
	 * Adds a separator to the middle toolbar.
	 */
	public void addMiddleSeparator() {
		middleBar.addSeparator();
	}
	
	/**
	 * Adds a component to the middle toolbar.
	 *
	 * @param comp the component
	 */
	public void addMiddleComponent(final JComponent comp) {
		middleBar.add(comp);
	}
	
	/**
	 * Adds an action to the middle toolbar.
	 *
	 * @param act an action with small and large icons defined; can be {@code null}
	 */
	public void addMiddleAction(final Action act) {
		addActionTo(middleBar, act);
	}
	
	/**
	 * Adds a separator to the bottom toolbar.
	 */
	public void addBottomSeparator() {
		bottomBar.addSeparator();
	}
	
	/**
	 * Adds a component to the bottom toolbar.
	 *
	 * @param comp the component
	 */
	public void addBottomComponent(final JComponent comp) {
		bottomBar.add(comp);
	}
	
	/**
	 * Adds an action to the bottom toolbar.
	 *
	 * @param act an action with small and large icons defined; can be {@code null}
	 */
	public void addBottomAction(final Action act) {
		addActionTo(bottomBar, act);
	}
	
	private void addActionTo(final JToolBar target, final Action action) {
		final JButton button = target.add(action);
		button.setBorderPainted(false);
		button.setFont(labelFont);
		
		// The flag is inverted because applyLabelVisibility expects "hide", not "show".
		applyLabelVisibility(button, !isShowLabels());
		applyLargeIconState(button, isLargeIcons());
	}
	
	/**
	 * Set the top toolbar visibility.
	 * @param b {@code true} if visible
	 */
	public void setTopVisible(final boolean b) {
		setBarVisible(topBar, b);
	}
	
	/**
	 * Set the middle toolbar visibility.
	 * @param b {@code true} if visible
	 */
	public void setMiddleVisible(final boolean b) {
		setBarVisible(middleBar, b);
	}
	
	/**
	 * Set the bottom toolbar visibility.
	 * @param b {@code true} if visible
	 */
	public void setBottomVisible(final boolean b) {
		setBarVisible(bottomBar, b);
	}
	
	/*
	 * Set all components visibility.
	 */
	private static void setBarVisible(final JToolBar toolBar, final boolean b) {
		// This hides or shows the bar's children, not the bar itself, so the bar keeps its place
		// in the grid.
		for (int i = 0, l = toolBar.getComponentCount(); i < l; i++) {
			final Component component = toolBar.getComponent(i);
			component.setVisible(b);
		}
	}
	
	/**
	 * Create the listener for various button properties.
	 *
	 * @param button JButton; never {@code null}
	 * @return a listener; never {@code null}
	 */
	PropertyChangeListener createButtonListener(final JButton button) {
		return new ToolbarButtonListener(this, button);
	}
	
	/**
	 * Gets toolbar icons size.
	 * 
	 * @return {@code true} if large size
	 */
	public boolean isLargeIcons() {
		return useLargeIcons;
	}
	
	/**
	 * Gets toolbar label visibility.
	 * 
	 * @return {@code true} if shown
	 */
	public boolean isShowLabels() {
		return showLabels;
	}
	
	/**
	 * Change all toolbars with text to no-text and vice versa.
	 * 
	 * @param b {@code true} for labels
	 */
	public void setShowLabels(final boolean b) {
			
		// Nothing is done unless the value changes, so the menu item's own action listener cannot
		// cause a second update.
		if (showLabels != b) {
			showLabels = b;
			labelMenuItem.setSelected(b);
			
			updateButtonLabels(topBar, b);
			updateButtonLabels(middleBar, b);
			updateButtonLabels(bottomBar, b);
			
			refresh();
			
		}
	}
	
	/*
	 * Change button labels.
	 */
	private static void updateButtonLabels(final JToolBar toolBar, final boolean visible) {
		for (final Component c : toolBar.getComponents()) {
			if (c instanceof AbstractButton) {
				applyLabelVisibility((AbstractButton)c, !visible);
			}
		}
	}
	
	/*
	 * Show or hide a button's text component.
	 */
	private static void applyLabelVisibility(final AbstractButton target, final boolean hideText) {
		
		// The client property stays on the button, so ToolbarButtonListener still hides the text
		// when the action's name changes later.
		target.putClientProperty(HIDE_ACTION_TEXT, hideText);
		
		final Action a = target.getAction();
		if (a != null) {
			final String s = (String)a.getValue(Action.NAME);
			if (s != null) {
				// A button whose action has no name keeps its current text.
				target.setText(hideText ? null : s);
			}
		}
	}
	
	/**
	 * Change all toolbars to large icons and vice versa.
	 * 
	 * @param setLarge {@code true} to set large
	 */
	public void setLargeIcons(final boolean setLarge) {
		
		if (useLargeIcons != setLarge) {
			useLargeIcons = setLarge;
			largeIconMenuItem.setSelected(setLarge);
			updateButtonIcons(topBar, setLarge);
			updateButtonIcons(middleBar, setLarge);
			updateButtonIcons(bottomBar, setLarge);
			
			refresh();
		}
	}
	
	/*
	 * Set the small or large icon on all buttons with an action.
	 */
	private static void updateButtonIcons(final JToolBar toolBar, final boolean setLarge) {
		for (final Component c : toolBar.getComponents()) {
			if (c instanceof AbstractButton) {
				applyLargeIconState((AbstractButton)c, setLarge);
			}
		}
	}
	
	private static void applyLargeIconState(final AbstractButton target, final boolean setLarge) {
		final Action action = target.getAction();
		if (action != null) {
			final Icon icon = (Icon)action.getValue(setLarge ? LARGE_ICON_KEY : Action.SMALL_ICON);
			// The icon is only set when it differs, which avoids a relayout; a missing icon of the
			// requested size leaves the current one.
			if (icon != null && target.getIcon() != icon) {
				target.setIcon(icon);
			}
		}
	}
	
	/**
	 * Refresh components.
	 */
	public void refresh() {
		// This only marks the panel as invalid; the layout is redone at the next validate.
		getComponent().invalidate();
	}
	
	/**
	 * Restores the label and icon size settings; a missing key keeps the current setting.
	 */
	public void loadState(final ConfigElement node) {
		setShowLabels(node.getBoolean(LABEL_PREF_KEY, isShowLabels()));
		setLargeIcons(node.getBoolean(LARGE_ICON_PREF_KEY, isLargeIcons()));
	}

	/**
	 * Stores the label and icon size settings.
	 */
	public void saveState(final ConfigElement node) {
		node.setBoolean(LABEL_PREF_KEY, isShowLabels());
		node.setBoolean(LARGE_ICON_PREF_KEY, isLargeIcons());
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.properties.StructureListener#childAdded(nl.gallafen.properties.Node)
	 */
	@Override
	public void childAdded(final Node toolbarNode) {
		if (toolbarNode != null) {
			// Stored values override the current ones; a missing key keeps the current setting.
			setShowLabels(toolbarNode.getBoolean(LABEL_PREF_KEY, isShowLabels()));
			setLargeIcons(toolbarNode.getBoolean(LARGE_ICON_PREF_KEY, isLargeIcons()));
		}
	}
	
	/* (non-Javadoc)
	 * @see nl.gallafen.properties.StructureListener#childRemoved(nl.gallafen.properties.Node)
	 */
	@Override
	public void childRemoved(final Node toolbarNode) {
		// No null check here, unlike childAdded: a null node throws NullPointerException.
		toolbarNode.setBoolean(LABEL_PREF_KEY, isShowLabels());
		toolbarNode.setBoolean(LARGE_ICON_PREF_KEY, isLargeIcons());
	}
	
}
