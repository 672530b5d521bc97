/*
 * Robolectric tests that open the shop profile activity for fixture shops, click its views and
 * check both the texts shown and the database values written. The helpers build the activity from
 * a "ShopID" extra (open), find the profile fragment by its tag, a tab page by its title through
 * the pager's FragmentPagerAdapter, and a list row by the texts it shows; host puts any fragment
 * with string arguments into BPA_container. setUp gets the test user's uid and readies the image
 * loader, and TestData.idle runs after each action, before the asserts.
 */
package in.quasatix.offersoffer.Business_profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import in.quasatix.offersoffer.Order.PlaceOrder;
import in.quasatix.offersoffer.Order.Send_Order;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;

/** The shop profile and what it hosts: coupons and ordering. */
@RunWith(RobolectricTestRunner.class)
public class Business_ptofile_activityTest {
    /**
     * Fixture shop for most tests; shop_pune_bakery, the other fixture shop, starts with no
     * products and no followers.
     */
    static final String SHOP = "shop_pune_restaurant";
    String uid;

    @Before
    public void setUp() {
        // uid is the key under which this user's follows, likes, reviews and orders are expected
        // to appear.
        uid = TestData.demoUser();
        TestData.initImageLoader();
    }

    /**
     * Runs the full create/start/resume setup with the "ShopID" extra, then idles so the profile's
     * reads complete before the caller inspects views. Each call builds a new activity, and the
     * visitor count test relies on that.
     */
    static Business_ptofile_activity open(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Business_ptofile_activity.class).putExtra("ShopID", shopId);
        Business_ptofile_activity activity = Robolectric.buildActivity(Business_ptofile_activity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    static View profile(Business_ptofile_activity activity) {
        // The profile is the fragment tagged "business_profileMainfragment"; the helpers read
        // views from it rather than from the activity.
        return activity.getSupportFragmentManager().findFragmentByTag("business_profileMainfragment").getView();
    }

    /** The tab page with that title. */
    static View tab(Business_ptofile_activity activity, String title) {
        // Matches the title against getPageTitle and returns the view of the fragment that getItem
        // gives for that position; an unknown title fails the test.
        ViewPager pager = profile(activity).findViewById(R.id.Mainprofile_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getPageTitle(i))) return adapter.getItem(i).getView();
        }
        throw new AssertionError("no tab " + title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the shown text views under root, in tree order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A hidden view returns nothing and its children are never visited, so the list holds only
        // what is on screen (GONE or INVISIBLE subtrees are skipped).
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The list row that shows that text. */
    static View row(RecyclerView list, String shown) {
        // Only rows currently laid out as children of the list are searched, so a row scrolled out
        // of view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + shown);
    }

    /** Shows a fragment in the profile activity's container, as the app shows its order screens. */
    public static Business_ptofile_activity host(Fragment fragment, String... args) {
        Business_ptofile_activity activity = open(SHOP);
        Bundle bundle = new Bundle();
        // args are key/value pairs in order, so ("ShopId", SHOP) becomes one bundle entry; an odd
        // count throws on the last key.
        for (int i = 0; i < args.length; i += 2) bundle.putString(args[i], args[i + 1]);
        fragment.setArguments(bundle);
        // replace puts the fragment in place of the profile with no back-stack entry, which is why
        // closing Send_Order finishes the activity.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.BPA_container, fragment).commit();
        TestData.idle();
        return activity;
    }

    @Test
    public void profileShowsTheShopAndCountsAVisit() {
        // The shop name must appear both in the info block and in the toolbar text; the fixture
        // has a 4.0 rating and 2 followers.
        View view = profile(open(SHOP));
        assertEquals("Spice Garden", text(view, R.id.SI_name));
        assertEquals("Spice Garden", text(view, R.id.tbt_txt));
        assertEquals("4.0", text(view, R.id.SI_Rating));
        assertEquals("2", text(view, R.id.SI_follower));
        // The first open stores visitors 1, and opening a fresh activity again raises it to 2, so
        // each open counts exactly one visit.
        assertEquals(1L, TestData.value("business/" + SHOP + "/counter/visitors"));
        open(SHOP);
        assertEquals(2L, TestData.value("business/" + SHOP + "/counter/visitors"));
    }

    @Test
    public void followWritesAndUnfollowClears() {
        View view = profile(open(SHOP));
        // The first tap writes follower/<uid> and shows 3 and "Following"; the second tap deletes
        // that entry and restores 2 and "Follow".
        view.findViewById(R.id.IS_follow_Now).performClick();
        TestData.idle();
        assertNotNull(TestData.value("business/" + SHOP + "/follower/" + uid));
        assertEquals("3", text(view, R.id.SI_follower));
        assertEquals("Following", text(view, R.id.IS_follow_Now));
        view.findViewById(R.id.IS_follow_Now).performClick();
        TestData.idle();
        assertNull(TestData.value("business/" + SHOP + "/follower/" + uid));
        assertEquals("2", text(view, R.id.SI_follower));
        assertEquals("Follow", text(view, R.id.IS_follow_Now));
    }

    @Test
    public void unfollowingTheOnlyFollowerShowsZeroOnTheProfileAndTheProducts() {
        Business_ptofile_activity activity = open("shop_pune_bakery");
        View view = profile(activity);
        Products_business products = new Products_business();
        Bundle args = new Bundle();
        args.putString("ShopId", "shop_pune_bakery");
        products.setArguments(args);
        // add rather than replace keeps the profile alive next to Products_business, so one follow
        // tap must update the follower count in both fragments.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.BPA_container, products).commit();
        TestData.idle();
        view.findViewById(R.id.IS_follow_Now).performClick();
        TestData.idle();
        assertEquals("1", text(products.getView(), R.id.SI_follower));
        view.findViewById(R.id.IS_follow_Now).performClick();
        TestData.idle();
        // Unfollowing the only follower must show 0, not a stale 1 or an empty text, in both
        // places.
        assertEquals("0", text(view, R.id.SI_follower));
        assertEquals("0", text(products.getView(), R.id.SI_follower));
    }

    @Test
    public void callAndMapOpenTheShopsNumberAndPlace() {
        Business_ptofile_activity activity = open(SHOP);
        profile(activity).findViewById(R.id.IS_callNow).performClick();
        // ACTION_DIAL only opens the dialer with the shop's number, so no call permission is
        // involved; the map intent must end with daddr=<latitude>,<longitude> of the shop's stored
        // location.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+919800000001", call.getDataString());
        profile(activity).findViewById(R.id.IS_callLocation).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("daddr=18.531,73.8446"));
    }

