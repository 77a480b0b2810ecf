/*
 * Checks the live-results driver against a stub site on the local machine. It covers what the
 * driver reports about itself, the exact form each operation posts, and the failures on a bad
 * address or an unreachable server. One stub server is shared by all tests. Each test builds a
 * device whose page is the site's competitions path plus the web id "nat" and the suffix "-live",
 * then compares that page's body with the expected form.
 */
package raltavio.io.dclive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.Height;
import raltavio.competition.fina.FINA2013;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.DriverProperty;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;
import raltavio.raltavio.data.Competition;
import stubs.LiveResultsServer;

class DCLiveDriverTest {

	private static LiveResultsServer site;

	private final DCLiveDriver driver = new DCLiveDriver();
	private final Competition comp = new Competition();
	private final Dive dive = new Dive(2, FINA2013.parseDive("107B"), Height.HEIGHT_3, new DD(3, 1),
			new Award[] { new Award(70), new Award(75), new Award(80) });
	private final DeviceHost host = new DeviceHost() {
		public Competition getCompetition() {
			return comp;
		}

		public Dive getCurrentDive() {
			return dive;
		}
	};

	@BeforeAll
	static void startSite() throws IOException {
		site = new LiveResultsServer(0);
	}

	@AfterAll
	static void stopSite() {
		site.stop();
	}

	private Device device(String addr) throws InvalidConfigurationException {
		Properties props = new Properties();
		props.setProperty("addr", addr);
		props.setProperty("compidsuffix", "-live");
		// The non-ASCII name checks that the form is encoded as UTF-8: Å becomes %C3%85.
		comp.setName("Nationals Åbo");
		comp.setPlace("Pool");
		comp.setWebId("nat");
		// No channel is given, since the driver reports IOType.PRIVATE.
		return driver.newDevice(host, props, null);
	}

	private static String page() throws IOException, InterruptedException {
		// This is the same address the device posts to: the competitions path plus "nat" and
		// "-live".
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(site.getAddress() + "competitions/nat-live")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void describesItself() {
		assertEquals("Live results web site", driver.getName());
		assertArrayEquals(new String[] { "addr", "compidsuffix" },
				Arrays.stream(driver.getProperties()).map(DriverProperty::getId).toArray());
		assertEquals("Suffix of the competition ID", driver.getPropertyName(driver.getProperties()[1]));
		assertTrue(driver.getDefaultValue("addr").startsWith("http"));
		assertEquals(IOType.PRIVATE, driver.getIOType());
		assertTrue(driver.isOperationSupported(DeviceOperation.DISPLAY_AWARDS));
	}

	@Test
	void presentsTheCompetition() throws Exception {
		device(site.getAddress() + "competitions/").perform(DeviceOperation.PRESENT_COMPETITION);
		assertEquals("op=competition&name=Nationals+%C3%85bo&place=Pool", page());
	}

	@Test
	void displaysTheAwards() throws Exception {
		device(site.getAddress() + "competitions/").perform(DeviceOperation.DISPLAY_AWARDS);
		// Position 2 is sent as dive 3, DD (3, 1) prints as 3.1, and awards 70, 75 and 80 print as
		// 7.0, 7.5 and 8.0.
		assertEquals("op=awards&dive=3&dd=3.1&awards=7.0%2C7.5%2C8.0", page());
	}

	@Test
	void failsOnABadAddressOrSite() throws Exception {
		// Both addresses fail when the device is made, not when it posts.
		assertThrows(InvalidConfigurationException.class, () -> device("scores/competitions/"));
		assertThrows(InvalidConfigurationException.class, () -> device("ftp://127.0.0.1/"));
		int port;
		// Opening and closing a socket on port 0 yields a port that nothing listens on, so the
		// post fails with an IOException.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Device unreachable = device("http://127.0.0.1:" + port + "/");
		assertThrows(IOException.class, () -> unreachable.perform(DeviceOperation.PRESENT_COMPETITION));
	}
}
