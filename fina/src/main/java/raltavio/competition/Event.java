package raltavio.competition;

/**
 * What the rules need of an event.
 */
public class Event
 {
  private final boolean syncro;

  public Event(final boolean syncro)
   {
    this.syncro = syncro;
   }

  public boolean isSyncro()
   {
    return syncro;
   }
 }
