// Stand-in for FirebaseUI Database's RecyclerView adapter (firebase-ui-database needs the unserved
// firebase-database): while listening, it keeps one model per child of the options' location, in
// key order, and refreshes the list on every change.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            List<T> list = options.getSnapshots();
            list.clear();
            for (DataSnapshot child : snapshot.getChildren()) {
                list.add(child.getValue(options.modelClass));
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };
    private boolean listening;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (listening) return;
        listening = true;
        options.query.addValueEventListener(listener);
    }

    public void stopListening() {
        if (!listening) return;
        listening = false;
        options.query.removeEventListener(listener);
        options.getSnapshots().clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return options.getSnapshots().get(position);
    }

    @Override
    public int getItemCount() {
        return options.getSnapshots().size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
