package radio.maroc.direct;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the app's databases. The subclass names the file, its version, its tables and the
 * statements that create them; open() and close() bracket each use of the database field.
 */
public abstract class SqlHelper extends SQLiteOpenHelper {

	protected SQLiteDatabase database;
	private final Context context;
	private final boolean copyDatabase;

	/**
	 * With copyDatabase, a database shipped in the assets under the same name is copied in on
	 * the first open; without such an asset the tables are created empty.
	 */
	public SqlHelper(Context context, boolean copyDatabase) {
		// The subclass can name its file only once it is built, so open() opens it by that name.
		super(context, null, null, 1);
		this.context = context;
		this.copyDatabase = copyDatabase;
	}

	public abstract String getDatabaseName();

	protected abstract String[] getTableNames();

	public abstract int getVersion();

	protected abstract String[] getCreateStatements();

	public void open() {
		File file = context.getDatabasePath(getDatabaseName());
		if (copyDatabase && !file.exists()) {
			copyFromAssets(file);
		}
		database = context.openOrCreateDatabase(getDatabaseName(), Context.MODE_PRIVATE, null);
		int version = database.getVersion();
		if (version != getVersion()) {
			database.beginTransaction();
			try {
				if (version == 0) {
					onCreate(database);
				} else {
					onUpgrade(database, version, getVersion());
				}
				database.setVersion(getVersion());
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	private void copyFromAssets(File file) {
		try (InputStream in = context.getAssets().open(getDatabaseName())) {
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			}
		} catch (Exception e) {
			// no shipped database: open() creates the tables
		}
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : getCreateStatements()) {
			db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : getTableNames()) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 when the row is refused (a key already stored, say).
	 */
	public long insert(String table, String[] columns, Object[] values) {
		return database.insert(table, null, toContentValues(columns, values));
	}

	public int update(String table, String[] columns, Object[] values, String where, String[] whereArgs) {
		return database.update(table, toContentValues(columns, values), where, whereArgs);
	}

	public long count(String table, String where, String[] whereArgs) {
		return DatabaseUtils.queryNumEntries(database, table, where, whereArgs);
	}

	public String createTable(String name, Column... columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(columns[i].name).append(' ').append(columns[i].type);
		}
		return sql.append(')').toString();
	}

	private static ContentValues toContentValues(String[] columns, Object[] values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i] == null ? null : String.valueOf(values[i]));
		}
		return row;
	}

	public static class Column {
		final String name;
		final String type;

		public Column(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}
}
