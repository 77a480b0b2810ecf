package raltavio.competition;

/**
 * A ruleset, with what its checks of a diver's list report.
 */
public interface Ruleset
 {
  enum DiverCheckStatus
   {
    OK,
    INVALID_DIVELIST,
    INVALID_DIVELIST_WRONG_HEIGHT,
    INVALID_DIVELIST_SAME_DIVE,
    INVALID_DIVELIST_TOO_FEW_LIMITED_GROUPS,
    INVALID_DIVELIST_TOO_FEW_UNLIMITED_GROUPS,
    INVALID_DIVELIST_TOO_FEW_GROUPS,
    INVALID_DIVELIST_EXCEEDS_DD_LIMIT
   }

  /**
   * The position is the 1-based position of the dive, or 0 for the whole list. The message may be
   * null.
   */
  final class DiverCheckResult
   {
    public static final DiverCheckResult OK = new DiverCheckResult(DiverCheckStatus.OK, 0, null);

    private final DiverCheckStatus status;
    private final int position;
    private final String message;

    public DiverCheckResult(final DiverCheckStatus status, final int position, final String message)
     {
      this.status = status;
      this.position = position;
      this.message = message;
     }

    public DiverCheckStatus getStatus()
     {
      return status;
     }

    public int getPosition()
     {
      return position;
     }

    public String getMessage()
     {
      return message;
     }
   }
 }
