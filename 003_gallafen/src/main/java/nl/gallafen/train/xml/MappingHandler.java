/*
 * Turns a mapping element into a LocoFunction built from a device, an active flag, a description
 * and output values. onStart reads the attributes. Each output or description child then sets
 * state, and that child's text event stores its value and sets state back to NONE. getResult and
 * getMapping both end in buildMapping.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.LocoFunction;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class MappingHandler extends ElementHandler {
    /**
     * Set through setMappingClass and passed to readDevice by onStart; reset leaves it as it is.
     */
    private Class mappingClass;
    private State device;
    private boolean active;
    private String description;
    private final ObjectList outputs;

    private MappingState2 state = MappingState2.NONE;


    public MappingHandler( ConfigContext factory ) {
        super( factory );
        outputs = ObjectList.withCapacity( 4 );
    }


    @Override
    public String elementName() {
        return XmlTags.MAPPING;
    }


    @Override
    public void reset() {
        device = null;
        active = true;
        description = "";
        outputs.clear();
    }


    public void setMappingClass( Class mappingClass ) {
        this.mappingClass = mappingClass;
    }


    @Override
    public void onStart( Attributes attributes ) {
        String tag = elementName();
        device = readDevice( mappingClass, tag, attributes );
        active = AttributeReader.getBoolean( tag, attributes, "active", true );

        description = "";
        // An output attribute of 3 gives outputs [OutputValue.of(3)]. Without the attribute, the
        // -1 default picks the else branch, and count is only used to size the list.
        int output = AttributeReader.getInt( tag, attributes, XmlTags.OUTPUT, -1 );
        if( output >= 0 ) {
            outputs.clear();
            outputs.add( OutputValue.of( output ) );
        }
        else {
            int count = AttributeReader.getInt( tag, attributes, "count", 0 );
            outputs.resetCapacity( count );
        }
        // Cleared here because reset does not touch state.
        state = MappingState2.NONE;
    }


    @Override
    public void onChildStart( String tag, Attributes attributes ) {
        switch( state ) {
            case NONE:
                if( XmlTags.OUTPUT.equals( tag ) ) {
                    state = MappingState2.OUTPUT;
                }
                else if( XmlTags.DESCRIPTION.equals( tag ) ) {
                    state = MappingState2.DESCRIPTION;
                }
                else {
                    rejectSubtag( tag );
                }
                break;

            // Children nested inside an output or description child go to rejectSubtag.
            default:
                rejectSubtag( tag );
        }
    }


    @Override
    public void onChildText( String tag, CharSequence characters ) {
        switch( state ) {
            // Text reported outside any child is handed to endIfMatches.
            case NONE:
                endIfMatches( tag );
                break;

            case DESCRIPTION:
                description = AttributeReader.text( tag, characters );
                state = MappingState2.NONE;
                break;

            // Each output child appends one more value, after any value taken from the attribute.
            case OUTPUT:
                int output = AttributeReader.parseInt( tag, characters );
                outputs.add( OutputValue.of( output ) );
                state = MappingState2.NONE;
                break;
        }
    }


    /**
     * Builds a LocoFunction from the current fields on every call.
     */
    public LocoFunction buildMapping() {
        return new LocoFunction( device, active, description, outputs.toImmutable() );
    }


    public LocoFunction getMapping() {
        return buildMapping();
    }


    @Override
    public Object getResult() {
        return getMapping();
    }
}
