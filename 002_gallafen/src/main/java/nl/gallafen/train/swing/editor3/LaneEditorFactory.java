/*
 * Panel that edits a set of lane permissions, built on a lane selector and a tunnel label
 * renderer. The base class's hooks are bridged to lane types: buildValue wraps the chosen items
 * into a LaneSet, and createEntry casts each group to Turnout and grants it permission in both
 * directions.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.render.TunnelLabelRenderer;
import nl.gallafen.util.ImmutableList;

public final class LaneEditorFactory extends AbstractItemPanel {

    // constructors ---------------------------------------------------------------------------------------------------//

    public LaneEditorFactory(MainFrame context) {
        super(context, LaneSelector.create("lane"), new TunnelLabelRenderer(false));
    }

    // protected methods ---------------------------------------------------------------------------------------------//

    protected LaneSet createDescriptor(ImmutableList items, boolean forSelection) {
        return LaneSet.of(items, forSelection);
    }

    protected LanePermission createPermission(Turnout turnout) {
        // Every permission made here allows both directions; no other direction is offered.
        return LanePermission.of(turnout, Direction.BOTH);
    }

    @Override
    protected PermissionEntry createEntry(TrainGroup group) {
        // The group must be a Turnout, or the cast throws ClassCastException.
        return createPermission((Turnout)group);
    }

    @Override
    protected PermissionSet buildValue(ImmutableList items, boolean forSelection) {
        return createDescriptor(items, forSelection);
    }

}
