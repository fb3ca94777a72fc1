/*
 * Renders the device's cellular state as compact brace-delimited text into a caller's
 * StringBuilder, under the NetworkState contract. toString appends, in order, an active-mobile
 * marker, the phone type, the current network type and the operator name. It then adds the serving
 * cell from printCellLocation and the visible cells from printNeighboringCellInfo, with the
 * telephony data coming from the TelephonyManager fetched in the constructor. Both cell sections
 * check ACCESS_FINE_LOCATION on every call and log, rather than fail, when it is denied.
 * getPhoneType and getNetworkType turn platform integer codes into short labels, falling back to
 * N/A.
 */
package syvania.stats;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.content.ContextCompat;

import java.util.List;

import syvania.CalleRenApplicationContext;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileNetworkState implements NetworkState {
	private static final  Logger logger = LoggerFactory.getLogger(MobileNetworkState.class);

	/**
	 * Obtained once from the constructor's Context; every telephony query in this class goes
	 * through it.
	 */
	private TelephonyManager telephonyManager;
	/**
	 * May be null; used only to decide whether toString writes the active-mobile marker.
	 */
	private NetworkInfo activeNetworkInfo;
	public MobileNetworkState(Context c, NetworkInfo activeNetworkInfo){
			telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			this.activeNetworkInfo = activeNetworkInfo;
	}

	/**
	 * Codes not listed fall to N/A, so a newer phone type prints N/A instead of failing.
	 */
	private String getPhoneType(){
		String phoneTypename ;
		int phoneType = telephonyManager.getPhoneType();

		switch (phoneType){
			case TelephonyManager.PHONE_TYPE_GSM:
				phoneTypename = "GSM";
				break;
			case TelephonyManager.PHONE_TYPE_CDMA:
				phoneTypename = "CDMA";
				break;
			case TelephonyManager.PHONE_TYPE_SIP:
				phoneTypename = "SIP";
				break;
			case TelephonyManager.PHONE_TYPE_NONE:
				phoneTypename = "NONE";
				break;
			default:
				phoneTypename = "N/A";
				break;
		}
		return phoneTypename;
	}
	/**
	 * Appends the serving cell as loc:{...}, with a comma after each field and after the closing
	 * brace. Example: a GSM cell with cid 1234 and lac 56 gives loc:{t:gsm,cid:1234,lac:56,},. A
	 * location of another class gives loc:{},, and a null location or a missing permission appends
	 * nothing.
	 */
	private void printCellLocation(StringBuilder builder){

		// Permission is checked on each call through the application-wide context, so a grant made
		// after construction is honoured.
		Context c = CalleRenApplicationContext.getInstance().getApplicationContext();
		int permissionCheck = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);
		if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
			CellLocation cl = telephonyManager.getCellLocation();
			if (cl != null) {
				// bts & tower
				builder.append("loc:{");
				if (cl instanceof CdmaCellLocation) {
					CdmaCellLocation cdma = (CdmaCellLocation) cl;
					builder.append("t:cdma,");
					builder.append("bsi:");
					builder.append(cdma.getBaseStationId());
					builder.append(",");
					builder.append("ni:");
					builder.append(cdma.getNetworkId());
					builder.append(",");
					builder.append("si:");
					builder.append(cdma.getSystemId());
					builder.append(",");
					builder.append("lat:");
					// Base-station coordinates are appended as the raw integers the platform
					// reports.
					builder.append(cdma.getBaseStationLatitude());
					builder.append(",");
					builder.append("long:");
					builder.append(cdma.getBaseStationLongitude());
					builder.append(",");
				} else if (cl instanceof GsmCellLocation) {
					GsmCellLocation gsm = (GsmCellLocation) cl;
					builder.append("t:gsm,");
					builder.append("cid:");
					builder.append(gsm.getCid());
					builder.append(",");
					builder.append("lac:");
					builder.append(gsm.getLac());
					builder.append(",");
				}
				builder.append("},");
			}
		}
		else{
			logger.info("message=\"No ACCESS_FINE_LOCATION permission, cannot get cell location info\"");
		}
	}
	/**
	 * The permission is checked at run time through ContextCompat, which lint cannot follow.
	 */
	@SuppressLint("MissingPermission")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void printNeighboringCellInfo(TelephonyManager tm, StringBuilder builder){

		// Writes ncs: {, the current network type label, and then, only when the permission holds
		// and the list is non-null, a comma and one entry per recognised cell before the closing
		// brace. Example: one LTE cell with ci 20 and level 3 on an LTE network gives ncs:
		// {nT:LTE,nT:LTE,ci:20;lvl:3;}.
		builder.append("ncs: {");
		int networkType = tm.getNetworkType();

		builder.append("nT:");
		builder.append(getNetworkType(networkType));

		final Context c = CalleRenApplicationContext.getInstance().getApplicationContext();
		int permissionCheck = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);
		if(permissionCheck == PackageManager.PERMISSION_GRANTED) {

			// When getAllCellInfo returns null, only the network type is written inside the block.
			List<CellInfo> cellInfos = tm.getAllCellInfo();
			if (cellInfos != null) {
				builder.append(",");
				for (CellInfo cellInfo : cellInfos) {
					// Each entry starts with nT:TYPE, and ends each field with a semicolon; there
					// is no other separator, so the next nT: marks where one cell ends.
					if (cellInfo instanceof CellInfoGsm) {
						builder.append("nT:GSM,");
						builder.append("cid:");
						CellInfoGsm gsm = (CellInfoGsm) cellInfo;
						builder.append(gsm.getCellIdentity().getCid());
						builder.append(";");
						// cid is always written, but a LAC of 0 leaves the lac field out entirely;
						// the WCDMA and TD-SCDMA branches follow the same rule.
						if(gsm.getCellIdentity().getLac() != 0){
							builder.append("lac:");
							builder.append(gsm.getCellIdentity().getLac());
							builder.append(";");
						}
					} else if (cellInfo instanceof CellInfoCdma) {
						builder.append("nT:CDMA,");
						builder.append("dbm:");
						CellInfoCdma cdma = (CellInfoCdma) cellInfo;
						builder.append(cdma.getCellSignalStrength().getCdmaDbm());
						builder.append(";");
					}
					else if (cellInfo instanceof CellInfoLte) {
						builder.append("nT:LTE,");
						builder.append("ci:");
						CellInfoLte lte = (CellInfoLte) cellInfo;
						builder.append(lte.getCellIdentity().getCi());
						builder.append(";");
						builder.append("lvl:");
						builder.append(lte.getCellSignalStrength().getLevel());
						builder.append(";");
					}
					else if (cellInfo instanceof CellInfoWcdma) {
						builder.append("nT:WCDMA,");
						builder.append("cid:");
						CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
						builder.append(wcdma.getCellIdentity().getCid());
						builder.append(";");
						if(wcdma.getCellIdentity().getLac() != 0){
							builder.append("lac:");
							builder.append(wcdma.getCellIdentity().getLac());
							builder.append(";");
						}
					}

					// CellInfoNr class was added in API 29 so adding
					// another if inside.
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						if (cellInfo instanceof CellInfoNr) {
							builder.append("nT:NR,");
							builder.append("dbm:");
							CellInfoNr nr = (CellInfoNr) cellInfo;
							builder.append(nr.getCellSignalStrength().getDbm());
							builder.append(";");
						}
						else if (cellInfo instanceof CellInfoTdscdma) {
							builder.append("nT:TDSCDMA,");
							builder.append("cid:");
							CellInfoTdscdma tdscdma = (CellInfoTdscdma) cellInfo;
							builder.append(tdscdma.getCellIdentity().getCid());
							builder.append(";");
							if(tdscdma.getCellIdentity().getLac() != 0){
								builder.append("lac:");
								builder.append(tdscdma.getCellIdentity().getLac());
								builder.append(";");
							}
						}
					}
				}

			}
		}
		else{
			logger.info("message=\"No ACCESS_FINE_LOCATION permission, cannot get cell info\"");
		}
		// Closes the ncs block in every case, including when the permission is denied.
		builder.append("}");
	}

	@Override
	public void toString(StringBuilder builder){

		builder.append("{");
		// Only the marker depends on the active connection; the rest is always written, so a
		// device on Wi-Fi still reports its cellular side.
		if(activeNetworkInfo!= null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			builder.append("a: m, ");
		}
		builder.append("pT: ").append(getPhoneType()).append(",");
		String networkname = getNetworkType(telephonyManager.getNetworkType());
		builder.append("nT: ").append(networkname).append(",");
		// Tests the label, not the code: only NETWORK_TYPE_CDMA maps to exactly CDMA, so EVDO and
		// 1xRTT networks still print the operator name in double quotes.
		if(!"CDMA".equalsIgnoreCase(networkname)) {
			builder.append("nO: ");
			builder.append("\"");
			builder.append(telephonyManager.getNetworkOperatorName());
			builder.append("\"");
			builder.append(",");
		}
		// Every earlier field ends in a comma, so the ncs block follows loc, or nO when no
		// location is written, without a separator of its own.
		printCellLocation(builder);
		printNeighboringCellInfo(telephonyManager, builder);

		builder.append("}");
	}

	/**
	 * NETWORK_TYPE_UNKNOWN and any code not listed yield N/A. These labels feed toString's nT
	 * field, its CDMA test and the nT at the head of the ncs block.
	 */
	private String getNetworkType(int networkType){
		String networkTypeName;
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkTypeName = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkTypeName = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkTypeName = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkTypeName = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkTypeName = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkTypeName = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkTypeName = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkTypeName = "EVDO rev. 0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkTypeName = "EVDO rev. A";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkTypeName = "EVDO rev. B";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkTypeName = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkTypeName = "iDen";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkTypeName = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_NR:
				networkTypeName = "NR";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkTypeName = "eHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkTypeName = "HSPA+";
				break;
			case TelephonyManager.NETWORK_TYPE_GSM:
				networkTypeName = "GSM";
				break;
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				networkTypeName = "TD_SCDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				networkTypeName = "IWLAN";
				break;
			// Unknown
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				networkTypeName = "N/A";
				break;
		}
		return networkTypeName;
	}


	private boolean isGsmNetwork(int networkType){
		boolean gsm = false;
		switch (networkType){
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				gsm = true;
				break;
		}
		return gsm;
	}
	private boolean isUMTSNetwork(int networkType){
		boolean umts = false;
		switch (networkType){
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				umts = true;
				break;
		}
		return umts;
	}

}
