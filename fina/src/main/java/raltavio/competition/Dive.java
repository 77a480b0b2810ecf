package raltavio.competition;

/**
 * One dive of a diver's list, with the judges' awards.
 */
public class Dive
 {
  private final int position;
  private final DiveNumber dive;
  private final Height height;
  private final DD dd;
  private final Award[] awards;

  /**
   * @param position the 0-based position of the dive in the list.
   */
  public Dive(final int position, final DiveNumber dive, final Height height, final DD dd, final Award[] awards)
   {
    this.position = position;
    this.dive = dive;
    this.height = height;
    this.dd = dd;
    this.awards = awards;
   }

  public int getPosition()
   {
    return position;
   }

  public DiveNumber getDive()
   {
    return dive;
   }

  public Height getHeight()
   {
    return height;
   }

  public DD getDD()
   {
    return dd;
   }

  public Award[] getAwards()
   {
    return awards;
   }
 }
