/*
 * Edits one layout block in a Swing panel: a head row holds type, length and margin, and a tabbed
 * pane holds the previous and next direction panels, an options form, a feedbacks list and the
 * comment panel. applyRecord copies a LayoutBlock into the widgets, and toRecord writes them back
 * into a given record or into one made by the block controller. activate fills the shared pick
 * lists from the layout and registers the observers that keep them current, and deactivate removes
 * them and empties the lists, so the two calls must stay paired. When the AspectResolver selection
 * is not empty, the fill methods derive feedbacks, signals and aspects for each direction from it.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.render.AspectResolver;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;
import nl.gallafen.train.swing.settings.NumberSpinnerSetting;
import nl.gallafen.train.swing.settings.OptionalFloatSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.type.BlockDirectionSelector;
import nl.gallafen.train.swing.type.BlockTypeSelector;
import nl.gallafen.train.swing.type.PolaritySelector;
import nl.gallafen.train.swing.settings.list.ScaleListSelector;
import nl.gallafen.train.swing.view.BlockView;
import nl.gallafen.common.ObjectList;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Detail editor for blocks. Combines the block type, length, track and
 * control options, feedbacks and the panels for both travel directions.
 */
public final class BlockEditorPanel extends ItemDetailPanel<BlockView> implements EditorForm {

	/**
	 * Upper bound handed to the address spinner, whose lower bound is 0.
	 */
	private static final int MAX_ADDRESS = 1024;
	/**
	 * These two labels serve both as tab titles and as speed editor titles; setDirectionEnabled
	 * swaps the previous editor's title between PREVIOUS_LABEL and EMPTY_TEXT.
	 */
	private static final String PREVIOUS_LABEL = Messages.get( "block.direction.previous" );
	private static final String NEXT_LABEL = Messages.get( "block.direction.next" );
	private static final String EMPTY_TEXT = ""; //$NON-NLS-1$

	// Selection and lists
	private final nl.gallafen.train.swing.view.list.TurnoutList signalFilter = new nl.gallafen.train.swing.view.list.TurnoutList();
	/**
	 * Shared pick lists, filled in activate and emptied in deactivate. setUp hands the same list
	 * objects to both direction panels, except that each panel gets its own block list, so
	 * updateTrackLists can offer different candidates per direction.
	 */
	private final nl.gallafen.train.swing.view.list.BlockList previousBlocks = new nl.gallafen.train.swing.view.list.BlockList();
	private final nl.gallafen.train.swing.view.list.BlockList nextBlocks = new nl.gallafen.train.swing.view.list.BlockList();
	private final nl.gallafen.train.swing.view.list.RelayList signals = new nl.gallafen.train.swing.view.list.RelayList();
	private final nl.gallafen.train.swing.view.list.TurntableList routes = new nl.gallafen.train.swing.view.list.TurntableList();
	private final nl.gallafen.train.swing.view.list.TransferTableList switches = new nl.gallafen.train.swing.view.list.TransferTableList();
	private final nl.gallafen.train.swing.view.list.SpeedLimitList speedLimits = new nl.gallafen.train.swing.view.list.SpeedLimitList();
	private final nl.gallafen.train.swing.view.list.FeedbackSet feedbackSet = new nl.gallafen.train.swing.view.list.FeedbackSet();
	// Observers
	private final nl.gallafen.train.swing.view.observer.SignalFilterModel signalFilterModel = new nl.gallafen.train.swing.view.observer.SignalFilterModel( signalFilter );
	/**
	 * Each observer wraps one of the lists above. activate adds them to the layout's accessories
	 * or registries and deactivate removes the same set, so a new observer must be added in both
	 * places.
	 */
	private final nl.gallafen.train.swing.view.observer.BlockListModel previousBlocksModel = new nl.gallafen.train.swing.view.observer.BlockListModel( previousBlocks );
	private final nl.gallafen.train.swing.view.observer.BlockListModel nextBlocksModel = new nl.gallafen.train.swing.view.observer.BlockListModel( nextBlocks );
	private final nl.gallafen.train.swing.view.observer.SpeedLimitModel speedLimitModel = new nl.gallafen.train.swing.view.observer.SpeedLimitModel( signals );
	private final nl.gallafen.train.swing.view.observer.RouteModel routeModel = new nl.gallafen.train.swing.view.observer.RouteModel( routes );
	private final nl.gallafen.train.swing.view.observer.SwitchModel switchModel = new nl.gallafen.train.swing.view.observer.SwitchModel( switches );
	private final nl.gallafen.train.swing.view.observer.SpeedLimitSelectorModel speedLimitSelectorModel = new nl.gallafen.train.swing.view.observer.SpeedLimitSelectorModel( speedLimits );
	private final nl.gallafen.train.swing.view.observer.BlockItemAdapter feedbackModel = new nl.gallafen.train.swing.view.observer.BlockItemAdapter( feedbackSet );
	/**
	 * Registered on the train registry in activate; on each train event it calls applyFeedback,
	 * which shows or hides the address field.
	 */
	private final TrainRegistryListener blockListener;