    @Test
    public void backFromTheProfileOpensTheMainScreen() {
        Business_ptofile_activity activity = open(SHOP);
        // Back from the profile must start Main2Activity.
        activity.onBackPressed();
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShopWithProductsHasFourTabsOneWithoutThree() {
        // The Products tab exists only when the shop has products: Spice Garden has it at index 2,
        // while the bakery's third tab is Reviews.
        TabLayout tabs = profile(open(SHOP)).findViewById(R.id.Mainprofile_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Products", tabs.getTabAt(2).getText().toString());
        Business_ptofile_activity bakery = open("shop_pune_bakery");
        tabs = profile(bakery).findViewById(R.id.Mainprofile_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Reviews", tabs.getTabAt(2).getText().toString());
        assertEachTabShowsItsOwnPage(bakery);

        // a first product added while the profile is open, then removed again
        TestData.write("business/shop_pune_bakery/Products/prod1", Map.of("itemID", "prod1", "item_Name", "Croissant",
                "item_Sale_Price", "60", "item_Discount_Price", "", "all_product_detail", "", "off_text", "null"));
        // The first product written while the profile is open must add the tab live (3 to 4), and
        // deleting the Products node must take it away again; after each change every pager
        // position must still show the fragment its title names.
        assertEquals(4, tabs.getTabCount());
        assertEachTabShowsItsOwnPage(bakery);
        // The new product's name must reach the products page, not only the tab strip.
        assertTrue(texts(profile(bakery).findViewById(R.id.Mainprofile_viewpager)).contains("Croissant"));
        TestData.write("business/shop_pune_bakery/Products", null);
        assertEquals(3, tabs.getTabCount());
        assertEachTabShowsItsOwnPage(bakery);
    }

    /** The fragment the pager shows at each position is the one its tab's title names. */
    static void assertEachTabShowsItsOwnPage(Business_ptofile_activity activity) {
        // FragmentPagerAdapter tags each fragment it adds as
        // "android:switcher:<pagerId>:<itemId>", so looking that tag up in the profile's child
        // fragment manager finds the fragment really shown at position i. Comparing its class with
        // the class for the title catches a pager that kept a stale fragment after the tab count
        // changed, and isAdded with !isDetached checks that it is live.
        ViewPager pager = profile(activity).findViewById(R.id.Mainprofile_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Map<String, Class<?>> pages = Map.of("Post", PostBusiness_profile.class, "Info", MainTimeline.class,
                "Products", Products_business.class, "Reviews", Profile_reviews.class);
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("business_profileMainfragment").getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + adapter.getItemId(i));
            assertEquals(pages.get(adapter.getPageTitle(i).toString()), shown.getClass());
            assertTrue(shown.isAdded() && !shown.isDetached());
        }
    }

    @Test
    public void postTabListsThePostsAndWritesALike() {
        // Spice Garden has two posts, and the error layout must stay hidden when posts exist.
        Business_ptofile_activity activity = open(SHOP);
        View posts = tab(activity, "Post");
        RecyclerView list = posts.findViewById(R.id.Following_banner_rcw);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.contains("Weekend thali at 20% off"));
        assertTrue(shown.contains("Free dessert on orders above 500"));
        assertEquals(View.GONE, posts.findViewById(R.id.Error_layout).getVisibility());
        View post = row(list, "Weekend thali at 20% off");
        post.findViewById(R.id.NBY_like_Lay).performClick();
        TestData.idle();
        // The like is stored under Adlikes/<postId>/<uid>, and the count shown must equal the
        // number of likers stored, whatever the fixture held before.
        Map<?, ?> likes = (Map<?, ?>) TestData.value("business/" + SHOP + "/Adlikes/post_sg_1");
        assertTrue(likes.containsKey(uid));
        assertEquals(String.valueOf(likes.size()), text(post, R.id.NBY_like_count));
        post.findViewById(R.id.NBY_comments).performClick();
        // The comments tap opens the post details screen with the postID and ShopID extras.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("post_sg_1", details.getStringExtra("postID"));
        assertEquals(SHOP, details.getStringExtra("ShopID"));
    }

    @Test
    public void infoTabListsTheTimeline() {
        // The Info page must show the shop name, both services, the event and the description from
        // the Timeline data.
        List<String> shown = texts(tab(open(SHOP), "Info"));
        assertTrue(shown.contains("Spice Garden"));
        assertTrue(shown.contains("Home delivery"));
        assertTrue(shown.contains("Table booking"));
        assertTrue(shown.contains("Sunday cooking class"));
        assertTrue(shown.contains("Family restaurant serving North Indian food since 1990"));
    }

    @Test
    public void productsTabListsProductsAndATapOpensTheDetails() {
        Business_ptofile_activity activity = open(SHOP);
        View products = tab(activity, "Products");
        // The loading card is GONE once the products have loaded.
        assertEquals(View.GONE, products.findViewById(R.id.ld_cardproducts).getVisibility());
        RecyclerView list = products.findViewById(R.id.LS_recycler_view);
        row(list, "Masala Dosa");
        row(list, "Paneer Tikka").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Product_Details_Activity.class.getName(), intent.getComponent().getClassName());

        // The details screen is built from the very intent the tap produced, so the extras the
        // list passes are what it reads.
        Product_Details_Activity details = Robolectric.buildActivity(Product_Details_Activity.class, intent).setup().get();
        TestData.idle();
        assertEquals("Paneer Tikka", text(details.findViewById(R.id.PD_container), R.id.PF_Name));
        TextView price = details.findViewById(R.id.PF_price);
        assertEquals("\u20B9 250", price.getText().toString());
        // With a discount, the sale price (the currency-prefixed 250) is struck through and the
        // discount price is shown.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("\u20B9 199", text(details.findViewById(R.id.PD_container), R.id.PF_discountprice));
        assertEquals(View.VISIBLE, details.findViewById(R.id.PF_discountprice).getVisibility());
    }

