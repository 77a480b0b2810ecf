package raltavio.raltavio.fileio;

/**
 * The competition file format: the bytes 'D' 'C', a 16-bit version number, then blocks.
 */
public final class DCFile {
    private DCFile() {
    }

    /**
     * The versions of the format, numbered 3 to 6 in a file's header.
     */
    public enum Version {
        RALTAVIO_3, RALTAVIO_4, RALTAVIO_5, RALTAVIO_6;

        public boolean isOlderThan(Version other) {
            return compareTo(other) < 0;
        }
    }

    /**
     * The blocks of a file, each with the fixed code that tags it.
     */
    public enum Block {
        NAME(1), UID(2), PK(3), DATE(4), FIRSTNAME(5),
        COMP_PLACE(16), COMP_DATE(17), COMP_REFEREE(18), COMP_OWNER(19), COMP_RULESET(20),
        COMP_TS_RULESET(21), COMP_HBOARD(22), COMP_STARTDATE2(23), COMP_ENDDATE2(24),
        COMP_WEB_ID(25), COMP_TIMEZONE(26), COMP_USERRULES(27),
        TEAM(32), JUDGE(33), PARTICIPANT(34), EVENTGROUP(35), EVENT(36), SYNCRO_EVENT(37), SCHEDULE(38),
        EVENT_SERIES(48), EVENT_CUPTYPE(49), EVENT_PHASE(50);

        final int code;

        Block(int code) {
            this.code = code;
        }
    }
}
