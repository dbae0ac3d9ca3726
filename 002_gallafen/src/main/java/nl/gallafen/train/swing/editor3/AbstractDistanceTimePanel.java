package nl.gallafen.train.swing.editor3;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.DriveMode;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.swing.SpeedGauge;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.cell.DistanceColumn;
import nl.gallafen.util.TimeFormat;

/**
 * Base panel showing a speed graph together with the distance and time travelled by the selected vehicle, with a
 * button to reset both.
 */
public abstract class AbstractDistanceTimePanel extends VehicleEditorPanel {

  private final SpeedGauge graph;
  private final JLabel distanceLabel;
  private final JLabel distanceValue;
  private final JLabel timeLabel;
  private final JLabel timeValue;
  private final JButton resetButton;
  
  /** speed step index requested but not yet reported by the vehicle, or -1. */
  private int pendingIndex; 

  /**
   * Creates the default form layout for this class with default column and row spacers.
   * 
   * @return default form layout.
   */
  protected static final FormBuilder createFormLayout() {
    return FormBuilder.create( "default:grow, 2dlu, default, 2dlu, right:default", null ).padded();
  }

  /**
   * Constructor will only be called from subclasses.
   * 
   * @param controller application controller.
   */
  public AbstractDistanceTimePanel(MainFrame controller) {
    super(controller);
    distanceLabel = new JLabel();
    distanceValue = new JLabel();
    timeLabel = new JLabel();
    timeValue = new JLabel();
    resetButton = new JButton();
    pendingIndex = -1;
    graph = new SpeedGauge( controller.getStyle() );
  }

  /**
   * Retrieves the speed graph widget.
   * 
   * @return speed graph widget.
   */
  public final JComponent getGraph() {
    return graph;
  }

  /**
   * Returns the speed marker shown while no vehicle is selected.
   * 
   * @return speed marker.
   */
  protected abstract float getIdleSpeedMarker();

  /**
   * Calculates the speed value that corresponds to the given speed step of the device.
   * 
   * @param device the target device.
   * @param step the speed step.
   * @return the speed value for the step.
   */
  protected abstract float getSpeedForStep( SpeedDevice device, int step);

  /**
   * Calculates the speed step index for the specified speed. Companion method to
   * {@link #getSpeedForStep(SpeedDevice, int)}.
   * 
   * @param device target device.
   * @param speed speed value for the target vehicle.
   * @return speed step index.
   * @see #getSpeedForStep(SpeedDevice, int)
   */
  protected abstract int getIndexForSpeed( SpeedDevice device, float speed);

  /**
   * Updates the panel for the specified vehicle.
   * 
   * @param device the target vehicle.
   */
  protected abstract void refreshState( SpeedDevice device);

  /**
   * Retrieves initial size for the graph.
   * 
   * @return hard-coded size.
   */
  protected java.awt.Dimension getGraphSize() {
    return new Dimension( 130, 130 );
  }

  /**
   * Sizes the graph, sets up the labels and reset button and adds the mouse listeners, then calls the super
   * implementation.
   * 
   * @param font global display font.
   */
  @Override
  protected void initListeners( Font font) {
    // Graph.
    java.awt.Dimension graphSize = getGraphSize();
    graph.setMinimumSize( graphSize );
    graph.setPreferredSize( graphSize );
    graph.setMaximumSize( graphSize );
    graph.addMouseListener( mouseListener );
    // Clicks on the speed step label, the graph and the panel stop or start the vehicle.
    final JLabel steady = speedStep.getLabel();
    LabelClickListener steadyListener = new LabelClickListener( this, steady );
    speedStep.addClickListener( steadyListener );
    graph.addMouseListener( steadyListener );
    // Distance label.
    distanceLabel.setFont( font );
    Localizer.localize( distanceLabel, "distance.short" );
    distanceLabel.setLabelFor( distanceValue );
    distanceLabel.addMouseListener( mouseListener );
    // Distance value.
    distanceValue.setFont( font );
    distanceValue.addMouseListener( mouseListener );
    // Time label.
    timeLabel.setFont( font );
    Localizer.localize( timeLabel, "time" );
    timeLabel.setLabelFor( timeValue );
    timeLabel.addMouseListener( mouseListener );
    // Time value.
    timeValue.setFont( font );
    timeValue.addMouseListener( mouseListener );
    // Initialize display
    setDisplay( -1, 0 );
    updateReadouts( TrackPosition.ZERO );
    // Total reset marker.
    Localizer.localize( resetButton, "total.reset" );
    resetButton.addActionListener( this::onResetClicked );
    JPanel panel = getContentPanel();
    panel.addMouseListener( steadyListener );
    panel.addMouseWheelListener( new SpeedWheelListener( this ) );
    // The super implementation runs last, after this panel's components are set up.
    super.initListeners( font);
  }

