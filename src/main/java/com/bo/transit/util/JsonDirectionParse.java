/*
 * Parses a directions JSON reply, shaped as routes holding legs holding steps, into RouteJson,
 * StepJson and TransitJson beans. getRouteJsons walks each route and reads times, distance and
 * duration from its first leg. It builds one StepJson per step through getStepJson, which recurses
 * into nested steps and calls getTransitJson for transit details. A missing required key throws
 * JSONException and aborts the whole parse.
 */
package com.bo.transit.util;

import com.bo.transit.json.RouteJson;
import com.bo.transit.json.StepJson;
import com.bo.transit.json.TransitJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDirectionParse {
	
	public  static List<RouteJson> getRouteJsons(String retStr) throws Exception{
		List<RouteJson> list = new ArrayList<RouteJson>();
		JSONObject jObjRoot = new JSONObject(retStr);
		JSONArray jArray = jObjRoot.getJSONArray("routes");
		for(int i = 0; i < jArray.length(); i++){
			RouteJson routeJson = new RouteJson();
			// Added before it is filled, so the list keeps the order of the routes array.
			list.add(routeJson);
			JSONObject jobj1 = jArray.getJSONObject(i);
			// A route whose legs array is empty makes getJSONObject(0) throw.
			JSONArray jarray2 = jobj1.getJSONArray("legs");
			// only the first leg of each route is used
			JSONObject jobj2 = jarray2.getJSONObject(0);
			routeJson.setArriveTime(jobj2.getJSONObject("arrival_time").getString("text"));
			routeJson.setDepartTime(jobj2.getJSONObject("departure_time").getString("text"));
			routeJson.setDistance(jobj2.getJSONObject("distance").getString("text"));
			routeJson.setDuration(jobj2.getJSONObject("duration").getString("text"));
			
			//steps
			if(!jobj2.isNull("steps")){
				JSONArray jarrayStep = jobj2.getJSONArray("steps");
				int stepsCount = jarrayStep.length();
				for(int m = 0; m < stepsCount; m++){
					JSONObject jobjSteps = jarrayStep.getJSONObject(m);
					routeJson.addStepJson(getStepJson(jobjSteps));					
				}
			}
		}
		return list;
	}
	
	public static StepJson getStepJson(JSONObject jobj) throws Exception{
		StepJson stepJson = new StepJson();
		// distance, duration and travel_mode are required on every step, nested ones included.
		stepJson.setDistance(jobj.getJSONObject("distance").getString("text"));
		stepJson.setDuration(jobj.getJSONObject("duration").getString("text"));
		if(!jobj.isNull("html_instructions")){
			stepJson.setHtmlInstruction(jobj.getString("html_instructions"));
		}else{
			// An absent instruction becomes "" so the bean never holds null for it.
			stepJson.setHtmlInstruction("");
		}
		stepJson.setTravelMode(jobj.getString("travel_mode"));
		
		//transit_details
		if(!jobj.isNull("transit_details")){
			stepJson.setTransitJson(getTransitJson(jobj.getJSONObject("transit_details")));
		}
		// Nested steps are parsed by the same method, so recursion depth follows the JSON nesting.
		if(!jobj.isNull("steps")){
			JSONArray jarray = jobj.getJSONArray("steps");
			if(jarray != null){
				for(int i = 0; i < jarray.length(); i++){
					JSONObject jsonObj = jarray.getJSONObject(i);
					StepJson childStep = getStepJson(jsonObj);
					stepJson.addStepJson(childStep);
				}
			}
		}
					
		return stepJson;
	}	
	
	public static TransitJson getTransitJson(JSONObject jobj) throws Exception {
		TransitJson transitJson = new TransitJson();
		// The line object is required; its short_name and name fall back to "" when absent.
		if(!jobj.getJSONObject("line").isNull("short_name")){
			transitJson.setTransitName(jobj.getJSONObject("line").getString("short_name"));
		}else{
			transitJson.setTransitName("");
		}
		if(!jobj.getJSONObject("line").isNull("name")){
			transitJson.setLongName(jobj.getJSONObject("line").getString("name"));			
		}else{
			transitJson.setLongName("");
		}
		// Vehicle type and the departure and arrival stops and times are required.
		transitJson.setType(jobj.getJSONObject("line").getJSONObject("vehicle").getString("type"));		
		
		transitJson.setFromStop(jobj.getJSONObject("departure_stop").getString("name"));
		transitJson.setFromTime(jobj.getJSONObject("departure_time").getString("text"));
		transitJson.setToStop(jobj.getJSONObject("arrival_stop").getString("name"));
		transitJson.setToTime(jobj.getJSONObject("arrival_time").getString("text"));
		
		return transitJson;
	}
}
