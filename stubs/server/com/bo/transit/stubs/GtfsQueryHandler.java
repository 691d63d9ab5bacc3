// Stand-in for the GTFS query server that the app reaches at its queryURL string; serves a small
// GTFS feed from stubs/gtfs. GET /gtfs?method=...&params -> JSON array.
package com.bo.transit.stubs;

import com.bo.transit.stubs.GtfsFeed.*;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.bo.transit.stubs.StubServers.*;

public class GtfsQueryHandler implements StubServers.JsonHandler {
	private final GtfsFeed feed = GtfsFeed.get();

	@Override
	public Object handle(Map<String, String> q) {
		String method = need(q, "method");
		switch (method) {
		case "getRoutesByType": {
			int type = Integer.parseInt(need(q, "routeType"));
			return feed.routes.values().stream().filter(r -> r.type == type)
					.map(r -> obj("route_id", r.id, "route_short_name", r.shortName, "route_long_name", r.longName, "route_desc", r.desc,
							"route_type", String.valueOf(r.type)))
					.collect(Collectors.toList());
		}
		case "getStopsByRouteType":
			return stops(servedBy(Integer.parseInt(need(q, "routeType"))));
		case "getStopsByRoute": {
			String routeId = need(q, "routeId"), type = opt(q, "routeType");
			Route r = feed.routes.get(routeId);
			if (r == null || type != null && r.type != Integer.parseInt(type))
				return List.of();
			List<Object> out = new ArrayList<>();
			for (int dir = 0; dir <= 1; dir++)
				out.addAll(routeStops(routeId, dir, -1));
			return out;
		}
		case "getStopsByRouteAndFrom": {
			String routeId = need(q, "routeId"), stopId = need(q, "stopId");
			LocalDate date = date(need(q, "todayStr"));
			return stops(after(stopId, date, t -> t.routeId.equals(routeId)));
		}
		case "getStopsByRouteAndStopFrom":
			return routeStops(need(q, "routeId"), Integer.parseInt(need(q, "directionId")), Integer.parseInt(need(q, "stopSequence")));
		case "getStopsByStopFrom": {
			String stopId = need(q, "stopFromId"), type = opt(q, "routeType");
			LocalDate date = date(need(q, "todayStr"));
			return stops(after(stopId, date, t -> type == null || feed.routes.get(t.routeId).type == Integer.parseInt(type)));
		}
		case "getStopByStopId": {
			String id = need(q, "stopId");
			return stops(s -> s.id.equals(id));
		}
		case "getStopsByName": {
			String name = need(q, "stopName").toLowerCase(Locale.ROOT);
			return stops(s -> s.name.toLowerCase(Locale.ROOT).contains(name));
		}
		case "getStopsByRouteTypeAndStopName": {
			String name = need(q, "stopNameLike").toLowerCase(Locale.ROOT);
			return stops(servedBy(Integer.parseInt(need(q, "routeType"))).and(s -> s.name.toLowerCase(Locale.ROOT).contains(name)));
		}
		case "getStopsByLatLot": {
			double nwLat = Double.parseDouble(need(q, "nwLat")), nwLon = Double.parseDouble(need(q, "nwLon"));
			double seLat = Double.parseDouble(need(q, "seLat")), seLon = Double.parseDouble(need(q, "seLon"));
			return stops(s -> seLat <= s.lat && s.lat <= nwLat && nwLon <= s.lon && s.lon <= seLon);
		}
		case "getTimeTable":
			return timeTable(need(q, "fromStopId"), need(q, "toStopId"), -1, date(need(q, "todayStr")), weekday(need(q, "day")));
		case "getTimeTableByStopId":
			return timeTable(need(q, "stopId"), null, GtfsFeed.hhmmssToSecs(need(q, "theTime")), date(need(q, "todayStr")),
					weekday(need(q, "day")));
		case "getTripDetails": {
			Run run = feed.run(need(q, "tripId"));
			List<Object> out = new ArrayList<>();
			for (int i = 0; run != null && i < run.size(); i++) {
				Stop s = feed.stops.get(run.stopId(i));
				out.add(obj("stop_id", s.id, "stop_name", s.name, "arrival_time", GtfsFeed.gtfsTime(run.arr(i)), "stop_sequence",
						String.valueOf(run.trip.times.get(i).seq), "stop_lat", String.valueOf(s.lat), "stop_lon", String.valueOf(s.lon)));
			}
			return out;
		}
		default:
			throw new BadRequest("unknown method " + method);
		}
	}

