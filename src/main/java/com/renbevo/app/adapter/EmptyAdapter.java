/*
 * Fills a RecyclerView with a single row that shows a message, inflated from the empty-view
 * layout.
 */
package com.renbevo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.StringHelper;

public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String mMessage;

    public EmptyAdapter(String message){
        mMessage = message;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A blank message leaves the layout's own text in place.
        if(StringHelper.isNotBlank(mMessage)){
            TextView messageTextView = (TextView) holder.itemView.findViewById(R.id.empty_message_view);
            messageTextView.setText(mMessage);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row whatever the message, so the list never appears empty.
        return 1;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
