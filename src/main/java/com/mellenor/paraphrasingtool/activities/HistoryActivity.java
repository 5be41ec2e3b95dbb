/*
 * Lists the saved history entries from the local database, filters them live as the search text
 * changes, and shares a tapped entry's content as plain text. The full list is loaded once in
 * onCreate and kept in historyModels. Each text change builds a new filtered list from that full
 * list and hands it to the adapter, so shorter or cleared search text brings hidden entries back.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.adapter.HistoryAdapter;
import com.mellenor.paraphrasingtool.database.database;
import com.mellenor.paraphrasingtool.models.HistoryModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private List<HistoryModel> historyModels;
    private List<HistoryModel> filteredDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        EditText search_et = findViewById(R.id.history_search_et);

        recyclerView = findViewById(R.id.history_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(HistoryActivity.this));
        // This empty list is replaced at once by the database result on the next line.
        historyModels = new ArrayList<>();
        historyModels = database.getInstance(this).historyDAO().getAllHistory();

        historyAdapter = new HistoryAdapter(historyModels, this);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.addModel(historyModels);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Filtering always starts from the full list rather than the last result, so
                // deleting characters widens the matches again.
                filteredDataList = filter(historyModels, s.toString());
                historyAdapter.setFilter(filteredDataList);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        historyAdapter.setOnItemClickListener(it -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, it.getContent());
            // The chooser lets the user pick which app receives the entry's content.
            startActivity(Intent.createChooser(shareIntent, "View Text"));
        });

        findViewById(R.id.history_back_iv).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.history_clear_iv).setOnClickListener(view -> {
            // Clearing the text fires onTextChanged, and an empty query matches every entry
            // because contains("") is true, so the full list returns.
            search_et.setText("");
        });
    }

    /**
     * Matches are case-insensitive substrings of either the date or the content: a query "Hello"
     * keeps an entry whose content is "say hello there". The result is also stored in the
     * filteredDataList field.
     */
    private List<HistoryModel> filter(List<HistoryModel> dataList, String newText) {

        String query = newText.toLowerCase();
        filteredDataList = new ArrayList<>();

        for (HistoryModel dataFromDataList : dataList) {
            String date = dataFromDataList.getDate().toLowerCase();
            String content = dataFromDataList.getContent().toLowerCase();
            if (date.contains(query) || content.contains(query)) {
                filteredDataList.add(dataFromDataList);
            }
        }
        return filteredDataList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
