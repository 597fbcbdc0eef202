/*
 * Data holder for one slide-menu entry: a title, an icon string and a parent category id. The
 * fields are public and are also exposed through getters and setters.
 */
package com.ralrero.models;

public class SlideMenuItemModel
{

	public String	title;
	/**
	 * Defaults to an empty string, while title and parentCategoryId stay null until they are set.
	 */
	public String	titleIcon		= "";
	public String	parentCategoryId;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getParentCategoryId()
	{
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId)
	{
		this.parentCategoryId = parentCategoryId;
	}

	public String getTitleIcon()
	{
		return titleIcon;
	}

	public void setTitleIcon(String titleIcon)
	{
		this.titleIcon = titleIcon;
	}
}
