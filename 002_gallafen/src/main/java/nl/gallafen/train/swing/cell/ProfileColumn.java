package nl.gallafen.train.swing.cell;

import java.util.Locale;

import nl.gallafen.train.model.ControlProfile;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.Messages;

/**
 * Shows the control level of the vehicle's control profile.
 */
public final class ProfileColumn extends BaseColumn {

    public ProfileColumn(boolean visible) {
        super("vehicle.profile", visible);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        ControlProfile profile = locomotive.getControlProfile();
        if (profile != null) {
            setText(Messages.get("control.level." + profile.getLevel().name().toLowerCase(Locale.ROOT)));
        } else {
            showDash();
        }
        setGrayed(locomotive.isEnabled());
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
