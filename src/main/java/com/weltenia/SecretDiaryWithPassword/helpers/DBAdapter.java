/*
 * Stores diary entries and their image references in an SQLite database on Android. Each entry's
 * subject and body pass through SecurityUtils.encryptString on write and
 * SecurityUtils.decryptString on read. A private nested SQLiteOpenHelper is kept as one shared
 * instance, and its getInstance also opens the static database handle that the data methods use,
 * so a DBAdapter must be constructed before any of them is called. Entries live in an entries
 * table indexed on created_at and color, and images live in an images table linked to entries by
 * the entryid column. Read methods map cursor rows into Entry or EntryImage objects, return null
 * instead of an empty list when nothing matches, and log and swallow exceptions.
 */
package com.weltenia.SecretDiaryWithPassword.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.utils.security.SecurityUtils;

import java.util.ArrayList;

public class DBAdapter {
	/**
	 * Static, so every DBAdapter shares this one connection; it stays null until the first
	 * DatabaseHelper.getInstance call assigns it.
	 */
	private static SQLiteDatabase database;
	/**
	 * The shared helper singleton; close() goes through it and so closes the handle for every
	 * adapter at once.
	 */
	private final DatabaseHelper DBHelper;
	private final Context context;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate when an existing
	 * database file is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "diary_db";

	/**
	 * Supports the created_at ordering and range filters used by the entry queries, and the
	 * previous and next lookups.
	 */
	private static final String DB_CREATE_ENTRY_DATE_INDEX = "CREATE INDEX index_created_at on entries  (created_at);";
	/**
	 * Supports the exact color match in getEntriesByMood.
	 */
	private static final String DB_CREATE_ENTRY_COLOR_INDEX = "CREATE INDEX index_color_id on entries  (color);";

	// Database constants
	private static final String TEXT_TYPE = " TEXT";
	private static final String BLOP_TYPE = " BLOP";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String COMMA_SEP = ",";

	/**
	 * created_at and updated_at are read back with getLong, and images_no is an image count that
	 * updateEntryImageCount decrements.
	 */
	private static final String DB_CREATE_TABLE_ENTRIES = "CREATE TABLE entries("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP
			+ "subject TEXT" + COMMA_SEP + "body TEXT" + COMMA_SEP
			+ "images_no INTEGER" + COMMA_SEP + "color INTEGER" + COMMA_SEP
			+ "created_at INTEGER" + COMMA_SEP + "updated_at INTEGER KEY);";

	/**
	 * entryid holds an entries.id with no foreign key, which is why deleteEntry and
	 * deleteAllEntries remove image rows themselves; bitmap stores the string from
	 * EntryImage.getBitmapPath.
	 */
	private static final String DB_CREATE_TABLE_IMAGES = "CREATE TABLE images("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP
			+ "entryid INTEGER" + COMMA_SEP + "bitmap TEXT KEY);";

