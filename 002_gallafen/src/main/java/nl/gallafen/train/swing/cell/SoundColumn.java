package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SparseTable;

/**
 * Shows how many sounds the vehicle's sound group holds, or a dash when it has none.
 */
public final class SoundColumn extends BaseColumn {

    public SoundColumn(boolean visible) {
        super("vehicle.sound", visible);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        SparseTable sounds = locomotive.getSoundGroup();
        if (sounds == null || sounds.isEmpty()) {
            showDash();
        } else {
            setText(Integer.toString(sounds.size()));
        }
        setGrayed(locomotive.isEnabled());
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
