/*
 * Room entity for suggestion_table. Each row holds one suggestion and the id of its word.
 */
package com.mellenor.paraphrasingtool.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One suggestion for the word whose id is wordId.
 */
@Entity(tableName = "suggestion_table")
public class SuggestionModel {
    /**
     * 0 until Room inserts the row. With autoGenerate on, Room treats 0 as unset and assigns the
     * next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Matches a WordModel row's id. getAllSuggestion filters on this column.
     */
    private int wordId;
    private String suggestion;

    public SuggestionModel(int wordId, String suggestion) {
        this.wordId = wordId;
        this.suggestion = suggestion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWordId() {
        return wordId;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
