/*
 * Renders the Wi-Fi side of network state into a caller's StringBuilder, under the NetworkState
 * contract. toString writes connection details from WifiManager.getConnectionInfo only when Wi-Fi
 * is the active network. It then always writes the we: list from printWiFiEnvironment, which fills
 * it with scan results only if ACCESS_FINE_LOCATION is granted. getMacAddr reads the wlan0
 * hardware address and is public and static, so it can be called without an instance.
 */
package syvania.stats;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import syvania.CalleRenApplicationContext;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class WifiNetworkState implements NetworkState {

	private static final  Logger logger = LoggerFactory.getLogger(WifiNetworkState.class);

	private WifiManager wifiManager;
	private NetworkInfo activeNetworkInfo;
	private Context context;

	public WifiNetworkState(Context c, NetworkInfo activeNetworkInfo){
		wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		this.activeNetworkInfo = activeNetworkInfo;
		this.context = c;
	}


	/**
	 * Formats each byte as lowercase hex without zero padding and joins the bytes with colons; the
	 * & 0xFF keeps negative bytes from widening to eight hex digits. Example: bytes 02 0A FF give
	 * 2:a:ff. Returns an empty string when there is no wlan0, it has no hardware address, or any
	 * exception is thrown.
	 */
	public  static  String getMacAddr(Context context){
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// The name match ignores case, and the first matching interface decides the
				// result.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(Integer.toHexString(b & 0xFF) + ":");
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
			logger.warn("message=\"Cannot retrieve WifiMACAddress\"");
		}

		return "";
	}


	private void printWiFiEnvironment(StringBuilder builder){
		List<ScanResult> scanlist = null;

		builder.append("we: [");
		try {

			final Context c = CalleRenApplicationContext.getInstance().getApplicationContext();
			int permissionCheck = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);
			// Without the permission scanlist stays null, and the section is written as we: [].
			if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
				scanlist = wifiManager.getScanResults();
			}
			else{
				logger.info("Cannot retrieve Wifi information due to lack of permission ACCESS_FINE_LOCATION");
			}

		}
		catch (Exception e){
			logger.error(String.format("message=\"wifiManager.getScanResults() resulted in an exception : %s \"", e.getMessage()), e);
		}

		if(scanlist != null) {
			// Every entry is followed by a comma, the last one included: two networks give we:
			// [{...},{...},].
			for (ScanResult wifi : scanlist) {
				printWifiDetails(wifi, builder);
				builder.append(",");
			}
		}

		builder.append("]");
	}
	private void printWifiDetails(ScanResult wifiDetails, StringBuilder builder){

		// The scanned SSID is wrapped in double quotes, and l is the signal level the scan
		// reported.
		builder.append("{").append("ssid:").append("\"");
		builder.append(wifiDetails.SSID).append("\"").append(",").append("l:");
		builder.append(wifiDetails.level);
		builder.append("}");
	}

	private void printWifiInfo(WifiInfo wi, StringBuilder builder){
		builder.append("{");
		builder.append("ssid:");
		builder.append(wi.getSSID());
		builder.append(",");
		builder.append("hssid:");
		builder.append(wi.getHiddenSSID());
		builder.append(",");
		builder.append("mac:");
		builder.append("\"");
		String mac = getMacAddr(context);
		builder.append(mac);
		builder.append("\"");
		builder.append(",");
		builder.append("rssi:");
		builder.append(wi.getRssi());
		builder.append(",");
		builder.append("ip:");
		// The address is appended as the int that getIpAddress returns, not in dotted form.
		builder.append(wi.getIpAddress());
		builder.append(",");
		builder.append("ls:");
		builder.append(wi.getLinkSpeed());
		builder.append("}");
	}

	@Override
	public void toString(StringBuilder builder){

		builder.append("{");
		// Connection details appear only when Wi-Fi is the active network; printWifiInfo adds its
		// own braces, so the section reads wd:{{...}},.
		if(activeNetworkInfo!= null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			builder.append("a: w, ");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo!= null){
				builder.append("wd:{");
				printWifiInfo(wifiInfo, builder);
				builder.append("},");
			}

		}
		printWiFiEnvironment(builder);

		builder.append("}");
	}

}
