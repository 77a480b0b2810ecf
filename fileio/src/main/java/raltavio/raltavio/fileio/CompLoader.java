package raltavio.raltavio.fileio;

import raltavio.raltavio.DiveHeight;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.EventPhase;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Schedule;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.UserRulesets;
import raltavio.raltavio.userrules.XMLParser;
import raltavio.platform.persistence.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import org.xml.sax.SAXException;

/**
 * Loads and persists a competition, and all its subelements.
 */
public class CompLoader {
    private static final Logger logger = Logger.getLogger(CompLoader.class.getName());
    
    private final RaltavioFileLoader loader;
    private Competition comp;
    private ByteArrayOutputStream userRulesData;
    
    CompLoader(RaltavioFileLoader loader) {
        this.loader = loader;
    }
    
    /**
     * Returns the loaded competition.
     */
    public Competition getCompetition() {
        return comp;
    }
    
    /**
     * Returns the primary key of the loaded competition.
     */
    public Integer getPk() {
        // This throws NullPointerException if load has not run yet.
        return comp.getPk();
    }
    
    /**
     * Loads an Event.
     */
    public Event loadEvent(RaltavioFileInput in) throws IOException, InvalidFileException {
        Event event = new Event();
        event.setSyncro(in.isBlock(DCFile.Block.SYNCRO_EVENT));
        event.setCompPk(getPk());
        loader.eventLoader.load(in.enterBlock(), event);
        loader.em.persist(event);
        // In RALTAVIO_3 files the event keys are not pushed into the sequence. For other versions
        // the EVENT sequence is advanced past this key so later allocations do not collide with
        // it.
        if(!in.isFileFormatVersion(DCFile.Version.RALTAVIO_3)) {
            loader.moveSequence("EVENT", event.getPk());
        }
        return event;
    }
    
