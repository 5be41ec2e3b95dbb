package com.mellenor.paraphrasingtool.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A text sent for paraphrasing, with the date and time it was sent.
 */
@Entity(tableName = "history_table")
public class HistoryModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String content;
    private String date;

    public HistoryModel(String content, String date) {
        this.content = content;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
