/*
 * Draws one cell per entry in scores, where entry i is the reward for day i + 1. Cells whose
 * position is below signInDay are drawn as signed: blue background, white text and "已签". The
 * others are grey and read "第N天". Both fields are final and set once in the constructor, so a
 * different sign-in state needs a new adapter.
 */
package com.blockchain.bbs.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blockchain.bbs.R;

import java.util.List;

/**
 * The check-in week: one cell per day with its TB reward. The first signInDay days are marked
 * signed.
 */
public class SignInDialogAdapter extends RecyclerView.Adapter<SignInDialogAdapter.ViewHolder> {

    private final List<Integer> scores;
    private final int signInDay;

    public SignInDialogAdapter(List<Integer> scores, int signInDay) {
        this.scores = scores;
        this.signInDay = signInDay;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_in, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With signInDay 3, positions 0, 1 and 2 are signed and position 3 shows 第4天. With 0 no
        // cell is signed, and a value at or above the list size marks every cell.
        boolean signed = position < signInDay;
        // The reward is prefixed with a plus sign, so 5 shows as "+5".
        holder.tvSignScore.setText("+" + scores.get(position));
        holder.tvSignDay.setText(signed ? "已签" : "第" + (position + 1) + "天");
        holder.tvSignScore.setBackgroundColor(signed ? Color.parseColor("#3A7BF2") : Color.parseColor("#EEEEEE"));
        holder.tvSignScore.setTextColor(signed ? Color.WHITE : Color.parseColor("#999999"));
    }

    @Override
    public int getItemCount() {
        // A null scores list gives an empty week instead of a NullPointerException.
        return scores == null ? 0 : scores.size();
    }

    /**
     * Looks up the two text views once per inflated cell, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSignScore;
        TextView tvSignDay;

        ViewHolder(View itemView) {
            super(itemView);
            tvSignScore = itemView.findViewById(R.id.tvSignScore);
            tvSignDay = itemView.findViewById(R.id.tvSignDay);
        }
    }
}