    /**
     * Loads a Competition.
     */
    public Competition load(RaltavioFileInput in) throws IOException, InvalidFileException {
        comp = new Competition();
        // The competition key is always 1. Each child below copies it as its compPk, so it must be
        // set before any block is read.
        comp.setPk(1);
        // This default stays in place when there is no COMP_HBOARD block or its value maps to no
        // DiveHeight.
        comp.setHighBoard(DiveHeight.HEIGHT_10);
        if(in.getFileFormatVersion().isOlderThan(DCFile.Version.RALTAVIO_6)) {
            comp.setOldFile(true);
        }
        
        boolean dateLoaded = false;
        int whichDate = 0;
        
        while(in.startBlock()) {
            if(in.isBlock(DCFile.Block.NAME)) {
                comp.setName(in.readString());
            } else if(in.isBlock(DCFile.Block.UID)) {
                comp.setUid(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_PLACE)) {
                comp.setPlace(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_DATE)) {
                comp.setLegacyDate(in.readString());
                dateLoaded = true;
            } else if(in.isBlock(DCFile.Block.COMP_REFEREE)) {
                comp.setReferee(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_OWNER)) {
                comp.setFileOwner(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_RULESET)) {
                comp.setRuleset(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_TS_RULESET)) {
                comp.setTsRuleset(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_HBOARD)) {
                int boardValue = in.readInt();
                DiveHeight height = DiveHeight.valueOf(boardValue);
                if(height != null) {
                    comp.setHighBoard(height);
                } else {
                    logger.warning("invalid COMP_HBOARD: " + boardValue);
                }
            } else if(in.isBlock(DCFile.Block.DATE)) {
                // Two files styles are handled here. In generic DATE blocks the first one is the
                // start date and the second is the end date, and a third one makes the file
                // invalid. The COMP_STARTDATE2 and COMP_ENDDATE2 blocks set the dates directly and
                // overwrite any earlier value.
                if(whichDate == 0) {
                    comp.setStartDate(in.readDate());
                    whichDate = 1;
                    dateLoaded = true;
                } else if(whichDate == 1) {
                    comp.setEndDate(in.readDate());
                    whichDate = 2;
                } else {
                    throw new InvalidFileException("too many DATE elements in competition");
                }
            } else if(in.isBlock(DCFile.Block.COMP_STARTDATE2)) {
                comp.setStartDate(in.readDate());
                dateLoaded = true;
            } else if(in.isBlock(DCFile.Block.COMP_ENDDATE2)) {
                comp.setEndDate(in.readDate());
            } else if(in.isBlock(DCFile.Block.COMP_WEB_ID)) {
                comp.setWebId(in.readString());
            } else if(in.isBlock(DCFile.Block.COMP_TIMEZONE)) {
                comp.setTimezone(in.readString());
            } else if(in.isBlock(DCFile.Block.TEAM)) {
                Team team = loader.teamLoader.load(in.enterBlock(), new Team());
                team.setCompPk(comp.getPk());
                // Files may carry explicit keys, and the sequence is moved past them so a later
                // nextSequence call cannot hand out a key already used by this file. Block order
                // therefore matters: a team without a key that comes before one with a high key
                // gets its key from the sequence as it stands at that point.
                if(team.getPk() == null) {
                    // No PK stored in the file, allocate a new one
                    team.setPk(loader.nextSequence("TEAM"));
                } else {
                    // Make sequence start after current team
                    loader.moveSequence("TEAM", team.getPk());
                }
                loader.em.persist(team);
            } else if(in.isBlock(DCFile.Block.JUDGE)) {
                Judge judge = loader.judgeLoader.load(in.enterBlock(), new Judge());
                judge.setCompPk(comp.getPk());
                if(judge.getPk() == null) {
                    // No PK stored in the file, allocate a new one
                    judge.setPk(loader.nextSequence("JUDGE"));
                } else {
                    // Make sequence start after current judge
                    loader.moveSequence("JUDGE", judge.getPk());
                }
                loader.em.persist(judge);
            } else if(in.isBlock(DCFile.Block.PARTICIPANT)) {
                Participant participant = loader.ptcpnLoader.load(in.enterBlock(), new Participant());
                participant.setCompPk(comp.getPk());
                if(participant.getPk() == null) {
                    // No PK stored in the file, allocate a new one
                    participant.setPk(loader.nextSequence("PARTICIPANT"));
                } else {
                    // Make sequence start after current participant
                    loader.moveSequence("PARTICIPANT", participant.getPk());
                }
                loader.em.persist(participant);
            } else if(in.isBlock(DCFile.Block.EVENTGROUP)) {
                EventGroup grp = loader.evgrpLoader.load(in.enterBlock(), new EventGroup());
                grp.setCompPk(comp.getPk());
                loader.em.persist(grp);
                if(!in.isFileFormatVersion(DCFile.Version.RALTAVIO_3)) {
                    loader.moveSequence("EVENTGROUP", grp.getPk());
                }
            } else if(in.isBlock(DCFile.Block.EVENT) || in.isBlock(DCFile.Block.SYNCRO_EVENT)) {
                loadEvent(in);
            } else if(in.isBlock(DCFile.Block.SCHEDULE)) {
                Schedule schedule = loader.schedLoader.load(in.enterBlock(), new Schedule());
                // Schedules always get a fresh key from the entity manager's sequence. Any key
                // loaded from the file is overwritten.
                schedule.setPk(loader.em.nextSequence("SCHEDULE"));
                schedule.setCompPk(getPk());
                loader.em.persist(schedule);
            } else if(in.isBlock(DCFile.Block.COMP_USERRULES)) {
                // COMP_USERRULES blocks may repeat. Their bytes are concatenated in file order and
                // only inflated later in getUserRulesets.
                if(userRulesData == null) {
                    userRulesData = new ByteArrayOutputStream(1024);
                }
                userRulesData.write(in.readBlock());
            } else {
                logger.warning("skipping block");
                in.skipBlock();
            }
        }
        
        // Competitions with no date block of any kind get an empty legacy date instead of null.
        if(!dateLoaded) {
            // Default to an empty date
            comp.setLegacyDate("");
        }
        // The competition row is persisted only after all of its children have been persisted.
        loader.em.persist(comp);

        // Only files written in the RALTAVIO_3 format get this conversion, which runs after every
        // event has been persisted so the query below sees them all. It derives phase links from
        // each event's series and cup type and rebuilds participant names.
        if(in.getFileFormatVersion().equals(DCFile.Version.RALTAVIO_3)) {
            resolveEventPhases();
            loader.ptcpnLoader.fixLegacyNames();
        }
        
        return comp;
    }

