package raltavio.competition;

/**
 * The height a dive is performed from, in rising order.
 */
public enum Height
 {
  HEIGHT_1, HEIGHT_3, HEIGHT_5, HEIGHT_7, HEIGHT_10;

  public boolean isLowerThan(final Height other)
   {
    return compareTo(other) < 0;
   }

  public boolean isHigherThan(final Height other)
   {
    return compareTo(other) > 0;
   }
 }
