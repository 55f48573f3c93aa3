package com.galtenix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loanhome.antsuyong.R;
import com.galtenix.publish.PublishInfo;
import com.galtenix.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows PublishInfo orders in a RecyclerView, one item_order row each with a ticket number, two
 * places and a send time. setData replaces the whole list and redraws it. Each bound row reports
 * clicks to the one listener set through setOnItemClickListener, passing the row position and the
 * order id.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    private List<PublishInfo> data = new ArrayList<>();
    private OnItemClickListener listener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PublishInfo> list) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter; a
        // null list throws here.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PublishInfo info = data.get(position);
        holder.ticketNum.setText(info.getTicketNum());
        holder.fromPlace.setText(info.getFromPlace());
        holder.toPlace.setText(info.getToPlace());
        // sendTime 为毫秒数文本，不是数字时原样显示
        String time = info.getSendTime();
        try {
            // Example: a value such as "tomorrow" throws NumberFormatException and is shown
            // unchanged; a null value throws the same exception, so null is also left as it is.
            time = DateFormatter.format(Long.valueOf(time));
        } catch (NumberFormatException e) {
            // 原样显示
        }
        holder.sendTime.setText(time);
        // A new click listener is set at every bind, replacing the one left from the row's earlier
        // item, since holders are reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and with none set a click does nothing.
                if (listener != null) {
                    listener.onItemClick(position, info.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ticketNum;
        TextView fromPlace;
        TextView toPlace;
        TextView sendTime;

        ViewHolder(View view) {
            super(view);
            ticketNum = view.findViewById(R.id.tv_ticket_num);
            fromPlace = view.findViewById(R.id.tv_from_place);
            toPlace = view.findViewById(R.id.tv_to_place);
            sendTime = view.findViewById(R.id.tv_send_time);
        }
    }

    /**
     * Receives the row's position and the id of its PublishInfo.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int orderId);
    }
}
