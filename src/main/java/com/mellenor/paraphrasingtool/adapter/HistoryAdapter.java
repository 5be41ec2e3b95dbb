/*
 * Binds HistoryModel rows into cust_history items that show the content and the date, and passes a
 * tapped row to a single HistoryListener. The adapter holds the list by reference. addModel and
 * setFilter both replace the whole list and then refresh every item. Clicks look up the row in
 * whichever list is current when the tap happens.
 */
package com.mellenor.paraphrasingtool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.HistoryModel;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private List<HistoryModel> historyModels;
    private final Context context;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private HistoryListener listener;

    public HistoryAdapter(List<HistoryModel> historyModels, Context context) {
        this.historyModels = historyModels;
        this.context = context;
    }

    /**
     * Replaces the current list rather than appending to it, and redraws all items.
     */
    public void addModel(List<HistoryModel> historyModels) {
        this.historyModels = historyModels;
        notifyDataSetChanged();
    }

    /**
     * Shows only the given items, as HistoryActivity's search filters them.
     */
    public void setFilter(List<HistoryModel> filteredList) {
        this.historyModels = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context passed to the constructor. attachToRoot is false because RecyclerView
        // attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cust_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        HistoryModel obj = historyModels.get(position);
        holder.content_tv.setText(obj.getContent());
        holder.date_tv.setText(obj.getDate());
    }

    @Override
    public int getItemCount() {
        return historyModels.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView content_tv, date_tv;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            content_tv = itemView.findViewById(R.id.cust_history_content_tv);
            date_tv = itemView.findViewById(R.id.cust_history_date_tv);

            // One listener is set per holder when it is created, and holders are reused for other
            // rows. The row is therefore found from the holder's position at tap time, not at bind
            // time.
            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the holder is not tied to a row,
                // for example during a data refresh. Such taps are dropped instead of indexing
                // with -1.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Reads from the current list, so after setFilter a tap reports the filtered
                    // item at that position.
                    listener.getHistoryAtPosition(historyModels.get(pos));
                }
            });
        }
    }

    public interface HistoryListener {
        void getHistoryAtPosition(HistoryModel historyModel);
    }

    public void setOnItemClickListener(HistoryListener listener) {
        this.listener = listener;
    }
}
