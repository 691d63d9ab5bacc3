/*
 * Queries a remote transit schedule service over HTTP GET and turns its JSON array replies into
 * stop, route, timetable and real-time beans for the app's adapters. Each public query builds a
 * "method=..." parameter string and sends it with SyncHttp to the queryURL string resource; the
 * two real-time calls use realtimeURL instead. The reply goes to one of the private parsers, which
 * build bean lists. Two resource flags read through the Context steer behaviour:
 * ignoreTrainRouteType, read once in the constructor, and supportRealTime, read on each real-time
 * call. Date-bound queries stamp today's local date through a shared formatter, and static helpers
 * format weekday and clock strings.
 */
package com.bo.transit.util;

import android.content.Context;

import com.bo.transit.R;
import com.bo.transit.adapter.StopTimeTableAdapter;
import com.bo.transit.adapter.StopTimeTableAdapter.StopTimeTableItem;
import com.bo.transit.adapter.StopTimeTableDetailsAdapter.StopTimeTableDetailsItem;
import com.bo.transit.bean.RealtimeInfo;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.Stops;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GTFSUtil{	
	protected Context context;
	/**
	 * Set from the ignoreTrainRouteType string resource in the constructor; when true,
	 * getStopsByStopFrom and getStopsByRoute leave routeType out of their query.
	 */
	protected boolean isIgnoreRouteType = false;
	protected SyncHttp syncHttp;
	
	public GTFSUtil(Context context){
		this.context = context;
		this.syncHttp = new SyncHttp();
		// Boolean.parseBoolean yields true only for "true", ignoring case, so any other resource
		// text keeps route types in those queries.
		isIgnoreRouteType = Boolean.parseBoolean(context.getString(R.string.ignoreTrainRouteType));
	}	
	
	/* the connection url */
	protected String getQueryUrl(){
		// Read from resources on every call; every query here except the two real-time ones is
		// sent to this address.
		return context.getString(R.string.queryURL);
	}	
	
	/**
	 * Shared by the date-stamped queries and getTodayString; it gives an eight-digit year, month
	 * and day string in local time.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Six-digit 24-hour hour, minute and second, used only by the timetable-by-stop query.
	 */
	private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HHmmss");
	
	public static String getDayString(){
		String dayStr = "";
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 for Sunday
		// up to 6 for Saturday; for example Thursday is 5, becomes 4 and maps to "thursday".
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		day = day - 1;
		if(day == 1){
			dayStr = "monday";
		}else if(day == 2){
			dayStr = "tuesday";
		}else if(day == 3){
			dayStr = "wednesday";
		}else if(day == 4){
			dayStr = "thursday";
		}else if(day == 5){
			dayStr = "friday";
		}else if(day == 6){
			dayStr = "saturday";
		}else if(day == 0){
			dayStr = "sunday";
		}else{
			dayStr = "sunday";
		}
		return dayStr;
	}

	/**
	 * Turns a schedule time whose first four characters are HHmm into a 12-hour label; null or
	 * empty gives "". Input shorter than four characters throws StringIndexOutOfBoundsException,
	 * and non-digit hours throw NumberFormatException.
	 */
	public static String getTimeString(String timeStr){
		String theTime = "";
		if(timeStr != null && !timeStr.isEmpty()){
			String minsStr = timeStr.substring(2,4);
			String hourStr = timeStr.substring(0,2);
			int hourInt = Integer.parseInt(hourStr);
			int hour = 0;
			String suffix = "";
			// Hours of 24 and above are times past midnight: "253000" gives "1:30 am". Hour 12
			// stays "12 pm", 17 becomes "5 pm", and hour 00 is shown as 0.
			if(hourInt >= 24){
				hour = hourInt - 24;
				suffix = "am";
			}else if(hourInt >= 12){
				suffix = "pm";
				if(hourInt > 12){
					hour = hourInt - 12;					
				}else{
					hour = hourInt;
				}
			}else{
				suffix = "am";
				hour = hourInt;
			}
			theTime = "" + hour + ":" + minsStr + " " + suffix;
		}
		return theTime;
	}

	/**
	 * Parses a JSON array of stop rows, keeping only the first row for each stop_id. stop_id and
	 * stop_name must be present or JSONException is thrown; the other fields are copied only when
	 * present and not null.
	 */
	private List<Stops> getStopsList(String retStr) throws Exception {
		List<Stops> stopsList = new ArrayList<Stops>();
		// Holds the ids already taken, so later rows repeating a stop_id are dropped.
		List<String> stopIds = new LinkedList<String>();
		JSONArray jsonArray = new JSONArray(retStr);
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject o = jsonArray.getJSONObject(i);
			Stops stop = new Stops();
			String stop_id = o.getString("stop_id");
			if(!stopIds.contains(stop_id)){								stopIds.add(stop_id);									
                stop.setStop_id(stop_id);                                                    
                stop.setStop_name(o.getString("stop_name"));
								if (!o.isNull("stop_desc")) {
									stop.setStop_desc(o.getString("stop_desc"));
								}
								if(!o.isNull("direction_id")){
									String dirId = o.getString("direction_id");
									stop.setDirectionId(dirId);
									// direction_id "1" marks outbound; any other value, such as
									// "0", marks inbound. Rows without direction_id leave inbound
									// at the Stops default.
									if(dirId.equals("1")){
										stop.setInbound(false);
									}else{
										stop.setInbound(true);
									}
								}
								if(!o.isNull("stop_sequence")){
									// stop_sequence is read as text and must parse as an int, or
									// NumberFormatException aborts the whole list.
									stop.setStopSequence(Integer.parseInt(o.getString("stop_sequence")));
								}
								if(!o.isNull("stop_lat")){
									stop.setStop_lat(o.getString("stop_lat"));
								}
								if(!o.isNull("stop_lon")){
									stop.setStop_lon(o.getString("stop_lon"));
								}
                stopsList.add(stop);
							}
					}
		return stopsList;
	}
	
	/**
	 * Parses route rows, keeping one route per display name: the long name, or the short name when
	 * the long name is blank. Two rows with different route_id but the same name yield only the
	 * first.
	 */
	private List<Routes> getRoutesList(String retStr) throws Exception {
		List<Routes> routesList = new ArrayList<Routes>();
		List<String> routeNameList = new LinkedList<String>();
		JSONArray jsonArray = new JSONArray(retStr);
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject o = jsonArray.getJSONObject(i);
			String uniqueRouteName = o.getString("route_long_name");
			if(uniqueRouteName == null || uniqueRouteName.trim().length() == 0){
				uniqueRouteName = o.getString("route_short_name");
			}
			if(!routeNameList.contains(uniqueRouteName)){
				routeNameList.add(uniqueRouteName);
				Routes routes = new Routes();
				routes.setRoute_id(o.getString("route_id"));
				if(!o.isNull("route_desc")){					
					routes.setRoute_desc(o.getString("route_desc"));
				}
				if(!o.isNull("route_long_name")){					
					routes.setRoute_long_name(o.getString("route_long_name"));
				}
				if(!o.isNull("route_short_name")){					
					routes.setRoute_short_name(o.getString("route_short_name"));
				}
				if(!o.isNull("route_type")){					
					routes.setRoute_type(o.getString("route_type"));
				}
				routesList.add(routes);
			}
		}		
		return routesList;
	}
	
	/**
	 * Builds timetable rows from a JSON array; absent fields become "" through getJSONValue rather
	 * than null. Duplicates are dropped by contains, which relies on StopTimeTableItem's equals.
	 */
	private List<StopTimeTableItem> getStopTimeTableItemsList(String retStr) throws Exception {
		List<StopTimeTableItem> stopTimeTableItems = new ArrayList<StopTimeTableItem>();
		JSONArray jsonArray = new JSONArray(retStr);
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject o = jsonArray.getJSONObject(i);
			StopTimeTableItem stopTimeTableItem = new StopTimeTableItem();			
			
			stopTimeTableItem.stopRouteName = getJSONValue(o, "route_name");
			stopTimeTableItem.stopFrom1Name = getJSONValue(o, "departure_stop");
			stopTimeTableItem.stopFrom1Time = getJSONValue(o, "departure_time");
			stopTimeTableItem.stopTo1Name = getJSONValue(o, "arrival_stop");
			stopTimeTableItem.stopTo1Time = getJSONValue(o, "arrival_time");
			stopTimeTableItem.tripId = getJSONValue(o, "trip_id");
			stopTimeTableItem.tripHeadsign = getJSONValue(o, "trip_headsign");
			if(!stopTimeTableItems.contains(stopTimeTableItem)){
				stopTimeTableItems.add(stopTimeTableItem);							    								    
			}
			// The list is sorted again after each row, so it ends ordered by departure_time text.
			// The comparison is lexical, which matches clock order only for fixed-width times such
			// as HH:mm:ss.
			Collections.sort(stopTimeTableItems, new Comparator<StopTimeTableAdapter.StopTimeTableItem>() {

				@Override
				public int compare(StopTimeTableAdapter.StopTimeTableItem item1, StopTimeTableAdapter.StopTimeTableItem item2) {					
					return item1.stopFrom1Time.compareTo(item2.stopFrom1Time);
				}
			});	
		}
		return stopTimeTableItems;
	}
	
	/**
	 * Returns "" when the field is absent; a present field is read with getString.
	 */
	private String getJSONValue(JSONObject o, String field) throws JSONException {
		String res = "";
		if(o.has(field)){
			res = o.getString(field);
		}
		return res;
	}
	
	/**
	 * Parses trip stop rows in reply order with no deduplication; all six fields are required, and
	 * any missing one throws JSONException.
	 */
	private List<StopTimeTableDetailsItem> getStopTimeTableDetailsItemsList(String retStr)
			throws Exception {
		List<StopTimeTableDetailsItem> stopTimeTableDetailsItemsList = new ArrayList<StopTimeTableDetailsItem>();
		JSONArray jsonArray = new JSONArray(retStr);
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject o = jsonArray.getJSONObject(i);
			StopTimeTableDetailsItem item = new StopTimeTableDetailsItem();

			item.stopId = o.getString("stop_id");
			item.stopName = o.getString("stop_name");
			item.arrive_time = o.getString("arrival_time");
			item.stop_sequence = o.getString("stop_sequence");
			item.stop_lat = o.getString("stop_lat");
			item.stop_lon = o.getString("stop_lon");
			stopTimeTableDetailsItemsList.add(item);
		}
		return stopTimeTableDetailsItemsList;
	}

	public List<Stops> getStopsByRouteType(String routeType)
			throws Exception {
		String param = "method=getStopsByRouteType&routeType=" + routeType;
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
		return this.getStopsList(retStr);
	}

	public List<Stops> getStopsByStopFrom(
			String stopFromId, String routeType 						
			) throws Exception {
		Calendar calendar = Calendar.getInstance();
		String todayStr = simpleDateFormat.format(calendar.getTime());			
		String param = "method=getStopsByStopFrom&stopFromId=" + stopFromId + "&todayStr=" + todayStr;		
		// routeType is appended only when the ignoreTrainRouteType resource was not true.
		if(!isIgnoreRouteType){
			param = param + "&routeType=" + routeType;
		}
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);		
		return this.getStopsList(retStr);
	}
	
	public List<Stops> getStopsByStopFromRouteId(String stopId, 
			String mRouteId, String mRouteType) throws Exception {
		List<Stops> stopsList;
		// A null or blank stopId falls back to all stops of the route, and only that path uses
		// mRouteType; otherwise the query sends route, stop and today's date.
		if (stopId == null || stopId.trim().length() == 0) {
			stopsList = this.getStopsByRoute(mRouteId, mRouteType);
		} else {
			Calendar calendar = Calendar.getInstance();
			String todayStr = simpleDateFormat.format(calendar.getTime());
			String param = "method=getStopsByRouteAndFrom&routeId=" + mRouteId + "&stopId=" + stopId + "&todayStr=" + todayStr;
			String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
			stopsList = this.getStopsList(retStr);
		}
		return stopsList;		
	}
	
	public List<Stops> getStopsById(String stopId)
			throws Exception {
		String param = "method=getStopByStopId&stopId=" + stopId;
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
		return this.getStopsList(retStr);
	}

	public List<Stops> getStopsByRoute(String routeId, String routeType)
			throws Exception {
		String param = "method=getStopsByRoute&routeId=" + routeId;
		if(!isIgnoreRouteType){
			param = param + "&routeType=" + routeType;
		}
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
		return this.getStopsList(retStr);
	}
	
	public List<Stops> getStopsByRouteAndStopFrom(String routeId, Stops selectedStop) throws Exception{
		// selectedStop must be non-null and carry the direction and sequence set by an earlier
		// stop query through getStopsList.
		String param = "method=getStopsByRouteAndStopFrom&routeId=" + routeId + 
				"&directionId=" + selectedStop.getDirectionId() +
				"&stopSequence=" + selectedStop.getStopSequence();
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
		return this.getStopsList(retStr);
	}
	
	/**
	 * The routeType argument is not sent; day is passed through as given, alongside today's date.
	 */
	public List<StopTimeTableItem> getStopTimeTableItemsList(
			String stopFromId, String stopToId, String day, String routeType) throws Exception {
		Calendar calendar = Calendar.getInstance();
		String todayStr = simpleDateFormat.format(calendar.getTime());
		
		String param = "method=getTimeTable&fromStopId=" + stopFromId + "&toStopId=" + stopToId + "&todayStr=" + todayStr + "&day=" + day;                
        String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);  
		return this.getStopTimeTableItemsList(retStr);
	}
	
	public List<StopTimeTableItem> getStopTimeTableItemsListByStopId(String stop_id, String day) throws Exception{
		Date now = new Date();		
		// The current local time as HHmmss, sent with today's date and the chosen weekday so the
		// server can return later departures.
		String theTime = simpleTimeFormat.format(now);
		Calendar calendar = Calendar.getInstance();
		String todayStr = simpleDateFormat.format(calendar.getTime());		
		
		String param = "method=getTimeTableByStopId&stopId=" + stop_id + "&theTime=" + theTime + "&todayStr=" + todayStr + "&day=" + day;                
        String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);  
		return this.getStopTimeTableItemsList(retStr);
	}
	
	public List<Stops> getStopsByLatLon(String nwLat, String nwLon,
			String seLat, String seLon) throws Exception{		
		// The four values bound a box by its north-west and south-east corners and are appended as
		// given.
		String param = "method=getStopsByLatLot&nwLat=" + nwLat + 
				"&nwLon=" + nwLon +
				"&seLat=" + seLat + 
				"&seLon=" + seLon;
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);
		return this.getStopsList(retStr);
	}
		
	public List<StopTimeTableDetailsItem> getTripDetails(String tripId) throws Exception {
        String param = "method=getTripDetails&tripId=" + tripId;      
        String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);  
		return this.getStopTimeTableDetailsItemsList(retStr);
	}
	
	public List<Routes> getRoutesByType(String routeType)
			throws Exception {
		// Rows sharing a display name are collapsed to one route by getRoutesList.
		String param = "method=getRoutesByType&routeType=" + routeType;			        
        String retStr = this.syncHttp.httpGet(getQueryUrl(), param);  
		return this.getRoutesList(retStr);
	}
	
	public List<Stops> queryStopsByRouteType(String routeType, String str)
			throws Exception {
		// str is appended as the stop-name pattern next to routeType; the reply goes through the
		// same stop parser and its stop_id deduplication.
		String param = "method=getStopsByRouteTypeAndStopName&routeType=" + routeType + "&stopNameLike=" + str;		
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);			
        return this.getStopsList(retStr);
	}
	
	public List<Stops> queryStopsByName(String str)
			throws Exception {
		String param = "method=getStopsByName&stopName=" + str;		
		String retStr = this.syncHttp.httpGet(this.getQueryUrl(), param);			
        return this.getStopsList(retStr);
	}
	
	public String getTodayString(){
		// Uses the shared formatter, so the result has the same form as the todayStr sent in
		// queries.
		return simpleDateFormat.format(new Date());
	}

	public List<RealtimeInfo> getStopRealTimes(String stopId) throws Exception{
		List<RealtimeInfo> list = null;
		// Read on each call; when the resource is not "true" no request is made and an empty list
		// is returned, never null.
		boolean supportRealTime = Boolean.parseBoolean(context.getString(R.string.supportRealTime));		
		if(supportRealTime){
			// The real-time server has its own address setting, apart from queryURL.
			String url = context.getString(R.string.realtimeURL);		
			String param = "method=getStopInfo&stopId=" + stopId;		
			String retStr = this.syncHttp.httpGet(url, param);					
			list = new ArrayList<RealtimeInfo>();
			JSONArray jsonArray = new JSONArray(retStr);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject o = jsonArray.getJSONObject(i);
				RealtimeInfo realInfo = new RealtimeInfo();
				// tripId, delay and time are required; a missing one throws JSONException, so the
				// caller gets no partial list.
				realInfo.setTripId(o.getString("tripId"));
				realInfo.setDelay(o.getString("delay"));
				realInfo.setDepartureTime(o.getString("time"));
								
				list.add(realInfo);	
			}
		}else{
			list = new ArrayList<RealtimeInfo>();
		}
		return list;
	}
	
	public List<RealtimeInfo> getVehiclePosition(String tripId) throws Exception{
		List<RealtimeInfo> list = null;
		boolean supportRealTime = Boolean.parseBoolean(context.getString(R.string.supportRealTime));		
		if(supportRealTime){
			String url = context.getString(R.string.realtimeURL);		
			String param = "method=getVechilePosition&tripId=" + tripId;		
			String retStr = this.syncHttp.httpGet(url, param);					
			list = new ArrayList<RealtimeInfo>();
			JSONArray jsonArray = new JSONArray(retStr);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject o = jsonArray.getJSONObject(i);
				RealtimeInfo realInfo = new RealtimeInfo();
				// Position rows carry only coordinates, so the requested tripId is stamped onto
				// each item.
				realInfo.setTripId(tripId);
				realInfo.setLat(o.getString("lat"));
				realInfo.setLon(o.getString("lon"));
								
				list.add(realInfo);	
			}
		}else{
			list = new ArrayList<RealtimeInfo>();
		}	
		return list;
	}	
}
