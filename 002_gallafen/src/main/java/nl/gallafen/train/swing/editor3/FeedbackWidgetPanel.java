package nl.gallafen.train.swing.editor3;

import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.state.TableStates;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.input.table.DetectorEditorSupport;
import nl.gallafen.train.swing.prefs.units.UnitSettings;
import nl.gallafen.train.swing.render.DetectorRenderer;
import nl.gallafen.train.swing.render.RowDecorator;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Messages;
import nl.gallafen.util.events.StateObservable;
import nl.gallafen.util.prefs.Persistable;
import nl.gallafen.common.config.ConfigElement;

/**
 * Table panel for assigning feedback items to feedback slots.
 */
public final class FeedbackWidgetPanel implements Persistable, Widget {

  private static final String FEEDBACKS = "feedbacks";

  private final DetectorEditorSupport columns;
  private final DetectorRenderer renderer;
  private final RowDecorator callback;
  private final FeedbackWidgetTableModel model;
  private final SizedTable table;
  private final JScrollPane scrollPane;
  private final ChangeListener stateListener = e -> refresh();

  public FeedbackWidgetPanel(MainFrame app, RowDecorator callback) {
    TrackInfoFormatter formatter = app.getTrackFormatter();
    columns = DetectorEditorSupport.create(formatter);
    renderer = new DetectorRenderer( formatter );
    this.callback = callback;
    model = new FeedbackWidgetTableModel();
    table = new SizedTable(model);
    scrollPane = new JScrollPane(table);
    setupTable();
  }

  private void setupTable() {
    String output = Messages.get( "accessory.state.output" );
    String input = Messages.get( "feedback" );
    String triggered = Messages.get( "feedback.state.selected" );
    model.addColumn( new FeedbackOutputColumn( this, output) );
    model.addColumn( new FeedbackDetectorColumn( this, input) );
    model.addColumn( new FeedbackSelectedColumn( this, triggered) );

    table.setColumnRenderer( callback );
    table.setColumnRenderer( renderer );
    table.setDefaultEditor( RailItem.class, columns.getCellEditor() );
    table.setRowHeight( columns.getRowHeight() );
    // Column 0 is the output column added first in this method.
    table.fitColumnWithMin(0, 140);
    // Together these keep the visible height between two and four rows, whatever the slot count.
    table.setMinimumRows( 2);
    table.setViewportRowCount( 4);
  }

  /**
   * @return the main Swing component for this helper.
   */
  @Override
  public JComponent getComponent() {
    return scrollPane;
  }

  /**
   * The same as {@link #getComponent()}.
   */
  public JComponent getPanel() {
    return getComponent();
  }

  public void addChangeListener( ChangeListener listener) {
    model.addChangeListener( listener );
  }

  public void removeListener( ChangeListener listener) {
    model.removeChangeListener( listener );
  }

  /**
   * Sets the feedbacks that the feedback column offers.
   *
   * @param feedbacks the feedbacks to choose from.
   */
  public void setFeedbackList( ListModel feedbacks) {
    columns.setSource( feedbacks );
  }

  /**
   * The same as {@link #setFeedbackList(ListModel)}.
   */
  public void setModel( ListModel feedbacks) {
    setFeedbackList( feedbacks );
  }

  /**
   * Shows the table anew after the feedback mode of the accessory changed.
   */
  public void updateMode() {
    refresh();
  }

  /**
   * Shows the table anew on each change of the state of the given source.
   *
   * @param source the source to follow.
   */
  public void bind( StateObservable source) {
    source.addStateListener( stateListener );
  }

  public void unbind( StateObservable source) {
    source.removeStateListener( stateListener );
  }

  /**
   * Passes the user-configured settings to the editor of the feedback column.
   * 
   * @param settings the user-configured settings.
   */
  public void setSettings( UnitSettings settings) {
    columns.setSettings( settings );
  }

