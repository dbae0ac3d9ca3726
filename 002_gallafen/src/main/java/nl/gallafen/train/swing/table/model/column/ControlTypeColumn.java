package nl.gallafen.train.swing.table.model.column;

import java.util.Comparator;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.swing.table.column.BaseColumn;
import nl.gallafen.util.Messages;

/** Column for the type of a controller */
public final class ControlTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link ControlTypeColumn} class */
    public ControlTypeColumn() {
        super(Messages.get("controller.type"), ControlAttribute.TYPE);
    }

    @Override
    public Class getValueClass() {
        return ControllerType.class;
    }

    @Override
    public Object value(Object row) {
        return ((Controller) row).getType();
    }

    @Override
    public Comparator<Controller> comparator() {
        return (a, b) -> a.getType().compareTo(b.getType());
    }
}
