package nl.gallafen.train.xml;

import nl.gallafen.train.model.Condition2;

/**
 * Reads one condition element into a Condition2 with the condition parser of the train
 * configuration reader.
 */
public final class ConditionHandler extends ParserBridge<nl.gallafen.train.parser.ConditionParser> {

   public ConditionHandler(ConfigContext context) {
      super(context, nl.gallafen.train.parser.ConditionParser::new);
   }

   public Condition2 getCondition() {
      return getParser().getCondition();
   }
}
