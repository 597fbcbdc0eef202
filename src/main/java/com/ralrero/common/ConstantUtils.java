/*
 * Holds shared integer codes and display strings as static fields, so callers compare against
 * named codes instead of literal numbers. Each numeric group starts at zero on its own, so values
 * repeat across groups: HOMEPAGE, REGISTRAION_SERVICE, FILTER_SUB_CATEGORY, FRAGMENT_SUB_CATEGORY
 * and SPEC_COLOR are all 0. A code only has meaning inside its own group.
 */
package com.ralrero.common;

public class ConstantUtils {

    // Page identifiers
    public static final int HOMEPAGE = 0;
    public static final int PRODUCT_PAGE = 1;
    public static final int REGISTRATION_PAGE = 2;
    public static final int LOGIN_PAGE = 3;
    public static final int BESTSELLERS_PAGE = 4;
    public static final int MOSTVIEWED_PAGE = 5;
    public static final int MAIN_CATEGORY_PAGE = 6;
    public static final int CART_ACTIVITY = 7;
    public static final int MYWISHLIST_ACTIVITY = 8;
    public static final int SHIPPING_ADDRESS_ACTIVITY = 9;
    public static final int TOPDEALS_PAGE = 10;
    public static final int MYORDER_PAGE = 11;
    public static final int SUBCATEGORY_PAGE = 12;
    public static final int SEARCH_RESULT_PAGE = 13;
    public static final int PROFILE_PAGE = 14;
    public static final int WISHLISTNAMES_ACTIVITY = 15;
    public static final int MOREITEMS_PAGE = 16;
    public static final int CUSTOMERBOUGHTALONG_PAGE = 17;
    public static final int PROMOTION_PAGE = 18;
    public static final int CHECKOUT_PAGE = 19;
    public static final int CONFIRMATION_PAGE = 20;
    public static final int ORDER_DETAILS_PAGE = 21;
    public static final int PRODUCT_FILTERS_PROMOTION_PAGE = 22;
    public static final int CATEGORY_GROUPING_PROMOTION_PAGE = 23;
    public static final int DISCOUNT_PROMOTION_PAGE = 24;
    public static final int CART_ACTIVITY_APPLIED_COUPON = 25;
    public static final int CONTACT_US_PAGE = 26;
    public static final int NEWARRIVALS_PAGE = 27;

    // Constants used to identify the WebService being called
    public static final int REGISTRAION_SERVICE = 0;
    public static final int LOGIN_SERVICE = 1;
    public static final int HOMEPAGE_BANNER_SERVICE = 2;
    public static final int MAIN_CATEGORIES_SERVICE = 3;

    public static final int NO_OF_RECORDS_TO_RETREIVE = 10;

    // CONSTANTS
    public static final String DEFAULT_IMAGE = "ic_sample_image";
    public static final String FONT_NAME_BOLD = "OpenSans-Bold.ttf";
    public static final String FONT_NAME_REGULAR = "OpenSans-Regular.ttf";
    public static final int FILTER_SUB_CATEGORY = 0;
    public static final int FILTER_MAIN_CATEGORY = 1;
    public static final int FILTER_PROMOTION_CATEGORY = 2;
    public static final int FRAGMENT_SUB_CATEGORY = 0;
    public static final int FRAGMENT_SHOW_FILTER = 1;
    public static final int FRAGMENT_CATEGORY_PROMOTION_PAGE = 2;
    public static final int FRAGMENT_MAIN_CATEGORY = 3;

    //Strings
    public static String TOP_DEALS = "Top Deals";
    public static String TOP_DEALS_AR = "أعلي الصفقات";
    public static String MORE_ITEMS = "More Items in ";
    public static String MORE_ITEMS_AR = "عناصر أكثر في ";
    public static String MOST_VIEWED = "Most Viewed";
    public static String MOST_VIEWED_AR = "الأكثر مشاهدة";
    public static String CUSTOMER_BOUGHT_ALONG = "What customer bought along with this?";
    public static String CUSTOMER_BOUGHT_ALONG_AR = "ماذا يشتري العملاء عادة مع هذا المنتج ؟";
    public static String BEST_SELLERS = "Best Sellers";
    public static String BEST_SELLERS_AR = "الأفضل مبيعا";
    public static String NEW_ARRIVALS = "New Arrivals";
    public static String NEW_ARRIVALS_AR = "وصل حديثا";

    // Constants used to identify specification, used for filters
    public static final int SPEC_COLOR = 0;
    public static final int SPEC_SIZE = 1;
}
