/*
 * Grid adapter for saved drawing records. Each cell shows the record's url as a center-cropped
 * Glide image, or a placeholder drawable when the url cannot be loaded. A tap hands the bound
 * record to the listener. setDatas keeps the given list by reference and rebinds every cell.
 */
package com.brarivia.aidrawing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Aidateentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品九宫格
 */
public class MyimageAdapter extends RecyclerView.Adapter<MyimageAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 until setDatas is called.
     */
    private List<Aidateentity> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MyimageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Aidateentity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myimage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The record is captured here, so the click later reports the entity bound to this cell.
        final Aidateentity entity = datas.get(position);
        // 占位格子（url 为空或不是地址）
        if (TextUtils.isEmpty(entity.getUrl()) || !entity.getUrl().contains(".")) {
            // A url with no "." is treated as not loadable. Clearing Glide first stops an earlier
            // load on this recycled cell from replacing the placeholder.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.core_myimage_placeholder);
        } else {
            // centerCrop fills the square cell and trims any overflow.
            Glide.with(context).load(entity.getUrl()).centerCrop().into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(entity);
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

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.myimage);
        }
    }

    public interface OnItemClickListener {
        void onClick(Aidateentity entity);
    }
}
