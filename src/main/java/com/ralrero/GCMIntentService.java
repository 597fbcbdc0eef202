/*
 * Receives GCM push callbacks and turns each data message into a system notification. onMessage
 * reads the payload extras and drops any message whose country code differs from the app's. It
 * replaces missing link fields with empty strings, passes the text to CommonUtilities, and holds a
 * wake lock while the notification is built and posted. A non-blank image URL selects the
 * big-picture builder, which downloads the image and returns a notification that onMessage posts;
 * otherwise the big-text helper builds and posts its own. Both helpers map the id and link type to
 * the same target activity and extras, so a change to routing has to be made in both.
 */
package com.ralrero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gcm.GCMBaseIntentService;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.gcm.CommonUtilities;
import com.ralrero.gcm.WakeLocker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The sender ID from CommonUtilities is handed to the base service, which uses it when
        // registering the device with GCM.
        super(CommonUtilities.getSENDER_ID());
    }
    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The registration id is only logged here; this class does not store or forward it.
        Log.i(TAG, "Device registered: regId = " + registrationId);
    }

    /**
     * Method called on device unregistered
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

	@Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // Every payload field is read as a String, and a missing key yields null, which the
        // branches below test for.
        String message = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
        intent.getExtras().getString(CommonUtilities.EXTRA_CONTENT_TITLE);
        intent.getExtras().getString(CommonUtilities.EXTRA_CONTENT_TEXT);
        // The big title and summary feed both the collapsed and the expanded views: bigTitle
        // becomes the content title and subTitle the content text in either notification style.
        String bigTitle = intent.getExtras().getString(CommonUtilities.EXTRA_BIG_CONTENT_TITLE);
        String subTitle = intent.getExtras().getString(CommonUtilities.EXTRA_SUMMARY_TEXT);
        String bigPicture = intent.getExtras().getString(CommonUtilities.EXTRA_BIG_PICTURE);
        String notificationID = intent.getExtras().getString(CommonUtilities.EXTRA_PROMOTION_ID);
        // For Notification Filtering
        String notificationCountryCode = intent.getExtras().getString(CommonUtilities.EXTRA_COUNTRY);
        String notificationLinkType = intent.getExtras().getString(CommonUtilities.EXTRA_LINKTYPE);
        String notificationLink = intent.getExtras().getString(CommonUtilities.EXTRA_LINKNAME);
        String notificationFilterHeaders = intent.getExtras().getString(CommonUtilities.EXTRA_FILTERHEADER);
        String notificationFilterValues = intent.getExtras().getString(CommonUtilities.EXTRA_FILTERVALUE);

        // A message without the EXTRA_MESSAGE field produces no notification, broadcast or wake
        // lock, even if other fields are present.
        if(null == message){
            //no message
        }else{
            // For Notification filtering
            if((null != notificationCountryCode) && !notificationCountryCode.equalsIgnoreCase(RoumaanApplication.getCountryCode())) {
                return ;
            }
            // Empty strings replace missing link fields so that the routing in both builders can
            // call length() and equals() without a null check. With an id present, an empty link
            // type then opens the category-grouping screen.
            if(notificationLinkType == null) { notificationLinkType = ""; }
            if(notificationFilterHeaders == null) { notificationFilterHeaders = ""; }
            if(notificationFilterValues == null) { notificationFilterValues = ""; }
            if(notificationLink == null) { notificationLink = ""; }
            // The raw message is handed to CommonUtilities before any notification work, so this
            // step happens even if the image download later fails.
            CommonUtilities.displayMessage(context, message);
            // The wake lock is taken before the possibly slow image download and notification
            // posting, and it is given up once the notification is posted.
            WakeLocker.acquire(context);

            // A whitespace-only URL counts as absent: '  ' trims to length 0 and takes the
            // big-text path.
            if (bigPicture != null && bigPicture.trim().length() != 0) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Picture notifications are posted under id 0, so each new one replaces the
                // previous picture notification. Big-text ones use id 1 and do not replace it.
                notificationManager.notify(0, setBigPictureStyleNotification(bigTitle, subTitle, bigTitle, subTitle, bigPicture, notificationID, notificationLinkType,notificationFilterHeaders,notificationFilterValues,notificationLink));
            } else {
                setBigTextNotification(bigTitle, subTitle, notificationID , notificationLinkType,notificationFilterHeaders,notificationFilterValues,notificationLink);
            }
            WakeLocker.release();
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Only logged; the count of deleted messages is not used.
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class's answer decides whether the failed GCM operation is retried.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Downloads the image and builds a BigPictureStyle notification whose tap opens the screen
     * chosen from the id and link type. It returns the notification unposted, for the caller to
     * post. notiMsg and title are the collapsed title and text, and bigTitle and subTitle the
     * expanded ones.
     */
    private Notification setBigPictureStyleNotification(String notiMsg, String title, String bigTitle, String subTitle,
                                                        String bigImageURL, String notificationID, String notificationLinkType,String notificationFilterHeaders,String notificationFilterValues,String notificationLink) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(bigTitle);
        bigPictureStyle.setSummaryText(subTitle);

        Bitmap pictureBitmap = null;

        // A malformed URL or a network failure is caught as an IOException and leaves
        // pictureBitmap null, so the notification is still built, only without an image.
        // decodeStream also returns null for bytes it cannot decode.
        try {
            URL url = new URL(bigImageURL);
            InputStream picture = (InputStream)url.getContent();
            pictureBitmap = BitmapFactory.decodeStream(picture);
            picture.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // set big bitmap as BigPicture style large capable image
        bigPictureStyle.bigPicture(pictureBitmap);

        Intent intent;
        // Routing: with no id the tap opens HomeActivity. With an id but an empty link type it
        // opens the category-grouping screen as CATEGORY_GROUPING_PROMOTION_PAGE. A known link type
        // selects its own screen, and any unknown type falls back to HomeActivity.
        if(notificationID != null && notificationID.length()  > 0){
            // notificationLinkType is not null here because onMessage replaced a null value with
            // an empty string; a direct call with null would throw.
            if(notificationLinkType.length() > 0) {
                // Link types are matched exactly and case-sensitively, so 'subcategory' or a value
                // with a trailing space falls through to HomeActivity.
                if (notificationLinkType.equals("SubCategory")) {
                    intent = new Intent(this, SubCategoryActivity.class);
                    intent.putExtra("subCategoryID",notificationID);
                    intent.putExtra("subCategoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    // The filter strings may be empty after onMessage's defaults, and
                    // SubCategoryActivity receives them as they are.
                    intent.putExtra("filterHeaders",notificationFilterHeaders);
                    intent.putExtra("filterValues", notificationFilterValues);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle", subTitle);
                }
                else if(notificationLinkType.equals("Category Grouping") || notificationLinkType.equals("Promotion")) {
                    intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                    intent.putExtra("categoryID",notificationID);
                    intent.putExtra("categoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",subTitle);
                    // Here the filter extras are set explicitly to null, whereas the Product
                    // Filters branch leaves them unset.
                    intent.putExtra("filterHeaders",(String)null);
                    intent.putExtra("filterValues", (String)null);

                    // Only these two link types can reach this block, so exactly one page constant
                    // is stored.
                    if(notificationLinkType.equals("Category Grouping")) {
                        intent.putExtra("currentCategoryPromotionPage", ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE);
                    }
                    else if(notificationLinkType.equals("Promotion")) {
                        intent.putExtra("currentCategoryPromotionPage", ConstantUtils.DISCOUNT_PROMOTION_PAGE);
                    }
                }
                else if (notificationLinkType.equals("Product Filters")) {
                    intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                    intent.putExtra("categoryID",notificationID);
                    intent.putExtra("categoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",subTitle);
                    intent.putExtra("currentCategoryPromotionPage", ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE);
                }
                else if (notificationLinkType.equals("Main Category")) {
                    intent = new Intent(this, MainCategoryActivity.class);
                    intent.putExtra("mainCategoryID",notificationID);
                    intent.putExtra("mainCategoryName",notificationLink);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",subTitle);
                }
                else if(notificationLinkType.equals("Product")) {
                    intent = new Intent(this, ProductDetailActivity.class);
                    // For Product, the notification id serves as the item code and the image extra
                    // is an empty string.
                    intent.putExtra("ItemCode", notificationID);
                    intent.putExtra("ItemImage","");
                    intent.putExtra("isFromNotification", true);
                    intent.putExtra("notificationTitle",subTitle);

                }
                else {
                    intent = new Intent(this, HomeActivity.class);
                }
            }
            else {
                // With an id but an empty link type, only the id, the title and the grouping page
                // are passed; no categoryName is set.
                intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                intent.putExtra("categoryID", notificationID);
                intent.putExtra("isFromNotification",true);
                intent.putExtra("notificationTitle",subTitle);
                intent.putExtra("currentCategoryPromotionPage", ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE);
            }
        }else {
            intent = new Intent(this, HomeActivity.class);
        }

        // build notification
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities declared for HomeActivity and then the target intent, so Back
        // from the opened screen walks up that chain instead of leaving the app.
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT: if a matching PendingIntent already exists, its
        // extras are replaced with this intent's.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        // The style supplies the expanded view, while the content title and text set here are what
        // the collapsed notification shows.
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_icon_image)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(notiMsg)
                .setContentText(title)
                .setStyle(bigPictureStyle)
                .build();
    }

    /**
     * Builds and posts a BigTextStyle notification itself, using the same routing as the picture
     * builder. message serves as the title and ticker, and title as both the collapsed text and
     * the expanded body.
     */
    private void setBigTextNotification(String message, String title, String notificationID, String notificationLinkType,String notificationFilterHeaders,String notificationFilterValues,String notificationLink) {
        Intent intent;
        if(notificationID != null && notificationID.length()  > 0){
            if(notificationLinkType.length() > 0) {
                if (notificationLinkType.equals("SubCategory")) {
                    intent = new Intent(this, SubCategoryActivity.class);
                    intent.putExtra("subCategoryID",notificationID);
                    intent.putExtra("subCategoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle", title);
                    intent.putExtra("filterHeaders",notificationFilterHeaders);
                    intent.putExtra("filterValues", notificationFilterValues);
                }
                else if(notificationLinkType.equals("Category Grouping") || notificationLinkType.equals("Promotion")) {
                    intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                    intent.putExtra("categoryID",notificationID);
                    intent.putExtra("categoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",title);
                    intent.putExtra("filterHeaders",(String)null);
                    intent.putExtra("filterValues", (String)null);

                    if (notificationLinkType.equals("Category Grouping")) {
                        intent.putExtra("currentCategoryPromotionPage", ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE);
                    } else if(notificationLinkType.equals("Promotion")) {
                        intent.putExtra("currentCategoryPromotionPage", ConstantUtils.DISCOUNT_PROMOTION_PAGE);
                    }
                }
                else if (notificationLinkType.equals("Product Filters")) {
                    intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                    intent.putExtra("categoryID",notificationID);
                    intent.putExtra("categoryName",notificationLink);
                    intent.putExtra("isFromBanner",false);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",title);
                    intent.putExtra("currentCategoryPromotionPage", ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE);
                }
                else if (notificationLinkType.equals("Main Category")) {
                    intent = new Intent(this, MainCategoryActivity.class);
                    intent.putExtra("mainCategoryID",notificationID);
                    intent.putExtra("mainCategoryName",notificationLink);
                    intent.putExtra("isFromNotification",true);
                    intent.putExtra("notificationTitle",title);
                }
                else if(notificationLinkType.equals("Product")) {
                    intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("ItemCode", notificationID);
                    intent.putExtra("ItemImage","");
                    intent.putExtra("isFromNotification", true);
                    intent.putExtra("notificationTitle",title);

                }
                else {
                    intent = new Intent(this, HomeActivity.class);
                }
            }
            else {
                intent = new Intent(this, CategoryGroupingPromotionActivity.class);
                intent.putExtra("categoryID", notificationID);
                intent.putExtra("isFromNotification",true);
                intent.putExtra("notificationTitle",title);
                intent.putExtra("currentCategoryPromotionPage", ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE);
            }
        }else {
            intent = new Intent(this, HomeActivity.class);
        }
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a new one,
        // so the previous one can no longer be fired.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(GCMIntentService.this)
                .setSmallIcon(
                        R.drawable.ic_icon_image)
                .setTicker(message)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentIntent(pendingIntent)
                .setSound(
                        RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(title)
                .setColor(RoumaanApplication.getCurrentContext().getResources().getColor(android.R.color.transparent))
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 1, so each big-text message replaces the previous one, while a picture
        // notification under id 0 stays.
        notificationManager.notify(1, notification);
    }

    /**
     * Builds a plain notification with the app icon, the title as ticker and the current time as
     * timestamp, adds auto-cancel, default sound and vibration, and posts it under id 0, the same
     * id that picture notifications use.
     */
    private void generateNotification(String message, String title) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_icon_image, title, when);


        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("ChooseActivity", "ArticleActivity");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);

    }
}
