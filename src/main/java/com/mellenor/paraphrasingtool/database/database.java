package com.mellenor.paraphrasingtool.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.mellenor.paraphrasingtool.models.HistoryModel;
import com.mellenor.paraphrasingtool.models.SuggestionModel;
import com.mellenor.paraphrasingtool.models.WordModel;

/**
 * The app's Room database. Its callers query on the main thread as well as on their own threads,
 * so main-thread queries are allowed.
 */
@Database(entities = {WordModel.class, SuggestionModel.class, HistoryModel.class}, version = 1, exportSchema = false)
public abstract class database extends RoomDatabase {

    private static database instance;

    public static synchronized database getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), database.class, "paraphrasing_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract WordDAO wordDAO();

    public abstract SuggestionDAO suggestionDAO();

    public abstract HistoryDAO historyDAO();
}