    /**
     * Returns XML user rulesets.
     */
    public UserRulesets getUserRulesets() throws InvalidFileException {
        // This returns null when the file had no COMP_USERRULES block. The stored data is a
        // deflate-compressed XML stream.
        if(userRulesData == null) {
            return null;
        }
        
        try {
            return XMLParser.parse(
                new InflaterInputStream(new ByteArrayInputStream(userRulesData.toByteArray())));
        } catch(IOException | SAXException ex) {
            // Parse and I/O errors are reported as an invalid file, carrying only the exception
            // text.
            throw new InvalidFileException(ex.toString());
        }
    }
    
    /**
     * A combination of all series and cup types in DC3.
     * 
     * The hashCode is dependent only on series so entries can be placed in a
     * map and then we can check that the cup type is correct in equals. 
     */
    private static final class CupFormat {

        final int series;
        final int type;
        
        CupFormat(int series, int type) {
            this.series = series;
            this.type = type;
        }

        @Override
        public boolean equals(Object other) {
            if(other instanceof CupFormat) {
                CupFormat that = (CupFormat) other;
                return series == that.series && type == that.type;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Only series feeds the hash. Formats with equal series share a bucket, and equals
            // still tells the cup types apart. This keeps hashCode consistent with equals.
            return series;
        }
        
    }
    
    /**
     * Places the various phase events into an array.
     */
    private static final class Phases {
        final Event[] events;
        
        Phases() {
            events = new Event[4];
        }
    }
    
    /**
     * This is the phase value written for each slot index in Phases.events. Slot 1 is the first
     * phase 2 event and slot 2 is the second one, which is moved to phase 3.
     */
    private static final int[] PHASE_TYPES = new int[] {
        0,
        2,
        3,
        65535
    };

    /**
     * Separates all the events into series and phase types and adds a phase event row.
     */
    private void resolveEventPhases() {
        Map<CupFormat, Phases> seriesPhases = new HashMap<>();
        Query query = loader.em.createQuery("SELECT e FROM Event e WHERE e.compPk = :comp");
        query.setParameter("comp", getPk());
        for(Event event : query.getResultList(Event.class)) {
            CupFormat format = new CupFormat(event.getSeries(), event.getCupType());
            // Events whose cup type is 0 belong to no cup and get no phase rows.
            if(format.type == 0) {
                continue;
            }
            Phases phases = seriesPhases.get(format);
            if(phases == null) {
                seriesPhases.put(format, phases = new Phases());
            }
            switch(event.getPhase()) {
                case 0:
                    phases.events[0] = event;
                    break;
                // At most two phase 2 events are kept per format. The first goes in slot 1 and the
                // second in slot 2, and a third would overwrite the second. Phases other than 0, 2
                // and 65535 are ignored.
                case 2:
                    if(phases.events[1] == null) {
                        phases.events[1] = event;
                    } else {
                        phases.events[2] = event;
                    }
                    break;
                case 65535:
                    phases.events[3] = event;
                    break;
            }
        }
        for(Phases phases : seriesPhases.values()) {
            // Each existing phase event links to every existing phase event of the same format.
            for(int i=0; i<4; i++) {
                Event event = phases.events[i];
                if(event == null) {
                    continue;
                }
                // Slot 2 holds the second phase 2 event, which is renumbered to phase 3. Its link
                // rows still use PHASE_TYPES[2], which is 3.
                if(i == 2) {
                    // The second phase 2 event is moved to phase 3
                    event.setPhase(3);
                    loader.em.update(event);
                }
                // This writes one row for every ordered pair of filled slots, each event's link to
                // itself included. A format with all four slots filled produces 16 EventPhase
                // rows.
                for(int j=0; j<4; j++) {
                    Event link = phases.events[j];
                    if(link == null) {
                        continue;
                    }
                    EventPhase eventPhase = new EventPhase();
                    eventPhase.setEventPk(event.getPk());
                    eventPhase.setPhase(PHASE_TYPES[j]);
                    eventPhase.setPhaseEventPk(link.getPk());
                    loader.em.persist(eventPhase);
                }
            }
        }
    }
    
}
