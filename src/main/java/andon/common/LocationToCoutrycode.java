/*
 * Background task that reverse-geocodes one Location into a country code. doInBackground sends the
 * latitude and longitude to a geocoding web service and returns the raw JSON text, or null on
 * failure. onPostExecute then walks results, address_components and types on the UI thread and
 * stores the first matching short_name in CommonMethod.ct_add. CommonMethod.ct_add keeps its old
 * value when nothing matches or parsing fails.
 */
package andon.common;

import android.location.Location;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocationToCoutrycode extends AsyncTask<Location, Integer, String> {

	Double latitude = 0.0;
	Double longitude = 0.0;
	String addr = "";

	@Override
	protected String doInBackground(Location... locations) {

		URL myURL;
		// A null location is only logged; the request still goes out with the default 0.0, 0.0.
		if (locations[0] != null) {
			latitude = locations[0].getLatitude();
			longitude = locations[0].getLongitude();
		} else {
			Log.e("Location fx", "Location is null");
		}

		// %s on the boxed Doubles uses their toString, e.g. 31.2 and 121.5 give latlng=31.2,121.5.
		String url = String.format(
				"https://maps.google.com/maps/api/geocode/json?latlng=%s,%s&sensor=false",
				latitude, longitude);

		try {
			myURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		try {
			URLConnection httpsConn = myURL.openConnection();
			if (httpsConn != null) {
				// The body is decoded with the platform default charset and kept in addr, so the
				// catch in onPostExecute can log it.
				addr = new String(readInputStream(httpsConn.getInputStream()));

			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return addr;
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			JSONTokener jsonParser;
			JSONObject jsonObj;
			jsonParser = new JSONTokener(result);
			jsonObj = (JSONObject) jsonParser.nextValue();

			// Missing keys or JSON of an unexpected shape throw and land in the catch below, which
			// logs addr.
			JSONArray jaResult = new JSONArray(jsonObj.getString("results"));

			if (jaResult != null && jaResult.length() > 0) {

				for (int i = 0; i < jaResult.length(); i++) {
					
					jsonParser = new JSONTokener(jaResult.getString(i));
					jsonObj = (JSONObject) jsonParser.nextValue();
					
					JSONArray jaAddr = new JSONArray(jsonObj.getString("address_components"));

					if (jaAddr != null && jaAddr.length() > 0) {
						
						for (int j = 0; j < jaAddr.length(); j++) {

							jsonParser = new JSONTokener(jaAddr.getString(j));
							jsonObj = (JSONObject) jsonParser.nextValue();
							
							JSONArray jaType = new JSONArray(jsonObj.getString("types"));
							if (jaType != null && jaType.length() > 0) {

								// Counts how many of the two wanted type tags a component carries;
								// e.g. types [country, political] gives 2 and [political] gives 1.
								int countNum = 0;
								
								for (int k = 0; k < jaType.length(); k++) {

									if (jaType.getString(k).equals("country")) {
										countNum++;
									} else if (jaType.getString(k).equals(
											"political")) {
										countNum++;
									}

								}
								
								// the component typed both "country" and "political" holds the country code
								if(countNum==2)
								{
									CommonMethod.ct_add = jsonObj.getString("short_name");
									Log.i("Location fx", "country code="+CommonMethod.ct_add);
									return;
								}
							}
						}
					}
				}
			} 

		} catch (Exception e) {

			e.printStackTrace();
			Log.i("Location fx", addr);
		}

		return;

	}

	/**
	 * Copies the stream in 1024-byte chunks until end of stream, then closes both streams before
	 * returning the bytes.
	 */
	protected byte[] readInputStream(InputStream inStream) throws IOException {

		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {

			outSteam.write(buffer, 0, len);
		}

		outSteam.close();
		inStream.close();

		return outSteam.toByteArray();
	}
}
