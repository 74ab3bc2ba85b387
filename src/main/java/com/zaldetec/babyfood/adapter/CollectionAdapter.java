/*
 * Binds saved recipes into RecyclerView rows, each with a Glide-loaded picture, a name and a save
 * mark that starts selected. The adapter decides nothing itself. A row tap passes the recipe id as
 * text. A mark tap passes the id, the name, the requested new state and the mark view, so the
 * listener chooses what happens and updates the mark. setDatas swaps in a list and refresh empties
 * it, and both redraw every row.
 */
package com.zaldetec.babyfood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.babyfood.R;
import com.zaldetec.babyfood.entity.Foodentity;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount is zero before setDatas. setDatas keeps the caller's list
     * itself rather than a copy, so later edits to that list show only after a notify.
     */
    private List<Foodentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, String id);

        // checked is the state the tap asks for: the opposite of the mark's current one.
        void onClickCheckBox(int id, String name, boolean checked, ImageView mark);
    }

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<Foodentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Assigns a new empty list instead of clearing the current one, so a list handed to setDatas
     * is left untouched.
     */
    public void refresh() {
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Foodentity.InfoBean bean = datas.get(position);
        Glide.with(context).load(bean.getImg()).into(holder.foodimage);
        holder.foodname.setText(bean.getName());
        // Every item of the list is a saved recipe.
        holder.iv_iscollect.setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(v, String.valueOf(bean.getId()));
            }
        });
        holder.iv_iscollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the mark's selection at tap time, so once the listener flips the mark, the
                // next tap asks for the opposite. A listener must be set before any tap.
                onItemClickListener.onClickCheckBox(bean.getId(), bean.getName(), !holder.iv_iscollect.isSelected(), holder.iv_iscollect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView foodimage;
        TextView foodname;
        ImageView iv_iscollect;

        ViewHolder(View itemView) {
            super(itemView);
            foodimage = itemView.findViewById(R.id.foodimage);
            foodname = itemView.findViewById(R.id.foodname);
            iv_iscollect = itemView.findViewById(R.id.iv_iscollect);
        }
    }
}
