/*
 * Shows MessageInfo items in a RecyclerView, one item_message row each with a title, a content
 * text and a formatted time. The whole list is replaced through setData, which redraws every row.
 * ViewHolder looks up the three text views once per inflated row, so binding only sets text.
 */
package com.galtenix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loanhome.antsuyong.R;
import com.starbaba.push.data.MessageInfo;
import com.galtenix.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<MessageInfo> data = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MessageInfo> list) {
        // Copies the list, so later changes to the caller's list show only after another setData;
        // a null list throws here.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageInfo info = data.get(position);
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getContent());
        // Time is read as epoch milliseconds and shown to the minute, in the default locale and
        // time zone.
        holder.time.setText(DateFormatter.format(info.getTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_msg_title);
            content = view.findViewById(R.id.tv_msg_content);
            time = view.findViewById(R.id.tv_msg_time);
        }
    }
}
