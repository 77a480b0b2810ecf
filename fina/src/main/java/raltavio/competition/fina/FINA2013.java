/*
 * Computes a dive's degree of difficulty (DD) from its dive number and height. It also converts
 * dive numbers to and from their string form, and checks a diver's dive list against group,
 * height, repeat and DD-limit rules. calculateDD hands off to the nested DDImpl, which first
 * rejects impossible combinations, then looks up six parts A to F in static tables and adds them,
 * giving null if any lookup hits INVALID. Synchro DD, judge checks, awards and sums go straight to
 * FINA2009 with the same arguments. A DiveValidator holds state: call checkDive once per dive in
 * list order, then call finish; SyncroDiveValidator also requires both partners' dives and heights
 * to match.
 */
package raltavio.competition.fina;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every member is static, and the two validators are static nested classes, so callers use the
 * class directly.
 */
public class FINA2013
 {
  /**
   * Used only by DDImpl.calculate, to trace each part at FINER level.
   */
  private static final Logger LOG = Logger.getLogger(FINA2013.class.getName());

  private static final class DDImpl
   {
    /**
     * Marks table cells that have no value. Integer.MIN_VALUE cannot clash with real entries,
     * which go as low as -3. A lookup that lands on it makes calculate return null.
     */
    private static final int INVALID = Integer.MIN_VALUE;

    /**
     * Row is chosen by height: 0 to 3 for HEIGHT_1, HEIGHT_3, HEIGHT_5 and HEIGHT_7, and 4 for
     * every other height. The column is the somersault count, 0 to 11. Example: HEIGHT_3 with 3
     * somersaults gives A[1][3] = 15.
     */
    private static final int[][] A = {
      { 9, 11, 12, 16, 20, 24, 27, 30, 33, 38, INVALID, INVALID },
      { 10, 13, 13, 15, 18, 22, 23, 28, 29, 35, INVALID, INVALID },
      { 9, 11, 12, 16, 20, 24, 27, 30, INVALID, INVALID, INVALID, INVALID },
      { 10, 13, 13, 15, 18, 22, 23, 28, 35, 35, INVALID, INVALID },
      { 10, 13, 14, 15, 19, 21, 25, 27, 35, 35, INVALID, 45 },
    };
    /**
     * Rows are straight, pike, tuck and free. The column is a band offset plus direction digit -
     * 1. The offset is 0 for up to 2 somersaults, 4 for 3 or 4, 8 for 5, 12 for 6 or 7, and 16 for
     * 8 or more. Example: direction digit 2, pike, 3 somersaults gives column 1 + 4 = 5 and B = 3.
     */
    private static final int[][] B_SPRINGBOARD = {
      { 3, 3, 3, 1, 4, 5, 6, 8, 6, 7, 6, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID },
      { 2, 2, 2, -2, 1, 3, 3, 3, 2, 3, 2, 5, 3, 3, 3, 6, 4, 4, 5, 8 },
      { 1, 1, 1, -3, 0, 0, 0, 1, 0, 1, 0, 2, 0, 0, 0, 3, 0, 1, 2, 4 },
      { 1, 1, 1, -1, 0, -1, -1, 2, 0, -1, -2, 4, 0, 0, 0, INVALID, INVALID, INVALID, INVALID, INVALID }
    };
    /**
     * Uses the same columns as B_SPRINGBOARD. It is added as F only for flying dives in pike or
     * tuck.
     */
    private static final int[] B_SPRINGBOARD_FLY = {
      2, 1, 1, 4, 2, 2, 2, 5, 3, 3, 3, 7, 4, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID
    };
    /**
     * Bands here are five wide, with index 4 of each band for arm stands. Index 25 is reached only
     * by 11 somersaults, which the checks above restrict to front dives that are not arm stands.
     */
    private static final int[][] B_PLATFORM = {
      { 3, 3, 3, 1, 4, 4, 5, 6, 8, 5, 6, 7, 6, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID },
      { 2, 2, 2, -2, 3, 1, 3, 3, 3, 3, 2, 3, 2, 5, 0, 3, 3, 3, 6, 4, 4, 4, 6, 7, 5, INVALID },
      { 1, 1, 1, -3, 1, 0, 0, 0, 1, 0, 0, 1, 0, 2, 1, 0, 0, 0, 3, 2, 0, 1, 3, 4, 3, 0 },
      { 1, 1, 1, -1, 0, 0, -1, -1, 2, 0, 0, -1, -2, 4, 0, 0, 0, 0, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID }
    };
    /**
     * The arm-stand column of each band (4, 9, 14, ...) is INVALID, so a flying arm stand in pike
     * or tuck makes calculate return null.
     */
    private static final int[] B_PLATFORM_FLY = {
      2, 1, 1, 4, INVALID, 2, 2, 2, 5, INVALID, 3, 3, 3, 7, INVALID, 4, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID
    };
    /**
     * The row is direction digit - 1. The column comes from twists and somersaults, as chosen in
     * calculate. Example: digit 1, 3 twists, 3 somersaults gives column 5 and C = 8.
     */
    private static final int[][] C_SPRINGBOARD = {
      { 4, 4, 4, 4, 6, 8, 8, 10, 12, 12, 15, 16, 19, 20 },
      { 2, 4, 0, 0, 4, 8, 7, 8, 12, 11, 14, 17, 18, 21 },
      { 2, 4, 0, 0, 4, 8, 6, 8, 12, 10, 14, 18, 18, 21 },
      { 2, 4, 2, 4, 4, 8, 8, 8, 12, 12, 15, 16, 19, 20 }
    };
    /**
     * Rows 0 to 3 follow the direction digit, row 4 is front arm stands and row 5 is all other arm
     * stands. The 16 columns reach up to 9 twists.
     */
    private static final int[][] C_PLATFORM = {
      { 4, 4, 4, 4, 6, 8, 8, 10, 12, 12, 15, 16, 16, 19, 20, 20 },
      { 2, 4, 0, 0, 4, 8, 6, 8, 12, 10, 14, 17, 15, 18, 21, 19 },
      { 2, 4, 0, 0, 4, 8, 6, 8, 12, 10, 14, 17, 15, 18, 21, 19 },
      { 2, 4, 2, 4, 4, 8, 8, 8, 12, 12, 15, 16, 16, 19, 20, 20 },
      { 4, 5, 5, 4, 12, 13, 13, 15, 17, 17, 19, 21, 21, 23, 25, 25 },
      { 4, 5, 5, 5, 12, 13, 13, 13, 17, 17, 19, 21, 21, 23, 25, 25 }
    };
    /**
     * Row 0 is HEIGHT_1 and row 1 is HEIGHT_3. The columns come in pairs for front, back, reverse
     * and inward, each pair split at a somersault threshold.
     */
    private static final int[][] D_SPRINGBOARD = {
      { 0, 5, 2, 6, 3, 5, 6, 5 },
      { 0, 3, 2, 4, 3, 3, 3, 3 }
    };
    /**
     * Rows are HEIGHT_5, HEIGHT_7 and HEIGHT_10. Columns: two for front, two for back, three for
     * reverse and two for inward.
     */
    private static final int[][] D_PLATFORM = {
      { 0, 5, 2, 5, 3, 4, 6, 6, 5 },
      { 0, 3, 2, 3, 3, 4, 4, 3, 3 },
      { 0, 2, 2, 2, 3, 4, 3, 3, 2 }
    };
    /**
     * Pairs for front, back and every other direction, each split at a somersault threshold. Used
     * only for arm stands without a twist.
     */
    private static final int[] D_ARMSTAND = { 2, 4, 2, 4, 3, 5 };
    /**
     * Row 0 is front and inward, row 1 is back and reverse, and the column is the somersault
     * count. Ten columns are enough because springboard dives with more than 9 somersaults are
     * rejected earlier.
     */
    private static final int[][] E_SPRINGBOARD = {
      { 0, 0, 1, 0, 2, 0, 2, 0, 2, 0 },
      { 0, 1, 0, 2, 0, 3, 0, 4, 0, 4 }
    };
    /**
     * Same row split as E_SPRINGBOARD, but with 12 columns so that 11 somersaults from HEIGHT_10
     * stay in range.
     */
    private static final int[][] E_PLATFORM = {
      { 0, 0, 1, 0, 2, 0, 2, 0, 0, 0, 0, 0 },
      { 0, 1, 0, 2, 0, 3, 0, 4, 0, 4, 0, 0 }
    };
    /**
     * Row 0 is front arm stands and row 1 is all other arm stands. The column is the somersault
     * count.
     */
    private static final int[][] E_ARMSTAND = {
      { 0, 1, 0, 2, 0, 3, 0, 4, 0, 4, 0, 0 },
      { 0, 0, 1, 0, 2, 0, 2, 0, 3, 0, 0, 0 }
    };

    /**
     * Returns null for null arguments, for combinations rejected below, or when any part is
     * INVALID. Otherwise the sum of A to F is split into dd/10 and dd%10; for example, a sum of 28
     * gives DD(2, 8).
     */
    public static DD calculate(DiveNumber dive, Height height)
     {
      if (dive == null || height == null) return null;
      final DiveNumber.Direction direction = dive.getDirection();
      final int somersaults = dive.getSomersaults();
      final int twists = dive.getTwists();

      if (!dive.isTwisted() && dive.isFree())
        return null;/*free position only for twisting dives*/

      if (!dive.isArmstand() && dive.isTwisted() && dive.isFree() && somersaults == 1)
        return null;/*201f not existing*/

      if (!dive.isArmstand() && dive.isTwisted() && !dive.isFree() && (somersaults == 2 || somersaults == 3))
        return null;/*203c,303c not existing*/

      if (!dive.isArmstand() && dive.isTwisted() && somersaults >= 4 && !dive.isPike() && !dive.isTuck())
        return null;/*214f,307f,314f not existing*/

      // Arm stands with more than one twist and 2 to 4 somersaults are accepted only in free
      // position.
      if (dive.isArmstand() && dive.isTwisted() && twists > 1 && somersaults >= 2 && somersaults <= 4 && !dive.isFree())
        return null;

      if (dive.isArmstand() && (height == Height.HEIGHT_1 || height == Height.HEIGHT_3))
        return null;/*arm stands only on platform*/

      // Together these checks leave somersaults in 0 to 9, or exactly 11 for a front dive that is
      // not an arm stand from HEIGHT_10. That keeps every later table index in range.
      if (somersaults > 11)
        return null;

      if (somersaults == 10)
        return null;

      if (somersaults > 9 && height != Height.HEIGHT_10)
        return null;

      if (somersaults == 11 && (direction != DiveNumber.Direction.FRONT || dive.isArmstand()))
        return null;

      /* A: by height and somersaults */
      final int a;
      // The final else covers HEIGHT_10 and any other height value, matching A's last row.
      if (height == Height.HEIGHT_1)
        a = A[0][somersaults];
      else if (height == Height.HEIGHT_3)
        a = A[1][somersaults];
      else if (height == Height.HEIGHT_5)
        a = A[2][somersaults];
      else if (height == Height.HEIGHT_7)
        a = A[3][somersaults];
      else
        a = A[4][somersaults];
      /* B: by position, direction and somersaults; F: flying */
      final int b;
      final int f;
      if (height == Height.HEIGHT_1 || height == Height.HEIGHT_3)
       {
        // Springboard columns are four wide, one per direction, with no arm-stand column because
        // arm stands were rejected above.
        int bIndex = direction.digit - 1;
        if (somersaults >= 8)
          bIndex += 16;
        else if (somersaults >= 6)
          bIndex += 12;
        else if (somersaults == 5)
          bIndex += 8;
        else if (somersaults >= 3)
          bIndex += 4;
        // A dive that matches none of the four positions gets B = 0 rather than null.
        if (dive.isStraight())
          b = B_SPRINGBOARD[0][bIndex];
        else if (dive.isPike())
          b = B_SPRINGBOARD[1][bIndex];
        else if (dive.isTuck())
          b = B_SPRINGBOARD[2][bIndex];
        else if (dive.isFree())
          b = B_SPRINGBOARD[3][bIndex];
        else
          b = 0;

        // Straight and free dives get no flying part even when flagged as flying.
        if (dive.isFlying() && !dive.isStraight() && !dive.isFree())
          f = B_SPRINGBOARD_FLY[bIndex];
        else
          f = 0;
       }
      else /* height == 5, 7, 10 */
       {
        int bIndex;
        // Platform bands are five wide. An arm stand always uses column 4 of its band, whatever
        // its direction.
        if (dive.isArmstand())
          bIndex = 4;
        else
          bIndex = direction.digit - 1;
        if (somersaults == 11)
         {
          bIndex += 25;
         }
        else if (somersaults >= 8)
          bIndex += 20;
        else if (somersaults >= 6)
          bIndex += 15;
        else if (somersaults == 5)
          bIndex += 10;
        else if (somersaults >= 3)
          bIndex += 5;
        if (dive.isStraight())
          b = B_PLATFORM[0][bIndex];
        else if (dive.isPike())
          b = B_PLATFORM[1][bIndex];
        else if (dive.isTuck())
          b = B_PLATFORM[2][bIndex];
        else if (dive.isFree())
          b = B_PLATFORM[3][bIndex];
        else
          b = 0;

        if (dive.isFlying() && !dive.isStraight() && !dive.isFree())
          f = B_PLATFORM_FLY[bIndex];
        else
          f = 0;
       }
      /* C: twisted */
      final int c;
      // Twisted combinations with no entry are set to INVALID, so the final check returns null for
      // them.
      if (!dive.isTwisted())
        c = 0;
      else if (somersaults == 0 && twists == 1)
        c = INVALID; /*invalid*/
      else if (somersaults > 7 && twists == 1)
        c = INVALID; /*invalid*/
      else if (somersaults > 7 && twists == 3)
        c = INVALID; /*invalid*/
      else if (somersaults > 7 && twists == 5)
        c = INVALID; /*invalid*/
      else if (height == Height.HEIGHT_1 || height == Height.HEIGHT_3)
       {
        final int cIndex1 = direction.digit - 1;
        final int cIndex2;
        // Example: 1 twist with 5 somersaults gives column 2. From 6 twists on, each extra twist
        // moves one column right, so 8 twists gives column 12.
        if (twists == 1)
         {
          if (somersaults <= 2)
            cIndex2 = 0;
          else if (somersaults <= 4)
            cIndex2 = 1;
          else if (somersaults == 5)
            cIndex2 = 2;
          else // somersaults >= 6
            cIndex2 = 3;
         }
        else if (twists == 2) // only one possibility
          cIndex2 = 4;
        else if (twists == 3)
          if (somersaults <= 4)
            cIndex2 = 5;
          else
            cIndex2 = 6;
        else if (twists == 4) // only one possibility
          cIndex2 = 7;
        else if (twists == 5)
          if (somersaults <= 4)
            cIndex2 = 8;
          else
            cIndex2 = 9;
        else // one column per further twist from 6 on
          cIndex2 = 10 + twists - 6;

        c = C_SPRINGBOARD[cIndex1][cIndex2];
       }
      else if (somersaults > 7 && twists == 7)
        c = INVALID; /*invalid*/
      else if (somersaults > 7 && twists == 9)
        c = INVALID; /*invalid*/
      else /* height == 5, 7, 10 */
       {
        final int cIndex1;
        // Arm stands use rows 4 and 5 instead of the direction row.
        if (dive.isArmstand())
          if (dive.isFront())
            cIndex1 = 4;
          else
            cIndex1 = 5;
        else
          cIndex1 = direction.digit - 1;
        // The final else treats every twist count not matched earlier as 9.
        final int cIndex2;
        /* values for twists 1-6, 8, and some for 7, 9 */
        if (twists == 1)
         {
          if (somersaults <= 2)
            cIndex2 = 0;
          else if (somersaults <= 4)
            cIndex2 = 1;
          else if (somersaults == 5)
            cIndex2 = 2;
          else // somersaults >= 6
            cIndex2 = 3;
         }
        else if (twists == 2) // only one possibility
          cIndex2 = 4;
        else if (twists == 3)
          if (somersaults <= 4)
            cIndex2 = 5;
          else
            cIndex2 = 6;
        else if (twists == 4) // only one possibility
          cIndex2 = 7;
        else if (twists == 5)
          if (somersaults <= 4)
            cIndex2 = 8;
          else
            cIndex2 = 9;
        else if (twists == 6) // only one possibility
          cIndex2 = 10;
        else if (twists == 7)
          if (somersaults <= 4)
            cIndex2 = 11;
          else
            cIndex2 = 12;
        else if (twists == 8) // only one possibility
          cIndex2 = 13;
        else // twists == 9
          if (somersaults <= 4)
            cIndex2 = 14;
          else
            cIndex2 = 15;
        // Example: front arm stand with 5 somersaults and 3 twists gives C_PLATFORM[4][6] = 13.
        c = C_PLATFORM[cIndex1][cIndex2];
       }
      /* D: 8 entries per springboard height, 9 per platform height, 6 for arm stands */
      final int d;
      if (height == Height.HEIGHT_1 || height == Height.HEIGHT_3)
       {
        final int dIndex1,dIndex2;
        if (height == Height.HEIGHT_3)
          dIndex1 = 1;
        else
          dIndex1 = 0;

        // Each direction picks its own threshold. Example: HEIGHT_3, back, 7 somersaults gives
        // D_SPRINGBOARD[1][3] = 4.
        if (dive.isFront())
          if (somersaults < 8)
            dIndex2 = 0;// 7 or less
          else
            dIndex2 = 1;// 8 or more
        else if (dive.isBack())
          if (somersaults < 7)
            dIndex2 = 2;// 6 or less
          else
            dIndex2 = 3;// 7 or more
        else if (dive.isReverse())
          if (somersaults < 7)
            dIndex2 = 4;// 6 or less
          else
            dIndex2 = 5;// 7 or more
        else /* inward */
          if (somersaults < 3)
            dIndex2 = 6;// 2 or less
          else
            dIndex2 = 7;// 3 or more

        d = D_SPRINGBOARD[dIndex1][dIndex2];
       }
      else /* h=5,7,10 (platform) */
       {
        if (dive.isArmstand())
         {
          // Twisted arm stands get no D part.
          if (dive.isTwisted())
            d = 0;
          else
           {
            // Directions other than front and back share entries 4 and 5.
            if (dive.isFront())
              if (somersaults < 5)
                d = D_ARMSTAND[0];
              else
                d = D_ARMSTAND[1];
            else if (dive.isBack())
              if (somersaults < 2)
                d = D_ARMSTAND[2];
              else
                d = D_ARMSTAND[3];
            else if (somersaults < 2)
              d = D_ARMSTAND[4];
            else
              d = D_ARMSTAND[5];
           }
         }
        else /*normal dive*/
         {
          final int dIndex1;
          // HEIGHT_5 and any platform height other than 7 and 10 use row 0.
          if (height == Height.HEIGHT_10)
            dIndex1 = 2;
          else if (height == Height.HEIGHT_7)
            dIndex1 = 1;
          else
            dIndex1 = 0;

          final int dIndex2;
          if (dive.isFront())
            if (somersaults < 8)
              dIndex2 = 0; // 7 or less
            else
              dIndex2 = 1; // 8 or more
          else if (dive.isBack())
            if (somersaults < 7)
              dIndex2 = 2;
            else
              dIndex2 = 3;
          else if (dive.isReverse())
            if (somersaults < 5)
              dIndex2 = 4; // 4 or less
            else if (somersaults < 7)
              dIndex2 = 5; // 5 or 6
            else
              dIndex2 = 6; // 7 or more
          else /* inward */
            if (somersaults < 3)
              dIndex2 = 7; // 2 or less
            else
              dIndex2 = 8; // 3 or more

          d = D_PLATFORM[dIndex1][dIndex2];
         }
       }
      /* E: only for dives without twist */
      final int e;
      // Twisted dives get no E part. Every other dive indexes its row directly by somersault
      // count.
      if (dive.isTwisted())
        e = 0;
      else if (dive.isArmstand())
       {
        if (dive.isFront())
          e = E_ARMSTAND[0][somersaults];
        else
          e = E_ARMSTAND[1][somersaults];
       }
      else if (height == Height.HEIGHT_1 || height == Height.HEIGHT_3)
       {
        // Front and inward share row 0, while back and reverse use row 1.
        if (dive.isFront() || dive.isInward())
          e = E_SPRINGBOARD[0][somersaults];
        else
          e = E_SPRINGBOARD[1][somersaults];
       }
      else /* if (height == 5, 7, 10) */
       {
        if (dive.isFront() || dive.isInward())
          e = E_PLATFORM[0][somersaults];
        else
          e = E_PLATFORM[1][somersaults];
       }

      // Checked before the addition, so the sentinel never enters the sum, where Integer.MIN_VALUE
      // plus a negative part would wrap around.
      if (a == INVALID || b == INVALID || c == INVALID || d == INVALID || e == INVALID || f == INVALID)
        return null;

      // The guard skips building the message string when FINER is off.
      if (LOG.isLoggable(Level.FINER))
        LOG.finer(dive + ", " + height + ": A=" + a + ", B=" + b + ", C=" + c + ", D=" + d + ", E=" + e + ", F=" + f);

      // Example: A=15, B=3, C=0, D=4, E=0, F=0 gives 22, returned as DD(2, 2).
      final int dd = a + b + c + d + e + f;

      return new DD(dd/10, dd%10);
     }
   }

  /**
   * Returns null when the dive number and height have no DD under these tables.
   */
  public static DD calculateDD(DiveNumber dive, Height height)
   {
    return DDImpl.calculate(dive, height);
   }

  /**
   * This method and the four after it forward to FINA2009 unchanged, so those results are
   * identical to that class's.
   */
  public static DD combineSynchroDD(DD dd1, DD dd2)
   {
    return FINA2009.combineSynchroDD(dd1, dd2);
   }

  public static boolean checkJudges(Event event, boolean panelled, int countA, int countB)
   {
    return FINA2009.checkJudges(event, panelled, countA, countB);
   }

  public static Award[] calculateEffectiveAwards(Event event, Dive dive)
   {
    return FINA2009.calculateEffectiveAwards(event, dive);
   }

  public static Result calculateSum(final Event event, final Award[] awards, int awardCount, boolean sumAllFor3)
   {
    return FINA2009.calculateSum(event, awards, awardCount, sumAllFor3);
   }

  public static Result[] calculateSynchroResults(Event event, Award[] awards, int awardCount, DD dd)
   {
    return FINA2009.calculateSynchroResults(event, awards, awardCount, dd);
   }

  /**
   * Returns char 0 past the end, so parseDive can read ahead without bounds checks. Char 0 falls
   * outside every digit range the parser accepts.
   */
  private static char getChar(final String dive, final int pos)
   {
    if (dive.length() <= pos)
      return 0;
    else
      return dive.charAt(pos);
   }

  /**
   * Accepts only ASCII '0' to '9', unlike Character.isDigit.
   */
  private static boolean isDigit(final char c)
   {
    return c >= '0' && c <= '9';
   }

  /**
   * Reads the string left to right, keeping pos one past the last char read. Any bad character, a
   * missing part or extra text throws IllegalArgumentException with the whole string as its
   * message. Example: "5132" plus a position letter is twisted, with direction 1, 3 somersaults
   * and 2 twists.
   */
  public static DiveNumber parseDive(final String dive)
   {
    final DiveNumber diveNumber = new DiveNumber();
    int pos = 0;
    char c = getChar(dive, pos++);

    if (c >= '1' && c <= '6')
     {
      final boolean twisted;
      // For a leading 6, the string length alone decides whether the dive is twisted, and a
      // direction digit of 0 is read as 1.
      if (c == '6')
       {
        diveNumber.setArmstand(true);
        if (dive.length() >= 5)
          twisted = true;
        else
          twisted = false;
        c = getChar(dive, pos++);
        if (c == '0')
          c = '1';
       }
      else if (c == '5')
       {
        twisted = true;
        c = getChar(dive, pos++);
       }
      else
        twisted = false;
      if (c >= '1' && c <= '4')
       {
        diveNumber.setDirection(DiveNumber.Direction.valueOf(c - '0'));

        // Only plain dives carry the flying digit, which must be 1 (flying) or 0.
        if (!diveNumber.isArmstand() && !twisted)
         {
          c = getChar(dive, pos++);
          if (c == '1')
            diveNumber.setFlying(true);
          else if (c != '0')
            throw new IllegalArgumentException(dive);
         }
        c = getChar(dive, pos++);
        if (c >= '0' && c <= '9')
         {
          int somersaults = c - '0';
          c = getChar(dive, pos++);
          // Untwisted numbers take a second somersault digit whenever one follows. Twisted numbers
          // take it only when the string is six chars long, so in "5132" the 2 is read as twists.
          // Values above 19 are rejected.
          if (isDigit(c) && (!twisted || dive.length() == 6))
           {
            somersaults = somersaults*10 + (c - '0');
            if (somersaults > 19)
              throw new IllegalArgumentException(dive);
            c = getChar(dive, pos++);
           }

          diveNumber.setSomersaults(somersaults);

          if (twisted)
           {
            if (c < '1' || c > '9')
              throw new IllegalArgumentException(dive);
            diveNumber.setTwists(c - '0');
            c = getChar(dive, pos++);
           }
          else if (diveNumber.isArmstand() && c >= '1' && c <= '9')
           {
            diveNumber.setTwists(c - '0');
            c = getChar(dive, pos++);
           }

          try
           {
            // A bad position letter is rethrown with the whole dive string as the message.
            diveNumber.setPosition(DiveNumber.Position.valueOf(c));
           }
          catch (final IllegalArgumentException ex)
           {
            throw new IllegalArgumentException(dive);
           }

          // Rejects trailing characters after the position letter.
          if (pos != dive.length())
            throw new IllegalArgumentException(dive);

          return diveNumber;
         }
        else
          throw new IllegalArgumentException(dive);
       }
      else
        throw new IllegalArgumentException(dive);
     }
    else
      throw new IllegalArgumentException(dive);
   }

  /**
   * Builds the string form that parseDive reads. The length is 4, plus 1 if twisted, plus 1 if
   * somersaults exceed 9. Example: untwisted, flying, direction 2, 3 somersaults gives "213" plus
   * the position letter.
   */
  public static String toString(final DiveNumber diveNumber)
   {
    if (diveNumber == null)
      return null;
    if (diveNumber.isRulesetSpecific())
      throw new IllegalArgumentException("ruleset specific dive number");
    final char[] buf = new char[(diveNumber.isTwisted() ? 5 : 4) + (diveNumber.getSomersaults() > 9 ? 1 : 0)];
    int pos = 0;
    if (diveNumber.isArmstand())
      buf[pos++] = '6';
    else if (diveNumber.isTwisted())
      buf[pos++] = '5';
    buf[pos++] = (char)(diveNumber.getDirection().digit + '0');
    // The unbraced if-else below belongs to this if, so the flying digit is written only for dives
    // that are neither arm stands nor twisted.
    if (!diveNumber.isArmstand() && !diveNumber.isTwisted())
    if (diveNumber.isFlying())
      buf[pos++] = '1';
    else
      buf[pos++] = '0';

    // Somersault counts above 9 are written as two digits, so 11 becomes "11".
    if (diveNumber.getSomersaults() > 9)
     {
      buf[pos++] = (char)(diveNumber.getSomersaults() / 10 + '0'); //NOSONAR
      buf[pos++] = (char)(diveNumber.getSomersaults() % 10 + '0'); //NOSONAR
     }
    else
      buf[pos++] = (char)(diveNumber.getSomersaults() + '0'); //NOSONAR
    if (diveNumber.isTwisted())
      buf[pos++] = (char)(diveNumber.getTwists() + '0');
    buf[pos++] = diveNumber.getPosition().letter;
    return new String(buf); //NOSONAR
   }

  /**
   * List positions below limitedCount form the limited segment, and the rest are unlimited. Group
   * coverage is tracked per segment and overall, along with the DD sum of limited dives and the
   * dives already seen. The state builds up across calls, so each instance serves one list.
   */
  public static class DiveValidator implements AbstractRuleset.DiveValidator
   {
    /**
     * Holds canonical forms with the position forced to STRAIGHT, so the same dive in two
     * positions counts as a repeat.
     */
    protected final Set<DiveNumber> seenDives = new HashSet<DiveNumber>();
    protected final int limitedCount;
    protected final int unlimitedCount;
    protected final int requiredGroups;
    protected final DD ddLimit;
    protected final Series.Height height;
    protected final Height minHeight;
    protected final Height maxHeight;
    /**
     * Indexed by the 0-based group from getDiveGroup. Each flag is set on a group's first dive in
     * that segment.
     */
    protected final boolean[] limitedGroups = new boolean[getAvailableGroupCount()];
    protected final boolean[] unlimitedGroups = new boolean[getAvailableGroupCount()];
    protected int limitedGroupCount;
    protected int unlimitedGroupCount;
    /**
     * Counts distinct groups across both segments, so a group used in both is counted once.
     */
    protected int groupCount;
    /**
     * Sums the DD of limited dives only. finish compares it with ddLimit.
     */
    protected DD ddSum = DD.ZERO;

    public DiveValidator(final int limitedCount, final int unlimitedCount,
                         final int requiredGroups, final DD ddLimit,
                         final Series.Height height,
                         final Height minHeight, final Height maxHeight)
     {
      this.limitedCount = limitedCount;
      this.unlimitedCount = unlimitedCount;
      this.requiredGroups = requiredGroups;
      this.ddLimit = ddLimit;
      this.height = height;
      this.minHeight = minHeight;
      this.maxHeight = maxHeight;
     }

    protected int getAvailableGroupCount()
     {
      return 6;
     }

    protected int getRequiredLimitedGroupCount()
     {
      return limitedCount;
     }

    protected int getRequiredUnlimitedGroupCount()
     {
      return unlimitedCount;
     }

    /**
     * Ruleset-specific numbers give -1, which checkDive reports as INVALID_DIVELIST. Other dives
     * map group digit 1 to 0.
     */
    protected int getDiveGroup(final DiveNumber dn)
     {
      if (dn.isRulesetSpecific())
        return -1;
      else
        return dn.getGroup().digit - 1;
     }

    /**
     * Returns null when the dive passes, or an error holding the 1-based list position. Group and
     * DD bookkeeping is done before the height and repeat checks, so it also counts a dive that
     * fails them.
     */
    @Override
    public Ruleset.DiverCheckResult checkDive(final Dive dive)
     {
      final DiveNumber dn = dive.getDive();
      final int group = getDiveGroup(dn);

      if (group < 0 || group >= limitedGroups.length)
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1, null);

      // Every limited dive adds its DD, even when its group is already counted.
      if (dive.getPosition() < limitedCount)
       {
        if (!limitedGroups[group])
         {
          limitedGroupCount++;
          limitedGroups[group] = true;
          groupCount++;
         }
        ddSum = ddSum.add(dive.getDD());
       }
      else if (!unlimitedGroups[group])
       {
        unlimitedGroupCount++;
        unlimitedGroups[group] = true;
        if (!limitedGroups[group])
          groupCount++;
       }

      if (!checkHeight(dive))
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, dive.getPosition() + 1, null);

      if (diveSeen(dn))
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE, dive.getPosition() + 1, null);

      return null;
     }

    protected boolean isPlatform(final Height h)
     {
      switch (h)
       {
        case HEIGHT_5:
        case HEIGHT_7:
        case HEIGHT_10:
          return true;
        default:
          return false;
       }
     }

    /**
     * The min and max bounds are checked first, then the series height. A null bound or null
     * series skips that test, and any series value not listed accepts any height.
     */
    protected boolean checkHeight(final Dive dive)
     {
      final Height h = dive.getHeight();
      if (maxHeight != null && maxHeight.isLowerThan(h))
        return false;
      if (minHeight != null && minHeight.isHigherThan(h))
        return false;

      if (height == null)
        return true;
      switch (height)
       {
        case ONE_METER:
          return h == Height.HEIGHT_1;
        case THREE_METERS:
          return h == Height.HEIGHT_3;
        case PLATFORM:
          return isPlatform(h);
        default:
          return true;
       }
     }

    protected DiveNumber getCanonicalDive(final DiveNumber dn)
     {
      final DiveNumber dn2 = new DiveNumber(dn);
      dn2.setPosition(DiveNumber.Position.STRAIGHT);
      return dn2;
     }

    /**
     * @return true if dive already seen.
     */
    protected boolean diveSeen(final DiveNumber dn)
     {
      // Set.add returns false when the canonical dive is already present, so this is true for a
      // repeat and records the dive otherwise.
      return !seenDives.add( getCanonicalDive(dn) );
     }

    /**
     * Caps the per-segment group requirement: 6 groups on platform, 5 otherwise.
     */
    protected int getPossibleGroupCount()
     {
      return height == Series.Height.PLATFORM ? 6 : 5;
     }

    @Override
    public Ruleset.DiverCheckResult finish()
     {
      final int maxPossibleGroups = getPossibleGroupCount();

      // A segment passes once its distinct groups reach either the required count or the possible
      // count. Example: limitedCount 6 on springboard passes with 5 groups.
      if (limitedGroupCount < getRequiredLimitedGroupCount() && limitedGroupCount < maxPossibleGroups)
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_LIMITED_GROUPS, 0, null);

      if (unlimitedGroupCount < getRequiredUnlimitedGroupCount() && unlimitedGroupCount < maxPossibleGroups)
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_UNLIMITED_GROUPS, 0, null);

      if (groupCount < requiredGroups)
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, 0, null);

      // Fails only when ddSum is strictly above ddLimit, so a sum equal to the limit passes. A
      // null limit skips the check.
      if (ddLimit != null && ddLimit.compareTo(ddSum) < 0)
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_EXCEEDS_DD_LIMIT, 0, null);

      return Ruleset.DiverCheckResult.OK;
     }

    public int getLimitedGroupCount()
     {
      return limitedGroupCount;
     }

    public int getUnlimitedGroupCount()
     {
      return unlimitedGroupCount;
     }

    public int getGroupCount()
     {
      return groupCount;
     }

    public DD getLimitedDivesDD()
     {
      return ddSum;
     }

    /**
     * Uses the same position split as checkDive.
     */
    public boolean isLimited(final Dive dive)
     {
      return dive.getPosition() < limitedCount;
     }
   }

  /**
   * Every dive is unlimited (limitedCount 0), with no DD limit and no unlimited-group minimum.
   * That leaves requiredGroups, height and repeat rules, plus the partner match.
   */
  public static class SyncroDiveValidator extends DiveValidator
   {
    public SyncroDiveValidator(final int diveCount, final int requiredGroups,
                               final Series.Height height,
                               final Height minHeight, final Height maxHeight)
     {
      super(0, diveCount, requiredGroups, null, height, minHeight, maxHeight);
     }

    @Override
    protected int getRequiredUnlimitedGroupCount()
     {
      return 0;
     }

    @Override
    public Ruleset.DiverCheckResult checkDive(final Dive dive)
     {
      // Any Dive that is not a SyncroDive fails here with ClassCastException.
      final SyncroDive sdive = (SyncroDive)dive;
      if (!sdive.getDive().equals(sdive.getDive2()))
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1, null);
      // Compares heights by reference, since Height is an enum.
      if (sdive.getHeight() != sdive.getHeight2())
        return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1, null);
      return super.checkDive(dive);
     }
   }
 }
