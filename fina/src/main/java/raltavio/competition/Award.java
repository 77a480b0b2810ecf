package raltavio.competition;

/**
 * One judge's award in tenths of a point: 75 is 7.5.
 */
public final class Award
 {
  private final int value;

  public Award(final int value)
   {
    this.value = value;
   }

  public int getValue()
   {
    return value;
   }

  @Override
  public String toString()
   {
    return value / 10 + "." + value % 10;
   }
 }
