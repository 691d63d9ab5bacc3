/*
 * Opens the favorite_db SQLite database through ORMLite and stores saved trips and saved stops in
 * it. Each operation fetches its DAO through a getter that builds the DAO on first use and reuses
 * it afterwards, so callers use the insert, delete and list methods instead of raw SQL. insertTrip
 * copies stop ids, stop names and the route type from a confirmed route item into a new SavedTrip.
 */
package com.bo.transit.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bo.transit.adapter.ConfirmRouteListAdapter;
import com.bo.transit.bean.SavedTrip;
import com.bo.transit.bean.Stops;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class SavedFavoriteDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "favorite_db";
	private static final int DATABASE_VERSION = 3;
	private Dao<SavedTrip, Integer> tripDao = null;
	private Dao<Stops, Integer> stopsDao = null;

	public SavedFavoriteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist; failures are printed and ignored, so
	 * any table whose creation failed stays missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			/**
			 * create table in onCreate
			 */
			TableUtils.createTable(connectionSource, SavedTrip.class);
			TableUtils.createTable(connectionSource, Stops.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Whatever the old and new versions are, the only change is adding the Stops table; if that
	 * table already exists, createTable throws and the exception is only printed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.createTable(connectionSource, Stops.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the DAO on the first call and caches it in the field for later calls.
	 */
	public Dao<SavedTrip, Integer> getTripDao() throws SQLException {
		if (tripDao == null) {
			tripDao = getDao(SavedTrip.class);
		}
		return tripDao;
	}

	public Dao<Stops, Integer> getStopsDao() throws SQLException {
		if (stopsDao == null) {
			stopsDao = getDao(Stops.class);
		}
		return stopsDao;
	}

	public List<SavedTrip> getAllSavedTripList() throws Exception {
		return getTripDao().queryForAll();
	}

	public List<Stops> getAllSavedStopList() throws Exception {
		return getStopsDao().queryForAll();
	}

	public void insertStop(Stops stop) throws Exception {
		getStopsDao().createOrUpdate(stop);
	}

	public void deleteStop(Stops stop) throws Exception {
		getStopsDao().delete(stop);

	}

	public void insertTrip(ConfirmRouteListAdapter.ConfirmRouteItem confirmRouteItem) throws Exception {
		SavedTrip favorite = new SavedTrip();
		favorite.setStop_from(confirmRouteItem.stopFrom.getStop_id());
		favorite.setStop_from_name(confirmRouteItem.stopFrom.getStop_name());
		favorite.setStop_to(confirmRouteItem.stopTo.getStop_id());
		favorite.setStop_to_name(confirmRouteItem.stopTo.getStop_name());
		favorite.setRoute_type(confirmRouteItem.routeType);
		getTripDao().createOrUpdate(favorite);
	}

	public void deleteTrip(SavedTrip savedTrip) throws Exception {
		getTripDao().delete(savedTrip);
	}
}
