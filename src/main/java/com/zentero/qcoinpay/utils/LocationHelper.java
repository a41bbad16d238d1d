package com.zentero.qcoinpay.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.zentero.framework.storage.PrefUtil;

/** Saves the last known position, which the signed requests' risk data carries. */
public class LocationHelper {

	private final Context context;

	public LocationHelper(Context context) {
		this.context = context;
	}

	/** Network position, else GPS; nothing without the location permission or a position. */
	public void requestLocation() {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			PrefUtil.putString(context, "pre_latitude", String.valueOf(location.getLatitude()));
			PrefUtil.putString(context, "pre_longitude", String.valueOf(location.getLongitude()));
		}
	}
}
