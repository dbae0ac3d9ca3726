/*
 * A form panel of five optional speed settings (maximum, expected stop, restricted, brake and
 * shunt), plus a title label and a default button. A change to the maximum calls updateSpeeds,
 * which derives the other four from speedTable.createEntry, but only once setBlock has named a
 * block type. A change to any of the other four only fires the panel's change event. getSpeeds and
 * setSpeeds move all five values as one Speeds object. layoutFull, layoutCompact and the static
 * layoutPair arrange the same fields in different grids.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;

import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.swing.settings.OptionalFloatSetting;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

public final class ActionMenu extends ChangeNotifyingFormPanel {

	private final JLabel titleLabel;
	private final JButton defaultButton;

	private final OptionalFloatSetting maxSpeed;
	private final OptionalFloatSetting expectStopSpeed;
	private final OptionalFloatSetting restrictedSpeed;
	private final OptionalFloatSetting brakeSpeed;
	private final OptionalFloatSetting shuntSpeed;

	/**
	 * Stays null until setBlock is called. While it is null, updateSpeeds does nothing, so the
	 * maximum does not drive the other speeds.
	 */
	private BlockType currentBlock;
	private final SpeedControl speedTable;
	private boolean allowEmpty = true;

	public ActionMenu(final String title, final SpeedControl speedTable,
			final DecimalUnitFormatter formatter) {
		super();
		this.speedTable = speedTable;
		titleLabel = new JLabel(title);
		defaultButton = new JButton();
		Localizer.applyTo(defaultButton, "block.speed.default");
		// The initial spinner values come from SpeedControl.DEFAULT, not from the speedTable
		// passed in. Maximum, expected stop and restricted range from 0 to 400 and brake and shunt
		// from 0 to 100, all in steps of 5.
		final SpeedControl speeds = SpeedControl.DEFAULT;
		maxSpeed = OptionalFloatSetting.ofSpinner("block.speed.max", 0f, 400f, 5f,
				speeds.getMaximum(), formatter, 0f);
		expectStopSpeed = OptionalFloatSetting.ofSpinner("block.speed.expect.stop", 0f, 400f, 5f,
				speeds.getExpectedStop(), formatter, 0f);
		restrictedSpeed = OptionalFloatSetting.ofSpinner("block.speed.restricted", 0f, 400f, 5f,
				speeds.getRestricted(), formatter, 0f);
		brakeSpeed = OptionalFloatSetting.ofSpinner("block.speed.brake", 0f, 100f, 5f,
				speeds.getBrake(), formatter, 0f);
		shuntSpeed = OptionalFloatSetting.ofSpinner("block.speed.shunt", 0f, 100f, 5f,
				speeds.getShunt(), formatter, 0f);

		initListeners();
	}

	private void initListeners() {
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

		final SpeedChangeListener2 speedListener = new SpeedChangeListener2(this);

		// Only the maximum gets the listener that recomputes the dependent speeds. The other four
		// share one listener that just fires a change.
		maxSpeed.setChangeListener(new MaxSpeedChangeListener(this));
		expectStopSpeed.setChangeListener(speedListener);
		restrictedSpeed.setChangeListener(speedListener);
		brakeSpeed.setChangeListener(speedListener);
		shuntSpeed.setChangeListener(speedListener);

		defaultButton.addActionListener(new MenuActionListener(this));

		titleLabel.addMouseListener(new MenuDoubleClickAdapter(this));
	}

	public void setTitle(final String title) {
		titleLabel.setText(title);
	}

	public void layoutFull() {
		// There are three label/field column pairs. The column groups give labels 1, 5 and 9 one
		// width and fields 3, 7 and 11 another. With addColumn false the builder wraps on its own,
		// so five settings take two rows: three pairs on the first row and two on the second.
		final FormLayout layout = new FormLayout(
				"right:pref, 4dlu, default, 4dlu, right:pref, 4dlu, default, 4dlu, right:pref, 4dlu, default",
				"");
		layout.setColumnGroups(new int[][] { { 1, 5, 9 }, { 3, 7, 11 } });
		layoutRows(new DefaultFormBuilder(layout, getFormPanel()), false);
	}

	public void layoutCompact() {
		// With a single label/field pair, each setting wraps onto its own row. Neither layoutFull
		// nor layoutCompact adds the title label or the default button; only layoutPair does.
		final FormLayout layout = new FormLayout("right:pref, 4dlu, default",
				"");
		layoutRows(new DefaultFormBuilder(layout, getFormPanel()), false);
	}

	public void resetSpeeds() {
		maxSpeed.reset();
		expectStopSpeed.reset();
		restrictedSpeed.reset();
		brakeSpeed.reset();
		shuntSpeed.reset();
	}

	public void setAllEnabled(final boolean enabled) {
		titleLabel.setEnabled(enabled);
		defaultButton.setEnabled(enabled);
		maxSpeed.setEnabled3(enabled);
		expectStopSpeed.setEnabled3(enabled);
		restrictedSpeed.setEnabled3(enabled);
		brakeSpeed.setEnabled3(enabled);
		shuntSpeed.setEnabled3(enabled);
	}

	public boolean isShown() {
		return getComponent().isVisible();
	}

	public void setShown(final boolean show) {
		getComponent().setVisible(show);
		titleLabel.setVisible(show);
		defaultButton.setVisible(show);
		maxSpeed.setVisible(show);
		expectStopSpeed.setVisible(show);
		restrictedSpeed.setVisible(show);
		brakeSpeed.setVisible(show);
		shuntSpeed.setVisible(show);
	}

	/**
	 * Add two menu items to a form builder.
	 *
	 * @param builder
	 *            the form builder
	 * @param headerPanel
	 *            the menu on the left
	 * @param footerPanel
	 *            the menu on the right
	 * @param withTitle
	 *            when <code>true</code> include the titles, if <code>false</code> leave them out
	 */
	public static void layoutPair(final DefaultFormBuilder builder,
			final ActionMenu headerPanel, final ActionMenu footerPanel, final boolean withTitle) {
		// Each row holds four cells: label and field of the left menu, then of the right one. With
		// titles, every row is ended explicitly, so the builder needs at least four label/field
		// columns. Without titles, the rows rely on the builder's own wrapping.
		if (withTitle) {
			builder.append(headerPanel.titleLabel);
			builder.append(headerPanel.defaultButton);
			builder.append(footerPanel.titleLabel);
			builder.append(footerPanel.defaultButton);
			builder.nextLine();
		}
		builder.append(headerPanel.maxSpeed.getLabel());
		builder.append(headerPanel.maxSpeed.getComponent());
		builder.append(footerPanel.maxSpeed.getLabel());
		builder.append(footerPanel.maxSpeed.getComponent());
		if (withTitle) {
			builder.nextLine();
		}
		builder.append(headerPanel.expectStopSpeed.getLabel());
		builder.append(headerPanel.expectStopSpeed.getComponent());
		builder.append(footerPanel.expectStopSpeed.getLabel());
		builder.append(footerPanel.expectStopSpeed.getComponent());
		if (withTitle) {
			builder.nextLine();
		}
		builder.append(headerPanel.restrictedSpeed.getLabel());
		builder.append(headerPanel.restrictedSpeed.getComponent());
		builder.append(footerPanel.restrictedSpeed.getLabel());
		builder.append(footerPanel.restrictedSpeed.getComponent());
		if (withTitle) {
			builder.nextLine();
		}
		builder.append(headerPanel.brakeSpeed.getLabel());
		builder.append(headerPanel.brakeSpeed.getComponent());
		builder.append(footerPanel.brakeSpeed.getLabel());
		builder.append(footerPanel.brakeSpeed.getComponent());
		if (withTitle) {
			builder.nextLine();
		}
		builder.append(headerPanel.shuntSpeed.getLabel());
		builder.append(headerPanel.shuntSpeed.getComponent());
		builder.append(footerPanel.shuntSpeed.getLabel());
		builder.append(footerPanel.shuntSpeed.getComponent());
	}

	/**
	 * When addColumn is true, the line is ended after every pair, giving one setting per row
	 * whatever the column count. When it is false, rows wrap according to the layout's columns.
	 */
	public void layoutRows(final DefaultFormBuilder builder, final boolean addColumn) {
		builder.append(maxSpeed.getLabel());
		builder.append(maxSpeed.getComponent());
		if (addColumn) {
			builder.nextLine();
		}
		builder.append(expectStopSpeed.getLabel());
		builder.append(expectStopSpeed.getComponent());
		if (addColumn) {
			builder.nextLine();
		}
		builder.append(restrictedSpeed.getLabel());
		builder.append(restrictedSpeed.getComponent());
		if (addColumn) {
			builder.nextLine();
		}
		builder.append(brakeSpeed.getLabel());
		builder.append(brakeSpeed.getComponent());
		if (addColumn) {
			builder.nextLine();
		}
		builder.append(shuntSpeed.getLabel());
		builder.append(shuntSpeed.getComponent());
	}

	public void setAllowEmpty(final boolean allow) {
		allowEmpty = allow;
	}

	/**
	 * The menu has a selection when any of its speeds is set.
	 */
	public boolean hasSelection() {
		return getSpeeds().isSet();
	}

	public Speeds getSpeeds() {
		return Speeds.of(maxSpeed.getCurrentValue(), expectStopSpeed.getCurrentValue(),
				restrictedSpeed.getCurrentValue(), brakeSpeed.getCurrentValue(),
				shuntSpeed.getCurrentValue());
	}

	public void setSpeeds(final Speeds speeds) {
		// speeds must be non-null. Its values go through setCurrentValue, whereas updateSpeeds
		// writes with setValue.
		maxSpeed.setCurrentValue(speeds.getMaximum());
		expectStopSpeed.setCurrentValue(speeds.getExpectedStop());
		restrictedSpeed.setCurrentValue(speeds.getRestricted());
		brakeSpeed.setCurrentValue(speeds.getBrake());
		shuntSpeed.setCurrentValue(speeds.getShunt());
	}

	public void setBlock(final BlockType type) {
		// Choosing the same type again changes nothing. A new type replaces the maximum with that
		// type's default limit and then recomputes the dependent speeds from it.
		if (currentBlock != type) {
			maxSpeed.setValue(speedTable.getDefaultLimit(type));
			currentBlock = type;
			updateSpeeds();
		}
	}

	final void updateSpeeds() {
		if (currentBlock == null) {
			return;
		}
		// A checked maximum uses its current value; an unchecked one uses its spinner value.
		final float maxSpeedValue = maxSpeed.isDeselected() ? maxSpeed.getValue()
				: maxSpeed.getCurrentValue();
		// The four dependent speeds are all taken from one table entry for the chosen maximum, so
		// they always change together.
		final Speeds speeds = speedTable.createEntry(maxSpeedValue);
		expectStopSpeed.setValue(speeds.getExpectedStop());
		restrictedSpeed.setValue(speeds.getRestricted());
		brakeSpeed.setValue(speeds.getBrake());
		shuntSpeed.setValue(speeds.getShunt());
	}

	/**
	 * Deselects all five settings first and then fires a single change event, so listeners see the
	 * final state once.
	 */
	void execute() {
		maxSpeed.deselect();
		expectStopSpeed.deselect();
		restrictedSpeed.deselect();
		brakeSpeed.deselect();
		shuntSpeed.deselect();
		fireStateChanged();
	}
}