    @Test
    public void aReviewIsSubmittedListedAndPrefilledNextTime() {
        // The reviewer's name comes from the "name" preference and must appear in the review list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("name", "Ravi").commit();
        View reviews = tab(open(SHOP), "Reviews");
        ((RatingBar) reviews.findViewById(R.id.id_ratingBar)).setRating(5);
        ((EditText) reviews.findViewById(R.id.id_Shope_ratings)).setText("Lovely food");
        reviews.findViewById(R.id.id_submit).performClick();
        TestData.idle();
        // The rating is stored as the string "5.0" under reviews/<uid>; the live list must show
        // the new review beside the fixture's.
        assertEquals("5.0", TestData.value("business/" + SHOP + "/reviews/" + uid + "/ratings"));
        List<String> live = texts(reviews.findViewById(R.id.id_recycler_view));
        // live.toString() as the message shows the rows actually listed when the check fails.
        assertTrue(live.toString(), live.contains("Lovely food") && live.contains("Great thali"));
        // A fresh profile must prefill the form with this user's previous text and stars.
        reviews = tab(open(SHOP), "Reviews");
        assertEquals("Lovely food", text(reviews, R.id.id_Shope_ratings));
        assertEquals(5f, ((RatingBar) reviews.findViewById(R.id.id_ratingBar)).getRating(), 0f);
        List<String> shown = texts(reviews.findViewById(R.id.id_recycler_view));
        assertTrue(shown.contains("Ravi"));
        assertTrue(shown.contains("Lovely food"));
        assertTrue(shown.contains("Great thali"));
    }

