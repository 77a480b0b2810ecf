/*
 * Exercises FINA2013's static rules: dive numbers are parsed and written back, DDs are read from
 * the tables, and lists are run through the individual and synchro validators. It also covers
 * combining synchro DDs, checking judge panels, cancelling awards and summing them. Dives are
 * built with small helpers, a validator is driven dive by dive until the first refusal, and the
 * expected values are traced from the awards in tenths to results in hundredths.
 */
package raltavio.competition.fina;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Ruleset;
import raltavio.competition.Ruleset.DiverCheckStatus;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;

class FINA2013Test
 {
  /**
   * Only the synchro flag of an event matters to these rules, so one event of each kind is enough.
   */
  private static final Event INDIVIDUAL = new Event(false);
  private static final Event SYNCRO = new Event(true);

  private static Dive dive(final int position, final String number, final Height height)
   {
    final DiveNumber dn = FINA2013.parseDive(number);
    // The DD comes from the tables, so it is null when the table has no entry for that dive and
    // height. The awards are null because validation does not read them.
    return new Dive(position, dn, height, FINA2013.calculateDD(dn, height), null);
   }

  private static Award[] awards(final int... tenths)
   {
    // Each int is one judge's award in tenths, kept in judge order.
    return Arrays.stream(tenths).mapToObj(Award::new).toArray(Award[]::new);
   }

  private static int[] values(final Award[] awards)
   {
    return Arrays.stream(awards).mapToInt(Award::getValue).toArray();
   }

  /**
   * The status of the first dive the validator refuses, else of finish.
   */
  private static DiverCheckStatus check(final AbstractRuleset.DiveValidator validator, final Dive... dives)
   {
    // Feeds the dives in order and stops at the first non-null result, so finish runs only when
    // every dive was accepted.
    for (final Dive dive : dives)
     {
      final Ruleset.DiverCheckResult result = validator.checkDive(dive);
      if (result != null)
        return result.getStatus();
     }
    return validator.finish().getStatus();
   }

  private static FINA2013.DiveValidator threeMeters(final DD ddLimit)
   {
    // A validator for a 3 m list with the given DD limit; the other arguments are the same in
    // every test here.
    return new FINA2013.DiveValidator(2, 2, 4, ddLimit, Series.Height.THREE_METERS, null, null);
   }

  @Test
  void parsesAndWritesDiveNumbers()
   {
    for (final String number : new String[] { "107B", "5253B", "612B", "6243D", "1011B" })
      assertEquals(number, FINA2013.toString(FINA2013.parseDive(number)));
    final DiveNumber dn = FINA2013.parseDive("5253B");
    assertEquals(DiveNumber.Direction.BACK, dn.getDirection());
    // Somersaults and twists are read from the digits as they are written, in halves: 5253B has 5
    // half somersaults and 3 half twists and falls in the twisting group.
    assertEquals(5, dn.getSomersaults());
    assertEquals(3, dn.getTwists());
    assertEquals(5, dn.getGroup().digit);
    assertEquals(6, FINA2013.parseDive("6243D").getGroup().digit);
    for (final String bad : new String[] { "107", "107E", "127B", "107BB", "707B", "" })
      assertThrows(IllegalArgumentException.class, () -> FINA2013.parseDive(bad), bad);
    dn.setRulesetSpecific(true);
    // Once a number is marked ruleset-specific, FINA2013 can no longer write it.
    assertThrows(IllegalArgumentException.class, () -> FINA2013.toString(dn));
   }

  @Test
  void calculatesDDFromTheTables()
   {
    assertEquals("1.4", FINA2013.calculateDD(FINA2013.parseDive("101A"), Height.HEIGHT_1).toString());
    assertEquals(new DD(3, 1), FINA2013.calculateDD(FINA2013.parseDive("107B"), Height.HEIGHT_3));
    // Neither an armstand dive from 3 m nor 61112C from 10 m has a table entry, so both give null
    // rather than a DD.
    assertNull(FINA2013.calculateDD(FINA2013.parseDive("612B"), Height.HEIGHT_3));
    assertNull(FINA2013.calculateDD(FINA2013.parseDive("61112C"), Height.HEIGHT_10));
   }

  @Test
  void validatesADiveList()
   {
    // 101A is 1.6 and 201A 1.9 from 3 m: the limited dives sum to 3.5.
    final String[] list = { "101A", "201A", "301A", "401B" };
    final Dive[] dives = new Dive[list.length];
    for (int i = 0; i < list.length; i++)
      dives[i] = dive(i, list[i], Height.HEIGHT_3);
    // The limit is inclusive: a sum equal to the 3.5 limit passes, while a limit of 3.4 is
    // exceeded.
    assertEquals(DiverCheckStatus.OK, check(threeMeters(new DD(3, 5)), dives));
    assertEquals(DiverCheckStatus.INVALID_DIVELIST_EXCEEDS_DD_LIMIT, check(threeMeters(new DD(3, 4)), dives));

    final FINA2013.DiveValidator repeated = threeMeters(null);
    assertNull(repeated.checkDive(dives[0]));
    // 101C differs from the accepted 101A only in its position, yet it counts as the same dive.
    final Ruleset.DiverCheckResult result = repeated.checkDive(dive(1, "101C", Height.HEIGHT_3));
    assertEquals(DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE, result.getStatus());
    // The dive at index 1 is reported at position 2, because results number dives from 1.
    assertEquals(2, result.getPosition());

    // A 1 m dive in a 3 m list is refused at the first dive.
    assertEquals(DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, check(threeMeters(null), dive(0, "101A", Height.HEIGHT_1)));
    // These four dives cover only groups 1 and 2.
    assertEquals(DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, check(threeMeters(null), dives[0], dives[1],
      dive(2, "103B", Height.HEIGHT_3), dive(3, "203B", Height.HEIGHT_3)));
    // Groups 1, 3 and 4 give the limited-group status rather than the plain group status.
    assertEquals(DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_LIMITED_GROUPS, check(threeMeters(null), dives[0],
      dive(1, "103B", Height.HEIGHT_3), dives[2], dives[3]));

    final DiveNumber own = FINA2013.parseDive("101A");
    own.setRulesetSpecific(true);
    // A ruleset-specific number is refused with the plain INVALID_DIVELIST status.
    assertEquals(DiverCheckStatus.INVALID_DIVELIST, check(threeMeters(null), new Dive(0, own, Height.HEIGHT_3, DD.ZERO, null)));
   }

  @Test
  void validatesASynchroList()
   {
    final DiveNumber dn101 = FINA2013.parseDive("101A");
    final DiveNumber dn201 = FINA2013.parseDive("201A");
    final Height h = Height.HEIGHT_3;
    assertEquals(DiverCheckStatus.OK, check(new FINA2013.SyncroDiveValidator(2, 2, Series.Height.THREE_METERS, null, null),
      new SyncroDive(0, dn101, h, FINA2013.parseDive("101A"), h, null, null), new SyncroDive(1, dn201, h, dn201, h, null, null)));
    // When the two divers' dive numbers differ, the synchro list is refused.
    assertEquals(DiverCheckStatus.INVALID_DIVELIST, check(new FINA2013.SyncroDiveValidator(2, 2, Series.Height.THREE_METERS, null, null),
      new SyncroDive(0, dn101, h, dn201, h, null, null)));
   }

  @Test
  void combinesSynchroDD()
   {
    // The mean of 3.1 and 2.8 is 2.95, which is expected rounded up to 3.0.
    assertEquals(new DD(3, 0), FINA2013.combineSynchroDD(new DD(3, 1), new DD(2, 8)));
    assertEquals(new DD(3, 1), FINA2013.combineSynchroDD(new DD(3, 1), new DD(3, 1)));
    assertNull(FINA2013.combineSynchroDD(new DD(3, 1), null));
   }

  @Test
  void checksJudgePanels()
   {
    assertTrue(FINA2013.checkJudges(INDIVIDUAL, false, 5, 0));
    assertTrue(FINA2013.checkJudges(INDIVIDUAL, true, 7, 5));
    assertFalse(FINA2013.checkJudges(INDIVIDUAL, false, 6, 0));
    // A panelled individual event needs 5 or 7 judges in its second panel as well, so 3 is
    // refused.
    assertFalse(FINA2013.checkJudges(INDIVIDUAL, true, 7, 3));
    assertTrue(FINA2013.checkJudges(SYNCRO, true, 6, 5));
    assertTrue(FINA2013.checkJudges(SYNCRO, true, 4, 5));
    // A synchro event with the right counts is still refused when it is not panelled.
    assertFalse(FINA2013.checkJudges(SYNCRO, false, 6, 5));
   }

  @Test
  void cancelsHighestAndLowestAwards()
   {
    // Five awards lose the single highest, 80, and the single lowest, 60; the rest keep judge
    // order.
    assertArrayEquals(new int[] { 70, 75, 75 },
      values(FINA2013.calculateEffectiveAwards(INDIVIDUAL, new Dive(0, null, null, null, awards(70, 80, 60, 75, 75)))));
    // Seven awards lose the two highest, 90 and 85, and the two lowest, 50 and 60.
    assertArrayEquals(new int[] { 65, 70, 75 },
      values(FINA2013.calculateEffectiveAwards(INDIVIDUAL, new Dive(0, null, null, null, awards(90, 65, 50, 70, 85, 75, 60)))));
    // Eleven synchro awards are cancelled in groups of 3, 3 and 5, one high and one low in each:
    // 70, 70, then 60, 65, 70.
    assertArrayEquals(new int[] { 70, 70, 60, 65, 70 }, values(FINA2013.calculateEffectiveAwards(SYNCRO,
      new Dive(0, null, null, null, awards(70, 80, 60, 70, 75, 65, 60, 65, 70, 50, 90)))));
    // Nine synchro awards form groups of 4 and 5: 80 and 65 go from the first group, 90 and 50
    // from the second.
    assertArrayEquals(new int[] { 70, 75, 60, 65, 70 }, values(FINA2013.calculateEffectiveAwards(SYNCRO,
      new Dive(0, null, null, null, awards(70, 80, 75, 65, 60, 65, 70, 50, 90)))));
   }

  @Test
  void sumsAwards()
   {
    final Award[] three = awards(60, 70, 90);
    // With all three awards counted, 60 + 70 + 90 = 220 tenths, which is 2200 hundredths.
    assertEquals(2200, FINA2013.calculateSum(INDIVIDUAL, three, 3, true).getValue());
    // Without sumAllFor3 only the middle award, 70, is left and it counts three times: 210 tenths,
    // which is 2100 hundredths.
    assertEquals(2100, FINA2013.calculateSum(INDIVIDUAL, three, 3, false).getValue());
    // Only the first five awards count, so the 99 is ignored. Cancelling 80 and 60 leaves 70 + 75
    // + 75 = 22.0.
    assertEquals("22.00", FINA2013.calculateSum(INDIVIDUAL, awards(70, 80, 60, 75, 75, 99), 5, false).toString());
    // Award counts that no panel size allows throw, for individual and synchro events alike.
    assertThrows(IllegalArgumentException.class, () -> FINA2013.calculateSum(INDIVIDUAL, three, 2, false));
    assertThrows(IllegalArgumentException.class, () -> FINA2013.calculateSum(SYNCRO, three, 3, true));

    // Execution 7.0 + 7.0, synchronisation 6.0 + 6.5 + 7.0: 33.5 x 3.0 x 0.6 = 60.30.
    final Result[] results = FINA2013.calculateSynchroResults(SYNCRO,
      awards(70, 80, 60, 70, 75, 65, 60, 65, 70, 50, 90), 11, new DD(3, 0));
    assertEquals(1400, results[0].getValue());
    assertEquals(1950, results[1].getValue());
    // The points are computed in whole numbers: (335 tenths x 30 tenths x 6 + 5) / 10 = 6030
    // hundredths.
    assertEquals(6030, results[2].getValue());
   }
 }
