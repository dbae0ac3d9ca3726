package nl.gallafen.train.swing.label;

import java.util.Collection;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;

/**
 * {@link CollectionRenderer} is a {@link LabelRenderer} to render a collection as a comma separated list.
 */
public final class CollectionRenderer extends LabelRenderer {

  // properties
  private final String emptyText;

  /**
   * Constructs a new {@link CollectionRenderer}.
   * 
   * @param emptyText the custom empty text string that must be rendered
   */
  public CollectionRenderer(String emptyText) {
    super();

    this.emptyText = emptyText;
  }

  // LabelRenderer methods
  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    if (value instanceof Collection) {
      final StringBuilder content;

      // verify if the collection contains any objects
      Collection<?> collection = (Collection<?>) value;

      // An empty collection shows emptyText instead of a blank cell.
      if (collection.isEmpty()) {
        // report that the collection is empty
        renderDefault(emptyText, label);
      }
      else {
        // seperate the contents by commas
        content = new StringBuilder();

        // The separator is added only once content exists, so there is no leading comma, for
        // example "a, b, c".
        for (Object object : (Collection<?>) value) {
          if (content.length() > 0) {
            content.append(", ");
          }

          // A null element throws here, because toString is called on it directly.
          content.append(object.toString());
        }

        renderDefault(content.toString(), label);
      }
    }
    else {
      // render the non-collection object
      renderDefault(value, label);
    }
  }

  @Override
  public Class getType() {
    return Collection.class;
  }
}
