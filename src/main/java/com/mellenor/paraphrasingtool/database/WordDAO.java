/*
 * Room DAO for word_table. getAllWords returns the words in insert order. deleteAllWords clears
 * every row; suggestions live in their own table and are deleted separately.
 */
package com.mellenor.paraphrasingtool.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.mellenor.paraphrasingtool.models.WordModel;

import java.util.List;

@Dao
public interface WordDAO {
    /**
     * Returns the new row's id, which is the value a SuggestionModel's wordId refers to.
     */
    @Insert
    long insert(WordModel wordModel);

    @Update
    void update(WordModel wordModel);

    @Query("SELECT * FROM word_table ORDER BY id")
    List<WordModel> getAllWords();

    @Query("DELETE FROM word_table")
    void deleteAllWords();
}
