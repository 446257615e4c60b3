/*
 * RecyclerView adapter for a single-choice list where each row shows an icon and a label, and the
 * row at the stored index is drawn as selected. Callers push a list with setDatas and the chosen
 * index with setPositions, and each of these rebinds every row. A tap only forwards the item and
 * its position to the listener. The adapter never moves the highlight itself, so the caller must
 * call setPositions to show the new choice.
 */
package com.brarivia.aidrawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Aiitementity;

import java.util.ArrayList;
import java.util.List;

/**
 * 风格 / 模型 / 作家 选择
 */
public class AitypeAdapter extends RecyclerView.Adapter<AitypeAdapter.ViewHolder> {
    private final Context context;
    private List<Aiitementity> datas = new ArrayList<>();
    /**
     * Index of the highlighted row. It starts at 0, so the first item looks selected until the
     * caller says otherwise, and an index outside the list highlights nothing.
     */
    private int positions = 0;
    private OnItemClickListener onItemClickListener;

    public AitypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list need another notify
     * before they show.
     */
    public void setDatas(List<Aiitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_aitype, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Aiitementity item = datas.get(position);
        // A network icon wins when set. Otherwise any pending Glide load on this recycled view is
        // cleared, so it cannot later overwrite the local resource icon set on the next line.
        if (item.getIconurl() != null) {
            Glide.with(context).load(item.getIconurl()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(item.getIcon());
        }
        holder.text.setText(item.getText());
        // The selected state is recomputed on every bind, so recycled rows never keep a stale
        // highlight.
        holder.itemView.setSelected(position == positions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the bind-time index captured by the closure, which stays correct
                    // because every data change goes through notifyDataSetChanged.
                    onItemClickListener.onClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.aitypeimage);
            text = itemView.findViewById(R.id.aitypetext);
        }
    }

    public interface OnItemClickListener {
        void onClick(Aiitementity aiitementity, int position);
    }
}
