/*
 * Checks that competition files, built byte by byte with the TestFiles helpers, load into an
 * EntityManager as the expected entities. Each test passes a byte array through
 * RaltavioFileLoader, reads the stored rows back with a query on one field, and compares lists of
 * their values, so the load must come before the queries. Besides plain content, the tests cover
 * key numbering, the conversion of version-3 files, the date blocks of versions 5 and 6, user
 * rulesets split over deflated blocks, and files the loader refuses.
 */
package raltavio.raltavio.fileio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static raltavio.raltavio.fileio.DCFile.Block.*;
import static raltavio.raltavio.fileio.TestFiles.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

import raltavio.platform.persistence.EntityManager;
import raltavio.raltavio.DiveHeight;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.EventPhase;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Schedule;
import raltavio.raltavio.data.Team;

class CompLoaderTest {
    /**
     * JUnit creates a new test instance for each test method by default, so each test gets its own
     * EntityManager; expected keys such as the competition key 1 depend on that.
     */
    private final EntityManager em = new EntityManager();

    /**
     * Wraps the bytes in a stream so that the loader reads them as it would read a file.
     */
    private CompLoader load(byte[] file) throws IOException {
        return new RaltavioFileLoader(em).load(new ByteArrayInputStream(file));
    }

    /**
     * Builds a query such as "SELECT x FROM Team x WHERE x.compPk = :v", so the entity name is the
     * class's simple name and field must be a property name. The tests compare the results as
     * ordered lists, so they rely on the order the query returns.
     */
    private <T> List<T> stored(Class<T> type, String field, Object value) {
        return em.createQuery("SELECT x FROM " + type.getSimpleName() + " x WHERE x." + field + " = :v")
            .setParameter("v", value).getResultList(type);
    }

    /**
     * Maps each item to one value so that a whole result can be compared with a single List.of.
     */
    private static <T> List<Object> each(List<T> items, Function<T, Object> field) {
        return items.stream().map(field).collect(Collectors.toList());
    }

    /**
     * Compresses the text in the zlib format that DeflaterOutputStream writes.
     */
    private static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try(DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The bytes are read only after the try block, because closing the deflater writes the
        // rest of the compressed data and its trailer.
        return out.toByteArray();
    }

    @Test
    void loadsACompetitionFile() throws IOException {
        // Two DATE blocks in a version-6 file give the start date and then the end date. The UID
        // block is not checked by any assertion.
        CompLoader loader = load(file(6, string(NAME, "Nationals"), string(COMP_PLACE, "Pool"), string(COMP_WEB_ID, "nat"),
            date(DATE, 1000), date(DATE, 2000), integer(COMP_HBOARD, 5), integer(EVENT_PHASE, 9),
            block(TEAM, string(NAME, "Blue")), block(TEAM, integer(PK, 5), string(NAME, "Red")), block(TEAM),
            block(JUDGE, string(NAME, "Judge")),
            block(PARTICIPANT, integer(PK, 3), string(NAME, "Smith"), string(FIRSTNAME, "Ann"), string(UID, "skipped")),
            block(EVENTGROUP, integer(PK, 2), string(NAME, "Seniors")),
            block(EVENT, integer(PK, 7), string(NAME, "3 m"), integer(EVENT_SERIES, 1)),
            block(SYNCRO_EVENT, integer(PK, 8), string(NAME, "Synchro")),
            block(SCHEDULE, integer(PK, 99), string(NAME, "Day 1"), date(DATE, 3000))));
        Competition comp = loader.getCompetition();
        // The first competition stored in this EntityManager gets the key 1.
        assertEquals(1, loader.getPk());
        assertEquals(List.of(comp), stored(Competition.class, "pk", 1));
        assertEquals(List.of("Nationals", "Pool", "nat", new Date(1000), new Date(2000), DiveHeight.HEIGHT_5),
            List.of(comp.getName(), comp.getPlace(), comp.getWebId(), comp.getStartDate(), comp.getEndDate(), comp.getHighBoard()));
        // With both DATE blocks present, the legacy date stays null; a version-6 file without any
        // DATE block gives an empty string instead, as readsCompetitionDates shows.
        assertFalse(comp.isOldFile());
        assertNull(comp.getLegacyDate());
        // A team without a key takes the sequence as it stands: before the key 5 and after it.
        assertEquals(List.of(1, 5, 6), each(stored(Team.class, "compPk", 1), Team::getPk));
        // The judge block has no PK, so the judge takes 1 from its sequence.
        assertEquals(List.of(1), each(stored(Judge.class, "compPk", 1), Judge::getPk));
        Participant participant = stored(Participant.class, "compPk", 1).get(0);
        assertEquals(List.of(3, "Smith", "Ann"), List.of(participant.getPk(), participant.getLastName(), participant.getFirstName()));
        assertEquals(List.of("Seniors"), each(stored(EventGroup.class, "compPk", 1), EventGroup::getName));
        List<Event> events = stored(Event.class, "compPk", 1);
        // The plain event and the synchro event are stored as the same entity type, in block
        // order, and only the synchro flag tells them apart.
        assertEquals(List.of(7, 8), each(events, Event::getPk));
        assertEquals(List.of(false, true), each(events, Event::isSyncro));
        assertEquals(1, events.get(0).getSeries());
        Schedule schedule = stored(Schedule.class, "compPk", 1).get(0);
        // The schedule's PK of 99 in the file is not kept: it is stored with the key 1.
        assertEquals(List.of(1, "Day 1", new Date(3000)), List.of(schedule.getPk(), schedule.getName(), schedule.getDate()));
        // After a version-6 load each sequence continues one past the highest key loaded: events 7
        // and 8 give 9, group 2 gives 3, participant 3 gives 4.
        assertEquals(List.of(9, 3, 4), List.of(em.nextSequence("EVENT"), em.nextSequence("EVENTGROUP"), em.nextSequence("PARTICIPANT")));
        // The file has no COMP_USERRULES block, so there are no user rulesets.
        assertNull(loader.getUserRulesets());
    }