    @Test
    public void voucherListsASubCategorysCouponsAndATapOpensTheShopsProducts() {
        // Voucher filters coupons by category and sub-category: North Indian restaurant coupons
        // are listed, while the bakery's CAKE20 is not.
        Business_ptofile_activity activity = host(new Voucher(), "shop_categoryName", "Restaurants", "shop_sub_categoryName", "North Indian");
        RecyclerView coupons = activity.findViewById(R.id.coup_rcw);
        List<String> shown = texts(coupons);
        assertTrue(shown.contains("SPICE50"));
        assertTrue(shown.contains("DINE10"));
        assertFalse(shown.contains("CAKE20"));
        // The tap must copy the code to the clipboard and open the shop's Products_business under
        // the tag "lifetyle_shop".
        row(coupons, "SPICE50").performClick();
        TestData.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SPICE50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Fragment products = activity.getSupportFragmentManager().findFragmentByTag("lifetyle_shop");
        assertTrue(products instanceof Products_business);
        assertTrue(texts(products.getView()).contains("Paneer Tikka"));
    }

    static Business_ProfileMainfragment profileFragment(Business_ptofile_activity activity) {
        return (Business_ProfileMainfragment) activity.getSupportFragmentManager().findFragmentByTag("business_profileMainfragment");
    }

    /** Texts of the latest dialog. */
    static List<String> dialogTexts() {
        // Reads the whole decor view of the latest dialog, so every visible text in it is
        // included.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aShopWithoutRatingsOrLocationOpens() {
        // no counter yet and no stored location: the first visit writes a counter with visitors only
        TestData.write("business/shop_pune_bakery/counter", null);
        TestData.write("businesLocation/Bakery/shop_pune_bakery", null);
        TestData.write("business/shop_pune_bakery/Products/prod1", Map.of("itemID", "prod1", "item_Name", "Croissant",
                "item_Sale_Price", "60", "item_Discount_Price", "", "all_product_detail", "", "off_text", "null"));
        // Opened twice: the second profile must show visitors 1 and an empty rating, and its
        // Products page a non-empty visitors text, so neither a missing counter nor missing
        // ratings stops the load.
        open("shop_pune_bakery");
        Business_ptofile_activity activity = open("shop_pune_bakery");
        View view = profile(activity);
        assertEquals("Camp Bakery", text(view, R.id.SI_name));
        assertEquals("1", text(view, R.id.SI_visitors));
        assertEquals("", text(view, R.id.SI_Rating));
        View products = tab(activity, "Products");
        assertTrue(texts(products).contains("Croissant"));
        assertFalse(text(products, R.id.SI_visitors).isEmpty());
        view.findViewById(R.id.IS_callLocation).performClick();
        // With no stored location the map intent falls back to 0.0,0.0.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("daddr=0.0,0.0"));
    }

    @Test
    public void theProfileShownAgainKeepsTheAverageRating() {
        Business_ptofile_activity activity = open(SHOP);
        Fragment shown = profileFragment(activity);
        // Detaching and attaching destroys and rebuilds the profile's view; the stored average
        // must stay "4.0", and the rebuilt view must show it again.
        activity.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        TestData.idle();
        assertEquals("4.0", TestData.value("business/" + SHOP + "/counter/ratings"));
        assertEquals("4.0", text(shown.getView(), R.id.SI_Rating));
    }

