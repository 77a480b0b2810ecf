package raltavio.competition.fina;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.Event;
import raltavio.competition.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The FINA judging rules: the DD of synchronised dives, the judges' panels, the awards that count
 * and their sums. FINA2013 reuses them unchanged.
 */
public class FINA2009
 {
  /**
   * The mean of the two divers' DDs, rounded half up to tenths.
   */
  public static DD combineSynchroDD(final DD dd1, final DD dd2)
   {
    if (dd1 == null || dd2 == null)
      return null;
    return new DD(0, (dd1.getValue() + dd2.getValue() + 1) / 2);
   }

  /**
   * An individual event has 5 or 7 judges, in each panel when panelled. A synchronised event always
   * has two panels: 4 or 6 execution judges and 5 synchronisation judges.
   */
  public static boolean checkJudges(final Event event, final boolean panelled, final int countA, final int countB)
   {
    if (event.isSyncro())
      return panelled && (countA == 4 || countA == 6) && countB == 5;
    return (countA == 5 || countA == 7) && (!panelled || countB == 5 || countB == 7);
   }

  /**
   * The dive's awards that count, in judge order.
   */
  public static Award[] calculateEffectiveAwards(final Event event, final Dive dive)
   {
    final Award[] awards = dive.getAwards();
    final boolean[] cancelled = cancel(event, awards, awards.length, true);
    final List<Award> effective = new ArrayList<Award>();
    for (int i = 0; i < awards.length; i++)
      if (!cancelled[i])
        effective.add(awards[i]);
    return effective.toArray(new Award[0]);
   }

  /**
   * The sum of the awards that count among the first awardCount. Of 3 awards without sumAllFor3
   * only the middle one is left, and it counts three times.
   */
  public static Result calculateSum(final Event event, final Award[] awards, final int awardCount, final boolean sumAllFor3)
   {
    final int sum = sum(awards, cancel(event, awards, awardCount, sumAllFor3), 0, awardCount);
    return new Result((awardCount == 3 && !sumAllFor3 ? 3 : 1) * sum * 10);
   }

  /**
   * { execution sum, synchronisation sum, points }, where points = (execution +
   * synchronisation) x DD x 0.6, rounded half up to hundredths.
   */
  public static Result[] calculateSynchroResults(final Event event, final Award[] awards, final int awardCount, final DD dd)
   {
    final boolean[] cancelled = cancel(event, awards, awardCount, true);
    final int executionCount = awardCount == 11 ? 6 : 4;
    final int execution = sum(awards, cancelled, 0, executionCount);
    final int synchronisation = sum(awards, cancelled, executionCount, awardCount);
    // Tenths times tenths times six tenths are thousandths of a point.
    final int points = ((execution + synchronisation) * dd.getValue() * 6 + 5) / 10;
    return new Result[] { new Result(execution * 10), new Result(synchronisation * 10), new Result(points) };
   }

  /**
   * Marks the cancelled awards among the first count, group by group as the panel's size sets
   * them.
   */
  private static boolean[] cancel(final Event event, final Award[] awards, final int count, final boolean sumAllFor3)
   {
    final boolean[] cancelled = new boolean[count];
    if (event.isSyncro())
      switch (count)
       {
        case 11: // 3 execution (diver 1), 3 execution (diver 2), 5 synchronisation
          cancel(awards, cancelled, 0, 3, 1);
          cancel(awards, cancelled, 3, 6, 1);
          cancel(awards, cancelled, 6, 11, 1);
          break;
        case 9: // 4 execution, 5 synchronisation
          cancel(awards, cancelled, 0, 4, 1);
          cancel(awards, cancelled, 4, 9, 1);
          break;
        default:
          throw new IllegalArgumentException("synchro award count " + count);
       }
    else
      switch (count)
       {
        case 3:
          if (!sumAllFor3)
            cancel(awards, cancelled, 0, 3, 1);
          break;
        case 5:
          cancel(awards, cancelled, 0, 5, 1);
          break;
        case 7:
          cancel(awards, cancelled, 0, 7, 2);
          break;
        default:
          throw new IllegalArgumentException("award count " + count);
       }
    return cancelled;
   }

  /**
   * Cancels the n highest and the n lowest awards from index from up to to. Of equal awards the
   * first in judge order goes first.
   */
  private static void cancel(final Award[] awards, final boolean[] cancelled, final int from, final int to, final int n)
   {
    final Integer[] order = new Integer[to - from];
    for (int i = 0; i < order.length; i++)
      order[i] = from + i;
    Arrays.sort(order, Comparator.comparingInt(i -> awards[i].getValue()));
    for (int i = 0; i < n; i++)
     {
      cancelled[order[i]] = true;
      cancelled[order[order.length - 1 - i]] = true;
     }
   }

  private static int sum(final Award[] awards, final boolean[] cancelled, final int from, final int to)
   {
    int sum = 0;
    for (int i = from; i < to; i++)
      if (!cancelled[i])
        sum += awards[i].getValue();
    return sum;
   }
 }