    /**
     * Builds an event block with series 1 and the given key, phase and cup type.
     */
    private static byte[] event(int pk, int phase, int cupType) {
        return block(EVENT, integer(PK, pk), integer(EVENT_SERIES, 1), integer(EVENT_CUPTYPE, cupType), integer(EVENT_PHASE, phase));
    }

    @Test
    void convertsRaltavio3Files() throws IOException {
        // Events 1 to 4 share cup type 4, and event 5 has cup type 0. The first participant's NAME
        // holds "last , first" with extra spaces; the second has no comma.
        load(file(3, event(1, 0, 4), event(2, 2, 4), event(3, 2, 4), event(4, 65535, 4), event(5, 2, 0),
            block(PARTICIPANT, string(NAME, "Smith , Ann ")), block(PARTICIPANT, integer(PK, 2), string(NAME, "Cher"))));
        assertEquals(List.of(0, 2, 3, 65535, 2), each(stored(Event.class, "compPk", 1), Event::getPhase));
        int rows = 0;
        for(int pk = 1; pk <= 5; pk++) {
            // Counts the phase links of all five events together.
            rows += stored(EventPhase.class, "eventPk", pk).size();
        }
        assertEquals(16, rows);
        List<EventPhase> phases = stored(EventPhase.class, "eventPk", 3);
        // Event 3 gets one link to each of events 1 to 4. Events 2 and 3 both have phase 2, and in
        // these links the second of them appears as phase 3, while the stored events keep 0, 2, 2,
        // 65535.
        assertEquals(List.of(0, 2, 3, 65535), each(phases, EventPhase::getPhase));
        assertEquals(List.of(1, 2, 3, 4), each(phases, EventPhase::getPhaseEventPk));
        List<Participant> participants = stored(Participant.class, "compPk", 1);
        // The name is split at the comma and trimmed: "Smith , Ann " gives Smith and Ann, and
        // "Cher" without a comma gives only a last name and a null first name.
        assertEquals(Arrays.asList("Smith", "Ann", "Cher", null), Arrays.asList(participants.get(0).getLastName(),
            participants.get(0).getFirstName(), participants.get(1).getLastName(), participants.get(1).getFirstName()));
        // Unlike the version-6 test, the EVENT sequence still yields 1 after this version-3 load.
        assertEquals(1, em.nextSequence("EVENT"));
    }

    @Test
    void readsCompetitionDates() throws IOException {
        // A third DATE block is refused in a version-6 file.
        assertThrows(InvalidFileException.class, () -> load(file(6, date(DATE, 1), date(DATE, 2), date(DATE, 3))));
        // In a version-5 file the start and end dates come from COMP_STARTDATE2 and COMP_ENDDATE2,
        // not from the single DATE, and COMP_HBOARD 4 maps to HEIGHT_10.
        Competition comp = load(file(5, date(DATE, 1), date(COMP_STARTDATE2, 10), date(COMP_ENDDATE2, 20),
            integer(COMP_HBOARD, 4))).getCompetition();
        assertEquals(List.of(new Date(10), new Date(20), DiveHeight.HEIGHT_10), List.of(comp.getStartDate(), comp.getEndDate(), comp.getHighBoard()));
        assertTrue(comp.isOldFile());
        // A version-6 file without any DATE block gives an empty legacy date, not null.
        assertEquals("", load(file(6, string(NAME, "No date"))).getCompetition().getLegacyDate());
    }

    @Test
    void readsDeflatedUserRulesets() throws IOException {
        // The compressed rulesets are split after byte 10 into two COMP_USERRULES blocks with a
        // NAME block between them, so the loader must join the pieces in file order before it
        // inflates them.
        byte[] rules = deflate("<userrulesets><ruleset name=\"Club\" dives=\"5\"/><ruleset name=\"Kids\"/></userrulesets>");
        CompLoader loader = load(file(6, block(COMP_USERRULES, Arrays.copyOf(rules, 10)), string(NAME, "Nationals"),
            block(COMP_USERRULES, Arrays.copyOfRange(rules, 10, rules.length))));
        // The map is keyed by ruleset name in document order. Each ruleset's other attributes form
        // its inner map, so "Kids" has an empty map.
        Map<String, Map<String, String>> rulesets = loader.getUserRulesets().getRulesets();
        assertEquals(List.of("Club", "Kids"), List.copyOf(rulesets.keySet()));
        assertEquals(Map.of("dives", "5"), rulesets.get("Club"));
        // One input is valid zlib holding cut-off XML, and the other is three bytes that are not a
        // deflate stream. The load itself succeeds, and only getUserRulesets throws.
        for(byte[] corrupt : new byte[][] {deflate("<userrulesets><ruleset"), {1, 2, 3}}) {
            CompLoader corrupted = load(file(6, block(COMP_USERRULES, corrupt)));
            assertThrows(InvalidFileException.class, corrupted::getUserRulesets);
        }
    }

    @Test
    void refusesBadFiles() {
        // Refused inputs: a wrong first magic byte, versions 2 and 7, a header cut after two
        // bytes, and a file cut at 12 bytes, which ends 2 bytes into the 9-byte NAME payload (4
        // header bytes plus 6 block-header bytes come first).
        for(byte[] bad : new byte[][] {{'X', 'C', 0, 6}, file(2), file(7), {'D', 'C'},
                Arrays.copyOf(file(6, string(NAME, "Nationals")), 12)}) {
            assertThrows(InvalidFileException.class, () -> load(bad));
        }
    }
}
