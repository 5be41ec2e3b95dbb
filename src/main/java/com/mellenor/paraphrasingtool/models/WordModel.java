package com.mellenor.paraphrasingtool.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One token of the paraphrased text, stored in text order. colorState is 0 for a plain word, 1
 * for a word with suggestions and 2 once a suggestion was picked.
 */
@Entity(tableName = "word_table")
public class WordModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String word;
    private boolean suggestionExist;
    private int colorState;

    public WordModel(String word, boolean suggestionExist, int colorState) {
        this.word = word;
        this.suggestionExist = suggestionExist;
        this.colorState = colorState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isSuggestionExist() {
        return suggestionExist;
    }

    public int getColorState() {
        return colorState;
    }

    public void setColorState(int colorState) {
        this.colorState = colorState;
    }
}
