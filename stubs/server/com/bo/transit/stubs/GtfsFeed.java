// Stand-in for the transit operator's GTFS data behind the app's servers: loads the small
// GTFS feed in stubs/gtfs and expands frequency-based trip templates into concrete runs.
package com.bo.transit.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * The stub reads only stops, routes, calendar, trips, stop_times and frequencies. Agency,
 * calendar_dates and all other GTFS files are ignored. It also requires calendar.txt to exist,
 * whereas GTFS allows a feed to list its service days in calendar_dates.txt alone.
 */
public class GtfsFeed {
	public static class Stop {
		public String id, name, desc;
		public double lat, lon;
	}

	public static class Route {
		public String id, shortName, longName, desc;
		public int type;

		public String displayName() {
			return longName.isEmpty() ? shortName : longName;
		}
	}

	public static class Service {
		public String id;
		public boolean[] days = new boolean[7]; // index = DayOfWeek.getValue() - 1
		public LocalDate start, end;

		public boolean inRange(LocalDate d) {
			return !d.isBefore(start) && !d.isAfter(end);
		}

		/**
		 * Only the weekday flags and the start and end dates decide this. GTFS calendar_dates
		 * exceptions, which add or remove single dates, have no effect in this stub.
		 */
		public boolean runsOn(LocalDate d) {
			return inRange(d) && days[d.getDayOfWeek().getValue() - 1];
		}
	}

	public static class StopTime {
		public String stopId;
		public int arr, dep, seq; // seconds after midnight of the service day
	}

	public static class Trip {
		public String id, routeId, serviceId, headsign;
		public int dir;
		public List<StopTime> times = new ArrayList<>();
	}

	/** A concrete run of a trip: template times shifted by offset seconds. */
	public static class Run {
		public final String id;
		public final Trip trip;
		public final int offset;

		Run(String id, Trip trip, int offset) {
			this.id = id;
			this.trip = trip;
			this.offset = offset;
		}

		public int size() {
			return trip.times.size();
		}

		public String stopId(int i) {
			return trip.times.get(i).stopId;
		}

		public int arr(int i) {
			return trip.times.get(i).arr + offset;
		}

		public int dep(int i) {
			return trip.times.get(i).dep + offset;
		}
	}

	public final Map<String, Stop> stops = new LinkedHashMap<>();
	public final Map<String, Route> routes = new LinkedHashMap<>();
	public final Map<String, Service> services = new LinkedHashMap<>();
	public final Map<String, Trip> trips = new LinkedHashMap<>();
	public final Map<String, Run> runs = new LinkedHashMap<>();
	public final Path dir;

	private static GtfsFeed instance;

	public static synchronized GtfsFeed get() {
		if (instance == null)
			instance = new GtfsFeed(Paths.get(System.getProperty("stubs.gtfs.dir", "stubs/gtfs")));
		return instance;
	}

	public GtfsFeed(Path dir) {
		this.dir = dir;
		try {
			for (Map<String, String> r : read("stops.txt")) {
				Stop s = new Stop();
				s.id = r.get("stop_id");
				s.name = r.getOrDefault("stop_name", "");
				s.desc = r.getOrDefault("stop_desc", "");
				s.lat = Double.parseDouble(r.get("stop_lat"));
				s.lon = Double.parseDouble(r.get("stop_lon"));
				stops.put(s.id, s);
			}
			for (Map<String, String> r : read("routes.txt")) {
				Route x = new Route();
				x.id = r.get("route_id");
				x.shortName = r.getOrDefault("route_short_name", "");
				x.longName = r.getOrDefault("route_long_name", "");
				x.desc = r.getOrDefault("route_desc", "");
				x.type = Integer.parseInt(r.get("route_type"));
				routes.put(x.id, x);
			}
			DateTimeFormatter ymd = DateTimeFormatter.BASIC_ISO_DATE;
			for (Map<String, String> r : read("calendar.txt")) {
				Service s = new Service();
				s.id = r.get("service_id");
				for (DayOfWeek d : DayOfWeek.values())
					s.days[d.getValue() - 1] = "1".equals(r.get(d.name().toLowerCase(Locale.ROOT)));
				s.start = LocalDate.parse(r.get("start_date"), ymd);
				s.end = LocalDate.parse(r.get("end_date"), ymd);
				services.put(s.id, s);
			}
			for (Map<String, String> r : read("trips.txt")) {
				Trip t = new Trip();
				t.id = r.get("trip_id");
				t.routeId = r.get("route_id");
				t.serviceId = r.get("service_id");
				t.headsign = r.getOrDefault("trip_headsign", "");
				String d = r.getOrDefault("direction_id", "");
				t.dir = d.isEmpty() ? 0 : Integer.parseInt(d);
				trips.put(t.id, t);
			}
			for (Map<String, String> r : read("stop_times.txt")) {
				Trip t = trips.get(r.get("trip_id"));
				if (t == null)
					continue;
				StopTime st = new StopTime();
				st.stopId = r.get("stop_id");
				st.arr = secs(r.get("arrival_time"));
				st.dep = r.getOrDefault("departure_time", "").isEmpty() ? st.arr : secs(r.get("departure_time"));
				st.seq = Integer.parseInt(r.get("stop_sequence"));
				t.times.add(st);
			}
			for (Trip t : trips.values()) {
				t.times.sort(Comparator.comparingInt(st -> st.seq));
				if (!t.times.isEmpty()) {
					Stop last = stops.get(t.times.get(t.times.size() - 1).stopId);
					if (t.headsign.isEmpty() && last != null)
						t.headsign = last.name;
				}
			}
			Set<String> templated = new HashSet<>();
			List<Map<String, String>> freqs = Files.exists(dir.resolve("frequencies.txt")) ? read("frequencies.txt") : List.of();
			// The exact_times field of frequencies.txt is not read. Every frequency row is
			// expanded into fixed, evenly spaced concrete runs, even where GTFS would mark the
			// trips as headway-based rather than exactly scheduled.
			for (Map<String, String> r : freqs) {
				Trip t = trips.get(r.get("trip_id"));
				if (t == null || t.times.isEmpty())
					continue;
				templated.add(t.id);
				int base = t.times.get(0).dep, end = secs(r.get("end_time")), step = Integer.parseInt(r.get("headway_secs"));
				for (int s = secs(r.get("start_time")); s < end; s += step) {
					String id = t.id + "-" + hhmmss(s);
					runs.put(id, new Run(id, t, s - base));
				}
			}
			for (Trip t : trips.values())
				if (!templated.contains(t.id))
					runs.put(t.id, new Run(t.id, t, 0));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load GTFS feed from " + dir.toAbsolutePath(), e);
		}
	}

