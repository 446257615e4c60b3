/*
 * Adapter for the small-model list, where each row has an icon, a name, a checkbox and a strength
 * value with minus and plus buttons. Strengths live in a list parallel to datas, seeded from each
 * bean on setDatas. Ticking a row reports the bean, its position, its current strength and the
 * box's new state. The caller must then call setPositions to make the tick stick, because the
 * adapter never sets positions itself. Strength changes stay local to the row, and only the
 * checked row reports them through onClickaddint.
 */
package com.brarivia.aidrawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Modeentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小模型：勾选一个，并可调强度（0.1 ~ 2.0）
 */
public class AitypesmallAdapter extends RecyclerView.Adapter<AitypesmallAdapter.ViewHolder> {
    private final Context context;
    private List<Modeentity.InfoBean.SmallModelDataBean> datas = new ArrayList<>();
    /**
     * Strength text for each row, at the same index as datas. It is kept apart so edits survive
     * rebinding, but it is rebuilt on each setDatas, which drops those edits.
     */
    private List<String> strengths = new ArrayList<>();
    /**
     * -1 means no row is checked.
     */
    private int positions = -1;
    private OnItemClickListener onItemClickListener;

    public AitypesmallAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Modeentity.InfoBean.SmallModelDataBean> datas) {
        this.datas = datas;
        // A fresh list is built so its size always matches the new datas. A null strength_model
        // falls back to "1.0".
        strengths = new ArrayList<>();
        for (Modeentity.InfoBean.SmallModelDataBean bean : datas) {
            strengths.add(bean.getStrength_model() == null ? "1.0" : bean.getStrength_model());
        }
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_aitypesmall, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Modeentity.InfoBean.SmallModelDataBean bean = datas.get(position);
        Glide.with(context).load(bean.getIcon()).into(holder.image);
        holder.text.setText(bean.getCustomerName());
        holder.inttext.setText(strengths.get(position));
        // The checkbox and the row highlight are both driven by positions. A rebind therefore
        // resets any box the user toggled but the caller did not confirm through setPositions.
        holder.check.setChecked(position == positions);
        holder.itemView.setSelected(position == positions);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // isChecked is read after the CheckBox has already toggled itself, so it is
                    // the new state: true means the user just ticked this row.
                    onItemClickListener.onClick(bean, position, strengths.get(position), holder.check.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go through performClick, so they toggle the box and fire the same
                // listener as a direct tap.
                holder.check.performClick();
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addint(holder, position, -1);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addint(holder, position, 1);
            }
        });
    }

    //强度加减 0.1，只上报已勾选的那个
    private void addint(ViewHolder holder, int position, int step) {
        float value;
        try {
            value = Float.parseFloat(strengths.get(position));
        } catch (NumberFormatException e) {
            value = 1.0f;
        }
        // Works in tenths to avoid float drift and clamps to 1..20, that is 0.1 to 2.0. For
        // example, "1.0" with step +1 gives round(10)+1 = 11, shown as "1.1", while "0.1" with
        // step -1 gives 0, which is clamped back to 1, so it stays "0.1".
        int tenths = Math.max(1, Math.min(20, Math.round(value * 10) + step));
        // Integer division and remainder give exactly one decimal digit: 20 becomes "2.0" and 5
        // becomes "0.5".
        String str = tenths / 10 + "." + tenths % 10;
        strengths.set(position, str);
        holder.inttext.setText(str);
        // Other rows keep their new value locally, and it reaches the caller through onClick once
        // that row is ticked.
        if (position == positions && onItemClickListener != null) {
            onItemClickListener.onClickaddint(str);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text, minus, inttext, add;
        CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.aitypesmallimage);
            text = itemView.findViewById(R.id.aitypesmalltext);
            check = itemView.findViewById(R.id.aitypesmallcheck);
            minus = itemView.findViewById(R.id.aitypesmallminus);
            inttext = itemView.findViewById(R.id.aitypesmallint);
            add = itemView.findViewById(R.id.aitypesmalladd);
        }
    }

    public interface OnItemClickListener {
        void onClick(Modeentity.InfoBean.SmallModelDataBean aiitementity, int pson, String inttext, boolean ischeck);

        void onClickaddint(String inttext);
    }
}
