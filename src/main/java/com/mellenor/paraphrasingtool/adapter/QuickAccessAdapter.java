/*
 * Shows QuickAccessModel items as an image and a title in cust_quick_access views, and reports a
 * tapped item to a single QuickAccessListener. The list starts empty, so nothing is shown until
 * addModel supplies one. addModel replaces the list by reference and redraws every item.
 */
package com.mellenor.paraphrasingtool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.intro.QuickAccessModel;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessAdapter extends RecyclerView.Adapter<QuickAccessAdapter.QuickAccessViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0, not a null error, before addModel is
     * called.
     */
    private List<QuickAccessModel> quickAccessModels = new ArrayList<>();
    private QuickAccessListener listener;

    public void addModel(List<QuickAccessModel> quickAccessModels) {
        this.quickAccessModels = quickAccessModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuickAccessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so this adapter needs no context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_quick_access, parent, false);
        return new QuickAccessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickAccessViewHolder holder, int position) {
        QuickAccessModel obj = quickAccessModels.get(position);
        // getImage is passed straight to setImageResource, so it must be a drawable resource id.
        holder.image_iv.setImageResource(obj.getImage());
        holder.title_tv.setText(obj.getTitle());
    }

    @Override
    public int getItemCount() {
        return quickAccessModels.size();
    }

    public class QuickAccessViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;
        TextView title_tv;

        public QuickAccessViewHolder(View itemView) {
            super(itemView);
            image_iv = itemView.findViewById(R.id.cust_quick_iv);
            title_tv = itemView.findViewById(R.id.cust_quick_tv);

            // Reuses the same tap pattern as the history list. The position is read at tap time,
            // and taps with no listener or no position are dropped.
            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Indexes the list held at tap time, so an addModel call made after binding is
                    // already reflected here.
                    listener.getQuickAccessAtPosition(quickAccessModels.get(pos));
                }
            });
        }
    }

    public interface QuickAccessListener {
        void getQuickAccessAtPosition(QuickAccessModel quickAccessModel);
    }

    public void setOnItemClickListener(QuickAccessListener listener) {
        this.listener = listener;
    }
}