	static Map<String, Object> stopObj(Stop s) {
		return obj("stop_id", s.id, "stop_name", s.name, "stop_desc", s.desc, "stop_lat", String.valueOf(s.lat), "stop_lon", String.valueOf(s.lon));
	}

	private List<Object> stops(Predicate<Stop> p) {
		return feed.stops.values().stream().filter(p).map(GtfsQueryHandler::stopObj).collect(Collectors.toList());
	}

	private List<Object> stops(Collection<String> ids) {
		return ids.stream().map(feed.stops::get).filter(Objects::nonNull).map(GtfsQueryHandler::stopObj).collect(Collectors.toList());
	}

	private Predicate<Stop> servedBy(int type) {
		Set<String> ids = new HashSet<>();
		for (Trip t : feed.trips.values())
			if (feed.routes.get(t.routeId).type == type)
				t.times.forEach(st -> ids.add(st.stopId));
		return s -> ids.contains(s.id);
	}

	/** Stops of the route's first trip in that direction with stop_sequence > minSeq. */
	private List<Object> routeStops(String routeId, int dir, int minSeq) {
		List<Object> out = new ArrayList<>();
		Trip t = feed.trips.values().stream().filter(x -> x.routeId.equals(routeId) && x.dir == dir).findFirst().orElse(null);
		if (t != null)
			for (StopTime st : t.times)
				if (st.seq > minSeq) {
					Map<String, Object> m = stopObj(feed.stops.get(st.stopId));
					m.put("direction_id", String.valueOf(dir));
					m.put("stop_sequence", String.valueOf(st.seq));
					out.add(m);
				}
		return out;
	}

	/** Distinct stops reached after stopId by trips (matching p) that run on date. */
	private Set<String> after(String stopId, LocalDate date, Predicate<Trip> p) {
		Set<String> ids = new LinkedHashSet<>();
		for (Trip t : feed.trips.values()) {
			if (!p.test(t) || !feed.service(t).runsOn(date))
				continue;
			boolean seen = false;
			for (StopTime st : t.times) {
				if (seen && !st.stopId.equals(stopId))
					ids.add(st.stopId);
				seen |= st.stopId.equals(stopId);
			}
		}
		return ids;
	}

	/**
	 * Runs on weekday day within the service dates that leave fromId (at or after minDep) and later reach
	 * toId, or the run's last stop when toId is null.
	 */
	private List<Object> timeTable(String fromId, String toId, int minDep, LocalDate date, DayOfWeek day) {
		List<Object[]> rows = new ArrayList<>();
		for (Run run : feed.runs.values()) {
			Service svc = feed.service(run.trip);
			if (svc == null || !svc.days[day.getValue() - 1] || !svc.inRange(date))
				continue;
			for (int i = 0; i < run.size() - 1; i++) {
				if (!run.stopId(i).equals(fromId) || run.dep(i) < minDep)
					continue;
				int j = run.size() - 1;
				if (toId != null)
					for (j = i + 1; j < run.size() && !run.stopId(j).equals(toId); j++)
						;
				if (j >= run.size())
					continue;
				rows.add(new Object[] { run.dep(i), obj("route_name", feed.route(run).displayName(), "departure_stop", feed.stopName(fromId),
						"departure_time", GtfsFeed.hhmmss(run.dep(i)), "arrival_stop", feed.stopName(run.stopId(j)), "arrival_time",
						GtfsFeed.hhmmss(run.arr(j)), "trip_id", run.id, "trip_headsign", run.trip.headsign) });
				break;
			}
		}
		rows.sort(Comparator.comparingInt(r -> (Integer) r[0]));
		return rows.stream().map(r -> r[1]).collect(Collectors.toList());
	}

	static LocalDate date(String yyyymmdd) {
		return LocalDate.parse(yyyymmdd.trim(), DateTimeFormatter.BASIC_ISO_DATE);
	}

	static DayOfWeek weekday(String name) {
		DayOfWeek d = GtfsFeed.day(name);
		if (d == null)
			throw new BadRequest("unknown day " + name);
		return d;
	}
}