	// Core fields
	private final BlockTypeSelector blockTypeField = new BlockTypeSelector( "block.type" );
	/**
	 * These fields need models from the controller and are therefore built in the constructor
	 * instead of at their declaration.
	 */
	private final ScaledFloatSpinner lengthField;
	private final OptionalFloatSetting lengthMarginField;
	private final FormattedSpinnerSetting addressField;
	private final PolaritySelector controlField = new PolaritySelector();
	private final ScaleListSelector relayField;
	/**
	 * Holds the block's BlockDirection; getComment returns it and toRecord stores it with
	 * setDirection.
	 */
	private final BlockDirectionSelector commentField = new BlockDirectionSelector();

	// Preference fields
	private final NumberSpinnerSetting slopeField;
	private final CheckBoxSetting autoSignalsField = CheckBoxSetting.createWithText( false, "block.signals.auto" );
	private final CheckBoxSetting electrifiedField = CheckBoxSetting.createWithText( true, "block.elektrified" );
	private final CheckBoxSetting rackField = CheckBoxSetting.createWithText( false, "track.rack" );
	private final EnumSelector gaugeField = EnumSelector.createAll("track.gauge");
	/**
	 * Its own listener, DirectionChangeListener2, calls onDirectionChanged; setDirectionEnabled
	 * sets its checked state to match whether the next speed editor is shown.
	 */
	private final CheckBoxSetting directionDependentField = CheckBoxSetting.createWithText( false, "block.speed.direction.dependent" );

	// Speed editors
	private final ActionMenu previousDirection;
	private final ActionMenu nextDirection;

	// Directional tabs
	private final JPanel southPanel = new JPanel();
	private final JCheckBox showAllBox = new JCheckBox();
	private final JButton fillAutoButton = new JButton();
	private final FeedbackPanel feedbackPanel;
	private final BlockPanel previousPanel;
	private final BlockPanel nextPanel;
	private final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * May be empty; every fill method and both direction actions check isEmpty before asking it
	 * for feedbacks, signals or aspects.
	 */
	private final AspectResolver selection;

	/**
	 * Creates a panel for editing blocks.
	 *
	 * @param factory the train controller factory
	 * @param view the item view
	 */
	public BlockEditorPanel ( final TrainController factory, final BlockView view)
	{
		// Delegates with a newly created AspectResolver as the selection.
		this( factory, view, new AspectResolver() );
	}

	/**
	 * Creates a panel for editing blocks using the given block selection.
	 *
	 * @param factory the train controller factory
	 * @param view the item view
	 * @param selection the block selection
	 */
	public BlockEditorPanel ( final TrainController factory, final BlockView view, final AspectResolver selection)
	{
		super( factory, factory.getState().getBlocks(), view);
		final QuantityFormatter formatter = factory.getPalette().getQuantityFormatter();
		final FloatUnitFormatter viewModel = factory.getViewModel();
		final DecimalUnitFormatter measureModel = factory.getMeasureModel();
		final SpeedControl speedTable = factory.getState().getResources().getSpeedControl();

		this.lengthField = new ScaledFloatSpinner( "block.length", 0, 1000, 1, 0, viewModel );
		this.lengthMarginField = OptionalFloatSetting.ofSlider( "block.length.margin", 0, 100, 1, 10, viewModel, Float.NaN );
		this.slopeField = new NumberSpinnerSetting( "block.slope" );
		this.addressField = new FormattedSpinnerSetting( "block.address", 0, MAX_ADDRESS, 0, formatter );
		this.relayField = new ScaleListSelector( "block.relay", true, factory.getLayout() );
		this.previousDirection = new ActionMenu( PREVIOUS_LABEL, speedTable, measureModel );
		this.nextDirection = new ActionMenu( NEXT_LABEL, speedTable, measureModel );
		this.selection = selection;
		// The feedback panel receives the length field, and onLengthChanged also pushes each new
		// length to it as its offset.
		this.feedbackPanel = new FeedbackPanel( this.lengthField, factory.getDrawing(), factory.getViewModel(), true );
		// Each direction panel gets an action bound to the same selection; the previous action
		// only fills previousPanel and the next action only fills nextPanel.
		this.previousPanel = new BlockPanel( factory, Direction.PREV,  new DirectionPrevAction( this, selection ) );
		this.nextPanel = new BlockPanel( factory, Direction.NEXT,  new DirectionNextAction( this, selection ) );
		this.blockListener = new BlockFeedbackListener( this );
		// Called last, so every final field is assigned before the listeners and layouts below use
		// them.
		setUp();
	}

