/*
 * Serves as the app-wide gateway to transit data: lazily loaded route and stop lists are cached in
 * static fields, so they outlive any one instance and are shared by every caller, while other
 * queries pass straight through to a GTFSUtil built in onCreate and favorite operations go to a
 * SavedFavoriteDbHelper. Every data method reaches gtfsUtil, so none may run before onCreate has
 * assigned it, or it fails with a NullPointerException. A null cache field means not yet loaded;
 * the setters can swap in a list or, by passing null, force the next getter to query again.
 */
package com.bo.transit;

import android.app.Application;

import com.bo.transit.adapter.ConfirmRouteListAdapter;
import com.bo.transit.adapter.StopTimeTableAdapter;
import com.bo.transit.adapter.StopTimeTableDetailsAdapter;
import com.bo.transit.bean.RealtimeInfo;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.SavedTrip;
import com.bo.transit.bean.Stops;
import com.bo.transit.db.helper.SavedFavoriteDbHelper;
import com.bo.transit.util.GTFSUtil;

import java.util.List;

public class AppContext extends Application {
	public static final int PAGE_SIZE = 20;// 默认分页大小
	private static final int CACHE_TIME = 60 * 60000;// 缓存失效时间

	/**
	 * Each cache is filled by its getter on first use with a fixed route-type code; if the query
	 * itself returns null the field stays null and the next call queries again.
	 */
	private static List<Routes> railwayRoutes = null;
	private static List<Routes> busesRoutes = null;
	private static List<Routes> ferryRoutes = null;
	private static List<Routes> lightRailRoutes = null;
	private static List<Routes> subwayRoutes = null;

	private static List<Stops> railwayStops = null;
	private static List<Stops> busStops = null;

