/*
 * Singleton over SqlHelper that declares the database name, version 1 and two tables. The radio
 * table holds station rows with a favourite flag, and the favourite table holds one stream_url per
 * favourite. updateFavourite writes the flag on radio rows, while the add, remove, list and lookup
 * methods work only on the favourite table.
 */
package radio.maroc.direct;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RadioDatabase extends SqlHelper {

	public static final String TAG = "RadioDatabase";
	private static RadioDatabase instance;

	/**
	 * The first call creates the instance with the given context. Later calls return that instance
	 * and ignore their argument.
	 */
	public static RadioDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new RadioDatabase(context, true);
		}
		return instance;
	}

	protected RadioDatabase(Context context, boolean copyDatabase) {
		super(context, copyDatabase);
	}

	@Override
	public String getDatabaseName() {
		return "radio.db";
	}

	@Override
	protected String[] getTableNames() {
		return new String[] { "radio", "favourite" };
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	protected String[] getCreateStatements() {
		return new String[] {
				createTable("radio", new Column("name", "TEXT NOT NULL"),
						new Column("stream_url", "TEXT NOT NULL"), new Column("logo_url", "TEXT NOT NULL"),
						new Column("category", "TEXT NOT NULL"), new Column("type", "INTEGER DEFAULT 0"),
						new Column("favourite", "INTEGER DEFAULT 0")),
				createTable("favourite", new Column("stream_url", "TEXT PRIMARY KEY NOT NULL")) };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	public int updateFavourite(String stream_url, int favourite) {
		// The URL is escaped with sqlEscapeString into the where clause. String.valueOf turns null
		// into the text "null", which matches only a row holding that text. The return value is
		// passed back from update.
		return update("radio", new String[]{"favourite"}, new Object[]{favourite},
				"stream_url=" + DatabaseUtils.sqlEscapeString(String.valueOf(stream_url)), null);
	}

	public void addFavourite(String radio_stream) {
		insert("favourite", new String[]{"stream_url"}, new Object[]{radio_stream});
	}

	public void removeFavourite(String radio_stream) {
		// The URL is bound as an argument, and an absent URL deletes nothing.
		database.delete("favourite", "stream_url=?", new String[]{radio_stream});
	}

	public ArrayList<String> getFavourites() {

		final ArrayList<String> favourites = new ArrayList<String>();

		Cursor cursor = null;
		try {
			// No ordering is requested, so the list comes in whatever order the query yields. On
			// an exception, the URLs read so far are returned, and the cursor is always closed.
			cursor = database.query("favourite", new String[]{"stream_url"}, null,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// add url
					favourites.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return favourites;
	}

	public boolean isFavourite(String stream_url) {

		try {
			// Counts matching rows with the same escaping as updateFavourite. Any exception reads
			// as not a favourite.
			return count("favourite",
					"stream_url=" + DatabaseUtils.sqlEscapeString(String.valueOf(stream_url)), null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