	@Override
	protected void setUp()
	{
		super.setUp();
		// One shared listener serves most widgets; fields whose change has side effects get a
		// dedicated listener below.
		final ChangeListener cl = asChangeListener();
		final EditorListener editorListener = this.getActionHandler();

		Localizer.applyTo( showAllBox, "block.editor.show.all" ); //$NON-NLS-1$
		this.showAllBox.addActionListener( new ShowAllListener2( this ) );
		Localizer.applyTo( fillAutoButton, "block.editor.fill.auto" ); //$NON-NLS-1$
		this.fillAutoButton.addActionListener( new FillAutoListener2( this ) );

		this.blockTypeField.setChangeListener( new BlockEditorTabListener( this ) );
		this.commentField.setChangeListener( cl );
		this.controlField.setChangeListener( cl );
		this.relayField.setChangeListener( cl );
		this.lengthMarginField.setChangeListener ( cl );

		this.addressField.addListener( editorListener );
		this.lengthField.addListener( editorListener );
		this.autoSignalsField.addListener( editorListener );
		this.electrifiedField.addListener( editorListener );
		this.rackField.addListener( this.getActionHandler() );
		this.gaugeField.setChangeListener( asChangeListener() );
		this.slopeField.addListener( editorListener );
		// The length field has two listeners: the editor handler above, and this one that keeps
		// the feedback offset in step with the length.
		this.lengthField.addListener( new LengthListener(this) );
		this.directionDependentField.addListener( new DirectionChangeListener2( this ) );
		this.previousDirection.setChangeListener( cl );
		this.nextDirection.setChangeListener( cl );
		this.feedbackPanel.setChangeListener( cl );
		this.previousPanel.addListeners( cl, editorListener );
		this.nextPanel.addListeners( cl, editorListener );
		final ChangeListener resetListener = new ResetListener( this );
		this.tabbedPane.addChangeListener( resetListener );
		// The relay selector chooses from the relay list that activate fills from the layout.
		this.relayField.setModel( this.signals );
		this.feedbackPanel.setSource( this.speedLimits );
		// Falls back to speedLimits when the feedback panel reports no selection list, so the
		// direction panels never get a null list.
		nl.gallafen.train.swing.view.list.SpeedLimitList speedLimitList = this.feedbackPanel.getSelection();
		if( speedLimitList == null ) speedLimitList = this.speedLimits;
		// Both panels share every list except the block list: previousPanel gets previousBlocks
		// and nextPanel gets nextBlocks.
		this.previousPanel.applyStyles( this.signalFilter, this.previousBlocks, this.signals, this.routes, this.switches, speedLimitList, this.feedbackSet );
		this.nextPanel.applyStyles( this.signalFilter, this.nextBlocks, this.signals, this.routes, this.switches, speedLimitList, this.feedbackSet );

		// General tab
		final FormLayout tabLayout = new FormLayout
			( "right:pref, 4dlu, pref, 16dlu, right:pref, 4dlu, pref, default:grow" ); //$NON-NLS-1$
		// Column groups give the two label columns (1 and 5) one width and the two component
		// columns (3 and 7) another, so the pairs line up across rows.
		tabLayout.setColumnGroups(new int[][] {{1, 5}, {3, 7}});
		final DefaultFormBuilder builder = new DefaultFormBuilder( tabLayout );
		builder.setDefaultDialogBorder();

		builder.appendSeparator( Messages.get( "track" ) ); //$NON-NLS-1$
		builder.append(gaugeField.getLabel());
		builder.append(gaugeField.getComponent());
		builder.append(electrifiedField.getComponent());
		builder.append(rackField.getComponent());
		builder.nextLine();

		builder.append( this.commentField.getLabel() );
		builder.append( this.commentField.getComponent() );
		builder.append(this.autoSignalsField.getComponent(), 3);
		builder.nextLine();

		builder.append(this.slopeField.getLabel());
		builder.append(this.slopeField.getComponent());
		builder.append(this.directionDependentField.getComponent(), 3);
		builder.nextLine();

		builder.appendSeparator( Messages.get( "block.speed" ) ); //$NON-NLS-1$
		ActionMenu.layoutPair( builder, this.previousDirection, this.nextDirection, true );
		builder.nextLine();

		builder.appendSeparator( Messages.get( "block.control" ) ); //$NON-NLS-1$
		builder.append( this.controlField.getLabel() );
		builder.append( this.controlField.getComponent() );
		builder.append( this.addressField.getLabel() );
		builder.append( this.addressField.getComponent() );
		builder.nextLine();
		builder.append( this.relayField.getLabel() );
		builder.append( this.relayField.getComponent(), 6 );

		// head panel

		final FormLayout layout = new FormLayout( "right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow" ); //$NON-NLS-1$
		final DefaultFormBuilder headBuilder = new DefaultFormBuilder( layout );
		headBuilder.setDefaultDialogBorder();
		layoutFields( headBuilder, 9 );
		headBuilder.append( this.blockTypeField.getLabel() );
		headBuilder.append( this.blockTypeField.getComponent() );
		headBuilder.append( this.lengthField.getLabel() );
		headBuilder.append( this.lengthField.getComponent() );
		headBuilder.append( this.lengthMarginField.getLabel() );
		headBuilder.append( this.lengthMarginField.getComponent() );

		// SOUTH
		this.southPanel.add( this.showAllBox );
		this.southPanel.add( this.fillAutoButton );

		// tabs
		this.tabbedPane.addTab( PREVIOUS_LABEL, this.previousPanel.getComponent() );
		this.tabbedPane.addTab( NEXT_LABEL, this.nextPanel.getComponent() );
		this.tabbedPane.addTab( Messages.get( "block.options" ), builder.getPanel() ); //$NON-NLS-1$
		this.tabbedPane.addTab( Messages.get( "block.feedbacks" ), this.feedbackPanel.getComponent() ); //$NON-NLS-1$
		// The comment tab shows the panel inherited from the base class.
		this.tabbedPane.addTab( Messages.get( "item.comment" ), this.getPanel() ); //$NON-NLS-1$

		this.panel.setLayout( new BorderLayout() );
		this.panel.add( headBuilder.getPanel(), BorderLayout.NORTH );
		this.panel.add( this.tabbedPane, BorderLayout.CENTER );
		this.panel.add( this.southPanel, BorderLayout.SOUTH );
		// Every editing widget starts disabled; they stay so until setAutoSave(true) is called.
		setAutoSave( false );
	}

