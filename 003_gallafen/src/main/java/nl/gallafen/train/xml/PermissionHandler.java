/*
 * Reads a permissions element into a BlockAccess, which holds a list of DirectedBlock entries and
 * the access-forbidden flag. Blocks are looked up by name in the layout's block editor. That
 * editor is fetched once, at construction, so a name must already be known to it when its child
 * element starts. Each block child sets state to BLOCK, and its text event sets it back to NONE;
 * the text itself is ignored.
 */
package nl.gallafen.train.xml;

import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class PermissionHandler extends ElementHandler {
    private static final Logger logger = Logger.getLogger( PermissionHandler.class.getName() );

    private final BlockEditor blocks;
    private final ObjectList permissions;
    /**
     * Defaults to true, and onStart reads it again with true as the fallback when the attribute is
     * absent.
     */
    private boolean accessForbidden = true;

    private PermissionState2 state = PermissionState2.NONE;


    public PermissionHandler( ConfigContext factory ) {
        super( factory );
        permissions = ObjectList.empty();

        TrainContext layout = factory.getLayout();
        this.blocks = layout.getBlockEditor();
    }


    @Override
    public String elementName() {
        return XmlTags.PERMISSIONS;
    }


    @Override
    public void reset() {
        // Only the list is cleared; onStart sets accessForbidden and state again.
        permissions.clear();
    }


    @Override
    public void onStart( Attributes attributes ) {
        String tag = elementName();

        int count = AttributeReader.getInt( tag, attributes, "count", 0 );
        permissions.resetCapacity( count );

        accessForbidden = AttributeReader.getBoolean( tag, attributes, "access-forbidden", true );
        state = PermissionState2.NONE;
    }


    @Override
    public void onChildStart( String tag, Attributes attributes ) {
        switch( state ) {
            case NONE:
                if( XmlTags.BLOCK.equals( tag ) ) {
                    // Set before the lookup, so an unknown block still has its text event matched
                    // and state returned to NONE.
                    state = PermissionState2.BLOCK;

                    String blockName = AttributeReader.readRequiredName( tag, attributes );
                    Block2 block = (Block2) blocks.get( blockName );

                    if( block != null ) {
                        // Side defaults to Direction.BOTH when the attribute is missing.
                        Direction side = AttributeReader.getEnum( tag, attributes, "side", Direction.BOTH );
                        permissions.add( DirectedBlock.of( block, side ) );
                    }
                    else {
                        // An unknown name is logged and skipped, and parsing goes on.
                        logger.warning( "Block '" + blockName + "' does not exist so permission is dropped." );
                    }
                }
                else {
                    rejectSubtag( tag );
                }
                break;

            default:
                rejectSubtag( tag );
        }
    }


    @Override
    public void onChildText( String tag, CharSequence characters ) {
        switch( state ) {
            case NONE:
                endIfMatches( tag );
                break;

            case BLOCK:
                state = PermissionState2.NONE;
                break;
        }
    }


    /**
     * Combines the collected entries with accessForbidden through BlockAccess.of.
     */
    public final BlockAccess toPermissionSet() {
        return BlockAccess.of( permissions.toImmutable(), accessForbidden );
    }


    public BlockAccess getPermissions() {
        return toPermissionSet();
    }


    @Override
    public Object getResult() {
        return getPermissions();
    }
}
