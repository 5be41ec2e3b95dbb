/*
 * A RecyclerView adapter shows FileModel rows and narrows them by file name through its Filter.
 * setModel copies the caller's list twice: once into fileModels, the list that is shown, and once
 * into fileModelsFull, the unfiltered source. Filtering always reads from fileModelsFull and
 * rewrites fileModels, so an empty query brings back every row. A row click passes the model at
 * its current adapter position to the listener set by setOnItemClickListener. A row scales in when
 * it is bound at a position beyond any position animated before.
 */
package com.mellenor.paraphrasingtool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> implements Filterable {
    /**
     * Rows currently shown; onBindViewHolder, getItemCount and clicks index into it, and
     * publishResults replaces its contents.
     */
    private List<FileModel> fileModels = new ArrayList<>();
    /**
     * Unfiltered rows from the last setModel call; performFiltering only reads it.
     */
    private List<FileModel> fileModelsFull = new ArrayList<>();
    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private FileListener listener;


    public FileAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fresh copies mean later additions or removals on the caller's list do not reach the adapter,
     * and any active filter is dropped in favour of the full list.
     */
    public void setModel(List<FileModel> fileModels) {
        this.fileModels = new ArrayList<>();
        this.fileModelsFull = new ArrayList<>();
        this.fileModels = new ArrayList<>(fileModels);
        this.fileModelsFull = new ArrayList<>(fileModels);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_display_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileModel obj = fileModels.get(position);
        // Only the type "doc" changes the icon; for any other type the ImageView is left as it is.
        if (obj != null && obj.getFileType() != null) {
            if (obj.getFileType().equals("doc")) {
                holder.file_iv.setImageResource(R.drawable.ic_vec_word);
            }

            holder.fileName_tv.setText(obj.getFile().getName());
            holder.fileSize_tv.setText(obj.getFileSize());

            setAnimation(holder.itemView, position);
        }

    }

    @Override
    public int getItemCount() {
        return fileModels.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView file_iv;
        TextView fileName_tv, fileSize_tv;

        public FileViewHolder(View itemView) {
            super(itemView);
            file_iv = itemView.findViewById(R.id.cust_file_iv);
            fileName_tv = itemView.findViewById(R.id.cust_file_name_tv);
            fileSize_tv = itemView.findViewById(R.id.cust_file_size_tv);

            itemView.setOnClickListener(view -> {
                // The position can be NO_POSITION while the layout is changing, and the check
                // keeps fileModels.get from being called with it; the model comes from the
                // filtered list, matching what the user tapped.
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.getFileAtPosition(fileModels.get(pos));
                }
            });
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only forward progress animates: after positions 0 to 7 are bound lastPosition is 7, so
        // rebinding 3 does nothing while binding 8 animates and sets it to 8.
        if (position > lastPosition) {
            // Scale Animation
            Animation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(550);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    public interface FileListener {
        void getFileAtPosition(FileModel fileModel);
    }

    public void setOnItemClickListener(FileListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return fileFilter;
    }

    private final Filter fileFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<FileModel> filteredList = new ArrayList<>();
            // A null or empty query copies every row.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(fileModelsFull);
            } else {
                // Lower-cased, trimmed substring match, so " Rep" matches "report.docx"; an
                // all-space query trims to "" and matches every row.
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (FileModel item : fileModelsFull) {
                    if (item.getFile().getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Contents are replaced in place rather than the list reassigned, then the whole list
            // is redrawn.
            fileModels.clear();
            if (fileModels == null) {
                fileModels = new ArrayList<>();
            }
            fileModels.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };
}
