/*
 * Edit panel for a sound-state route action. A sound selector fed from the SoundSource picks a
 * sound, and an AccessoryStateSelector for SOUND holds its state. Picking a sound reloads the
 * state selector for that sound with PLAY preset, then refreshes values. getData wraps the
 * selected element and state in a new RouteAction with the context's config. loadAccessory
 * restores both controls from a TrackAccessory whose definition is a sound.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.controls.select.SoundSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.data.source.SoundSource;

/**
 * Edits the state of a sound as a {@link RouteAction}.
 */
final class SoundStatePanel extends ListenerPanel {
  private final SoundSelector soundControl;

  private final AccessoryStateSelector stateControl;

  private final PanelContext context;

  public SoundStatePanel(final PanelContext context, final SoundSource source) {
    super(context);
    this.context = context;
    this.soundControl = SoundSelector.create("sound", context.getController().getAccessoryGroupSetting());
    this.soundControl.setSource(source);
    // A lambda rather than this panel, so the state selector is rebound to the new sound before
    // values are refreshed.
    this.soundControl.addListener(event -> updateState());
    this.stateControl = new AccessoryStateSelector(ElementType.SOUND);
    this.stateControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.SOUND_STATE;
  }
  
  void updateState() {
    // Each new sound choice starts at PLAY, so switching sounds drops any state chosen for the
    // previous one.
    this.stateControl.setAccessory((RoutableItem) this.soundControl.getValue(), SoundState.PLAY);
    refreshValues();
  }

  @Override
  public void layout() {
    final FormBuilder builder = getBuilder();
    builder.add(this.soundControl.getLabel());
    builder.addRight(this.soundControl.getControl());
    builder.add(this.stateControl.getLabel());
    builder.add(this.stateControl.getControl()).endRow();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.soundControl.setEnabled(enabled);
    this.stateControl.setEnabled(enabled);
  }

  public RouteAction getRoute() {
    // The selection is passed on as a TrackElement, together with the state read from the state
    // selector.
    final TrackElement element = (TrackElement) this.soundControl.getValue();
    final State state = this.stateControl.getState();
    return new RouteAction(element, state, this.context.getConfig());
  }

  @Override
  public void loadAccessory(final TrackAccessory accessory) {
    // Accessories that are not sounds leave both controls untouched.
    if (accessory.getDefinition().isSound()) {
      final SoundConfig config = (SoundConfig) accessory.getElement();
      final SoundState state = (SoundState) accessory.getTarget();
      this.soundControl.setValue(config);
      // Written after the sound selector, so the stored SoundState, not the PLAY preset, is the
      // last state given to the state selector.
      this.stateControl.setAccessory(config, state);
    }
  }

  @Override
  public Action2 getData() {
    return getRoute();
  }

  @Override
  public Object getValue() {
    return getRouteType();
  }
}
