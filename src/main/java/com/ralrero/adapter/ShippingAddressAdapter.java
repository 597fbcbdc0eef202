/*
 * Shows a customer's shipping addresses as list rows and lets the user pick one, view it in full,
 * or delete it. Each row's checkbox works like a radio button: checking a row clears the checked
 * flag on every other address model, then the whole list is redrawn from those flags. The adapter
 * remembers the last checked address and whether a selection is on, and exposes both through
 * getters. A confirmed delete runs an async request whose result goes to the IAsyncResponse given
 * to the constructor, tagged with the row position.
 */
package com.ralrero.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.ShippingAddressActivity;
import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetCustomerShippingAddresses;

import java.util.List;

public class ShippingAddressAdapter extends BaseAdapter {

    private Context context;
    private int resource;
    private List<GetCustomerShippingAddresses> addressList;
    /**
     * Shared by every row, so listeners use the final local copy taken in getView instead.
     */
    private AddressViewHolder holder;
    private IAsyncResponse iAsyncResponse;
    private MyAsyncTaskManager fetchDeleteShippingAddrAsyncTask;
    private boolean isShippingAddressSelected;
    private GetCustomerShippingAddresses selectedAddress;

    /**
     * This is false while getView copies the model's flag into the checkbox. A recycled row still
     * carries its old listener at that moment, so that listener would otherwise treat the
     * programmatic setChecked as a user tap.
     */
    private boolean isListenerActive;

    public ShippingAddressAdapter(IAsyncResponse iAsyncResponse, Context context, int textViewResourceId,
                                  List<GetCustomerShippingAddresses> shippingAddresses) {
        this.context = context;
        this.resource = textViewResourceId;
        this.addressList = shippingAddresses;
        this.iAsyncResponse = iAsyncResponse;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public GetCustomerShippingAddresses getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(resource, null);

            // Initlize object of the holder.
            holder = new AddressViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCountry = (TextView) convertView.findViewById(R.id.tv_country);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tvMobilePhone = (TextView) convertView.findViewById(R.id.tv_mobileNumber);
            holder.tvDetails = (TextView) convertView.findViewById(R.id.tv_Details);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.ivDeleteCartItem = (ImageView) convertView.findViewById(R.id.ivDeleteCartItem);
            holder.llAddr = (LinearLayout) convertView.findViewById(R.id.llAddr);

            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // Shadows the field so that each anonymous listener below keeps this row's views, not
        // whichever row the shared field points to later.
        final AddressViewHolder holder = (AddressViewHolder) convertView.getTag();

        final GetCustomerShippingAddresses customerAddress = addressList.get(position);

        isListenerActive = false;
        // Must happen before the new listener is attached, and with the flag off, so binding never
        // changes the selection.
        holder.cbSelect.setChecked(customerAddress.isChecked());
        isListenerActive = true;

        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                if (isListenerActive) {

                    // Follows the latest tap, so unchecking the selected row turns it back to
                    // false.
                    isShippingAddressSelected = isChecked;

                    // Other rows are cleared only when this row becomes checked. For example, with
                    // three rows and row 1 checked, tapping row 2 leaves row 2 true and rows 0 and
                    // 1 false. Unchecking row 2 changes only row 2.
                    for (int i = 0, listSize = addressList.size(); i < listSize; i++) {
                        if (i == position) {
                            addressList.get(i).setChecked(isChecked);
                        } else {
                            if (isChecked) {
                                addressList.get(i).setChecked(!isChecked);
                            }
                        }

                        if (isChecked) {
                            // Holds the address object itself. Later changes to its checked flag
                            // show through it.
                            selectedAddress = getItem(position);



                            // Posted to the queue so the scroll runs after the current event and
                            // the list refresh that follows it.
                            ShippingAddressActivity.getInstance().svShippingAddress.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShippingAddressActivity.getInstance().svShippingAddress.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                    // Redraws every row, so the cleared rows show unchecked. getView sets them
                    // with the listener muted.
                    notifyDataSetChanged();
                }
            }
        });