	/**
	 * Re-applies everything that depends on the block type: direction panels and speed editors,
	 * then the auto-signal box, then a change notice, then the clearance margin.
	 */
	final void refreshSelection()
	{
		BlockType newValue = getBlock();
		applyBlockState(newValue );
		// The auto-signal box is reset to isFreeOrNone of the new type, which replaces whatever
		// the user had checked, while its enabled state follows isFreeOrStation.
		applySignalState( newValue, newValue.isFreeOrNone() );
		notifyChanged();
		updateLengthMargin( newValue );
	}

	final void onLengthChanged()
	{
		// Keeps the feedback panel's offset equal to the current block length.
		this.feedbackPanel.setOffset( this.lengthField.getValue() );
	}

	final void onTabChanged()
	{
		// Feedbacks are only collected when the feedbacks tab comes to the front, so that tab
		// lists what the direction panels use at that moment.
		if ( this.tabbedPane.getSelectedComponent() == this.feedbackPanel.getComponent() )
		{
			collectFeedbacks();
		}
	}

	final void onDirectionChanged()
	{
		// The new mode is the opposite of whether the next editor is now shown, not read from the
		// checkbox; setDirectionEnabled then sets the checkbox to match.
		final boolean enabled = !this.nextDirection.isShown();
		final Speeds previous = this.previousDirection.getSpeeds();

		// Example: next hidden, previous speeds A and a stale next value B: enabled is true, next
		// gets A, then it is shown, so both directions start equal. When hiding with differing
		// speeds, setEditing(true) is called instead; toRecord will later copy the previous speeds
		// over the next ones.
		if ( !previous.equals( this.nextDirection.getSpeeds() ) )
		{
			if ( enabled )
			{
				this.nextDirection.setSpeeds( previous );
			}
			else
			{
				setEditing( true );
			}
		}
		setDirectionEnabled( enabled );
	}

	/**
	 * Enables or disables dual-direction editing widgets.
	 *
	 * @param enabled {@code true} to show next-direction controls; {@code false}
	 *                to use previous speeds as defaults
	 */
	private void setDirectionEnabled( final boolean enabled )
	{
		if( enabled )
		{
			this.previousDirection.setTitle( PREVIOUS_LABEL );
			this.nextDirection.setShown( true );
			this.directionDependentField.setChecked( true );
		}
		else
		{
			// In single mode the previous editor gets the EMPTY_TEXT title instead of a direction
			// label, since its speeds apply to both sides.
			this.previousDirection.setTitle( EMPTY_TEXT );
			this.nextDirection.setShown( false );
			this.directionDependentField.setChecked( false );
		}
	}

	/**
	 * Applies the block type to the direction panels and speed editors.
	 *
	 * @param blockType the current block type
	 */
	void applyBlockState(final BlockType blockType )
	{
		// Station types set the platform flag on both direction panels; the speed editors receive
		// the type itself.
		final boolean platform = blockType.isStation();

		this.previousPanel.setPlatformFlag( platform );
		this.nextPanel.setPlatformFlag( platform );
		this.previousDirection.setBlock( blockType );
		this.nextDirection.setBlock( blockType );
	}

	/**
	 * Refreshes the clearance margin display based on the selected block type.
	 *
	 * @param blockType the block type providing clearance information
	 */
	void updateLengthMargin( final BlockType blockType )
	{
		// The margin comes from the layout's textures for this type and overwrites the field;
		// applyRecord then sets the stored margin afterwards, so a saved value wins over the
		// computed one.
		final float margin = LayoutUtils.clearanceFor( this.getSession().getResources().getTextures(), blockType );
		this.lengthMarginField.setValue( margin );
	}

	void applySignalState(final BlockType blockType, final boolean signalsAuto )
	{
		// The checked state is set as given, but the box can only be changed for free or station
		// types; toRecord applies the same type test, so a checked but disabled box is never saved
		// as true.
		this.autoSignalsField.setChecked( signalsAuto );
		this.autoSignalsField.setEnabled( blockType.isFreeOrStation() );
	}

	/**
	 * Updates the explorer lists based on the current selection and visibility
	 * preference.
	 */
	void updateTrackLists()
	{
		// With a selection and show-all off, the lists are limited to blocks before and after the
		// selection and to its right-hand feedbacks; otherwise the full layout lists are used.
		if ( !this.selection.isEmpty() && !this.showAllBox.isSelected() )
		{
			this.previousBlocks.setItems((Collection) this.selection.collectBlocksBefore());
			this.nextBlocks.setItems((Collection) this.selection.collectBlocksAfter());
			this.speedLimits.setItems((Collection) this.selection.collectRight());
		}
		else
		{
			final Layout session = this.getSession();
			final List sensors = session.getAccessories().getSignals();
			final ImmutableList limits = session.getFeedbacks().getAll();

			// Both block lists receive the same signal list from the accessories.
			this.previousBlocks.setItems((Collection) sensors );
			this.nextBlocks.setItems((Collection) sensors );
			this.speedLimits.setItems( (Collection) limits );
		}
	}

