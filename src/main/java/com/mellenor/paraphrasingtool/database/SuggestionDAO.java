/*
 * Room DAO for suggestion_table. getAllSuggestion returns one word's suggestions in insert order,
 * or an empty list when none match. deleteAllSuggestions empties the table for all words.
 */
package com.mellenor.paraphrasingtool.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.mellenor.paraphrasingtool.models.SuggestionModel;

import java.util.List;

@Dao
public interface SuggestionDAO {
    @Insert
    void insert(SuggestionModel suggestionModel);

    @Query("SELECT * FROM suggestion_table WHERE wordId = :wordId ORDER BY id")
    List<SuggestionModel> getAllSuggestion(int wordId);

    @Query("DELETE FROM suggestion_table")
    void deleteAllSuggestions();
}