  /**
   * Retrieves the feedback slots with user-changed values.
   * 
   * @return feedback slots from the model, or the empty slots if no row has a feedback item.
   */
  public FeedbackSlots getFeedbackSlots() {
    // A single row with an item makes every row count, so empty rows still yield a slot; only
    // all-empty rows give EMPTY.
    int count = model.size();
    for( int i = 0; i < count; i++ ) {
      FeedbackWidgetRow feedback = (FeedbackWidgetRow) model.getRow( i );
      // Rows are mapped in table order, so slot i always corresponds to row i.
      if( feedback.getDetector() != null ) return FeedbackSlots.of( model.map( (Function<FeedbackWidgetRow, BlockState>) row -> BlockState.of( row.getDetector(), row.isEnabled() ) ) );
    }
    return FeedbackSlots.EMPTY;
  }

  /**
   * Initializes the model with the specified feedback slots.
   * 
   * @param slots the feedback item set to use with the model.
   */
  public void setFeedbackSlots( FeedbackSlots slots) {
    // Slots beyond the row count are dropped and rows beyond the slot count are cleared with
    // BlockState.EMPTY; the row count never changes here.
    int total = slots.size();
    int count = model.size();
    List items = Lists.withCapacity( count );
    // Rows are edited in a copy and set back in one call, so listeners see a single update.
    model.copyRowsTo(items);
    for( int i = 0; i < count; i++ ) {
      FeedbackWidgetRow feedback = (FeedbackWidgetRow) items.get( i );
      final BlockState state = i < total ? (BlockState) slots.get( i ) : BlockState.EMPTY;
      FeedbackWidgetRow updated = feedback.withValues( state.getBlock(), state.isOn() );
      // Only rows whose values changed are replaced; withValues is expected to return the same row
      // when nothing differs.
      if( updated != feedback ) items.set( i, updated );
    }
    model.setRows( items);
  }

  /**
   * Sets the numbers of feedback slots for the model of this helper. Existing rows keep their values.
   * 
   * @param slotCount target number of feedback items.
   */
  /**
   * The same as {@link #setSlotCount(int)}.
   */
  public void setCount(int count) {
    setSlotCount(count);
  }

  public void setSlotCount(int slotCount) {
    // Equal counts leave the model untouched, so the row objects and their values stay as they
    // are.
    int count = model.getRowCount();
    if( count != slotCount ) {
      List feedbacks = Lists.withCapacity( slotCount );
      for( int i = 0; i < slotCount; i++ ) {
        // The type always follows the row index, so a row at index i gets the same type whether it
        // was kept or newly made.
        MessageType type = MessageType.forIndex( i );
        RailItem detector = null;
        boolean enabled = true;
        // Rows up to the old count keep detector and enabled state; new rows start with no
        // detector and enabled. For example, going from 2 to 4 keeps rows 0 and 1 and adds 2 and 3
        // empty.
        if( i < count ) {
          FeedbackWidgetRow existing = (FeedbackWidgetRow) model.getRow( i );
          detector = existing.getDetector();
          enabled = existing.isEnabled();
        }
        feedbacks.add( new FeedbackWidgetRow( type, detector, enabled ) );
      }
      model.setRows( feedbacks);
    }
  }

  /**
   * Updates the display of the feedback table to show any changes in the underlying model.
   */
  public void refresh() {
    model.fireTableDataChanged();
  }

  /**
   * Resets the row decorator and removes all assigned feedback items.
   */
  public void reset() {
    // The decorator is reset first, so it holds no stale row state when the cleared rows are
    // shown.
    callback.reset();
    setFeedbackSlots( FeedbackSlots.EMPTY );
  }

  /**
   * Enables or disables the table based on the specified parameter.
   * 
   * @param enabled whether the table must be enabled for editing.
   * @see javax.swing.JTable#setEnabled(boolean)
   */
  /**
   * The same as {@link #setEnabled(boolean)}.
   */
  public void setEditable(boolean editable) {
    setEnabled(editable);
  }

  public void setEnabled(boolean enabled) {
    table.setEnabled(enabled);
  }

  @Override
  public void load(ConfigElement props) {
    // Reading passes false so no settings child is created; saving passes true to make it.
    if( props != null ) TableStates.restore( table, props.getChild(FEEDBACKS, false) );
  }

  @Override
  public void save(ConfigElement props) {
    TableStates.store( table, props.getChild(FEEDBACKS, true) );
  }

}
