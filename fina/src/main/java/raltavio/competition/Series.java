package raltavio.competition;

/**
 * A series of dives in an event. The rules need only the height it is held at.
 */
public class Series
 {
  public enum Height
   {
    ONE_METER, THREE_METERS, PLATFORM
   }
 }
