package raltavio.competition;

/**
 * A synchronised dive: the second diver's dive number and height beside the first's.
 */
public class SyncroDive extends Dive
 {
  private final DiveNumber dive2;
  private final Height height2;

  public SyncroDive(final int position, final DiveNumber dive, final Height height,
                    final DiveNumber dive2, final Height height2, final DD dd, final Award[] awards)
   {
    super(position, dive, height, dd, awards);
    this.dive2 = dive2;
    this.height2 = height2;
   }

  public DiveNumber getDive2()
   {
    return dive2;
   }

  public Height getHeight2()
   {
    return height2;
   }
 }
