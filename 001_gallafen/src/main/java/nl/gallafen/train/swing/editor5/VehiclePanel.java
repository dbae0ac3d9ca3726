package nl.gallafen.train.swing.editor5;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.list.ItemList;
import nl.gallafen.swing.mouse.PopupMouseListener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.dnd.DragDropAdapter;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.controls.StepSelector;

/**
 * <p>
 * Panel that drives one vehicle: it shows the vehicle's speed step in a
 * selector and hands the steps the user picks to its subclass.
 * </p>
 * 
 * @param <T>
 *            The kind of vehicle shown.
 */
public abstract class VehiclePanel<T extends Locomotive2> extends ChangeAwarePanel {

	/**
	 * <p>
	 * The speed steps of the shown vehicle, from 0 up to its highest step.
	 * </p>
	 */
	protected final StepSelector speedSelector = new StepSelector("speed", 0);

	/**
	 * <p>
	 * Shows the panel's popup menu.
	 * </p>
	 */
	protected final PopupMouseListener popupListener;

	/**
	 * <p>
	 * The popup menu of the panel.
	 * </p>
	 */
	private final JPopupMenu popupMenu = new JPopupMenu();

	/**
	 * <p>
	 * The shown vehicle, or null.
	 * </p>
	 */
	private T current;

