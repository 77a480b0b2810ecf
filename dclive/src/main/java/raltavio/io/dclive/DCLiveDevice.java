/*
 * Turns each device operation into one URL-encoded form, posted to the competition's live-results
 * page. The constructor reads and checks the base address, so a relative or non-HTTP address fails
 * when the device is made, not at its first post. perform asks the host for the competition or
 * current dive on every call, so later changes are picked up. post also rebuilds the page address
 * on every call from the base, the competition's web id and the suffix.
 */
package raltavio.io.dclive;

import raltavio.competition.Award;
import raltavio.competition.Dive;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.InvalidConfigurationException;
import raltavio.raltavio.data.Competition;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.StringJoiner;

/**
 * Presents the program's competition, and the awards of its current dive, on a live-results site:
 * each as a form posted to the competition's page, the address plus the competition's web id plus
 * the suffix.
 */
public class DCLiveDevice implements Device {

	private final DeviceHost host;
	private final String addr;
	private final String suffix;

	public DCLiveDevice(DeviceHost host, Properties props) throws InvalidConfigurationException {
		this.host = host;
		// Without addr in the settings, the driver's own default is used.
		addr = props.getProperty("addr", new DCLiveDriver().getDefaultValue("addr"));
		suffix = props.getProperty("compidsuffix", "");
		try {
			URI uri = new URI(addr);
			if (uri.getScheme() == null || !uri.getScheme().matches("(?i)https?") || uri.getHost() == null)
				throw new URISyntaxException(addr, "not absolute");
		} catch (URISyntaxException ex) {
			throw new InvalidConfigurationException("addr is not an absolute http or https URL: " + addr);
		}
	}

	public void perform(DeviceOperation op) throws IOException {
		switch (op) {
		case PRESENT_COMPETITION:
			Competition comp = host.getCompetition();
			// A null name or place is sent as an empty value, e.g. "name=&place=Pool".
			post("op=competition&name=" + encode(comp.getName()) + "&place=" + encode(comp.getPlace()));
			break;
		case DISPLAY_AWARDS:
			Dive dive = host.getCurrentDive();
			StringJoiner awards = new StringJoiner(",");
			for (Award award : dive.getAwards())
				awards.add(award.toString());
			// Position counts from zero, so position 2 is sent as dive=3. The awards are joined by
			// commas and encoded as one value, so "7.0,7.5,8.0" becomes "7.0%2C7.5%2C8.0".
			post("op=awards&dive=" + (dive.getPosition() + 1) + "&dd=" + dive.getDD() + "&awards="
					+ encode(awards.toString()));
			break;
		}
	}

	private static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private void post(String form) throws IOException {
		URL page = new URL(addr + host.getCompetition().getWebId() + suffix);
		HttpURLConnection conn = (HttpURLConnection) page.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			// Any status outside 200 to 299 is an error, and the finally block still closes the
			// connection.
			if (status / 100 != 2)
				throw new IOException("HTTP status " + status + " from " + page);
		} finally {
			conn.disconnect();
		}
	}
}