	/**
	 * Follows a change of tab: the feedbacks tab lists the feedbacks the direction panels use.
	 * Unapplied edits are kept.
	 */
	@Override
	public void reset()
	{
		onTabChanged();
	}

	@Override
	public void discard()
	{
		// The base class is reset first, then every widget returns to its default.
		super.discard();

		this.addressField.reset();
		this.blockTypeField.clear();
		this.commentField.selectDefault();
		this.electrifiedField.reset();
		this.rackField.reset();
		this.gaugeField.clear();
		this.lengthField.reset();
		this.lengthMarginField.reset();
		this.slopeField.reset();
		this.controlField.selectDefault();
		this.autoSignalsField.reset();
		this.relayField.clear();
		this.previousDirection.reset();
		this.nextDirection.reset();
		// A discarded form starts in single-direction mode: next editor hidden and checkbox
		// cleared.
		this.setDirectionEnabled( false );
		this.feedbackPanel.reset();
		this.previousPanel.clearFields();
		this.nextPanel.clearFields();
	}

	@Override
	public void setAutoSave( final boolean autoSave )
	{
		super.setAutoSave( autoSave );

		this.addressField.setEnabled( autoSave );
		this.blockTypeField.setEnabled( autoSave );
		this.commentField.setEnabled( autoSave );
		this.electrifiedField.setEnabled( autoSave );
		this.rackField.setEnabled( autoSave );
		this.gaugeField.setEnabled( autoSave );
		this.lengthField.setEnabled( autoSave );
		this.lengthMarginField.setEnabled( autoSave );
		this.slopeField.setEnabled( autoSave );
		this.controlField.setEnabled( autoSave );
		// Besides the auto-save flag, the auto-signal box needs a free or station type, the same
		// rule applySignalState uses.
		this.autoSignalsField.setEnabled( autoSave && this.getBlock().isFreeOrStation() );
		this.relayField.setEnabled( autoSave );
		this.directionDependentField.setEnabled( autoSave );
		this.previousDirection.setAllEnabled( autoSave );
		this.nextDirection.setAllEnabled( autoSave );
		this.feedbackPanel.setEditable( autoSave );
		this.previousPanel.setEnabledAll( autoSave );
		this.nextPanel.setEnabledAll( autoSave );
	}

	// Getters

	private boolean isSignalsAuto()
	{
		return this.autoSignalsField.isChecked();
	}

	public boolean isElectrified()
	{
		return this.electrifiedField.isChecked();
	}

	public boolean isRack()
	{
		return this.rackField.isChecked();
	}

	public Gauge2 getGauge()
	{
		// The selector returns Object; the cast requires its value to be a Gauge2 or null.
		return (Gauge2) this.gaugeField.getValue();
	}

	/**
	 * @return the block length
	 */
	public float getLength()
	{
		return this.lengthField.getValue();
	}

	public float getLengthMargin()
	{
		return this.lengthMarginField.getCurrentValue();
	}

	public float getSlope()
	{
		return this.slopeField.getValue();
	}

	public BlockType getBlock()
	{
		return (BlockType) this.blockTypeField.getValue();
	}

	public void setBlock(BlockType blockType)
	{
		this.blockTypeField.setValue(blockType);
	}

	/**
	 * @return the block direction
	 */
	public BlockDirection getComment()
	{
		return (BlockDirection) this.commentField.getValue();
	}


	/**
	 * @return the address
	 */
	public int getAddress()
	{
		return this.addressField.getValue();
	}

	/**
	 * @return the polarity
	 */
	public OutputPolarity getControl()
	{
		return (OutputPolarity) this.controlField.getValue();
	}

	public TrackSection getRelay()
	{
		return (TrackSection) this.relayField.getValue();
	}

	private void collectFeedbacks()
	{
		// The set drops duplicates and keeps first-seen order, with the next panel read first.
		// Example: next uses A, B and previous uses B, C, giving A, B, C for the feedbacks tab.
		// The 8 is only an initial capacity.
		final LinkedHashSet<Sensor> feedbacks = new LinkedHashSet<>( 8 );
		this.nextPanel.accept( feedbacks );
		this.previousPanel.accept( feedbacks );
		this.feedbackPanel.addFeedbacks( feedbacks );
	}

