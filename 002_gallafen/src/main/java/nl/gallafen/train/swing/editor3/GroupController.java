package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.GroupState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.swing.controls.choice.ReleaseSelector;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;

/** Controls panel for selecting a train group */
@SuppressWarnings("serial")
abstract class GroupController extends AbstractController {

    /** Initializes a new instance of the {@link GroupController} class */
    protected GroupController(EditorContext owner) {
        super(owner);
        // directionModel comes from a field initializer, which runs before this body, so adding
        // the listener here is valid.
        this.directionModel.addListener(this);
        this.stateModel = ReleaseSelector.create("group.state");
        this.stateModel.addListener(this);
    }

    /** Gets items layout */
    @Override
    public void layout() {
        final var f = newBuilder();
        // Subclass rows come first, followed by the shared direction and state rows.
        fillLayout(f);
        f.add(directionModel.getLabel());
        f.add(directionModel.getControl());
        f.add(stateModel.getLabel());
        f.add(stateModel.getControl());
        f.finish();
    }

    /** Fills builder with controls */
    protected abstract void fillLayout(FormBuilder f);

    /** Determines whether the controller is currently in edit mode */
    @Override
    public void setEditable(boolean value) {
        // Subclasses that add their own controls must enable them as well; only direction and
        // state are handled here.
        directionModel.setEnabled(value);
        stateModel.setEnabled(value);
    }

    /** Gets selected group direction */
    public final TrackSide getDirection() {
        return (TrackSide) directionModel.getSelection();
    }

    /** Gets selected group state */
    public final GroupState getState() {
        return (GroupState) stateModel.getSelection();
    }

    /** Selects group direction */
    public final void setDirection(TrackSide value) {
        // Selecting a value may notify this controller through its listener, just like a change
        // made by the user.
        directionModel.select(value);
    }

    /** Selects group state */
    public final void setState(GroupState cv) {
        stateModel.select(cv);
    }

    private final TrainDirectionSelector directionModel =
            TrainDirectionSelector.create("group.direction");
    private final ReleaseSelector stateModel;
}
