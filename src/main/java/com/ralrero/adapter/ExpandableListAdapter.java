/*
 * Drives an expandable category menu: each main category is a group row with an icon, a title and
 * an expand arrow, and its subcategories are child rows. A group row toggles itself through a
 * click listener on its main layout, which calls expandGroup or collapseGroup on the
 * ExpandableListView passed in. Tapping a child row opens the subcategory page through
 * RoumaanApplication, passing the chosen subcategory's id and name. Group and child ids are simply
 * their positions.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetMainCategories;
import com.ralrero.models.GetSubCategories;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Overwritten on every child click with the tapped subcategory, so they hold only the last
     * selection.
     */
    private String subCategoryID, subCategoryName;

    private DataToProductSubCategoryPage dataToProductSubCategoryPage;

    /**
     * The constructor replaces this empty list with its argument, which may be null; getGroupCount
     * puts an empty list back in that case.
     */
    private List<GetMainCategories> slideMenuItemDetails = new ArrayList<>();

    private ExpandableListView drawerList;

    public ExpandableListAdapter(Context context, List<GetMainCategories> slideMenuDetails,
                                 ExpandableListView drawerList) {
        this.context = context;
        this.slideMenuItemDetails = slideMenuDetails;
        this.drawerList = drawerList;
    }

    @Override
    public int getGroupCount() {
        // Replacing a null list here makes the count 0 instead of throwing a NullPointerException.
        if (slideMenuItemDetails == null) {
            slideMenuItemDetails = new ArrayList<>();
        }
        return slideMenuItemDetails.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires every main category to have a non-null subcategory list.
        return slideMenuItemDetails.get(groupPosition).getSubCategories()
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return slideMenuItemDetails.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return slideMenuItemDetails.get(groupPosition).getSubCategories()
                .get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View v, ViewGroup parent) {
        String headTitle = slideMenuItemDetails.get(groupPosition).getMainCategoryName();
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.row_slidemenu_list, null);
        }

        TextView tvSlidemenuItem = (TextView) v.findViewById(R.id.tv_mainCategory);

        LinearLayout llMainLayout = (LinearLayout) v.findViewById(R.id.llMainLayout);

        LinearLayout llMainCategory = (LinearLayout) v.findViewById(R.id.ll_main_category);

        LinearLayout llExpandArrow = (LinearLayout) v.findViewById(R.id.ll_expand_arrow);

        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);

        ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);

        // Up arrow for an expanded group, down arrow for a collapsed one.
        if (isExpanded) {
            ivArrow.setImageResource(R.drawable.ic_uparrow);
        } else {
            ivArrow.setImageResource(R.drawable.ic_downarrow);
        }


        tvSlidemenuItem.setText(headTitle);

        // INVISIBLE rather than GONE keeps the arrow's space, so titles line up whether or not a
        // group has children.
        if (getChildrenCount(groupPosition) > 0) {
            llExpandArrow.setVisibility(View.VISIBLE);
        } else {
            llExpandArrow.setVisibility(View.INVISIBLE);
        }

        // A title icon of "greylogo" loads the category icon from its URL after
        // replaceEmptySpacesInURL, with ic_sample_image as the default image. Any other value is
        // resolved as a local drawable by name. A null title icon throws here.
        if (slideMenuItemDetails.get(groupPosition).getTitleIcon().equals("greylogo")) {
            String image = slideMenuItemDetails.get(groupPosition).getMainCategoryIcon();
            UrlImageViewHelper.setUrlDrawable(ivIcon, AppUtils.replaceEmptySpacesInURL(slideMenuItemDetails.get(groupPosition).getMainCategoryIcon()), R.drawable.ic_sample_image, false);
        } else {
            ivIcon.setImageResource(AppUtils.getDrawable(RoumaanApplication.getCurrentContext(), slideMenuItemDetails.get(groupPosition).getTitleIcon()));
        }

        // A new listener is set on each bind; it captures that bind's isExpanded value and
        // collapses the group if it was expanded, otherwise expands it.
        llMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpanded) {
                    drawerList.expandGroup(groupPosition);
                } else {
                    drawerList.collapseGroup(groupPosition);
                }
            }
        });

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        String childName = slideMenuItemDetails.get(groupPosition).getSubCategories().get(childPosition)
                .getSubCategoryName();
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.row_child_items, null);

        }

        LinearLayout llChildItem = (LinearLayout) v.findViewById(R.id.rl_child_item);
        TextView tvChildItem = (TextView) v.findViewById(R.id.tv_child_item);

        tvChildItem.setText(childName);

        llChildItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks the subcategory up at click time using the captured positions, so it reads
                // the list as it stands when the row is tapped.
                subCategoryID = slideMenuItemDetails.get(groupPosition).getSubCategories().get(childPosition)
                        .getSubCategoryID();

                subCategoryName = slideMenuItemDetails.get(groupPosition).getSubCategories().get(childPosition)
                        .getSubCategoryName();

                // A fresh payload is built per click, carrying only the subcategory id and name.
                dataToProductSubCategoryPage = new DataToProductSubCategoryPage();
                dataToProductSubCategoryPage.setCategoryID(subCategoryID);
                dataToProductSubCategoryPage.setCategoryName(subCategoryName);
                RoumaanApplication.goToActivity(ConstantUtils.SUBCATEGORY_PAGE, dataToProductSubCategoryPage);

            }
        });


        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