	/**
	 * With a null output a new block is made through the controller with the current name and
	 * description; otherwise the given record is updated in place and returned.
	 */
	public LayoutBlock toRecord( final LayoutBlock output )
	{
		final String name = getName();
		final String comments = this.getDescription();

		final LayoutBlock result;

		if ( output == null )
		{
			final BlockController controller = (BlockController) this.getCollection();

			result = controller.createBlock( name, comments );
		}
		else
		{
			result = output;
			result.setName( name );
			result.setDescription( comments );
		}

		result.of( getAddress() );
		result.setPolarity( getControl() );
		result.setRelay( getRelay() );
		result.setComment( this.getSelectionValue() );

		final BlockType type = this.getBlock();
		result.setType( type );
		result.setDirection( this.getComment() );
		result.setElectrified( isElectrified() );
		result.setRack( isRack() );
		result.setGauge( getGauge() );
		result.setLength( getLength() );
		result.setMargin( this.getLengthMargin() );
		result.setSlope( this.getSlope() );
		// Saved as true only when the box is checked and the type is free or station.
		result.setAutoSignals( isSignalsAuto() && type.isFreeOrStation() );

		// other fields
		this.collectFeedbacks();
		result.setFeedbacks( this.feedbackPanel.getSelectedFeedbacks() );

		// In single mode the next editor is overwritten with the previous speeds, so both sides
		// save equal speeds, which applyRecord reads back as single mode.
		if ( this.nextDirection.isShown() )
		{
			// use both directions
			this.previousPanel.setDefaultMode( this.previousDirection.getSpeeds() );
			this.nextPanel.setDefaultMode( this.nextDirection.getSpeeds() );
		}
		else
		{
			// use the same speed for both directions.
			final Speeds speeds = this.previousDirection.getSpeeds();
			this.nextDirection.setSpeeds( speeds );
			this.previousPanel.setDefaultMode( speeds );
			this.nextPanel.setDefaultMode( speeds );
		}

		// sides
		result.setNextSide( this.previousPanel.getState() );
		result.setPrevSide( this.nextPanel.getState() );
		return result;
	}

	public void setRecord( final LayoutBlock record )
	{
		super.setItem( record );

		// A null record means a new block, and the form is prefilled from the selection through
		// resetAll.
		if ( record == null )
		{
			resetAll();
		}
	}

	protected void applyRecord( final LayoutBlock record )
	{
		// The type is set first because applyBlockState, updateLengthMargin and applySignalState
		// all depend on it.
		final BlockType newType = record.getType();
		final float length = record.getLength();

		this.blockTypeField.setValue( newType );
		this.lengthField.setValue( length );
		this.slopeField.setValue( record.getSlope() );

		applyBlockState(newType );
		updateLengthMargin(newType );
		applySignalState( newType, record.isAutoSignals() );
		// Applied after updateLengthMargin so the stored margin replaces the one computed from the
		// type.
		this.lengthMarginField.setCurrentValue( record.getMargin() );
		this.electrifiedField.setChecked( record.getProgress() );
		this.rackField.setChecked( record.isRack() );
		this.gaugeField.setValue((Object) record.getGauge());
		this.commentField.setValue( record.getElapsed() );
		this.addressField.setValue( record.getBlock() );
		this.controlField.setValue( record.getRemaining() );
		this.relayField.setValue( record.getRelay() );

		// The feedback panel gets the length together with the feedbacks so it can place them
		// along the block.
		this.feedbackPanel.loadPlan( length, record.getFeedbacks() );
		final BlockInfo prevSide = record.getNextSide();
		final BlockInfo nextSide = record.getPrevSide();
		final Speeds prevSpeeds = prevSide.getSpeeds();
		final Speeds nextSpeeds = nextSide.getSpeeds();
		// Equal speed sets on both sides select single mode, unequal ones show both editors; this
		// only sets the mode, and the speeds follow.
		setDirectionEnabled( !prevSpeeds.equals( nextSpeeds ) );
		this.previousDirection.setSpeeds( prevSpeeds );
		this.nextDirection.setSpeeds( nextSpeeds );

		this.previousPanel.setState( prevSide );
		this.nextPanel.setState( nextSide );
	}

	void refreshPanels()
	{
		// The previous panel takes over the next panel's settings, then the polarity is inverted,
		// but only when the control selector is visible.
		this.previousPanel.copyFrom( this.nextPanel );

		// invert
		if ( this.controlField.getComponent().isVisible() )
		{
			this.controlField.setValue( ((OutputPolarity) this.controlField.getValue()).inverse() );
		}
		notifyChanged();
	}

	void applyFeedback( final TrainRegistry trains )
	{
		// The address field is shown only when the train registry reports feedback; called from
		// activate and from BlockFeedbackListener on each train event.
		final boolean feedback = TrainUtils.hasFeedbackFrom( trains );
		this.addressField.setVisible( feedback );
	}

	/**
	 * Three independent steps, each returning at once when the selection is empty.
	 */
	public void resetAll()
	{
		// feedbacks
		fillFromSelection();
		// signals
		fillBoth();
		// positions
		fillPreviousAndNext();
	}

	public void fillFromSelection()
	{
		if ( this.selection.isEmpty() )
		{
			return;
		}

		// feedback (include all)
		final ObjectList sensors = this.selection.collectRight();
		// applyDirectionTabs pops elements off the list it is given, so the copy is taken first to
		// keep every right-hand feedback for the feedbacks tab.
		final LinkedHashSet<Sensor> queue = new LinkedHashSet<>( sensors );

		applyDirectionTabs( this.previousPanel, this.selection.collectLeft() );
		applyDirectionTabs( this.nextPanel, sensors );
		this.feedbackPanel.addFeedbacks( queue );
		// Once filled from the selection, the feedback list is made read-only.
		this.feedbackPanel.setEditable( false );
	}

	/**
	 * Called by DirectionPrevAction.onStart; refills only the previous panel's entry, stop and
	 * brake feedbacks.
	 */
	public void fillPrevious()
	{
		if ( !this.selection.isEmpty() )
		{
			applyDirectionTabs( this.previousPanel, this.selection.collectLeft() );
		}
	}

