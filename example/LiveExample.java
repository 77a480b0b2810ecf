// Does the part of the larger program that loads these libraries: loads a competition file,
// presents the competition on a live-results site through DCLiveDriver, then displays one dive's
// awards there and prints its DD, the awards that count and their sum.
// Usage: LiveExample FILE ADDRESS DIVE HEIGHT_IN_METRES AWARD...

import raltavio.competition.Award;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.fina.FINA2013;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.dclive.DCLiveDriver;
import raltavio.platform.persistence.EntityManager;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.fileio.CompLoader;
import raltavio.raltavio.fileio.RaltavioFileLoader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

public class LiveExample {

	public static void main(String[] args) throws Exception {
		CompLoader loader;
		try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
			loader = new RaltavioFileLoader(new EntityManager()).load(in);
		}
		Competition comp = loader.getCompetition();

		DiveNumber number = FINA2013.parseDive(args[2]);
		Height height = Height.valueOf("HEIGHT_" + args[3]);
		Award[] awards = new Award[args.length - 4];
		for (int i = 0; i < awards.length; i++)
			awards[i] = new Award((int) Math.round(Double.parseDouble(args[4 + i]) * 10));
		Dive dive = new Dive(0, number, height, FINA2013.calculateDD(number, height), awards);

		Properties props = new Properties();
		props.setProperty("addr", args[1]);
		Device device = new DCLiveDriver().newDevice(new DeviceHost() {
			public Competition getCompetition() {
				return comp;
			}

			public Dive getCurrentDive() {
				return dive;
			}
		}, props, null);
		device.perform(DeviceOperation.PRESENT_COMPETITION);
		device.perform(DeviceOperation.DISPLAY_AWARDS);

		Event event = new Event(false);
		System.out.println("DD: " + dive.getDD());
		System.out.println("Awards that count: " + Arrays.toString(FINA2013.calculateEffectiveAwards(event, dive)));
		System.out.println("Sum: " + FINA2013.calculateSum(event, awards, awards.length, false));
	}
}
