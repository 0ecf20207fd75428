/*
 * Binds PrankModel entries to rows inflated from prank_list_item, putting the description in a
 * TextView and loading the image URL into an ImageView with Picasso. It keeps the caller's list by
 * reference and never changes it, so the activity adds rows by appending to that list and
 * reporting the inserted range.
 */
package com.calrotor.hairclipper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PrankListAdapter extends RecyclerView.Adapter<PrankListAdapter.CustomViewHolder> {
    /**
     * Same list object the activity appends to; sizes and positions are read from it on every
     * call.
     */
    private final List<PrankModel> prankModelList;
    private final Context mContext;

    public PrankListAdapter(Context context, ArrayList<PrankModel> prankModelList, Activity activityPage) {
        this.prankModelList = prankModelList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.prank_list_item, parent, false);
        return new PrankListAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrankListAdapter.CustomViewHolder holder, int position) {

        PrankModel prankModel = prankModelList.get(position);

        String prankImageURL = prankModel.getPrankImageURL();
        String prankDescription = prankModel.getPrankDescription();

        holder.prank_desc.setText(prankDescription);
        // Picasso fetches the image asynchronously and sets it on the ImageView when ready.
        Picasso.get().load(prankImageURL).into(holder.FeaturedCardView);

        Log.d("prankImg", String.valueOf(prankImageURL));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return (null != prankModelList ? prankModelList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular prank.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one position is not reused
        // for a row at another position.
        return position;
    }

    /**
     * Looks up the image and description views once per inflated row, so binding only sets their
     * content.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final ImageView FeaturedCardView;
        final TextView prank_desc;

        public CustomViewHolder(View itemView) {
            super(itemView);
            FeaturedCardView = itemView.findViewById(R.id.FeaturedCardView);
            prank_desc = itemView.findViewById(R.id.prank_desc);
        }
    }

}
