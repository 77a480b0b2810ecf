package raltavio.raltavio.userrules;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rulesets that users defined for a competition.
 */
public class UserRulesets {
    private final Map<String, Map<String, String>> rulesets = new LinkedHashMap<>();

    /**
     * Each ruleset's name with its other attributes, in file order.
     */
    public Map<String, Map<String, String>> getRulesets() {
        return rulesets;
    }
}