  private void onResetClicked( ActionEvent event) {
    if( canControl() ) resetPosition();
  }

  @Override
  protected boolean isAltWheel(MouseWheelEvent event) {
    // Manual control enables the wheel even when the super class would not.
    return super.isAltWheel( event) || getTrainState().isManual();
  }

  /**
   * Retrieves the control state of the vehicle. The mouse wheel is also enabled when this state is manual.
   * 
   * @return current control state.
   */
  public abstract DriveMode getTrainState();

  @Override
  protected void layoutMain(FormBuilder layout) {
    layout.append( this.getGraph() );
    super.layoutMain( layout );
  }

  @Override
  protected String layoutDetails(FormBuilder layout) {
    layout.append( distanceLabel );
    layout.appendLast( distanceValue );
    layout.append( timeLabel );
    layout.appendLast( timeValue );
    JPanel regime = new JPanel();
    regime.setOpaque( false );
    regime.add( resetButton );
    layout.appendFull( regime );
    return super.layoutDetails(layout);
  }

  @Override
  protected void installMouseHandler(MouseHandler handler) {
    super.installMouseHandler(handler);
    graph.addMouseListener( handler );
  }

  @Override
  public void onClose() {
    graph.dispose();
  }

  private void resetPosition() {
    SpeedDevice device = (SpeedDevice) getVehicle();
    if( device != null ) {
      device.setPosition( 0, 0 );
    }
  }

  /**
   * Sets the distance and time position labels of this panel to the given values.
   * 
   * @param position the current trace length and time measurements.
   */
  final void updateReadouts( TrackPosition position) {
    final double distance = position.getTotalDistance();
    final int seconds = position.getSeconds();
    // update the display
    if( distance <= 0 ) distanceValue.setText(  "-" );
    else distanceValue.setText( DistanceColumn.FORMAT.format( distance ) + " m" );
    timeValue.setText( seconds <= 0 ? "-" : TimeFormat.formatDuration( seconds) );
  }

  /**
   * Shows the current speed of the vehicle. The pending speed step is cleared if it differs from the step of the
   * current speed.
   * 
   * @param device the vehicle.
   */
  void updateTarget( SpeedDevice device) {
    float speed = device.getSpeed();
    // The device volume is passed to the graph as its second value.
    setDisplay( speed, device.getVolume() );
    int index = getIndexForSpeed( device, speed );
    // A step that no longer matches the device speed is dropped rather than kept waiting.
    if( pendingIndex != index ) pendingIndex = -1;
  }

  /**
   * Called when the speed step of the vehicle changed. The display is refreshed and, unless another speed step is
   * still pending, the reported step is selected and the pending step is cleared. At standstill the readouts are
   * refreshed.
   * 
   * @param device the vehicle.
   */
  final void syncIndex( SpeedDevice device) {
    setDisplay( device.getSpeed(), device.getVolume() );
    int current = device.getSpeedStep();
    // With nothing pending the reported step is always shown. While another step is pending, other
    // reports leave the selector alone so the user's choice is not overwritten.
    if( pendingIndex < 0 ) setSpeed( current );
    else if( pendingIndex == current ) {
      pendingIndex = -1;
      setSpeed( current );
    }
    // Readouts are only refreshed at standstill, step 0 or below, not while driving.
    if( current <= 0) updateReadouts( device.getTiming() );
  }

