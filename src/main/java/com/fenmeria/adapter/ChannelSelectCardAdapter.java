package com.fenmeria.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.model.Constants;
import com.fenmeria.model.User_Auth;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice list of the user job operations dialog: one check box per authorization, then one per
 * meal operation. getmAuthListControl gives the choices as auth rows (enabled 1 when checked),
 * without user; the caller copies them to each selected user.
 */
public class ChannelSelectCardAdapter extends RecyclerView.Adapter<ChannelSelectCardAdapter.ViewHolder> {

    private final List<Constants.UserAuthorizations> auths;
    private final List<Constants.UserOperation> operations;
    private final boolean[] checked;

    /** authsChecked and operationsChecked are the starting states of the two groups. */
    public ChannelSelectCardAdapter(List<Constants.UserAuthorizations> auths, List<Constants.UserOperation> operations,
                                    boolean authsChecked, boolean operationsChecked) {
        this.auths = auths;
        this.operations = operations;
        checked = new boolean[auths.size() + operations.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = i < auths.size() ? authsChecked : operationsChecked;
        }
    }

    private Constants.UserAuthorizations authAt(int position) {
        return position < auths.size() ? auths.get(position)
                : Constants.UserAuthorizations.valueOf(operations.get(position - auths.size()).name());
    }

    public ArrayList<User_Auth> getmAuthListControl() {
        ArrayList<User_Auth> list = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            list.add(new User_Auth(0, 0, authAt(i).getCode(), checked[i] ? 1 : 0));
        }
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(authAt(position).name().replace('_', ' '));
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked[holder.getAdapterPosition()] = isChecked);
    }

    @Override
    public int getItemCount() {
        return checked.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