    @Test
    public void anOrderRequestTellsWhetherItsWriteWasRefused() {
        Business_ProfileMainfragment profile = profileFragment(open(SHOP));
        // PlaceOrder is called directly: a permitted write shows the success message; once the
        // user's Orders path is denied, the dialog must show the refusal instead.
        profile.PlaceOrder("2 Paneer Tikka", "", SHOP, "Delivery");
        TestData.idle();
        assertTrue(dialogTexts().contains("Request Sent!! we will you update soon."));
        FirebaseDatabase.deny("USER/" + uid + "/Orders");
        profile.PlaceOrder("2 Paneer Tikka", "", SHOP, "Delivery");
        TestData.idle();
        List<String> shown = dialogTexts();
        assertFalse(shown.contains("Request Sent!! we will you update soon."));
        assertTrue(shown.toString(), shown.contains("Permission denied"));
    }

    @Test
    public void leavingTheProfileReleasesItsListeners() {
        Business_ptofile_activity activity = open("shop_pune_bakery");
        // Removing the profile must remove every database listener on its follower, reviews and
        // Timeline paths; the path name is the assert message.
        activity.getSupportFragmentManager().beginTransaction().remove(profileFragment(activity)).commitNow();
        TestData.idle();
        for (String path : List.of("follower", "reviews", "Timeline")) {
            assertEquals(path, 0, FirebaseDatabase.listeners("business/shop_pune_bakery/" + path));
        }
        // a first product of the shop reaches no page of the profile that was left
        TestData.write("business/shop_pune_bakery/Products/prod1", Map.of("itemID", "prod1", "item_Name", "Croissant"));
        // A product written afterwards must find no listener on Products, so no page of the left
        // profile reacts to it.
        assertEquals(0, FirebaseDatabase.listeners("business/shop_pune_bakery/Products"));
    }

    @Test
    public void aRefusedTimelineReadDismissesTheInfoDialog() {
        // A refused Timeline read must still dismiss MainTimeline's progress dialog.
        FirebaseDatabase.deny("business/" + SHOP + "/Timeline");
        MainTimeline info = null;
        for (Fragment page : profileFragment(open(SHOP)).getChildFragmentManager().getFragments()) {
            if (page instanceof MainTimeline) info = (MainTimeline) page;
        }
        assertFalse(info.progressDialog.isShowing());
    }

    @Test
    public void postsLoadWithoutASavedLocationAndARowBoundAgainCountsOnlyItsNewPost() {
        // With the saved coordinates removed, the posts must still load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("latitude").remove("longitude").commit();
        RecyclerView list = tab(open(SHOP), "Post").findViewById(R.id.Following_banner_rcw);
        assertEquals(2, list.getAdapter().getItemCount());
        // the thali row is bound to the other post, as scrolling does
        View thali = row(list, "Weekend thali at 20% off");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(thali);
        // 1 - position swaps between the two rows (0 and 1), binding the thali row to the other
        // post as scrolling would; its counts then come from that post, which has no likes or
        // comments.
        list.getAdapter().bindViewHolder(holder, 1 - holder.getAdapterPosition());
        TestData.idle();
        assertEquals("0", text(thali, R.id.NBY_like_count));
        assertEquals("0 Comment", text(thali, R.id.NBY_commentCount));
        // the post the row showed before gets a like and a comment
        TestData.write("business/" + SHOP + "/Adlikes/post_sg_1/u919800000022", Map.of("userID", "u919800000022"));
        TestData.write("business/" + SHOP + "/ADcomments/post_sg_1/c9", Map.of("comment", "Nice"));
        // A like and a comment on the post the row showed before must not change it, so the row's
        // earlier listeners must have been removed when it was bound again.
        assertEquals("0", text(thali, R.id.NBY_like_count));
        assertEquals("0 Comment", text(thali, R.id.NBY_commentCount));
    }

