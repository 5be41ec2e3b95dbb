/*
 * Room access to history_table: insert adds one row per call, and getAllHistory returns every row,
 * highest id first.
 */
package com.mellenor.paraphrasingtool.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.mellenor.paraphrasingtool.models.HistoryModel;

import java.util.List;

@Dao
public interface HistoryDAO {
    @Insert
    void insert(HistoryModel historyModel);

    @Query("SELECT * FROM history_table ORDER BY id DESC")
    List<HistoryModel> getAllHistory();
}
