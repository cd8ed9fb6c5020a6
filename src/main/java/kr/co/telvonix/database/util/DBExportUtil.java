/*
 * Copies the app's database file to the root of external storage as database.db. It copies only
 * when that storage reports it is writable and the database file exists; otherwise it does
 * nothing. Any exception is shown to the user as a long toast and not rethrown.
 */
package kr.co.telvonix.database.util;

import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import kr.co.telvonix.database.DataBaseApplication;
import kr.co.telvonix.database.DataBaseConstants;

public class DBExportUtil {
	public static void exportFile() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				String currentDBPath = DataBaseApplication.getApplication().getDatabasePath(DataBaseConstants.DATABASE_NAME).getPath();
				File currentDB = new File(currentDBPath);
				// FileOutputStream truncates an existing database.db, so each export replaces the
				// previous copy.
				File backupDB = new File(sd, "database.db");
				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB).getChannel();
					try {
						FileChannel dst = new FileOutputStream(backupDB).getChannel();
						// The nested finally blocks close the source channel even when opening the
						// destination fails.
						try {
							dst.transferFrom(src, 0, src.size());
						} finally {
							dst.close();
						}
					} finally {
						src.close();
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(DataBaseApplication.getApplication(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
