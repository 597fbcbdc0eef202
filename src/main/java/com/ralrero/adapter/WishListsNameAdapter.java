/*
 * Lists a customer's wish lists by name, each row with a delete icon. Names and IDs come in as two
 * parallel lists, so index i in both refers to the same wish list. Deleting asks for confirmation,
 * then starts an async request whose result reaches the IAsyncResponse given to the constructor,
 * tagged with the row position.
 */
package com.ralrero.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;

import java.util.ArrayList;

public class WishListsNameAdapter extends ArrayAdapter<String> {

    private Context context;
    private int resource;
    private ArrayList<String> wishlistNames;
    /**
     * Parallel to wishlistNames and indexed by the same position. It must be at least as long, or
     * a confirmed delete throws IndexOutOfBoundsException.
     */
    private ArrayList<String> wishlistIds;
    private WishListNameHolder holder;
    IAsyncResponse iAsyncResponse; // Used to dispatch the data to parent activity.
    private MyAsyncTaskManager fetchDeleteWishListAsyncTask;

    /**
     * The ISelectWishListName argument is not kept by this constructor.
     */
    public WishListsNameAdapter(IAsyncResponse activity, Context context, int textViewResourceId,ArrayList<String> wishlistNames,ArrayList<String> wishlistIds,ISelectWishListName listener) {
        super(context, textViewResourceId, wishlistNames);
        this.context = context;
        this.resource = textViewResourceId;
        this.wishlistNames = wishlistNames;
        this.wishlistIds = wishlistIds;
        iAsyncResponse = activity;
    }

    @Override
    public int getCount() {
        // The count comes from the names list, which is also the list handed to ArrayAdapter.
        return wishlistNames.size();
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            // Inflates only when no recycled row is offered, and sets up its holder then.
            convertView = vi.inflate(resource, null);
            holder = new WishListNameHolder();
            holder.llwishListName = (LinearLayout) convertView.findViewById(R.id.ll_wishListName);
            holder.tv_WishlistName = (TextView) convertView.findViewById(R.id.tv_wishListName);
            holder.ivDeleteCartItem = (ImageView) convertView.findViewById(R.id.ivDeleteCartItem);
            // Initlize object of the holder.
            convertView.setTag(holder);
        } else {
            holder = (WishListNameHolder) convertView.getTag();
        }

        holder.tv_WishlistName.setText(wishlistNames.get(position));


        // Taken from the row's tag rather than the shared field, so the click listener keeps this
        // row's views.
        final WishListNameHolder mHolder = (WishListNameHolder) convertView.getTag();
        // Reattached on every bind, so a recycled row deletes the wish list at its current
        // position.
        mHolder.ivDeleteCartItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The ID is looked up at confirmation time, using the position
                                // captured when the row was bound.
                                fetchDeleteWishList(RoumaanApplication.getCustomerID(), wishlistIds.get(position),position);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Both buttons use one listener, and only the positive button starts the delete.
                builder.setMessage(context.getString(R.string.do_you_want_to_delete_this_item))
                        .setPositiveButton(R.string.text_yes, dialogClickListener)
                        .setNegativeButton(R.string.text_no, dialogClickListener).show();
                builder.setCancelable(true);

            }
        });
        return convertView;
    }

    public class WishListNameHolder {
        TextView tv_WishlistName;
        LinearLayout llwishListName;
        ImageView ivDeleteCartItem;
    }

    public void fetchDeleteWishList(String id,String wishListID,int position) {
        fetchDeleteWishListAsyncTask = new MyAsyncTaskManager();
        fetchDeleteWishListAsyncTask.delegate = iAsyncResponse;
        // The result key is "DeleteWishList:" followed by the position, so the delegate can tell
        // which row to remove. The context must be an Activity, or this cast throws
        // ClassCastException.
        fetchDeleteWishListAsyncTask.setupParamsAndUrl("DeleteWishList:" + position, (Activity) context,
                new String[]{"CustomerID", "WishListID"},
                new String[]{id, wishListID}, null, true);
        AppUtils.executeAsyncTask(fetchDeleteWishListAsyncTask);
    }

    /**
     * Callback type that receives a row position.
     */
    public interface ISelectWishListName {
        void onResult(int position);

    }



}