	/**
	 * Called by DirectionNextAction.onStart; refills only the next panel's entry, stop and brake
	 * feedbacks.
	 */
	public void fillNext()
	{
		if ( !this.selection.isEmpty() )
		{
			applyDirectionTabs( this.nextPanel, this.selection.collectRight() );
		}
	}


	/**
	 * Fills the signals of both panels from the blocks before and after the selection.
	 */
	public void fillBoth()
	{
		if ( this.selection.isEmpty() )
		{
			return;
		}

		applyDirectionTracks( this.previousPanel, this.selection.collectBlocksBefore() );
		applyDirectionTracks( this.nextPanel, this.selection.collectBlocksAfter() );
	}

	/**
	 * Called by DirectionPrevAction.onChange; signals of the previous panel only.
	 */
	public void fillPreviousTracks()
	{
		if ( !this.selection.isEmpty() )
		{
			applyDirectionTracks( this.previousPanel, this.selection.collectBlocksBefore() );
		}
	}

	/**
	 * Called by DirectionNextAction.onChange; signals of the next panel only.
	 */
	public void fillNextTracks()
	{
		if ( !this.selection.isEmpty() )
		{
			applyDirectionTracks( this.nextPanel, this.selection.collectBlocksAfter() );
		}
	}
	/**
	 * Applies aspects.
	 */
	protected void fillPreviousAndNext()
	{
		// Applies the selection's previous and next aspects to the matching panel's block model.
		if ( this.selection.isEmpty() )
		{
			return;
		}

		this.previousPanel.updateBlockModel( this.selection.getPreviousAspect() );
		this.nextPanel.updateBlockModel( this.selection.getNextAspect() );
	}

	/**
	 * Called by DirectionPrevAction.onFinish.
	 */
	protected void fillPreviousStops()
	{
		if ( !this.selection.isEmpty() )
		{
			this.previousPanel.updateBlockModel( this.selection.getPreviousAspect() );
		}
	}

	/**
	 * Called by DirectionNextAction.onFinish.
	 */
	protected void fillNextStops()
	{
		if ( !this.selection.isEmpty() )
		{
			this.nextPanel.updateBlockModel( this.selection.getNextAspect() );
		}
	}

	/**
	 * Takes feedbacks off the list in turn: the first is the entry, the second the stop, the third
	 * the brake. With a fourth, the brake becomes the fourth only when it is not occupancy and
	 * differs in type from the third. Example: A, B, C, D with C and D of one type gives entry A,
	 * stop B, brake C; any further elements are ignored.
	 */
	private void applyDirectionTabs( final BlockPanel tab, final ObjectList elements )
	{
		if ( elements.isEmpty() )
		{
			tab.setEntryBlock( null );
			tab.setBrakeBlock( null );
			tab.setStopBlock( null );
			return;
		}

		final BlockType type = this.getBlock();

		final Sensor entry = (Sensor) elements.pop();
		tab.setEntryBlock( entry );

		if ( elements.isEmpty() )
		{
			// With a single feedback, entry types and panels that use positions get it as brake
			// and stop too; otherwise brake and stop are cleared unless the stop is already that
			// feedback, in which case both are kept.
			if ( type.isEntry() || tab.isPositionsUse() )
			{
				tab.setBrakeBlock( entry );
				tab.setStopBlock( entry );
			}
			else if ( tab.getStopBlock() != entry )
			{
				tab.setBrakeBlock( null );
				tab.setStopBlock( null );
			}
			return;
		}

		final Sensor stop = (Sensor) elements.popNext();
		tab.setStopBlock( stop );
		if ( elements.isEmpty() )
		{
			// With two feedbacks, the entry doubles as the brake.
			tab.setBrakeBlock( entry );
			return;
		}

		final Sensor brake = (Sensor) elements.popNext();

		if ( elements.isEmpty() )
		{
			tab.setBrakeBlock( brake );
			return;
		}

		final Sensor deceleration = (Sensor) elements.popNext();
		final FeedbackType brakeType = brake.getType();
		final FeedbackType decelerationType = deceleration.getType();
		if ( ( brakeType == decelerationType ) || decelerationType.isOccupancy() )
		{
			tab.setBrakeBlock( brake );
		}
		else
		{
			tab.setBrakeBlock( deceleration );
		}
	}

	/**
	 * Assigns the signals from the given queue to the direction panel.
	 */
	private void applyDirectionTracks( final BlockPanel tab, final ObjectList elements )
	{
		// All four signal roles are cleared first so no signal from an earlier fill survives.
		tab.setWarningSignal( null );
		tab.setShuntSignal( null );
		tab.setHomeSignal( null );
		tab.setBlockWarning( null );

		if ( elements.isEmpty() )
		{
			return;
		}

		nl.gallafen.train.model.SpeedControl current = (nl.gallafen.train.model.SpeedControl) elements.pop();

		// Only the first element can become the warning signal; if it is not one, it goes through
		// the loop like the rest.
		if ( current.getSymbolKind().isWarningType() )
		{
			tab.setWarningSignal( current );
			current = elements.isEmpty() ? null : (nl.gallafen.train.model.SpeedControl) elements.pop();
		}

		// Each later signal is sorted by kind: direct block state gives shunt, home type gives
		// home, warning type gives block warning; others are skipped, and a later match replaces
		// an earlier one. Example: W1, H1, W2 gives warning W1, home H1, block warning W2.
		while ( current != null )
		{
			final SymbolKind signal = current.getSymbolKind();
			if ( signal.getBlockState().isDirect() )
			{
				tab.setShuntSignal( current );
			}
			else if ( signal.isHomeType() )
			{
				tab.setHomeSignal( current );
			}
			else if ( current.getSymbolKind().isWarningType() )
			{
				tab.setBlockWarning( current );
			}
			current = elements.isEmpty() ? null : (nl.gallafen.train.model.SpeedControl) elements.pop();
		}
	}