        // Only the summary fields are skipped for a missing model. The listeners above and below
        // still read customerAddress.
        if (customerAddress != null) {
            holder.tvName.setText(addressList.get(position).getCustomerName());
            holder.tvCountry.setText(addressList.get(position).getCountryName());
            holder.tvCity.setText(addressList.get(position).getRegionName());
            holder.tvMobilePhone.setText(addressList.get(position).getMobileNo());
        }

        /**
         * Toggles the selection of this address when its row is tapped.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the row flips the checkbox, which fires the listener above. Row taps and
                // checkbox taps therefore share one selection path.
                holder.cbSelect.setChecked(!(customerAddress.isChecked()));
            }
        };

        holder.llAddr.setOnClickListener(onClickListener);
        holder.tvDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddress(position);
            }
        });
        /**
         * Delete the shipping address from the list after confirmation.
         */
        holder.ivDeleteCartItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The position was fixed when the row was bound, and the address
                                // ID is read only when the user confirms.
                                fetchDeleteShippingAddress(RoumaanApplication.getCustomerID(), addressList.get(position).getShippingAddressID(),position);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.do_you_want_to_delete_this_item))
                        .setPositiveButton(R.string.text_yes, dialogClickListener)
                        .setNegativeButton(R.string.text_no, dialogClickListener).show();
                builder.setCancelable(true);
            }
        });

        return convertView;
    }

    /**
     * Opens a borderless dialog with no title. It adds the street address and landmark, which the
     * row does not show, and the Ok button closes it.
     */
    protected void showAddress(final int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shipping_address);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tvCity = (TextView) dialog.findViewById(R.id.tv_city);
        TextView tvMobile = (TextView) dialog.findViewById(R.id.tv_mobileNumber);
        TextView tvAddress = (TextView) dialog.findViewById(R.id.tv_address);
        TextView tvLandmark = (TextView) dialog.findViewById(R.id.tv_landMark);
        TextView tvCountry = (TextView) dialog.findViewById(R.id.tv_country);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        tvName.setText(addressList.get(position).getCustomerName() + ", ");
        tvCity.setText(addressList.get(position).getRegionName());
        tvMobile.setText(addressList.get(position).getMobileNo());
        tvAddress.setText(addressList.get(position).getAddress());
        tvLandmark.setText(addressList.get(position).getLandMark());
        tvCountry.setText(addressList.get(position).getCountryName());

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Caches a row's child views in its tag so that recycled rows skip the findViewById lookups.
     */
    public class AddressViewHolder {
        TextView tvName;
        TextView tvCountry;
        TextView tvCity;
        TextView tvMobilePhone;
        TextView tvDetails;
        CheckBox cbSelect;
        ImageView ivDeleteCartItem;
        LinearLayout llAddr;
    }


    /**
     * Null until an address is first checked. It is not reset when the user unchecks, so read
     * isShippingAddressSelected first.
     */
    public GetCustomerShippingAddresses getCurrentSelectedAddress() {
        return selectedAddress;
    }

    public boolean isShippingAddressSelected() {
        return isShippingAddressSelected;
    }

    /**
     * Async Task to delete a shipping address of the customer.
     *
     * @param customerId        --> Id of the customer.
     * @param shippingAddressID --> Shipping address Id of the customer.
     */
    public void fetchDeleteShippingAddress(String customerId, String shippingAddressID, int pos) {
        fetchDeleteShippingAddrAsyncTask = new MyAsyncTaskManager();
        fetchDeleteShippingAddrAsyncTask.delegate = iAsyncResponse;
        // The result key is "DeleteCustomerShippingAddress:" followed by the position, which lets
        // the delegate tell which row was deleted. The context given to the constructor must be an
        // Activity, or this cast throws ClassCastException.
        fetchDeleteShippingAddrAsyncTask.setupParamsAndUrl("DeleteCustomerShippingAddress:" + pos, (Activity) context,
                new String[]{"LoggedInCustomerID", "ShippingAddressID"},
                new String[]{customerId, shippingAddressID}, null, true);
        AppUtils.executeAsyncTask(fetchDeleteShippingAddrAsyncTask);
    }


}
