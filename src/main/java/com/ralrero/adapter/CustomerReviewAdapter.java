/*
 * Shows a list of product reviews, binding each GetProductReviews entry's reviewer name, review
 * date and comment into three TextViews. Rows come from the given layout resource and are reused
 * through a holder kept in the view's tag.
 */
package com.ralrero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.models.GetProductReviews;

import java.util.List;

public class CustomerReviewAdapter extends BaseAdapter {

    private Context context;

    /**
     * Reassigned on each getView call; the binding step reads the holder from the view's tag
     * rather than from this field.
     */
    private ReviewHolder holder;

    private List<GetProductReviews> getProductReviews;

    private int resource;


    public CustomerReviewAdapter(Context context, final int resource, List<GetProductReviews> getProductReviews) {
        this.context = context;
        this.resource = resource;
        this.getProductReviews = getProductReviews;
    }

    @Override
    public GetProductReviews getItem(int i) {
        return getProductReviews.get(i);
    }

    @Override
    public int getCount() {
        return getProductReviews.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, null);
            holder = new ReviewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_Name);
            holder.tvReviewDate = (TextView) convertView.findViewById(R.id.tv_ReviewDate);
            holder.tvReviewComment = (TextView) convertView.findViewById(R.id.tv_ReviewComment);
            convertView.setTag(holder);
        } else {
            holder = (ReviewHolder) convertView.getTag();
        }
        // Read from the tag again; this is the same holder that was just created or fetched.
        ReviewHolder reviewholder = (ReviewHolder) convertView.getTag();
        GetProductReviews itemValue = getProductReviews.get(i);
        // A null entry skips binding, so a recycled row keeps the text it showed last.
        if (itemValue != null) {
            // The name is followed by " : " so it reads as a label before the date and comment.
            reviewholder.tvName.setText(itemValue.getReviewedByCustomerName() + " : ");
            reviewholder.tvReviewDate.setText(itemValue.getReviewedDate());
            reviewholder.tvReviewComment.setText(itemValue.getReviewComments());
        }
        return convertView;
    }

    public class ReviewHolder {

        TextView tvName, tvReviewDate, tvReviewComment;
    }


}
