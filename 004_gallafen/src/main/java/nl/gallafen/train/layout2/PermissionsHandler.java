/*
 * Parses a permissions element into a Permissions value: an access-forbidden flag, default true,
 * plus one BlockPermission per block child. Each block child's name is looked up in the store's
 * BlockController and its side is read with BOTH as the default. The pair is held in fields and
 * only added when the block element ends. Nested elements inside a block are skipped, and the end
 * tag seen in NONE closes the section.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Permissions;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PermissionsHandler extends BaseElementParser
{
  private final BlockController blockFactory;
  /**
   * Reused across sections and cleared by reset(), which readAttributes calls first.
   */
  private final ObjectList permissions;

  private boolean accessForbidden = true;
  /**
   * Hold the current block child until its end tag; each block child overwrites both before
   * endElement uses them.
   */
  private LayoutBlock block;
  private Direction side;

  private PermissionState state = PermissionState.NONE;

  public PermissionsHandler(ParserContext context)
  {
    super(context);
    permissions = ObjectList.create();
    blockFactory = getStore().getBlocks();
  }

  public String getTagName()
  {
    return "permissions";
  }

  public void reset()
  {
    permissions.clear();
    block = null;
    side = Direction.BOTH;
  }

  @Override
  public void readAttributes(Attributes attrs) throws SAXException
  {
    String tag = getTagName();
    reset();
    accessForbidden = XmlAttributes.getBoolean(tag, attrs, "access-forbidden", true);
    state = PermissionState.NONE;
  }

  public void startChild(String tag, Attributes attrs) throws SAXException
  {
    switch (state)
    {
      case BLOCK:
        skipElement(tag);
        return;

      case NONE:
        if ("block".equals(tag))
        {
          state = PermissionState.BLOCK;

          String name = XmlAttributes.getRequiredString(tag, attrs, "name");
          // A name the BlockController doesn't know throws unknownBlock rather than being skipped.
          LayoutBlock item = (LayoutBlock) blockFactory.findByName(name);
          if (item != null)
          {
            block = item;
            side = XmlAttributes.getEnum(Direction.class, tag, attrs, "side", Direction.BOTH);
          }
          else
            throw XmlErrors.unknownBlock(tag, name);
        }
        else
          skipElement(tag);
        break;
    }
  }

  public void endElement(String tag, CharSequence text) throws LicenseException
  {
    switch (state)
    {
      case NONE:
        finishSection(tag);
        return;
      case BLOCK:
        permissions.add(BlockPermission.of(block, side));
        state = PermissionState.NONE;
        break;
    }
  }

  public final Permissions buildPermissions()
  {
    return Permissions.from(permissions, accessForbidden);
  }

  public Permissions getPermissionResult()
  {
    return buildPermissions();
  }

  public Object getResult()
  {
    return getPermissionResult();
  }
}