	private GTFSUtil gtfsUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		gtfsUtil = new GTFSUtil(getApplicationContext());
	}

	public List<Routes> getLightRailRoutes() throws Exception {
		if (lightRailRoutes == null) {
			lightRailRoutes = gtfsUtil.getRoutesByType("0");
		}
		return lightRailRoutes;
	}

	public List<Routes> getRailwayRoutes() throws Exception {
		if (railwayRoutes == null) {
			railwayRoutes = gtfsUtil.getRoutesByType("2");
		}
		return railwayRoutes;
	}

	public void setRailwayRoutes(List<Routes> railwayRoutes) {
		AppContext.railwayRoutes = railwayRoutes;
	}

	public List<Routes> getBusesRoutes() throws Exception {
		if (busesRoutes == null) {
			busesRoutes = gtfsUtil.getRoutesByType("3");
		}
		return busesRoutes;
	}

	public void setBusesRoutes(List<Routes> busesRoutes) {
		AppContext.busesRoutes = busesRoutes;
	}

	public List<Routes> getFerryRoutes() throws Exception {
		if (ferryRoutes == null) {
			ferryRoutes = gtfsUtil.getRoutesByType("4");
		}
		return ferryRoutes;
	}

	public void setFerryRoutes(List<Routes> ferryRoutes) {
		AppContext.ferryRoutes = ferryRoutes;
	}

	public List<Stops> getRailwayStops() throws Exception {
		if (railwayStops == null) {
			railwayStops = gtfsUtil.getStopsByRouteType("2");
		}
		return railwayStops;
	}

	public void setRailwayStops(List<Stops> railwayStops) {
		AppContext.railwayStops = railwayStops;
	}

	public List<Stops> getBusStops() throws Exception {
		if (busStops == null) {
			busStops = gtfsUtil.getStopsByRouteType("3");
		}
		return busStops;
	}

	public void setBusStops(List<Stops> busStops) {
		AppContext.busStops = busStops;
	}

	/**
	 * Codes "3" and "2" are answered from the bus and railway stop caches; any other code runs an
	 * uncached query on each call. A null stopType throws a NullPointerException from equals.
	 */
	public List<Stops> getStopsByType(String stopType) throws Exception {
		List<Stops> stops = null;
		if (stopType.equals("3")) {
			stops = getBusStops();
		} else if (stopType.equals("2")) {
			stops = getRailwayStops();
		} else {
			stops = getStopsByRouteType(stopType);
		}

		return stops;
	}

	/**
	 * Returns only the first match; an empty result throws IndexOutOfBoundsException rather than
	 * returning null.
	 */
	public Stops getStopsById(String stopId) throws Exception {
		return gtfsUtil.getStopsById(stopId).get(0);
	}

	/**
	 * Two routes count as the same when route id, from-stop id and to-stop id all match; the loop
	 * scans the whole list without stopping early, yields false for an empty list, and needs
	 * non-null from and to stops on every element and on route.
	 */
	public boolean isExist(List<Routes> list, Routes route) {
		boolean isExist = false;
		for (Routes r : list) {
			if (r.getRoute_id().equals(route.getRoute_id())
					&& r.getFromStop().getStop_id()
							.equals(route.getFromStop().getStop_id())
					&& r.getToStop().getStop_id()
							.equals(route.getToStop().getStop_id())) {
				isExist = true;
			}
		}
		return isExist;
	}

	public List<Stops> getStopsByRoute(Routes route) throws Exception {
		return gtfsUtil
				.getStopsByRoute(route.getRoute_id(), route.getRoute_type());
	}

	/**
	 * The call below passes dayStr before routeType, the reverse of this method's parameter order.
	 */
	public List<StopTimeTableAdapter.StopTimeTableItem> getStopTimeTable(String stopFromId,
			String stopToId, String routeType, String dayStr) throws Exception {

		return gtfsUtil.getStopTimeTableItemsList(stopFromId, stopToId, dayStr,
				routeType);
	}

	/**
	 * Same query as getStopsByStopFromRouteId, with the ids taken from the route and stop objects.
	 */
	public List<Stops> getStopsByRouteFrom(Routes route, Stops stopFrom)
			throws Exception {
		return gtfsUtil.getStopsByStopFromRouteId(stopFrom.getStop_id(),
				route.getRoute_id(), route.getRoute_type());
	}

	/**
	 * Builds a new helper on each call, so each favorite method below works through its own fresh
	 * instance.
	 */
	public SavedFavoriteDbHelper getSavedFavoriteDbHelper() {
		return new SavedFavoriteDbHelper(getApplicationContext());
	}

	public List<SavedTrip> getAllSavedTripList() throws Exception {
		return getSavedFavoriteDbHelper().getAllSavedTripList();
	}

	public void insertTrip(ConfirmRouteListAdapter.ConfirmRouteItem confirmRouteItem) throws Exception {
		getSavedFavoriteDbHelper().insertTrip(confirmRouteItem);
	}

	public void deleteTrip(SavedTrip savedTrip) throws Exception {
		getSavedFavoriteDbHelper().deleteTrip(savedTrip);
	}

	public List<Stops> getAllSavedStopList() throws Exception {
		return getSavedFavoriteDbHelper().getAllSavedStopList();
	}

	public void insertStop(Stops stop) throws Exception {
		getSavedFavoriteDbHelper().insertStop(stop);
	}

	public void deleteStop(Stops stop) throws Exception {
		getSavedFavoriteDbHelper().deleteStop(stop);
	}

	/**
	 * Cached the same way as the other route lists, under code "1".
	 */
	public List<Routes> getSubwayRoutes() throws Exception {
		if (subwayRoutes == null) {
			subwayRoutes = gtfsUtil.getRoutesByType("1");
		}
		return subwayRoutes;
	}

	public List<StopTimeTableDetailsAdapter.StopTimeTableDetailsItem> getStopTimeTableDetails(String tripId)
			throws Exception {
		return gtfsUtil.getTripDetails(tripId);
	}

	public List<Stops> getStopsByLatLon(String nwLat, String nwLon,
			String seLat, String seLon) throws Exception {
		return gtfsUtil.getStopsByLatLon(nwLat, nwLon, seLat, seLon);
	}

	/**
	 * Unlike getBusStops and getRailwayStops, this queries afresh on every call, whatever the
	 * code.
	 */
	public List<Stops> getStopsByRouteType(String routeType) throws Exception {
		return gtfsUtil.getStopsByRouteType(routeType);
	}

	public List<Stops> getStopsByFromRouteType(String stopFromId,
			String routeType) throws Exception {
		return gtfsUtil.getStopsByStopFrom(stopFromId, routeType);
	}

	public List<Stops> getStopsByStopFromRouteId(String stopFromId,
			String routeId, String routeType) throws Exception {
		return gtfsUtil.getStopsByStopFromRouteId(stopFromId, routeId,
				routeType);
	}

	public List<Stops> queryStopsByRouteType(String routeType, String text)
			throws Exception {
		return gtfsUtil.queryStopsByRouteType(routeType, text);
	}

	public List<RealtimeInfo> getStopRealTimes(String stopId) throws Exception {
		return gtfsUtil.getStopRealTimes(stopId);
	}

	public List<RealtimeInfo> getVehiclePosition(String tripId) throws Exception {
		return gtfsUtil.getVehiclePosition(tripId);
	}

	public List<Stops> queryStopsByName(String name)
			throws Exception {
		return gtfsUtil.queryStopsByName(name);
	}

	public List<StopTimeTableAdapter.StopTimeTableItem> getStopTimeTableItemsListByStopId(
			String stopId, String day) throws Exception {
		return gtfsUtil.getStopTimeTableItemsListByStopId(stopId, day);
	}
}