	@Override
	public void activate()
	{
		final Layout session = this.getSession();
		final TrainRegistry bo = session.getRegistry();
		final Layout2 model = session.getAccessories();
		final BlockController tracks = session.getBlockController();
		final TurntableRegistry signals = session.getRoutes();

		// The lists are filled before updateTrackLists and before the observers are added.
		this.feedbackSet.setItems( (Collection) session.getFeedbacks().getAll() );
		this.signalFilter.setItems( (Collection) model.getTurnouts() );
		this.signals.setItems( (Collection) model.getRelays() );
		this.routes.setItems( (Collection) model.getTurntables() );
		this.switches.setItems( (Collection) model.getTransferTables() );

		updateTrackLists();
		bo.addListener(this.blockListener);
		model.addObserver( this.signalFilterModel );
		model.addObserver( this.previousBlocksModel );
		model.addObserver( this.nextBlocksModel );
		model.addObserver( this.speedLimitModel );
		model.addObserver( this.routeModel );
		model.addObserver( this.switchModel );
		signals.addListener( this.speedLimitSelectorModel );
		tracks.addListener( this.feedbackModel );
		// Applies the registry's current state now instead of waiting for a train event.
		applyFeedback( bo );

		// The south panel and its controls only act on a selection, so they are hidden and
		// disabled without one.
		final boolean visible = !this.selection.isEmpty();

		this.southPanel.setVisible( visible );
		this.showAllBox.setEnabled( visible );
		this.fillAutoButton.setEnabled( visible );

		// The gauge choices are set up from the layout's resources.
		this.gaugeField.applySpec(session.getResources());
	}

	/**
	 * Editing follows the lists of the layout, the same as {@link #activate()}.
	 */
	@Override
	public void beginEdit()
	{
		activate();
	}

	/**
	 * Stops following the lists of the layout, the same as {@link #deactivate()}.
	 */
	@Override
	public void cancelEdit()
	{
		deactivate();
	}

	@Override
	public void deactivate()
	{
		final Layout session = this.getSession();
		final Layout2 model = session.getAccessories();
		final TrainRegistry bo = session.getRegistry();

		// Removes exactly the listeners and observers that activate added.
		bo.removeListener(this.blockListener);
		model.removeObserver( this.signalFilterModel );
		model.removeObserver( this.previousBlocksModel );
		model.removeObserver( this.nextBlocksModel );
		model.removeObserver( this.speedLimitModel );
		model.removeObserver( this.routeModel );
		model.removeObserver( this.switchModel );
		session.getRoutes().removeListener( this.speedLimitSelectorModel );
		session.getBlockController().removeListener( this.feedbackModel );
		// The lists are emptied between suspend and resume calls on this panel and both direction
		// panels, with the resumes in reverse order of the suspends.
		this.suspend();
		this.nextPanel.suspend();
		this.previousPanel.suspend();
		this.signalFilter.clear();
		this.previousBlocks.clear();
		this.nextBlocks.clear();
		this.signals.clear();
		this.routes.clear();
		this.switches.clear();
		this.speedLimits.clear();
		this.feedbackSet.clear();
		this.previousPanel.resume();
		this.nextPanel.resume();
		this.resume();
	}

	public void load( final ConfigElement elem )
	{
		// The tab is restored even for a null element; the show-all flag is only read when one is
		// given and defaults to false.
		ViewState.restoreTab( this.tabbedPane, elem );
		if ( elem != null )
		{
			this.showAllBox.setSelected( elem.getBoolean( "show.all", false ) ); //$NON-NLS-1$
		}
	}

	public void save( final ConfigElement elem )
	{
		// Unlike load, this dereferences elem directly, so it must not be null.
		ViewState.saveTab( this.tabbedPane, elem );
		elem.putBoolean( "show.all", this.showAllBox.isSelected() ); //$NON-NLS-1$
	}

	@Override
	public Configurable2 prepare( final Configurable2 output  )
	{
		// The output must be a LayoutBlock or null for the cast; null makes toRecord create a new
		// block.
		return this.toRecord( (LayoutBlock) output  );
	}

	@Override
	protected void loadItem( final Configurable2 record )
	{
		// Records reach applyRecord through this cast, so they must be LayoutBlock instances.
		this.applyRecord((LayoutBlock) record);
	}

	@Override
	public void setItem( final Configurable2 record  )
	{
		// Routes the generic item through setRecord, which prefills from the selection when it is
		// null.
		this.setRecord( (LayoutBlock) record );
	}

}