	/**
	 * Building the adapter is what opens, or reopens after close(), the shared static handle;
	 * calling a data method before any adapter exists would dereference a null database.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = DatabaseHelper.getInstance(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Created lazily on the first getInstance call and then reused for the rest of the
		 * process.
		 */
		private static DatabaseHelper mInstance = null;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public static DatabaseHelper getInstance(Context ctx) {

			// Use the application context for the shared helper instance
			if (mInstance == null) {
				// The helper outlives any single screen, so holding an Activity context here would
				// keep that Activity reachable for as long as the singleton exists.
				mInstance = new DatabaseHelper(ctx.getApplicationContext());
			}
			// The shared database handle is opened only here: when the helper is first built, and
			// again after close(). Every other DBAdapter reuses this one handle.
			if (database == null || !database.isOpen()) {
				// On a device with no database file yet, this first open is what triggers onCreate
				// and builds the schema.
				database = mInstance.getWritableDatabase();
			}
			return mInstance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// The entries table has to exist before the two indexes on it are created, so this
			// order matters.
			db.execSQL(DB_CREATE_TABLE_ENTRIES);
			db.execSQL(DB_CREATE_ENTRY_COLOR_INDEX);
			db.execSQL(DB_CREATE_ENTRY_DATE_INDEX);
			db.execSQL(DB_CREATE_TABLE_IMAGES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Utils.log("Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			onCreate(db);
		}
	}

	// ---closes the database---
	public void close() {
		// Because the handle is shared, this closes the database for every DBAdapter, not just
		// this one.
		DBHelper.close();
	}

	/**
	 * Transactions run on the shared handle, so writes made on this thread through any DBAdapter
	 * before endTransaction or rollbackTransaction belong to the same transaction.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	public void endTransaction() {
		// Marking success first is what makes endTransaction commit; without it, the changes would
		// be rolled back.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void rollbackTransaction() {
		// Ending without setTransactionSuccessful discards every change made since
		// beginTransaction.
		database.endTransaction();
	}

	// ---insert an entry into the database---
	public long insertEntry(Entry entry) {
		Utils.log("Inserting entry");
		// updated_at is not set on insert; the id comes from AUTOINCREMENT and the method returns
		// the new row id, or -1 if the insert fails.
		ContentValues initialValues = new ContentValues();
		initialValues.put("subject",
				SecurityUtils.encryptString(entry.getSubject()));
		initialValues.put("body", SecurityUtils.encryptString(entry.getBody()));
		initialValues.put("created_at", entry.getCreatedAt());
		initialValues.put("images_no", entry.getImagesNo());
		initialValues.put("color", entry.getColor());

		return database.insert("entries", null, initialValues);
	}

	// ---deletes an entry---
	public long deleteEntry(int entryId) {
		// The result is the number of image rows removed, not entries: deleting an entry with 3
		// images returns 3, and one with no images returns 0 even though the entry row is gone.
		database.delete("entries", "id=" + "\"" + entryId + "\"", null);
		return deleteImageForEntryId(entryId);
	}

	// ---updates an entry---
	public long updateEntry(Entry entry) {
		Utils.log("Inserting entry");
		// Unlike insertEntry, this also writes updated_at; the row is chosen by entry.getId(), and
		// the returned count is 0 when no row has that id.
		ContentValues initialValues = new ContentValues();
		initialValues.put("subject",
				SecurityUtils.encryptString(entry.getSubject()));
		initialValues.put("body", SecurityUtils.encryptString(entry.getBody()));
		initialValues.put("created_at", entry.getCreatedAt());
		initialValues.put("images_no", entry.getImagesNo());
		initialValues.put("color", entry.getColor());
		initialValues.put("updated_at", entry.getUpdatedAt());
		return database.update("entries", initialValues, "id=" + "\""
				+ entry.getId() + "\"", null);
	}

	// ---update entry's image count---
	public long updateEntryImageCount(int entryId) {
		// This always writes the stored count minus one, e.g. 3 becomes 2, so it is called once
		// per removed image. A missing id makes getEntry return null, and the next line then
		// throws a NullPointerException that nothing here catches.
		Entry currentEntry = this.getEntry(entryId);
		ContentValues values = new ContentValues();
		values.put("images_no", currentEntry.getImagesNo() - 1);

		return database.update("entries", values, "id=" + "\"" + entryId + "\"",
				null);
	}

	// ---gets all entries---
	public ArrayList<Entry> getEntries() {
		Cursor cursor = null;
		ArrayList<Entry> entries = null;
		try {
			// Newest first. Images are not loaded, only the images_no count. If an exception is
			// thrown partway through, the rows mapped so far are still returned.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries ORDER BY created_at DESC",
							null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					Entry entry = null;
					entries = new ArrayList<Entry>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						entry = new Entry();
						// Columns are looked up by name, so the order of the SELECT list can
						// change without breaking the mapping.
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						entry.setSubject(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("subject"))));
						entry.setBody(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("body"))));
						entry.setCreatedAt(cursor.getLong(cursor
								.getColumnIndex("created_at")));
						entry.setUpdatedAt(cursor.getLong(cursor
								.getColumnIndex("updated_at")));
						entry.setColor(cursor.getInt(cursor
								.getColumnIndex("color")));
						entry.setImagesNo(cursor.getInt(cursor
								.getColumnIndex("images_no")));
						entries.add(entry);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entries;
	}

	// ---gets all entries by mood---
	public ArrayList<Entry> getEntriesByMood(int color) {
		Cursor cursor = null;
		ArrayList<Entry> entries = null;
		try {
			// Same mapping as getEntries, restricted to rows whose color equals the argument
			// exactly.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries where color=\""
									+ color + "\" ORDER BY created_at DESC",
							null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					Entry entry = null;
					entries = new ArrayList<Entry>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						entry = new Entry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						entry.setSubject(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("subject"))));
						entry.setBody(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("body"))));
						entry.setCreatedAt(cursor.getLong(cursor
								.getColumnIndex("created_at")));
						entry.setUpdatedAt(cursor.getLong(cursor
								.getColumnIndex("updated_at")));
						entry.setColor(cursor.getInt(cursor
								.getColumnIndex("color")));
						entry.setImagesNo(cursor.getInt(cursor
								.getColumnIndex("images_no")));
						entries.add(entry);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entries;
	}

	// ---gets all entries between two dates---
	public ArrayList<Entry> getEntriesByDates(long startDate, long endDate) {
		Cursor cursor = null;
		ArrayList<Entry> entries = null;
		try {
			// Both bounds are exclusive: with startDate 100 and endDate 200, a row created at 150
			// is returned, but rows at exactly 100 or 200 are not.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries where created_at > "
									+ "\"" + startDate + "\""
									+ " and created_at < " + "\"" + endDate
									+ "\" ORDER BY created_at DESC", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					Entry entry = null;
					entries = new ArrayList<Entry>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						entry = new Entry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						entry.setSubject(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("subject"))));
						entry.setBody(SecurityUtils.decryptString(cursor
								.getString(cursor.getColumnIndex("body"))));
						entry.setCreatedAt(cursor.getLong(cursor
								.getColumnIndex("created_at")));
						entry.setUpdatedAt(cursor.getLong(cursor
								.getColumnIndex("updated_at")));
						entry.setColor(cursor.getInt(cursor
								.getColumnIndex("color")));
						entry.setImagesNo(cursor.getInt(cursor
								.getColumnIndex("images_no")));
						entries.add(entry);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entries;
	}
	
	// ---gets entries by search---
	public ArrayList<Entry> getEntriesBySearch(String searchTerm) {
		ArrayList<Entry> entries = null;
		try {
			// Matching happens in Java on the decrypted values rather than in SQL, because the
			// columns hold encryptString output. contains is case-sensitive, so "Diary" does not
			// match "diary". An empty table makes getEntries return null, the loop then throws,
			// and the catch returns null.
			ArrayList<Entry> allEntries = getEntries();
			for (Entry entry : allEntries) {
				if (entry.getSubject().contains(searchTerm) || entry.getBody().contains(searchTerm)) {
					if (entries == null) {
						entries = new ArrayList<Entry>();
					}
					entries.add(entry);
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		}

		return entries;
	}

	// ---gets a particular entry---
	public Entry getEntry(int id) {
		Cursor cursor = null;
		Entry entry = null;
		try {
			// Returns null when no row has this id; the images list is not filled in here.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries where id="
									+ "\"" + id + "\"", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entry = new Entry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entry.setSubject(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("subject"))));
					entry.setBody(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("body"))));
					entry.setCreatedAt(cursor.getLong(cursor
							.getColumnIndex("created_at")));
					entry.setUpdatedAt(cursor.getLong(cursor
							.getColumnIndex("updated_at")));
					entry.setColor(cursor.getInt(cursor.getColumnIndex("color")));
					entry.setImagesNo(cursor.getInt(cursor
							.getColumnIndex("images_no")));
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entry;
	}
	
	// ---gets next entry---
	public Entry getNextEntry(long lastDate) {
		Cursor cursor = null;
		Entry entry = null;
		try {
			// Picks the entry with the smallest created_at strictly after lastDate: with entries
			// at 100, 200 and 300 and lastDate 200, it returns the one at 300, and it returns null
			// after the last entry.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries where created_at>"
									+ "\"" + lastDate + "\" ORDER BY created_at ASC LIMIT 1", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entry = new Entry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entry.setSubject(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("subject"))));
					entry.setBody(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("body"))));
					entry.setCreatedAt(cursor.getLong(cursor
							.getColumnIndex("created_at")));
					entry.setUpdatedAt(cursor.getLong(cursor
							.getColumnIndex("updated_at")));
					entry.setColor(cursor.getInt(cursor.getColumnIndex("color")));
					entry.setImagesNo(cursor.getInt(cursor
							.getColumnIndex("images_no")));
					// A second query runs while the outer cursor is still open; getImages yields
					// null when the entry has no images, so setImages can receive null.
					entry.setImages(getImages(entry.getId()));
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entry;
	}
	
	// ---gets prev entry---
	public Entry getPrevEntry(long lastDate) {
		Cursor cursor = null;
		Entry entry = null;
		try {
			// The mirror of getNextEntry: with entries at 100, 200 and 300 and lastDate 200, it
			// returns the one at 100, and it returns null before the first entry.
			cursor = database
					.rawQuery(
							"Select id,subject,body,created_at,updated_at,images_no,color from entries where created_at<"
									+ "\"" + lastDate + "\" ORDER BY created_at DESC LIMIT 1", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entry = new Entry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entry.setSubject(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("subject"))));
					entry.setBody(SecurityUtils.decryptString(cursor
							.getString(cursor.getColumnIndex("body"))));
					entry.setCreatedAt(cursor.getLong(cursor
							.getColumnIndex("created_at")));
					entry.setUpdatedAt(cursor.getLong(cursor
							.getColumnIndex("updated_at")));
					entry.setColor(cursor.getInt(cursor.getColumnIndex("color")));
					entry.setImagesNo(cursor.getInt(cursor
							.getColumnIndex("images_no")));
					entry.setImages(getImages(entry.getId()));
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return entry;
	}
	

	// ---insert an image into the database---
	public long insertImage(EntryImage image) {
		Utils.log("Inserting entry");
		ContentValues initialValues = new ContentValues();
		// Only the path string is stored, and the entry's images_no is left unchanged here.
		initialValues.put("bitmap", image.getBitmapPath());
		initialValues.put("entryid", image.getEntryId());
		return database.insert("images", null, initialValues);
	}

	// ---deletes all images of an entry---
	public long deleteImageForEntryId(int id) {
		// Returns the number of image rows removed for that entry, 0 if it had none.
		return database.delete("images", "entryid=" + "\"" + id + "\"", null);
	}

	// ---deletes an image---
	public long deleteImage(int id) {
		// Removes one image by its own id; the owning entry's images_no is not changed, which is
		// what updateEntryImageCount handles.
		return database.delete("images", "id=" + "\"" + id + "\"", null);
	}

	// ---deletes all entries and images---
	public long deleteAllEntries() {
		// Images go first so no image row is left pointing at a removed entry; the result counts
		// entries only, e.g. 4 entries with 6 images returns 4.
		database.delete("images", null, null);
		return database.delete("entries", null, null);
	}

	// ---gets all images FOR AN ENTRY---
	public ArrayList<EntryImage> getImages(int entryid) {
		Cursor cursor = null;
		ArrayList<EntryImage> images = null;
		try {
			// With no ORDER BY, the rows come back in whatever order SQLite returns them; an entry
			// without images gives null.
			cursor = database.rawQuery(
					"Select id,bitmap,entryid from images where entryid="
							+ "\"" + entryid + "\"", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					images = new ArrayList<EntryImage>();
					EntryImage image = null;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						image = new EntryImage();
						image.setId(cursor.getInt(cursor.getColumnIndex("id")));
						image.setBitmapPath(cursor.getString(cursor
								.getColumnIndex("bitmap")));
						image.setEntryId(cursor.getInt(cursor
								.getColumnIndex("entryid")));
						images.add(image);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return images;
	}

	// ---gets a particular image---
	public EntryImage getImage(int id) {
		Cursor cursor = null;
		EntryImage image = null;
		try {
			// Looks up a single image by its own id, not its entry id; null when no such row
			// exists.
			cursor = database.rawQuery(
					"Select id,bitmap,entryid from images where id=" + "\""
							+ id + "\"", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					image = new EntryImage();
					image.setId(cursor.getInt(cursor.getColumnIndex("id")));
					image.setBitmapPath(cursor.getString(cursor
							.getColumnIndex("bitmap")));
					image.setEntryId(cursor.getInt(cursor
							.getColumnIndex("entryid")));
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return image;
	}

	// ---gets all images---
	public ArrayList<EntryImage> getAllImages(int imageSize) {
		Cursor cursor = null;
		ArrayList<EntryImage> images = null;
		try {
			// Returns every image row across all entries, or null when the images table is empty.
			cursor = database.rawQuery(
					"Select id,bitmap,entryid from images", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					images = new ArrayList<EntryImage>();
					EntryImage image = null;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						image = new EntryImage();
						image.setId(cursor.getInt(cursor.getColumnIndex("id")));
						image.setBitmapPath(cursor.getString(cursor
								.getColumnIndex("bitmap")));
						image.setEntryId(cursor.getInt(cursor
								.getColumnIndex("entryid")));
						images.add(image);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			Utils.log("SQLITE error: " + Utils.getErrorMessage(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return images;
	}
}