	/**
	 * <p>
	 * Passes the mouse events of a component of the panel on to the content
	 * panel, so the listeners of the panel hear them too.
	 * </p>
	 */
	protected final MouseListener mouseRelay = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			relay(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			relay(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			relay(e);
		}

		private void relay(MouseEvent e) {
			JComponent target = getContentPanel();
			if (e.getComponent() != target) {
				target.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, target));
			}
		}
	};

	/**
	 * <p>
	 * The main frame the panel is shown in.
	 * </p>
	 */
	protected final MainFrame frame;

	/**
	 * <p>
	 * Shows the image of the shown item, at the size of
	 * {@link #getImageSize()}; blank while there is none.
	 * </p>
	 */
	private final JLabel imageLabel = new JLabel();

	protected VehiclePanel(MainFrame mainFrame) {
		super(mainFrame);
		this.frame = mainFrame;
		this.popupListener = new PopupMouseListener(popupMenu);
		// Only a step the user picks drives the vehicle, not one the panel shows.
		speedSelector.addChangeListener(event -> {
			if (isUserChange() && current != null) {
				applyTrainSpeed(current);
			}
		});
	}

	/**
	 * <p>
	 * Sends the step picked in the speed selector to the vehicle.
	 * </p>
	 */
	protected abstract void applyTrainSpeed(T vehicle);

	/**
	 * <p>
	 * Ends the speed change of the vehicle, when the panel turns to another
	 * vehicle.
	 * </p>
	 */
	protected abstract void commitSpeed(T vehicle);

	/**
	 * @return The popup menu of the panel.
	 */
	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * @return The shown vehicle, or null.
	 */
	public final T getCurrent() {
		return current;
	}

	/**
	 * <p>
	 * Shows another vehicle; the speed change of the former one is ended first.
	 * </p>
	 */
	public final void setVehicle(T vehicle) {
		if (current != vehicle) {
			if (current != null) {
				commitSpeed(current);
			}
			current = vehicle;
			updateFromModel(vehicle);
		}
	}

	/**
	 * @return Whether a change of the fields comes from the user, not from
	 *         the panel filling them.
	 */
	protected final boolean isUserChange() {
		return isListening();
	}

	/**
	 * <p>
	 * Sets the fonts and listeners of the components and lays out the panel.
	 * </p>
	 * 
	 * @param font
	 *            The font used to render the text in the panel.
	 */
	protected void initComponents(Font font) {
		speedSelector.setFont(font);
		speedSelector.getLabel().addMouseListener(popupListener);
		getContentPanel().addMouseListener(popupListener);

		LayoutBuilder builder = LayoutBuilder.create(getContentPanel());
		layoutTop(builder);
		String note = layoutRows(builder);
		if (note != null) {
			builder.addLabel(note);
		}
		builder.build();
	}

	/**
	 * @return The font the components of the panel are set in: that of the
	 *         look and feel's labels.
	 */
	protected Font getDefaultFont() {
		return UIManager.getFont("Label.font"); //$NON-NLS-1$
	}

	/**
	 * @return A new builder for a row at the top of the panel.
	 */
	protected LayoutBuilder createTopLayout() {
		return LayoutBuilder.create();
	}

	/**
	 * <p>
	 * Lays out the panel again after components were shown or hidden.
	 * </p>
	 */
	protected void updateLayout() {
		getContentPanel().revalidate();
		getContentPanel().repaint();
	}

	/**
	 * <p>
	 * Adds further mouse listeners to the components; the plain panel has
	 * none to add.
	 * </p>
	 */
	protected void installMouse() {
	}

	/**
	 * @return The size the image of the shown item is shown at.
	 */
	protected Dimension getImageSize() {
		return new Dimension(64, 64);
	}

	/**
	 * @return The component that shows the image of the shown item.
	 */
	protected JComponent getImagePanel() {
		imageLabel.setPreferredSize(getImageSize());
		return imageLabel;
	}

	/**
	 * <p>
	 * Shows the image, scaled to {@link #getImageSize()}; an image that isn't
	 * loaded leaves the place blank.
	 * </p>
	 */
	protected void setImage(ItemImage image) {
		Object data = image != null ? image.getData() : null;
		if (data instanceof Image) {
			Dimension size = getImageSize();
			imageLabel.setIcon(new ImageIcon(((Image) data).getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH)));
		} else {
			imageLabel.setIcon(null);
		}
	}

	/**
	 * <p>
	 * Shows the comment of the shown item as the tooltip of the panel.
	 * </p>
	 */
	protected void setComment(String comment) {
		getContentPanel().setToolTipText(comment == null || comment.isEmpty() ? null : comment);
	}

	/**
	 * <p>
	 * Shows the name of the item as the title of the panel.
	 * </p>
	 */
	protected void refreshHeader(Item item) {
		getContentPanel().setBorder(item != null ? BorderFactory.createTitledBorder(item.getName()) : null);
	}

	/**
	 * <p>
	 * Shows the functions of the shown item anew; the plain panel shows none.
	 * </p>
	 */
	protected void refreshFunctions() {
	}

	/**
	 * <p>
	 * Shows the comment and the image of the item anew.
	 * </p>
	 */
	protected void refreshObject(Accessory2 item) {
		setComment(item != null ? item.getComment() : null);
		setImage(item != null ? item.getImage() : null);
	}

	/**
	 * <p>
	 * Shows the given item anew.
	 * </p>
	 */
	protected abstract void refreshObject(Item item);

	/**
	 * <p>
	 * Makes the given item the selected one.
	 * </p>
	 */
	protected abstract void selectItem(Item item);

	/**
	 * @return The combo box the lane of the shown item is chosen in.
	 */
	protected abstract ItemList getLaneMenu();

	/**
	 * <p>
	 * Lets items be dragged from and dropped onto the content panel.
	 * </p>
	 */
	protected void setDragDropHandler(DragDropAdapter handler) {
		handler.attachTo(getContentPanel());
	}

	/**
	 * <p>
	 * Follows a change of the settings; the plain panel has no field that
	 * depends on them.
	 * </p>
	 */
	protected void onSettingsChanged(TrainSettings settings) {
	}

	/**
	 * <p>
	 * Adds the speed selector to the top of the layout.
	 * </p>
	 */
	protected void layoutTop(LayoutBuilder builder) {
		builder.add(speedSelector.getLabel());
		builder.addNext(speedSelector.getControl());
	}

	/**
	 * <p>
	 * Adds the rows below the top of the layout; the plain panel has none.
	 * </p>
	 * 
	 * @return A note shown below the rows, or null for none.
	 */
	protected String layoutRows(LayoutBuilder builder) {
		return null;
	}

	/**
	 * <p>
	 * Adds another popup listener to the components of the panel.
	 * </p>
	 */
	protected void addPopupListener(PopupMouseListener listener) {
		speedSelector.getLabel().addMouseListener(listener);
		speedSelector.getControl().addMouseListener(listener);
		getContentPanel().addMouseListener(listener);
	}

	/**
	 * <p>
	 * Adds a popup listener of the panel's owner to the components.
	 * </p>
	 */
	public final void attachPopupListener(PopupMouseListener listener) {
		addPopupListener(listener);
	}

	/**
	 * <p>
	 * Adds a plain popup listener of the panel's owner to the components.
	 * </p>
	 */
	public final void attachPopupListener(nl.gallafen.swing.popup.PopupMouseListener listener) {
		speedSelector.getLabel().addMouseListener(listener);
		speedSelector.getControl().addMouseListener(listener);
		getContentPanel().addMouseListener(listener);
	}

	/**
	 * <p>
	 * Whether a turn of the mouse wheel changes the speed; with the control
	 * key held it always does.
	 * </p>
	 */
	protected boolean handleMouseWheel(MouseWheelEvent wheelEvent) {
		return wheelEvent.isControlDown();
	}

	/**
	 * <p>
	 * Moves the speed selector by the given number of steps and drives the
	 * vehicle with the new step.
	 * </p>
	 */
	protected final void stepSpeed(int delta) {
		if (current != null) {
			int last = speedSelector.getItemCount() - 1;
			int step = Math.max(0, Math.min(last, speedSelector.getValue() + delta));
			showSpeedStep(step);
			applyTrainSpeed(current);
		}
	}

	/**
	 * <p>
	 * Shows the step in the speed selector without driving the vehicle.
	 * </p>
	 */
	protected final void showSpeedStep(int step) {
		beginUpdate();
		speedSelector.setValue(step);
		endUpdate();
	}

	/**
	 * <p>
	 * Fills the speed selector with the steps of the vehicle and shows its
	 * step; with no vehicle the selector is emptied and disabled.
	 * </p>
	 */
	public void updateFromModel(T vehicle) {
		beginUpdate();
		if (vehicle != null) {
			int steps = vehicle.getSpeedSteps();
			Integer[] items = new Integer[steps + 1];
			for (int i = 0; i <= steps; i++) {
				items[i] = Integer.valueOf(i);
			}
			speedSelector.setItems(items, vehicle.getCurrentStep());
			speedSelector.setEditable(true);
		} else {
			speedSelector.clearItems();
			speedSelector.setEditable(false);
		}
		endUpdate();
	}

	/**
	 * <p>
	 * Releases the shown vehicle.
	 * </p>
	 */
	public void dispose() {
		current = null;
		speedSelector.clearItems();
	}
}
