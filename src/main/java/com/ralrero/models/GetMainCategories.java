/*
 * Represents one main category with its ID, name, two icon strings and a nested list of
 * GetSubCategories, all set and read through plain accessors with no checks.
 */
package com.ralrero.models;

import java.util.List;

public class GetMainCategories {
    private String MainCategoryID, MainCategoryName, MainCategoryIcon, titleIcon;
    /**
     * Holds the nested list by reference: whatever list is passed to setSubCategories is the same
     * object getSubCategories returns, and it is null until set.
     */
    private List<GetSubCategories> SubCategories;

    public String getMainCategoryIcon() {
        return MainCategoryIcon;
    }

    public void setMainCategoryIcon(String mainCategoryIcon) {
        MainCategoryIcon = mainCategoryIcon;
    }

    /**
     * titleIcon is a separate field from MainCategoryIcon; setting one leaves the other untouched.
     */
    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getMainCategoryID() {
        return MainCategoryID;
    }

    public void setMainCategoryID(String mainCategoryID) {
        MainCategoryID = mainCategoryID;
    }

    public String getMainCategoryName() {
        return MainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        MainCategoryName = mainCategoryName;
    }

    public List<GetSubCategories> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(List<GetSubCategories> subCategories) {
        SubCategories = subCategories;
    }
}
