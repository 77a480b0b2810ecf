package raltavio.raltavio.fileio;

import raltavio.platform.persistence.EntityManager;
import raltavio.raltavio.data.Participant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads participants: NAME is the last name, FIRSTNAME the first. It keeps what it loaded for
 * fixLegacyNames.
 */
class ParticipantLoader extends ItemLoader<Participant> {
    private final EntityManager em;
    private final List<Participant> loaded = new ArrayList<>();

    ParticipantLoader(EntityManager em) {
        super(Participant::setLastName);
        this.em = em;
    }

    @Override
    Participant load(RaltavioFileInput in, Participant participant) throws IOException, InvalidFileException {
        loaded.add(participant);
        return super.load(in, participant);
    }

    @Override
    boolean loadBlock(RaltavioFileInput in, Participant participant) {
        if(in.isBlock(DCFile.Block.FIRSTNAME)) {
            participant.setFirstName(in.readString());
            return true;
        }
        return false;
    }

    /**
     * In RALTAVIO_3 files NAME holds the whole name as "Last, First": splits it at the first comma
     * and updates the participant. A name without a comma stays the last name.
     */
    void fixLegacyNames() {
        for(Participant participant : loaded) {
            String name = participant.getLastName();
            int comma = name.indexOf(',');
            if(comma >= 0) {
                participant.setLastName(name.substring(0, comma).trim());
                participant.setFirstName(name.substring(comma + 1).trim());
                em.update(participant);
            }
        }
    }
}
