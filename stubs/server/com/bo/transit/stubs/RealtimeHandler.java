// Stand-in for the real-time server the app polls for coming departures and vehicle positions;
// answers from the GTFS feed's schedule plus the editable delays in stubs/gtfs/realtime_delays.txt.
package com.bo.transit.stubs;

import com.bo.transit.stubs.GtfsFeed.*;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.*;

import static com.bo.transit.stubs.StubServers.*;

public class RealtimeHandler implements StubServers.JsonHandler {
	static final int MAX_DEPARTURES = 20;
	private final GtfsFeed feed = GtfsFeed.get();

	@Override
	public Object handle(Map<String, String> q) {
		String method = need(q, "method");
		ZonedDateTime now = now();
		long midnight = now.toLocalDate().atStartOfDay(now.getZone()).toEpochSecond(), nowSec = now.toEpochSecond();
		switch (method) {
		case "getStopInfo": {
			String stopId = need(q, "stopId");
			Map<String, Integer> delays = delays();
			List<long[]> times = new ArrayList<>();
			List<Object> rows = new ArrayList<>();
			for (Shifted sr : feed.runsAround(now.toLocalDate())) {
				Run run = sr.run();
				int delay = delays.getOrDefault(run.id, delays.getOrDefault(run.trip.id, 0));
				for (int i = 0; i < run.size() - 1; i++) {
					long time = midnight + sr.shift() + run.dep(i) + delay;
					if (run.stopId(i).equals(stopId) && time >= nowSec) {
						times.add(new long[] { time, rows.size() });
						rows.add(obj("tripId", run.id, "delay", String.valueOf(delay), "time", String.valueOf(time)));
					}
				}
			}
			times.sort(Comparator.comparingLong(t -> t[0]));
			List<Object> out = new ArrayList<>();
			for (int k = 0; k < times.size() && k < MAX_DEPARTURES; k++)
				out.add(rows.get((int) times.get(k)[1]));
			return out;
		}
		case "getVechilePosition": {
			Run run = feed.run(need(q, "tripId"));
			if (run == null)
				return List.of();
			int t = (int) (nowSec - midnight), last = run.size() - 1;
			if (run.arr(last) >= 86400 && t + 86400 <= run.arr(last))
				t += 86400; // a run of yesterday's service still on its way after midnight
			double lat, lon;
			Stop a = feed.stops.get(run.stopId(0)), b = feed.stops.get(run.stopId(last));
			if (t <= run.dep(0)) {
				lat = a.lat;
				lon = a.lon;
			} else if (t >= run.arr(last)) {
				lat = b.lat;
				lon = b.lon;
			} else {
				int i = 0;
				while (run.arr(i + 1) <= t)
					i++;
				a = feed.stops.get(run.stopId(i));
				b = feed.stops.get(run.stopId(i + 1));
				int span = run.arr(i + 1) - run.dep(i);
				double f = span <= 0 ? 0 : Math.max(0, (double) (t - run.dep(i)) / span);
				lat = a.lat + (b.lat - a.lat) * f;
				lon = a.lon + (b.lon - a.lon) * f;
			}
			return List.of(obj("lat", String.format(Locale.ROOT, "%.6f", lat), "lon", String.format(Locale.ROOT, "%.6f", lon)));
		}
		default:
			throw new BadRequest("unknown method " + method);
		}
	}

	/** Reads realtime_delays.txt ("trip_id,delay_seconds"; # comments) afresh on every call. */
	Map<String, Integer> delays() {
		Map<String, Integer> m = new HashMap<>();
		Path p = feed.dir.resolve("realtime_delays.txt");
		try {
			if (Files.exists(p))
				for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
					String[] f = line.trim().split("\\s*,\\s*");
					if (f.length < 2 || f[0].startsWith("#") || f[0].equals("trip_id"))
						continue;
					try {
						m.put(f[0], Integer.parseInt(f[1]));
					} catch (NumberFormatException e) {
						// ignore a malformed line
					}
				}
		} catch (IOException e) {
			// no delays then
		}
		return m;
	}
}
