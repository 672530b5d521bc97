/*
 * Flat data holder: dozens of optional string properties, two coordinates and two counters, with
 * no logic and no validation. Firebase Realtime Database builds it through the no-argument
 * constructor and the get/set pairs; a read fills only the properties whose keys are present, and
 * a write serializes every getter. One instance therefore carries whichever subset its screen
 * sets, and any property nobody set goes out empty.
 */
package in.quasatix.offersoffer.model;

/**
 * Bean shared by every screen: read with DataSnapshot.getValue(ShopCategoryModel.class), filled by
 * setters and written with setValue. Each property is stored under its field's name; a property that
 * a screen leaves unset is null (0 for the numbers).
 */
public class ShopCategoryModel {
    /**
     * Prices, ratings, dates and timings are all Strings, so writers must store them as text:
     * Firebase's mapper does not turn a stored number into a String property, and such a read
     * fails.
     */
    private String adID,address,all_product_detail,category_image,city,color,commentID,commentText,coupon;
    private String expiredate,imageURL,itemID,item_Discount_Price,item_Name,item_Sale_Price,item_image;
    private String item_status,item_type,message_tittle,name,notificationBadgeStatus,notificationID;
    /**
     * notification_id here and notificationID above are separate properties with separate keys; a
     * value written through one getter is never returned by the other.
     */
    private String notification_Status,notification_Type,notification_details,notification_id;
    private String notification_image,notification_message,off_text,orderDetails,orderID,orderstatus;
    private String ordertiming,phone,postCaption,postID,price,profileimg,ratingComment,ratingTiming,ratings;
    private String referralcode,regDate,replyCommentID,replyName,seen,service_text,servicetype,shopID;
    private String shop_category,shop_sub_category,state,sweet_image,time,userID,userapp_version;
    /**
     * Coordinates are doubles: a stored whole number such as 18 reads as 18.0, and a record
     * without coordinates reads as 0.0, 0.0.
     */
    private double latitude,longitude;
    /**
     * Counters are ints, and a missing key reads as 0, the same as a stored zero.
     */
    private int visitors,referralpionts;

    /**
     * Firebase needs this public no-argument constructor to create instances on read; without it
     * every getValue call for this class fails.
     */
    public ShopCategoryModel() {
    }

    /**
     * Each getter/setter pair names one stored key: the mapper drops the get/set prefix and
     * lowercases the first letter, so getAdID maps to "adID" and getItem_Name to "item_Name".
     * Renaming a method renames the key, and data already stored under the old key stops loading
     * into it.
     */
    public String getAdID() {
        return adID;
    }

    /**
     * Setters keep the value exactly as given: no trimming, no format check, and null is accepted.
     */
    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAll_product_detail() {
        return all_product_detail;
    }

    public void setAll_product_detail(String all_product_detail) {
        this.all_product_detail = all_product_detail;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItem_Discount_Price() {
        return item_Discount_Price;
    }

    public void setItem_Discount_Price(String item_Discount_Price) {
        this.item_Discount_Price = item_Discount_Price;
    }

    public String getItem_Name() {
        return item_Name;
    }

    public void setItem_Name(String item_Name) {
        this.item_Name = item_Name;
    }

    public String getItem_Sale_Price() {
        return item_Sale_Price;
    }

    public void setItem_Sale_Price(String item_Sale_Price) {
        this.item_Sale_Price = item_Sale_Price;
    }

    public String getItem_image() {
        return item_image;
    }

    public void setItem_image(String item_image) {
        this.item_image = item_image;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getMessage_tittle() {
        return message_tittle;
    }

    public void setMessage_tittle(String message_tittle) {
        this.message_tittle = message_tittle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotificationBadgeStatus() {
        return notificationBadgeStatus;
    }

    public void setNotificationBadgeStatus(String notificationBadgeStatus) {
        this.notificationBadgeStatus = notificationBadgeStatus;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getNotification_Status() {
        return notification_Status;
    }

    public void setNotification_Status(String notification_Status) {
        this.notification_Status = notification_Status;
    }

    public String getNotification_Type() {
        return notification_Type;
    }

    public void setNotification_Type(String notification_Type) {
        this.notification_Type = notification_Type;
    }

    public String getNotification_details() {
        return notification_details;
    }

    public void setNotification_details(String notification_details) {
        this.notification_details = notification_details;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_image() {
        return notification_image;
    }

    public void setNotification_image(String notification_image) {
        this.notification_image = notification_image;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getOff_text() {
        return off_text;
    }

    public void setOff_text(String off_text) {
        this.off_text = off_text;
    }

    public String getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(String orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrdertiming() {
        return ordertiming;
    }

    public void setOrdertiming(String ordertiming) {
        this.ordertiming = ordertiming;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostCaption() {
        return postCaption;
    }

    public void setPostCaption(String postCaption) {
        this.postCaption = postCaption;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProfileimg() {
        return profileimg;
    }

    public void setProfileimg(String profileimg) {
        this.profileimg = profileimg;
    }

    public String getRatingComment() {
        return ratingComment;
    }

    public void setRatingComment(String ratingComment) {
        this.ratingComment = ratingComment;
    }

    public String getRatingTiming() {
        return ratingTiming;
    }

    public void setRatingTiming(String ratingTiming) {
        this.ratingTiming = ratingTiming;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getReferralcode() {
        return referralcode;
    }

    public void setReferralcode(String referralcode) {
        this.referralcode = referralcode;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getReplyCommentID() {
        return replyCommentID;
    }

    public void setReplyCommentID(String replyCommentID) {
        this.replyCommentID = replyCommentID;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getService_text() {
        return service_text;
    }

    public void setService_text(String service_text) {
        this.service_text = service_text;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getShop_category() {
        return shop_category;
    }

    public void setShop_category(String shop_category) {
        this.shop_category = shop_category;
    }

    public String getShop_sub_category() {
        return shop_sub_category;
    }

    public void setShop_sub_category(String shop_sub_category) {
        this.shop_sub_category = shop_sub_category;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSweet_image() {
        return sweet_image;
    }

    public void setSweet_image(String sweet_image) {
        this.sweet_image = sweet_image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserapp_version() {
        return userapp_version;
    }

    public void setUserapp_version(String userapp_version) {
        this.userapp_version = userapp_version;
    }

    /**
     * Returns 0.0 when the record had no latitude, which a caller cannot tell apart from a stored
     * 0.0.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Any double is accepted unchecked; on write it is stored as a number, unlike the string
     * properties.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Same rule as the latitude: a missing key gives 0.0.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 0 both for a missing key and for a stored zero.
     */
    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    /**
     * Referral points are an int counter, kept apart from the text referral code; a missing key
     * reads as 0.
     */
    public int getReferralpionts() {
        return referralpionts;
    }

    public void setReferralpionts(int referralpionts) {
        this.referralpionts = referralpionts;
    }
}
