/*
 * Holds a dive number as separate mutable parts: a direction, a position, flags for flying,
 * armstand and ruleset-specific numbers, and counts of half somersaults and half twists. The
 * setters fill these in one by one, and the copy constructor duplicates all seven fields. getGroup
 * derives the group from the parts rather than storing it. equals and hashCode cover all seven
 * fields, so an instance held as a key in a hashed collection must not change afterwards.
 */
package raltavio.competition;

import java.util.Objects;

/**
 * A dive number taken apart. Somersaults and twists are the digits as written in the number, in
 * half somersaults and half twists.
 */
public class DiveNumber
 {
  public enum Direction
   {
    FRONT(1), BACK(2), REVERSE(3), INWARD(4);

    public final int digit;

    Direction(final int digit)
     {
      this.digit = digit;
     }

    /**
     * Overloads the enum's generated valueOf(String) with a lookup by digit. A digit outside 1 to
     * 4 throws IllegalArgumentException with the digit as its message.
     */
    public static Direction valueOf(final int digit)
     {
      for (final Direction direction : values())
        if (direction.digit == digit)
          return direction;
      throw new IllegalArgumentException(String.valueOf(digit));
     }
   }

  public enum Position
   {
    STRAIGHT('A'), PIKE('B'), TUCK('C'), FREE('D');

    public final char letter;

    Position(final char letter)
     {
      this.letter = letter;
     }

    /**
     * Looks a position up by its letter; any letter other than A to D throws
     * IllegalArgumentException with the letter as its message.
     */
    public static Position valueOf(final char letter)
     {
      for (final Position position : values())
        if (position.letter == letter)
          return position;
      throw new IllegalArgumentException(String.valueOf(letter));
     }
   }

  /**
   * The group, the first digit of the number.
   */
  public enum Group
   {
    /**
     * The first four groups must stay in the same order as Direction, because getGroup finds a
     * group by indexing values() with a direction's digit.
     */
    FRONT(1), BACK(2), REVERSE(3), INWARD(4), TWISTING(5), ARMSTAND(6);

    public final int digit;

    Group(final int digit)
     {
      this.digit = digit;
     }
   }

  private Direction direction;
  private Position position;
  private boolean flying;
  private boolean armstand;
  private int somersaults;
  private int twists;
  private boolean rulesetSpecific;

  public DiveNumber()
   {
   }

  /**
   * Copies every field that equals compares, so the copy equals the original until one of them
   * changes.
   */
  public DiveNumber(final DiveNumber other)
   {
    direction = other.direction;
    position = other.position;
    flying = other.flying;
    armstand = other.armstand;
    somersaults = other.somersaults;
    twists = other.twists;
    rulesetSpecific = other.rulesetSpecific;
   }

  /**
   * The checks run in order: armstand comes first, even for a twisting armstand number such as
   * 6243D, which is group 6; then twisting; and only then the direction.
   */
  public Group getGroup()
   {
    if (armstand)
      return Group.ARMSTAND;
    if (isTwisted())
      return Group.TWISTING;
    // With direction null this throws NullPointerException, so the direction must be set for
    // numbers that are neither armstand nor twisted. For example, BACK has the digit 2, which
    // gives index 1, the BACK group.
    return Group.values()[direction.digit - 1];
   }

  public Direction getDirection()
   {
    return direction;
   }

  public void setDirection(final Direction direction)
   {
    this.direction = direction;
   }

  public Position getPosition()
   {
    return position;
   }

  public void setPosition(final Position position)
   {
    this.position = position;
   }

  public boolean isFlying()
   {
    return flying;
   }

  public void setFlying(final boolean flying)
   {
    this.flying = flying;
   }

  public boolean isArmstand()
   {
    return armstand;
   }

  public void setArmstand(final boolean armstand)
   {
    this.armstand = armstand;
   }

  public int getSomersaults()
   {
    return somersaults;
   }

  public void setSomersaults(final int somersaults)
   {
    this.somersaults = somersaults;
   }

  public int getTwists()
   {
    return twists;
   }

  public void setTwists(final int twists)
   {
    this.twists = twists;
   }

  /**
   * A number that one ruleset defines for itself.
   */
  public boolean isRulesetSpecific()
   {
    return rulesetSpecific;
   }

  public void setRulesetSpecific(final boolean rulesetSpecific)
   {
    this.rulesetSpecific = rulesetSpecific;
   }

  /**
   * Twists count in halves, so any count above 0, even a single half twist, makes the number
   * twisted.
   */
  public boolean isTwisted()
   {
    return twists > 0;
   }

  public boolean isStraight()
   {
    return position == Position.STRAIGHT;
   }

  public boolean isPike()
   {
    return position == Position.PIKE;
   }

  public boolean isTuck()
   {
    return position == Position.TUCK;
   }

  public boolean isFree()
   {
    return position == Position.FREE;
   }

  public boolean isFront()
   {
    return direction == Direction.FRONT;
   }

  public boolean isBack()
   {
    return direction == Direction.BACK;
   }

  public boolean isReverse()
   {
    return direction == Direction.REVERSE;
   }

  public boolean isInward()
   {
    return direction == Direction.INWARD;
   }

  @Override
  public boolean equals(final Object other)
   {
    if (!(other instanceof DiveNumber))
      return false;
    final DiveNumber that = (DiveNumber)other;
    // rulesetSpecific is part of equality, so a ruleset-specific number never equals a standard
    // number with the same digits.
    return direction == that.direction && position == that.position && flying == that.flying
      && armstand == that.armstand && somersaults == that.somersaults && twists == that.twists
      && rulesetSpecific == that.rulesetSpecific;
   }

  @Override
  public int hashCode()
   {
    return Objects.hash(direction, position, flying, armstand, somersaults, twists, rulesetSpecific);
   }
 }
