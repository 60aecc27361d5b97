/*
 * Stores the playlist songs in one SQLite table of three text columns: id, title and URL.
 * addAudiodetail inserts a row, getAllContacts reads every row back in save order as AudioDetails,
 * and deleteContact removes rows by title. SQLiteOpenHelper opens the database on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate then if the file is new.
 */
package mr.vsolutions.arijitsinghcollection.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;

/**
 * The songs saved to My Playlist. The adapters match saved songs by title, so a song is removed
 * by its title.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "myplaylist.db";
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    public DatabaseHandler(Context context) {
        // Schema version 1. SQLiteOpenHelper compares it with the stored version to decide whether
        // onUpgrade runs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so saving the same song twice stores two
        // rows.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (" + KEY_ID + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addAudiodetail(AudioDetails audioDetails) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, audioDetails.getRingtoneId());
        values.put(KEY_TITLE, audioDetails.getTitle());
        values.put(KEY_URL, audioDetails.getRingtoneURL());
        // insert reports a failure by returning -1 rather than by throwing.
        getWritableDatabase().insert(TABLE_PLAYLIST, null, values);
    }

    public ArrayList<AudioDetails> getAllContacts() {
        ArrayList<AudioDetails> audioList = new ArrayList<>();
        // Ordered by SQLite's implicit rowid, which grows with each insert, so rows come back in
        // the order they were saved. Try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PLAYLIST, new String[]{KEY_ID, KEY_TITLE, KEY_URL}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                AudioDetails audioDetails = new AudioDetails();
                // The column indexes 0 to 2 follow the order of the projection above, not the
                // table's order.
                audioDetails.setRingtoneId(cursor.getString(0));
                audioDetails.setTitle(cursor.getString(1));
                audioDetails.setRingtoneURL(cursor.getString(2));
                audioList.add(audioDetails);
            }
        }
        return audioList;
    }

    public void deleteContact(AudioDetails audioDetails) {
        // The title is bound as a parameter, so quotes in it cannot break the SQL. Every row with
        // that title is deleted, so duplicates go together.
        getWritableDatabase().delete(TABLE_PLAYLIST, KEY_TITLE + " = ?", new String[]{audioDetails.getTitle()});
    }
}
