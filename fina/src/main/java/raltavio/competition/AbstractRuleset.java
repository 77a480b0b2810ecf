package raltavio.competition;

/**
 * Base of the rulesets: holds the checker of a diver's list.
 */
public abstract class AbstractRuleset
 {
  /**
   * Checks one diver's list: checkDive for each dive in order, then finish. A null result from
   * checkDive means the dive is accepted.
   */
  public interface DiveValidator
   {
    Ruleset.DiverCheckResult checkDive(Dive dive);

    Ruleset.DiverCheckResult finish();
   }
 }
