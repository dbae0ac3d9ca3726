package nl.gallafen.train.swing.label;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.TypedItem;

/**
 * The icons of commands: one per type of object a command refers to, named after the type's
 * constant in lower case.
 */
final class CommandIcons {

    private static final Map<ObjectType, Icon> ICONS = new EnumMap<>(ObjectType.class);

    private CommandIcons() {
    }

    static synchronized Icon iconFor(TypedItem command) {
        final ObjectType type = command.getType() != null ? command.getType() : ObjectType.UNKNOWN;
        return ICONS.computeIfAbsent(type, t -> ResourceIcon.create(t.name().toLowerCase(Locale.ROOT), IconSize.NORMAL));
    }
}
