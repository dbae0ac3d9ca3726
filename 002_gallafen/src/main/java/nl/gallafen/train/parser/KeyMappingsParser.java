package nl.gallafen.train.parser;

import java.util.AbstractMap;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.input.ModifierSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyCode;
import nl.gallafen.util.KeyStroke2;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Parses the key-mappings element of a switchboard. Each key element gives a key code and
 * modifier mask, or a single character, and holds one element naming what the key operates: an
 * accessory (turnout, signal, relay or decoupler) or a track route. A later key element for the
 * same key replaces the earlier mapping; a name that cannot be found maps nothing.
 */
public final class KeyMappingsParser extends ElementParser
{
  /** The mappings read so far, ordered by key. */
  private final Map<KeyStroke2, ResourceItem> mappings;
  
  private KeyStroke2                          key;
  private KeyMappingState                     state;
  
  public KeyMappingsParser(ParserContext parserContext)
  {
    super(parserContext);
    
    mappings = new TreeMap<>();
    state    = KeyMappingState.NONE;
  }
  
  @Override
  public String getElementName()
  {
    return "key-mappings";
  }
  
  @Override
  public void reset()
  {
    super.reset();
    
    mappings.clear();
    key      = null;
  }
  
  /**
   * Starts a key-mappings element; the switchboard parser calls it after pushing this parser.
   */
  public void start(Attributes attributes)
  {
    begin(attributes);
    
    state    = KeyMappingState.NONE;
  }
  
  @Override
  @SneakyThrows
  public void startChild(String name, Attributes attributes)
  {
    switch(state)
    {
      case NONE:
        if("key".equals(name))
        {
          state    = KeyMappingState.KEY;
          
          int code = AttributeReader.readInt(name, attributes, "code",     0);
          int mods = AttributeReader.readInt(name, attributes, "modifier", 0);
          
          // Without a code the key is given as a single character, taken in upper case.
          if(code == 0)
          {
            String chars = AttributeReader.readRequiredString(name, attributes, "char");
            
            if(chars.length() != 1)
              throw XmlErrors.invalidValue(name, "char", chars);
            
            code   = Character.toUpperCase(chars.charAt(0));
          }
          
          key      = KeyStroke2.of(KeyCode.of(code), ModifierSet.of(mods));
        }
        else
          handleUnknown(name);
        
        break;
      case KEY:
        if("turnout".equals(name) || "signal".equals(name) || "relay".equals(name) || "decoupler".equals(name))
        {
          state    = KeyMappingState.ITEM;
          
          ResourceItem accessory = findTrackElement(AttributeReader.readName(name, attributes));
          
          if(accessory != null)
            mappings.put(key, accessory);
        }
        else if("track".equals(name))
        {
          state    = KeyMappingState.ITEM;
          
          ResourceItem route = findRouteItem(AttributeReader.readName(name, attributes));
          
          if(route != null)
            mappings.put(key, route);
        }
        else
          handleUnknown(name);
        
        break;
      default:
        handleUnknown(name);
    }
  }
  
  @Override
  public void endChild(String name, CharSequence text)
  {
    switch(state)
    {
      case NONE:
        // the end of the key-mappings element itself
        handleUnknownEnd(name);
        break;
      case KEY:
        key      = null;
        state    = KeyMappingState.NONE;
        break;
      case ITEM:
        state    = KeyMappingState.KEY;
        break;
      default:
        break;
    }
  }
  
  /**
   * @return the mappings read, in key order; each entry maps a key to its accessory or track route
   */
  public ImmutableList buildMappings()
  {
    ObjectList list = ObjectList.withCapacity(mappings.size());
    
    for(Map.Entry<KeyStroke2, ResourceItem> mapping : mappings.entrySet())
      list.add(new AbstractMap.SimpleImmutableEntry<>(mapping.getKey(), mapping.getValue()));
    
    return list.toList();
  }
  
  @Override
  public Object getResult()
  {
    return buildMappings();
  }
}
