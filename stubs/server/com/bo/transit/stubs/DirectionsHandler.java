// Stand-in for the online directions service (transit mode) that the app calls at /directions/json;
// finds up to three direct rides in the GTFS feed between stops matching origin and destination.
package com.bo.transit.stubs;

import com.bo.transit.stubs.GtfsFeed.*;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static com.bo.transit.stubs.StubServers.*;

/**
 * Unlike the public transit directions service, which geocodes free-text places and plans journeys
 * with walking legs and transfers, this stub matches origin and destination only against stop
 * names, case-insensitively and by substring in either direction. It gives each route one leg with
 * a single transit step, and always returns geocoded_waypoints as an empty list.
 */
public class DirectionsHandler implements StubServers.JsonHandler {
	static final String[] VEHICLE_TYPES = { "TRAM", "SUBWAY", "HEAVY_RAIL", "BUS", "FERRY" };
	static final String[] VEHICLE_NAMES = { "Light rail", "Subway", "Train", "Bus", "Ferry" };
	private final GtfsFeed feed = GtfsFeed.get();

	/** One ride: run from stop index i to j, with absolute epoch seconds. */
	record Ride(Run run, int i, int j, long dep, long arr) {
	}

	@Override
	public Object handle(Map<String, String> q) {
		String origin = q.getOrDefault("origin", "").trim().toLowerCase(Locale.ROOT);
		String dest = q.getOrDefault("destination", "").trim().toLowerCase(Locale.ROOT);
		boolean byArrival = opt(q, "arrival_time") != null;
		long time = epoch(byArrival ? q.get("arrival_time") : q.get("departure_time"));
		ZoneId zone = ZoneId.systemDefault();
		ZonedDateTime at = Instant.ofEpochSecond(time).atZone(zone);
		long midnight = at.toLocalDate().atStartOfDay(zone).toEpochSecond();
		Comparator<Ride> order = byArrival ? Comparator.comparingLong(Ride::arr).thenComparingLong(Ride::dep).reversed()
				: Comparator.comparingLong(Ride::dep).thenComparingLong(Ride::arr);
		List<Ride> rides = new ArrayList<>();
		for (Shifted sr : feed.runsAround(at.toLocalDate())) {
			Run run = sr.run();
			Ride best = null;
			for (int i = 0; i < run.size() - 1; i++) {
				if (!matches(run.stopId(i), origin))
					continue;
				for (int j = i + 1; j < run.size(); j++) {
					if (!matches(run.stopId(j), dest))
						continue;
					Ride r = new Ride(run, i, j, midnight + sr.shift() + run.dep(i), midnight + sr.shift() + run.arr(j));
					if ((byArrival ? r.arr() <= time : r.dep() >= time) && (best == null || order.compare(r, best) < 0))
						best = r;
				}
			}
			if (best != null)
				rides.add(best);
		}
		rides.sort(order);
		List<Object> routes = new ArrayList<>();
		for (Ride r : rides.subList(0, Math.min(3, rides.size())))
			routes.add(route(r, zone));
		return obj("status", routes.isEmpty() ? "ZERO_RESULTS" : "OK", "geocoded_waypoints", List.of(), "routes", routes);
	}

	private boolean matches(String stopId, String text) {
		String name = feed.stopName(stopId).toLowerCase(Locale.ROOT);
		return !text.isEmpty() && (text.contains(name) || name.contains(text));
	}

	private static long epoch(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (RuntimeException e) { // absent, "now" or malformed
			return now().toEpochSecond();
		}
	}

	private Map<String, Object> route(Ride r, ZoneId zone) {
		Route route = feed.route(r.run());
		Stop from = feed.stops.get(r.run().stopId(r.i())), to = feed.stops.get(r.run().stopId(r.j()));
		double metres = 0;
		for (int k = r.i(); k < r.j(); k++)
			metres += GtfsFeed.distance(feed.stops.get(r.run().stopId(k)), feed.stops.get(r.run().stopId(k + 1)));
		Map<String, Object> distance = obj("text", metres >= 1000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000) : Math.round(metres) + " m",
				"value", Math.round(metres));
		long secs = r.arr() - r.dep();
		Map<String, Object> duration = obj("text", durationText(secs), "value", secs);
		Map<String, Object> dep = timeObj(r.dep(), zone), arr = timeObj(r.arr(), zone);
		int type = route.type >= 0 && route.type < VEHICLE_TYPES.length ? route.type : 3;
		String headsign = r.run().trip.headsign;
		Map<String, Object> details = obj("line", obj("short_name", route.shortName, "name", route.longName, "vehicle",
				obj("type", VEHICLE_TYPES[type], "name", VEHICLE_NAMES[type])),
				"departure_stop", obj("name", from.name, "location", loc(from)), "arrival_stop", obj("name", to.name, "location", loc(to)),
				"departure_time", dep, "arrival_time", arr, "headsign", headsign, "num_stops", r.j() - r.i(), "trip_id", r.run().id);
		Map<String, Object> step = obj("distance", distance, "duration", duration, "start_location", loc(from), "end_location", loc(to),
				"html_instructions", VEHICLE_NAMES[type] + " towards " + headsign, "travel_mode", "TRANSIT", "transit_details", details);
		Map<String, Object> leg = obj("departure_time", dep, "arrival_time", arr, "distance", distance, "duration", duration,
				"start_address", from.name, "end_address", to.name, "start_location", loc(from), "end_location", loc(to), "steps", List.of(step));
		return obj("summary", route.shortName, "legs", List.of(leg), "warnings", List.of());
	}

	private static Map<String, Object> loc(Stop s) {
		return obj("lat", s.lat, "lng", s.lon);
	}

	private static Map<String, Object> timeObj(long epoch, ZoneId zone) {
		String text = DateTimeFormatter.ofPattern("h:mma", Locale.ROOT).format(Instant.ofEpochSecond(epoch).atZone(zone)).toLowerCase(Locale.ROOT);
		return obj("text", text, "time_zone", zone.getId(), "value", epoch);
	}

	static String durationText(long secs) {
		long mins = Math.round(secs / 60.0), h = mins / 60, m = mins % 60;
		String ms = m + (m == 1 ? " min" : " mins");
		return h == 0 ? ms : h + (h == 1 ? " hour " : " hours ") + ms;
	}
}
