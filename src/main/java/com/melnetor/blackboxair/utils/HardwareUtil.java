/*
 * Static helpers for device checks, screen and radio control, timestamps and sound. Model checks
 * compare exact Build strings, and IsSevenInchTablet gates the brightness and Wi-Fi helpers.
 * IsSmallTablet keeps its answer in the shared static SmallTablet, so only the first successful
 * call measures the display. Other values come from static fields of Settings. Most methods catch
 * every exception and return a default or do nothing, so callers never see a failure.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HardwareUtil {


	/**
	 * Both tests are independent, so any listed manufacturer with any listed model matches, for
	 * example alps with ZT502.
	 */
	public static boolean IsSevenInchTablet() {
		return (Build.MANUFACTURER.equals("alps") || Build.MANUFACTURER.equals("ZTENG")) && (Build.MODEL.equals("m515") || Build.MODEL.equals("ZT502"));
	}

	private static final String SERIAL_TABLET_MODEL = "Android";
	private static final String SERIAL_TABLET_MANUFACTURER = "m515";
	private static final String SERIAL_TABLET_HARDWARE = "mt8163";
	private static final String SERIAL_TABLET_ID = "MRA58K";

	/**
	 * True only when all four Build fields equal the constants exactly.
	 */
	public static boolean isSerialPortTabletWithGPS() {
		return (Build.MANUFACTURER.equals(SERIAL_TABLET_MODEL)
				&& Build.MODEL.equals(SERIAL_TABLET_MODEL)
				&& Build.HARDWARE.equals(SERIAL_TABLET_HARDWARE)
				&& Build.ID.equals(SERIAL_TABLET_ID));
	}

	/**
	 * Empty means not yet measured; after a successful measurement it holds "true" or "false" for
	 * the rest of the process.
	 */
	public static String SmallTablet = "";

	/**
	 * Diagonal in inches is the pixel width over xdpi and the pixel height over ydpi, combined by
	 * Pythagoras. For example, 600x1024 at 160 dpi gives 3.75 and 6.4 inches, about 7.42 diagonal,
	 * so the result is false.
	 */
	public static boolean IsSmallTablet(Activity ctx) {

		try {
			if (SmallTablet == "") {

				Display display = ctx.getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				// These getMetrics sizes are the fallback if the raw-size lookups below fail or do
				// not apply.
				int realWidth = metrics.widthPixels;
				int realHeight = metrics.heightPixels;

				//For ICS (4.0) up to JellyBean (4.1)
				if (android.os.Build.VERSION.SDK_INT >= 14 && android.os.Build.VERSION.SDK_INT < 17) {
					try {
						// Looked up by reflection, and any failure keeps the earlier values.
						realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
						realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
					} catch (Exception ignored) {
					}
				}
				// For 4.2 or newer
				if (android.os.Build.VERSION.SDK_INT >= 17) {
					try {
						Point realSize = new Point();
						Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
						realWidth = realSize.x;
						realHeight = realSize.y;
					} catch (Exception ignored) {
					}
				}

				// Only the dpi values are taken from this second metrics object.
				DisplayMetrics dm = new DisplayMetrics();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
				double x = Math.pow(realWidth / dm.xdpi, 2);
				double y = Math.pow(realHeight / dm.ydpi, 2);
				double screenInches = Math.sqrt(x + y);
				// The limit is strict, so a diagonal of exactly 7 inches is not small.
				if (screenInches < 7) {
					SmallTablet = "true";
					return true;
				} else {
					SmallTablet = "false";
					return false;
				}
			} else if (SmallTablet == "true") {
				return true;
			} else {
				return false;

			}
		} catch (Exception ex) {
			// An exception here leaves the cache unset, so the next call measures again.
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static void SetBrightness(Activity ctx)
	{
		try {
			// Other devices keep their current window brightness.
			if (IsSevenInchTablet()) {
				Window VIEW = ctx.getWindow();
				WindowManager.LayoutParams LP = VIEW.getAttributes();
				LP.screenBrightness = 1.0f; // 100% brightness
				VIEW.setAttributes(LP);
			}
		}
		catch (Exception ignored) {}
	}
	@SuppressWarnings("deprecation")
	public static void ChangeBrightness(Activity ctx)
	{
		try {

				Window VIEW = ctx.getWindow();
				WindowManager.LayoutParams LP = VIEW.getAttributes();
				// This changes only this activity's window and leaves the system-wide setting
				// alone.
				LP.screenBrightness = Settings.brightness;
				VIEW.setAttributes(LP);

		}
		catch (Exception ignored) {}
	}
	public static void EnableBT(BluetoothAdapter btAdapter){
		btAdapter.enable();
		try {
			// Blocks the calling thread for one second after the enable request, and an interrupt
			// only ends the wait early.
			Thread.sleep(1000);
		} catch (Exception e) {}
	}

	public static void DisableWiFi(Activity ctx) {

		try {
			if (IsSevenInchTablet()) {
				// Wi-Fi is switched off only when tracking is 0; otherwise the call does nothing.
				if (Settings.TrackingEnabled == 0) {
					WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(false);
				}
			}
		} catch (Exception ignored)
		{

		}

	}

	public static void EnableWiFi(Activity ctx) {
		try {
			if (IsSevenInchTablet()) {

				WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				wifiManager.setWifiEnabled(true);
			}
		} catch (Exception ignored)
		{

		}
	}
	public static String GetSystemDateTimeAsString(){
		try {
			// Uses the default locale and time zone and gives 19 characters. A new formatter is
			// built on each call, so no formatter is shared between threads.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(new Date());
		} catch (Exception ignored) {
			return "";
		}
	}

	public static String GetSystemDateTimeAsStringNoPunc(){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			return df.format(new Date());
		} catch (Exception ignored) {
			return "";
		}
	}

	public static void OpenWiFiSettings(Activity ctx){
		try {

			ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception ignored)	{

		}
	}
	public static void PlayNotificationSound() {
		try {
			// The tone volume comes from Settings.volume on the music stream, and it plays for 500
			// ms.
			ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC,  Settings.volume);

			tone.startTone(44,  500);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public static String getUniqueDeviceId(Activity ctx) {
		return android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

}
