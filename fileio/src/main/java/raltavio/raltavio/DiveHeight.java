package raltavio.raltavio;

/**
 * The high board of a competition, by its height in metres.
 */
public enum DiveHeight {
    HEIGHT_1(1), HEIGHT_3(3), HEIGHT_5(5), HEIGHT_7(7), HEIGHT_10(10);

    private final int metres;

    DiveHeight(int metres) {
        this.metres = metres;
    }

    /**
     * Returns null for a number of metres that no board has.
     */
    public static DiveHeight valueOf(int metres) {
        for(DiveHeight height : values()) {
            if(height.metres == metres) {
                return height;
            }
        }
        return null;
    }
}
