/*
 * Checks a competition file's header and hands the rest of the bytes to a CompLoader. That
 * CompLoader gets this loader and can reach its per-type item loaders and its sequence methods.
 * The sequence calls go straight to the entity manager given to the constructor.
 */
package raltavio.raltavio.fileio;

import raltavio.platform.persistence.EntityManager;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Schedule;
import raltavio.raltavio.data.Team;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads a competition file into the entity manager.
 */
public class RaltavioFileLoader {
    final EntityManager em;
    /**
     * Reads an event's series, cup type and phase from their blocks; any other block is left to
     * ItemLoader.load, which skips it.
     */
    final ItemLoader<Event> eventLoader = new ItemLoader<Event>(Event::setName) {
        @Override
        boolean loadBlock(RaltavioFileInput in, Event event) {
            if(in.isBlock(DCFile.Block.EVENT_SERIES)) {
                event.setSeries(in.readInt());
            } else if(in.isBlock(DCFile.Block.EVENT_CUPTYPE)) {
                event.setCupType(in.readInt());
            } else if(in.isBlock(DCFile.Block.EVENT_PHASE)) {
                event.setPhase(in.readInt());
            } else {
                return false;
            }
            return true;
        }
    };
    final ItemLoader<Team> teamLoader = new ItemLoader<>(Team::setName);
    final ItemLoader<Judge> judgeLoader = new ItemLoader<>(Judge::setName);
    final ParticipantLoader ptcpnLoader;
    final ItemLoader<EventGroup> evgrpLoader = new ItemLoader<>(EventGroup::setName);
    final ItemLoader<Schedule> schedLoader = new ItemLoader<Schedule>(Schedule::setName) {
        @Override
        boolean loadBlock(RaltavioFileInput in, Schedule schedule) {
            if(in.isBlock(DCFile.Block.DATE)) {
                schedule.setDate(in.readDate());
                return true;
            }
            return false;
        }
    };

    public RaltavioFileLoader(EntityManager em) {
        this.em = em;
        // Built here, not where it is declared, because it needs the entity manager to update the
        // participants it fixes.
        this.ptcpnLoader = new ParticipantLoader(em);
    }

    /**
     * Reads the file's header and loads the competition that follows it.
     */
    public CompLoader load(InputStream input) throws IOException, InvalidFileException {
        ByteBuffer data = ByteBuffer.wrap(input.readAllBytes());
        // The length check runs first, so a file under four bytes fails here and not with
        // BufferUnderflowException; both magic bytes must match before the version is read.
        if(data.remaining() < 4 || data.get() != 'D' || data.get() != 'C') {
            throw new InvalidFileException("not a competition file");
        }
        // Read as an unsigned 16-bit number. Subtracting 3 maps versions 3 to 6 onto RALTAVIO_3 to
        // RALTAVIO_6, so version 5 gives index 2, RALTAVIO_5.
        int version = data.getShort() & 0xffff;
        if(version < 3 || version > 6) {
            throw new InvalidFileException("unknown file format version " + version);
        }
        CompLoader compLoader = new CompLoader(this);
        // The buffer's position is already past the four header bytes, so the input starts at the
        // first block.
        compLoader.load(new RaltavioFileInput(data, DCFile.Version.values()[version - 3]));
        return compLoader;
    }

    Integer nextSequence(String name) {
        return em.nextSequence(name);
    }

    void moveSequence(String name, int key) {
        em.moveSequence(name, key);
    }
}
