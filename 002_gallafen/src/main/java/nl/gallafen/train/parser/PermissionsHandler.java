/*
 * Parses a permissions element into a BlockAccess made of a list of directed blocks and an
 * access-forbidden flag that defaults to true. Each block child is looked up by name in the
 * document's block editor. An unknown name is logged and skipped rather than failing the parse.
 * Block children are leaves: the state moves to BLOCK on their start and back to NONE on their
 * end.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

public final class PermissionsHandler extends ElementParser
{
    /**
     * Taken from the document at construction, so every lookup uses that document's editor.
     */
    private final BlockEditor blockEditor;
    private final ObjectList permissionList;
    private boolean accessForbidden = true;
    private PermissionsState state = PermissionsState.NONE;

    private static final Logger logger = Logger.getLogger(PermissionsHandler.class.getName());

    public PermissionsHandler(ParserContext pc)
    {
        super(pc);
        permissionList = ObjectList.create();
        blockEditor = pc.getDocument().getBlockEditor();
    }

    @Override
    public String getElementName()
    {
        return "permissions";
    }

    @Override
    public void reset()
    {
        // Only the list is cleared here; begin reassigns the flag from its attribute.
        permissionList.clear();
    }

    @Override
    public void begin(Attributes attributes)
    {
        final String tag = getElementName();
        final int count = AttributeReader.readInt(tag, attributes, "count", 0);
        permissionList.resetCapacity(count);
        accessForbidden = AttributeReader.readBoolean(tag, attributes, "access-forbidden",
                true);
        state = PermissionsState.NONE;
    }

    @Override
    public void startChild(String tag, Attributes attributes)
    {
        switch (state) {
            case NONE:
                if ("block".equals(tag)) {
                    state = PermissionsState.BLOCK;
                    String blockName = AttributeReader.readName(tag, attributes);
                    Block2 directedBlock = (Block2) blockEditor.get(blockName);
                    if (directedBlock != null) {
                        // A missing side attribute gives BOTH, and Direction.valueOf then needs a
                        // constant of the same name.
                        TrackSide type = AttributeReader.readEnum(tag, attributes, "side",
                                TrackSide.BOTH);
                        DirectedBlock permission = DirectedBlock.of(directedBlock, Direction.valueOf(type.name()));

                        permissionList.add(permission);
                    }
                    else {
                        // The state is already BLOCK, so the block's end tag is still accepted
                        // after a dropped entry.
                        logger.warning(
                                "Block '" + blockName + "' does not exist so permission is dropped.");
                    }
                }
                else {
                    unexpectedChild(tag);
                }
                break;
            default:
                unexpectedChild(tag);
        }
    }

    @Override
    public void endChild(String tag, CharSequence data)
    {
        switch (state) {
            case NONE:
                unexpectedEnd(tag);
                break;
            case BLOCK:
                state = PermissionsState.NONE;
                break;
        }
    }

    public final BlockAccess createPermissions()
    {
        // A new BlockAccess is built on every call from the list collected since the last begin.
        return BlockAccess.of(permissionList.toList(), accessForbidden);
    }

    public BlockAccess getPermissions()
    {
        return createPermissions();
    }

    @Override
    public Object getResult()
    {
        return getPermissions();
    }
}
