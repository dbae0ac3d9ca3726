package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.MainFrame;

/**
 * One cell of a {@link TrainPanel}: shows the selected locomotive or accessories, its decoder,
 * its block, speed and state.
 */
public final class TrainController extends JPanel implements Cell {

	private static final long serialVersionUID = 1L;

	private final MainFrame owner;

	private final JLabel nameLabel = new JLabel(" ");
	private final JLabel decoderLabel = new JLabel(" ");
	private final JLabel blockLabel = new JLabel(" ");
	private final JLabel speedLabel = new JLabel(" ");
	private final JLabel stateLabel = new JLabel(" ");
	private final JLabel statusLabel = new JLabel(" ");

	private Item2 item;
	private Decoder decoder;
	private Locomotive locomotive;
	private Accessories accessories;
	private Block2 block;

	/**
	 * Set when this cell had the focus last, so the grid's actions apply to it.
	 */
	private boolean active;

	public TrainController(final MainFrame owner) {
		super(new BorderLayout());
		this.owner = owner;

		nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getSize2D() * 1.2f));
		add(nameLabel, BorderLayout.NORTH);
		final JPanel details = new JPanel(new GridLayout(0, 1));
		details.add(decoderLabel);
		details.add(blockLabel);
		details.add(speedLabel);
		details.add(stateLabel);
		details.add(statusLabel);
		add(details, BorderLayout.CENTER);

		setFocusable(true);
		addMouseListener(new DoubleClickListener5(this));
		addMouseListener(new MiddleClickListener(this));
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				active = true;
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (e.getOppositeComponent() instanceof Cell) {
					active = false;
				}
			}
		});
		new PlacementDropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE).attachTo(this);
	}

	protected MainFrame getOwner() {
		return owner;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void setPopupMenu(final JPopupMenu popupMenu) {
		setComponentPopupMenu(popupMenu);
		if (popupMenu != null) {
			popupMenu.addPopupMenuListener(new PopupHideListener(this));
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean isFocused() {
		return isFocusOwner();
	}

	@Override
	public boolean focus() {
		return requestFocusInWindow();
	}

	/**
	 * Takes the focus back after a popup or a drop.
	 */
	public void refocus() {
		requestFocusInWindow();
	}

	@Override
	public ItemData getItem() {
		return (ItemData) item;
	}

	@Override
	public void setItem(final Item2 item) {
		this.item = item;
		if (item instanceof Locomotive) {
			select((Locomotive) item);
		} else if (item instanceof Accessories) {
			select((Accessories) item);
		} else if (item instanceof Decoder) {
			select((Decoder) item);
		} else {
			nameLabel.setText(item == null ? " " : item.getName());
		}
	}

	@Override
	public void readState(final ConfigElement state) {
		// The item itself is restored by the grid; this cell keeps nothing else.
	}

	@Override
	public void writeState(final ConfigElement state) {
	}

	@Override
	public void dispose() {
		setComponentPopupMenu(null);
		item = null;
		decoder = null;
		locomotive = null;
		accessories = null;
		block = null;
	}

	public Locomotive getLocomotive() {
		return locomotive;
	}

	public void setLocomotive(final Locomotive locomotive) {
		select(locomotive);
	}

	public Accessories getAccessories() {
		return accessories;
	}

	public void setAccessories(final Accessories accessories) {
		select(accessories);
	}

	public Decoder getDecoder() {
		return decoder;
	}

	public void select(final Decoder decoder) {
		this.decoder = decoder;
		showDecoder(decoder);
	}

	public void select(final Locomotive locomotive) {
		this.locomotive = locomotive;
		this.accessories = null;
		showLocomotive(locomotive);
	}

	public void select(final Accessories accessories) {
		this.accessories = accessories;
		this.locomotive = null;
		showAccessory(accessories);
	}

	/* ------- Mouse */

	/**
	 * A click is taken only when the cell shows a locomotive.
	 */
	public boolean acceptsClick(final MouseEvent e) {
		return locomotive != null && contains(e.getPoint());
	}

	/**
	 * The middle button stops the locomotive.
	 */
	public void handleMiddleClick() {
		if (locomotive != null) {
			locomotive.stop();
		}
	}

	/**
	 * A double click reverses the locomotive.
	 */
	public void handleDoubleClick() {
		if (locomotive != null) {
			locomotive.reverseDirection();
		}
	}

	/**
	 * Alt-shift click reads the locomotive's state again.
	 */
	public void handleAltShiftClick() {
		if (locomotive != null) {
			locomotive.refresh();
		}
	}

	/* ------- Decoder */

	public void showDecoder(final Decoder decoder) {
		decoderLabel.setText(decoder == null ? " " : String.valueOf(decoder));
	}

	public void updateDecoderProperty(final Decoder decoder, final TrainProperty property) {
		showDecoder(decoder);
	}

	public void refreshDecoder(final Decoder decoder) {
		showDecoder(decoder);
	}

	public void updateDecoderStatus(final Decoder decoder) {
		showDecoder(decoder);
	}

	public void handleDecoderEvent(final Decoder decoder, final Object event) {
		showStatus(event);
	}

	/* ------- Block */

	public void showBlock(final Block2 block) {
		this.block = block;
		showBlockInfo(getBlockInfo(block));
	}

	public String getBlockInfo(final Block2 block) {
		return block == null ? " " : block.getName();
	}

	public void showBlockInfo(final String info) {
		blockLabel.setText(info);
	}

	public void updateBlockRoute(final Block2 block, final Decoder decoder) {
		showBlock(block);
	}

	public void refreshBlockRoutes(final Block2 block, final Decoder decoder) {
		showBlock(block);
	}

	/* ------- Locomotive */

	public void showLocomotive(final Locomotive locomotive) {
		if (locomotive == null) {
			nameLabel.setText(" ");
			speedLabel.setText(" ");
		} else {
			nameLabel.setText(String.valueOf(locomotive.getId()));
			showSpeed(locomotive.getSpeed3(), locomotive.getDirection());
		}
	}

	public void updateLocomotiveProperty(final Locomotive locomotive, final PropertyName property) {
		showLocomotive(locomotive);
	}

	public void updateLocomotive(final Locomotive locomotive) {
		showLocomotive(locomotive);
	}

	public void reloadLocomotive(final Locomotive locomotive) {
		if (this.locomotive == locomotive) {
			showLocomotive(locomotive);
		}
	}

	public void showSpeed(final int speed, final Direction2 direction) {
		speedLabel.setText(direction == null ? Integer.toString(speed) : speed + " " + direction);
	}

	public void showStep(final int delta) {
		if (locomotive != null) {
			showSpeed(locomotive.getSpeed3(), locomotive.getDirection());
		}
	}

	public void showFunctions(final Object functions) {
		statusLabel.setText(String.valueOf(functions));
	}

	/* ------- Accessories */

	public void showAccessory(final Accessories accessories) {
		nameLabel.setText(accessories == null ? " " : accessories.getName());
	}

	public void updateAccessoryAttribute(final Accessories accessories, final ConfigField attribute) {
		showAccessory(accessories);
	}

	public void reloadAccessory(final Accessories accessories) {
		if (this.accessories == accessories) {
			showAccessory(accessories);
		}
	}

	public void showValue(final int value) {
		statusLabel.setText(Integer.toString(value));
	}

	/* ------- State */

	public void showState(final Object state) {
		stateLabel.setText(state == null ? " " : String.valueOf(state));
	}

	public void showStatus(final Object status) {
		statusLabel.setText(status == null ? " " : String.valueOf(status));
	}
}
