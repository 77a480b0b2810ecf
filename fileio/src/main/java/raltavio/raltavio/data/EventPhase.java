package raltavio.raltavio.data;

/**
 * Links an event to another phase event of its cup, with that event's phase.
 */
public class EventPhase {
    private Integer eventPk;
    private int phase;
    private Integer phaseEventPk;

    public Integer getEventPk() {
        return eventPk;
    }

    public void setEventPk(Integer eventPk) {
        this.eventPk = eventPk;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public Integer getPhaseEventPk() {
        return phaseEventPk;
    }

    public void setPhaseEventPk(Integer phaseEventPk) {
        this.phaseEventPk = phaseEventPk;
    }
}
