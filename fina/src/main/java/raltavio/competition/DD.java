/*
 * Holds a degree of difficulty as one count of tenths, which gives its ordering, equality, hash,
 * sum and text.
 */
package raltavio.competition;

/**
 * A degree of difficulty in whole units and tenths: DD(3, 1) is 3.1.
 */
public final class DD implements Comparable<DD>
 {
  public static final DD ZERO = new DD(0, 0);

  private final int value;

  public DD(final int whole, final int tenths)
   {
    // Tenths above 9 carry over: DD(0, 31) holds 31 and equals DD(3, 1).
    this.value = whole * 10 + tenths;
   }

  /**
   * The DD in tenths: 31 for 3.1.
   */
  public int getValue()
   {
    return value;
   }

  public DD add(final DD other)
   {
    // Passing the summed tenths as tenths with 0 whole units keeps the total unchanged: 3.1 plus
    // 2.8 is DD(0, 59), which is 5.9.
    return new DD(0, value + other.value);
   }

  @Override
  public int compareTo(final DD other)
   {
    return Integer.compare(value, other.value);
   }

  @Override
  public boolean equals(final Object other)
   {
    return other instanceof DD && ((DD)other).value == value;
   }

  @Override
  public int hashCode()
   {
    return value;
   }

  @Override
  public String toString()
   {
    // Both parts come from the tenths: 31 prints as "3.1".
    return value / 10 + "." + value % 10;
   }
 }
