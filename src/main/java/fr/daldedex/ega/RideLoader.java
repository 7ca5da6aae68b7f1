/*
 * Runs off the main thread: doInBackground streams the ride zip from the configured base URL entry
 * by entry into the app's files directory, creating folders as needed, and reports success as a
 * Boolean. onPostExecute then runs on the main thread and, only after success, sets "newride<id>"
 * and asks the DetailActivity to refresh its buttons; a failed download changes neither.
 */
package fr.daldedex.ega;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads ride<id>.zip from the content server (the "server" preference) and unpacks it into
 * the app's files; then marks the ride as downloaded and turns the page's footer to start.
 */
public class RideLoader extends AsyncTask<String, Void, Boolean> {

	private Context context;
	private DetailActivity activity;
	private String rideId;

	public RideLoader(Context context, DetailActivity activity, String rideId) {
		this.context = context;
		this.activity = activity;
		this.rideId = rideId;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			// The file name is appended directly to the "server" preference, so that value has to
			// end with a slash.
			URL url = new URL(prefs.getString("server", "https://www.rides.example/app7/") + "ride" + rideId + ".zip");
			ZipInputStream zip = new ZipInputStream(url.openStream());
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(context.getFilesDir(), entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					// copy closes the FileOutputStream it is given but not the zip stream, so
					// reading goes on with the next entry.
					copy(zip, new FileOutputStream(file));
				}
			}
			zip.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean downloaded) {
		if (downloaded) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putBoolean("newride" + rideId, true);
			editor.commit();
			activity.updateButtons();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[16 * 1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
	}

	public static String readFileAsString(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		copy(in, text);
		in.close();
		// The collected bytes are decoded as UTF-8 whatever the platform default is.
		return text.toString("UTF-8");
	}
}