    @Test
    public void aProductRowBoundAgainWithoutDiscountIsNotStruckThrough() {
        RecyclerView list = tab(open(SHOP), "Products").findViewById(R.id.LS_recycler_view);
        View paneer = row(list, "Paneer Tikka");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(paneer);
        // Same swap for products: the Paneer Tikka row bound to the product without a discount
        // (120) must clear the strike-through left from its discounted binding.
        list.getAdapter().bindViewHolder(holder, 1 - holder.getAdapterPosition());
        TextView price = paneer.findViewById(R.id.CS_Product_price);
        assertEquals("\u20B9 120", price.getText().toString());
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void productDetailsOpenWithoutExtrasOrASavedLocation() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("latitude").remove("longitude").commit();
        // Built with no intent extras and no saved coordinates: the default title shows, and the
        // details, their header and the discount price stay hidden.
        Product_Details_Activity details = Robolectric.buildActivity(Product_Details_Activity.class).setup().get();
        assertEquals("Product Details", text(details.findViewById(R.id.PD_container), R.id.tbt_txt));
        assertEquals(View.GONE, details.findViewById(R.id.PF_Details).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.PF_DetailsHeader).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.PF_discountprice).getVisibility());
    }

    @Test
    public void voucherReleasesItsListenersWhenLeftAndDismissesItsDialogWhenTheBannerIsRefused() {
        Voucher voucher = new Voucher();
        Business_ptofile_activity activity = host(voucher, "shop_categoryName", "Restaurants", "shop_sub_categoryName", "North Indian");
        // Removing Voucher must remove its listeners on coupon and appdata/lifestyle/main.
        activity.getSupportFragmentManager().beginTransaction().remove(voucher).commitNow();
        assertEquals(0, FirebaseDatabase.listeners("coupon"));
        assertEquals(0, FirebaseDatabase.listeners("appdata/lifestyle/main"));

        // A second Voucher with the lifestyle banner refused must dismiss its progress dialog and
        // still list the coupons.
        FirebaseDatabase.deny("appdata/lifestyle");
        voucher = new Voucher();
        activity = host(voucher, "shop_categoryName", "Restaurants", "shop_sub_categoryName", "North Indian");
        assertFalse(voucher.progressDialog.isShowing());
        assertTrue(texts(activity.findViewById(R.id.coup_rcw)).contains("SPICE50"));
    }

    @Test
    public void sendOrdersCloseIconGoesBackAsBackDoes() {
        // The close icon must act as Back; since host's transaction left no back-stack entry, that
        // finishes the activity.
        Business_ptofile_activity activity = host(new Send_Order(), "ShopId", SHOP);
        activity.findViewById(R.id.SendOrder_close).performClick();
        // nothing to go back to within the activity: it finishes
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendOrderRefusesAnEmptyOrderAndPlaceOrderWritesItAndShowsTheProfile() {
        Business_ptofile_activity activity = host(new Send_Order(), "ShopId", SHOP, "Storename", "Spice Garden", "StoreAddress", "FC Road, Shivajinagar, Pune");
        EditText order = activity.findViewById(R.id.SendOrder_edittext);
        // An empty order sets the field error and must not open PlaceOrder.
        activity.findViewById(R.id.SendOrder_Done).performClick();
        TestData.idle();
        assertEquals("Order Cannot be Empty", order.getError().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("placeOrder"));

        // A typed order opens PlaceOrder, which shows the store name passed in the arguments.
        order.setText("2 Paneer Tikka");
        activity.findViewById(R.id.SendOrder_Done).performClick();
        TestData.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("placeOrder") instanceof PlaceOrder);
        assertEquals("Spice Garden", text(activity.findViewById(R.id.BPA_container), R.id.PO_StoreName));
        // The new order's key is found by diffing the user's Orders keys before and after the tap:
        // exactly one new key, which the user's copy (shopID) and the shop's copy (orderDetails,
        // userID) must share.
        Set<?> before = ((Map<?, ?>) TestData.value("USER/" + uid + "/Orders")).keySet();
        activity.findViewById(R.id.PO_placeOrder).performClick();
        TestData.idle();

        Set<Object> added = new HashSet<>(((Map<?, ?>) TestData.value("USER/" + uid + "/Orders")).keySet());
        added.removeAll(before);
        assertEquals(1, added.size());
        String orderId = (String) added.iterator().next();
        assertEquals(SHOP, TestData.value("USER/" + uid + "/Orders/" + orderId + "/shopID"));
        assertEquals("2 Paneer Tikka", TestData.value("business/" + SHOP + "/Orders/" + orderId + "/orderDetails"));
        assertEquals(uid, TestData.value("business/" + SHOP + "/Orders/" + orderId + "/userID"));
        // After placing, a toast confirms and the container shows the shop profile again.
        assertEquals("Orderplaced", ShadowToast.getTextOfLatestToast());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.BPA_container);
        assertTrue(shown instanceof Business_ProfileMainfragment);
        assertEquals("Spice Garden", text(shown.getView(), R.id.SI_name));
    }
}
