/*
 * A named competition item with a synchro flag and three integer settings. RaltavioFileLoader's
 * event loader fills those three from the EVENT_SERIES, EVENT_CUPTYPE and EVENT_PHASE blocks.
 */
package raltavio.raltavio.data;

public class Event extends NamedItem {
    private boolean syncro;
    private int series;
    private int cupType;
    private int phase;

    public boolean isSyncro() {
        return syncro;
    }

    public void setSyncro(boolean syncro) {
        this.syncro = syncro;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public int getCupType() {
        return cupType;
    }

    public void setCupType(int cupType) {
        this.cupType = cupType;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
}
