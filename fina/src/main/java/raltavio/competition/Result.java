package raltavio.competition;

/**
 * A score in hundredths of a point: 2250 is 22.50.
 */
public final class Result
 {
  private final int value;

  public Result(final int value)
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
    return String.format("%d.%02d", value / 100, value % 100);
   }
 }