	public Route route(Run r) {
		return routes.get(r.trip.routeId);
	}

	public Service service(Trip t) {
		return services.get(t.serviceId);
	}

	public String stopName(String id) {
		Stop s = stops.get(id);
		return s == null ? id : s.name;
	}

	/** A run seen from another day: its times plus shift are seconds after that day's midnight. */
	public record Shifted(Run run, int shift) {
	}

	/** Runs of the service days before, on and after date, shifted to date's midnight. */
	public List<Shifted> runsAround(LocalDate date) {
		List<Shifted> out = new ArrayList<>();
		for (int d = -1; d <= 1; d++)
			for (Run r : runs.values())
				if (service(r.trip) != null && service(r.trip).runsOn(date.plusDays(d)))
					out.add(new Shifted(r, d * 86400));
		return out;
	}

	/** Run by expanded id, or a template/plain trip id (unshifted). */
	public Run run(String id) {
		Run r = runs.get(id);
		if (r == null && trips.containsKey(id))
			r = new Run(id, trips.get(id), 0);
		return r;
	}

	/** Reads a CSV file with a header line into maps (quoted fields supported). */
	public List<Map<String, String>> read(String file) throws IOException {
		List<Map<String, String>> out = new ArrayList<>();
		String[] head = null;
		for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
			if (line.startsWith("\uFEFF"))
				line = line.substring(1);
			if (line.isBlank())
				continue;
			List<String> f = splitCsv(line);
			if (head == null) {
				head = f.toArray(new String[0]);
				continue;
			}
			Map<String, String> m = new HashMap<>();
			for (int i = 0; i < head.length && i < f.size(); i++)
				m.put(head[i].trim(), f.get(i).trim());
			out.add(m);
		}
		return out;
	}

	static List<String> splitCsv(String line) {
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		boolean q = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (q) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					b.append(c);
					i++;
				}
				else if (c == '"')
					q = false;
				else
					b.append(c);
			} else if (c == '"')
				q = true;
			else if (c == ',') {
				out.add(b.toString());
				b.setLength(0);
			} else
				b.append(c);
		}
		out.add(b.toString());
		return out;
	}

	/** "H:MM:SS" or "HH:MM:SS" to seconds. */
	public static int secs(String t) {
		String[] p = t.trim().split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
	}

	/** Seconds to "HHmmss" (hours may pass 24). */
	public static String hhmmss(int s) {
		return String.format("%02d%02d%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	public static String gtfsTime(int s) {
		return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	public static int hhmmssToSecs(String t) {
		t = t.replace(":", "");
		return Integer.parseInt(t.substring(0, t.length() - 4)) * 3600 + Integer.parseInt(t.substring(t.length() - 4, t.length() - 2)) * 60
				+ Integer.parseInt(t.substring(t.length() - 2));
	}

	/** Weekday by name in any case ("Monday", "MON"); null if unknown. */
	public static DayOfWeek day(String name) {
		String n = name.trim().toUpperCase(Locale.ROOT);
		for (DayOfWeek d : DayOfWeek.values())
			if (n.length() >= 3 && d.name().startsWith(n))
				return d;
		return null;
	}

	public static double distance(Stop a, Stop b) {
		double r = 6371000, dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}
}