  /**
   * Shows the speed on the graph; a negative speed clears it.
   * 
   * @param speed the speed to show.
   * @param ratio the second graph value.
   */
  final void setDisplay( float speed, float ratio) {
    // Any negative speed clears both graph values with -1.
    if( speed >= 0 ) graph.setSpeed( speed, ratio);
    else graph.setSpeed( -1, -1);
  }

  /**
   * Sends the selected speed step to the vehicle if it differs from the vehicle's step and remembers the requested
   * step as pending until the vehicle reports it.
   * 
   * @param device vehicle of interest.
   */
  protected final void adjustToCurrent( SpeedDevice device) {
    if( device == null ) return;
    int target = speedStep.getValue();
    int current = device.getSpeedStep();
    // Nothing is sent when the device is already at the selected step.
    if( current != target) {
      float ratio = getSpeedForStep( device, target);
      device.setVolume( ratio);
      int index = getIndexForSpeed( device, ratio);
      // When the step computed back from the sent value equals the current one, no report is
      // expected, so nothing is kept pending.
      pendingIndex = index == current ? -1 : index;
    }
  }

  /**
   * Clears the pending speed step and updates the panel for the given vehicle.
   * 
   * @param device the vehicle to show.
   */
  protected final void refreshAll(SpeedDevice device) {
    clearPending( device);
    refreshState( device);
  }

  /**
   * Removes the pending speed step and selects the current step of the vehicle.
   * 
   * @param device currently controlled vehicle.
   */
  protected final void clearPending(SpeedDevice device) {
    // The selector is only moved back when a step was pending; with a null device the pending step
    // is just cleared.
    if( pendingIndex >= 0 ) {
      if( device != null ) setSpeed( device.getSpeedStep() );
      pendingIndex = -1;
    }
  }

  /**
   * Updates the two markers on the graph.
   * 
   * @param resistance the first marker value.
   * @param maxBreak the second marker value.
   */
  public void setMarkers( float resistance, float maxBreak) {
    graph.setMarkers( resistance, maxBreak );
  }

  /**
   * Updates the speed marker of the graph.
   * 
   * @param speed the new marker value.
   */
  public void setSpeedMarker( float speed) {
    graph.setSpeedMarker( speed);
  }

  public void setTrain(SpeedDevice device) {
    super.setVehicle( device);
    if( device != null ) {
      refreshState( device);
      setDisplay( device.getSpeed(), device.getVolume() );
      updateReadouts( device.getTiming() );
      distanceValue.setEnabled( true);
      timeValue.setEnabled( true);
      resetButton.setEnabled( true);
    }
    else {
      setSpeedMarker( getIdleSpeedMarker() );
      setDisplay( -1, 0);
      updateReadouts( TrackPosition.ZERO);
      distanceValue.setEnabled( false);
      timeValue.setEnabled( false);
      resetButton.setEnabled( false);
    }
    // A vehicle change always drops any pending step, since it belonged to the previous vehicle.
    pendingIndex = -1;
  }

  @Override
  protected void onVehicleUpdated(Locomotive vehicle) {
    refreshAll( (SpeedDevice) vehicle);
  }

  @Override
  protected void updateSpeedFromVehicle(Locomotive vehicle) {
    adjustToCurrent( (SpeedDevice) vehicle);
  }

  @Override
  public void setVehicle(Locomotive vehicle) {
    setTrain( (SpeedDevice) vehicle);
  }

  /**
   * Shows the given element, which must be a vehicle, as {@link #setVehicle(ElementProperties)} does.
   */
  public void setElement(ElementProperties element) {
    setVehicle( element);
  }

  /**
   * @return the vehicle shown, or null.
   */
  public ElementProperties getElement() {
    return (ElementProperties) getVehicle();
  }

}
