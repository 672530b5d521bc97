/*
 * Tests Show_Offer_details, the screen for one shop post with its likes, comments and replies. The
 * screen is opened in DetailsActivity the way the feeds open it, or in OtherActivity from a
 * notification. The helpers build the screen, read a text view, find a comment row by its text,
 * and type and send an entry. After each action TestData.idle() delivers the database callbacks,
 * and TestData.read() checks what was written under the shop's or user's node. Covered: toggling
 * likes, comments and replies with the notifications they write, deleting the shop's own comment,
 * and rebuilding the fragment from saved state.
 */
package in.quasatix.offersoffer.main_freg;

import static in.quasatix.offersoffer.TestData.read;
import static in.quasatix.offersoffer.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Show_Offer_detailsTest {
    /**
     * Path prefix of the seeded shop. The trailing slash lets child paths be appended directly.
     */
    static final String SHOP = "business/shop_pune_restaurant/";
    /**
     * Key of the demo user, used to find that user's likes, comments and notifications.
     */
    String uid;

    @Before
    public void setUp() {
        uid = TestData.demoUser();
        // The screen loads images through ImageLoader, so the loader is set up before open()
        // builds it.
        TestData.initImageLoader();
    }

    /** Opens the post as the feeds do: DetailsActivity with the row's ids, time and caption. */
    static View open(String shopID, String postID) {
        // The extras mirror a feed row's. odertime is a fixed past time, and postCaption fills
        // SOD_detail_header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("fragment", "show_offer_details").putExtra("ShopID", shopID).putExtra("postID", postID)
                .putExtra("odertime", "2025-01-10 12:00:00").putExtra("postCaption", "Weekend thali at 20% off");
        AppCompatActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestData.idle();
        // DetailsActivity adds the fragment under the tag given by the "fragment" extra; the tests
        // inspect that fragment's view.
        return activity.getSupportFragmentManager().findFragmentByTag("show_offer_details").getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View comment(View screen, String text) {
        // Finds a comment by its text rather than by position, since positions shift as comments
        // are added or deleted.
        return row(screen.findViewById(R.id.SOD_comments_rcw), R.id.CL_comment, text);
    }

    static void post(View screen, String comment) {
        ((EditText) screen.findViewById(R.id.SOD_ADD_comments)).append(comment);
        screen.findViewById(R.id.SOD_ADD_PostButton).performClick();
        TestData.idle();
    }

    /**
     * Children are found by commentText because their keys are generated when they are written.
     * Returns null when no child matches.
     */
    static DataSnapshot withText(DataSnapshot list, String commentText) {
        for (DataSnapshot child : list.getChildren()) {
            if (commentText.equals(child.child("commentText").getValue())) return child;
        }
        return null;
    }

    @Test
    public void showsThePostItsShopLikesAndComments() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        assertEquals("Post", text(screen, R.id.tbt_txt));
        assertEquals("Spice Garden", text(screen, R.id.SOD_name));
        assertEquals("Restaurants", text(screen, R.id.SOD_Post_category));
        assertEquals("Weekend thali at 20% off", text(screen, R.id.SOD_detail_header));
        // The fixed post time lies days before the run, so the elapsed text ends in the day unit.
        assertTrue(text(screen, R.id.SOD_time).endsWith("d "));
        assertEquals("1", text(screen, R.id.SOD_like_count));
        assertEquals("2 Comments", text(screen, R.id.SOD_commentCount));
        View asha = comment(screen, "Is this on Sunday too?");
        assertEquals("Asha", text(asha, R.id.CL_username));
        // its one reply shows inline
        assertEquals(View.VISIBLE, asha.findViewById(R.id.CL_Replycomments_rcw).getVisibility());
        // A reply's text starts with "@" and the name of the commenter it answers.
        assertEquals("Spice Garden", text(row(asha.findViewById(R.id.CL_Replycomments_rcw), R.id.RCL_comment, "@Asha Yes, all weekend"), R.id.RCL_username));
        // Sharing works where the image store keeps no copy: the text goes alone.
        screen.findViewById(R.id.SOD_Share).performClick();
        // The chooser action shows the share went through a chooser instead of straight to one
        // app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf((Activity) screen.getContext()).getNextStartedActivity().getAction());
    }

    @Test
    public void theScreenMadeAgainFromItsSavedStateShowsThePostAgain() {
        AppCompatActivity activity = (AppCompatActivity) open("shop_pune_restaurant", "post_sg_1").getContext();
        // As after a rotation or a restored process: a new fragment with the state the shown one saved.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("show_offer_details");
        Show_Offer_details again = new Show_Offer_details();
        // saveFragmentInstanceState captures the shown fragment's state. Giving that state and the
        // same arguments to a new instance before it is added imitates a restore, and the screen
        // must rebuild from them alone.
        again.setInitialSavedState(activity.getSupportFragmentManager().saveFragmentInstanceState(shown));
        again.setArguments(shown.getArguments());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.DetailPage_container, again).commitNow();
        TestData.idle();
        assertEquals("Spice Garden", text(again.getView(), R.id.SOD_name));
        assertEquals("2 Comments", text(again.getView(), R.id.SOD_commentCount));
    }

    @Test
    public void opensThePostsShop() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        ShadowActivity activity = shadowOf((Activity) screen.getContext());
        screen.findViewById(R.id.SOD_Shop_profile_Lay).performClick();
        Intent shop = activity.getNextStartedActivity();
        assertEquals(Business_ptofile_activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("shop_pune_restaurant", shop.getStringExtra("ShopID"));
    }

    @Test
    public void aLikeIsWrittenAndCleared() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        // The first tap writes Adlikes/post_sg_1/uid with the userID and raises the count from 1
        // to 2.
        screen.findViewById(R.id.SOD_like_Lay).performClick();
        TestData.idle();
        assertEquals(uid, read(SHOP + "Adlikes/post_sg_1/" + uid + "/userID").getValue());
        assertEquals("2", text(screen, R.id.SOD_like_count));

        // The second tap removes the user's like node, and the count goes back to 1. The button
        // toggles on whether that node exists.
        screen.findViewById(R.id.SOD_like_Lay).performClick();
        TestData.idle();
        assertFalse(read(SHOP + "Adlikes/post_sg_1/" + uid).exists());
        assertEquals("1", text(screen, R.id.SOD_like_count));
    }

    @Test
    public void aCommentIsPostedListedAndNotifiesTheShop() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        post(screen, "Great offer");
        DataSnapshot comment = withText(read(SHOP + "ADcomments/post_sg_1"), "Great offer");
        assertEquals(uid, comment.child("userID").getValue());
        // The count goes from the two seeded comments to three, and the input field is cleared
        // after sending.
        assertEquals("3 Comments", text(screen, R.id.SOD_commentCount));
        assertTrue(comment(screen, "Great offer") != null);
        assertEquals("", text(screen, R.id.SOD_ADD_comments));

        // A customer's comment writes one notification under the shop. It holds the type
        // PostComment, the post, the new comment's key and the status unseen.
        DataSnapshot notifications = read(SHOP + "Notifications");
        assertEquals(1, notifications.getChildrenCount());
        DataSnapshot notification = notifications.getChildren().iterator().next();
        assertEquals("PostComment", notification.child("notification_Type").getValue());
        assertEquals("post_sg_1", notification.child("postID").getValue());
        assertEquals(comment.getKey(), notification.child("commentID").getValue());
        assertEquals("unseen", notification.child("notification_Status").getValue());
        // The rows were bound again for the new comment: each reply list still listens once.
        assertEquals(1, FirebaseDatabase.listeners(SHOP + "ADcomments_Reply/post_sg_1/c_sg1_asha"));
    }

    @Test
    public void aReplyIsPostedUnderItsComment() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        // CL_reply switches the input into reply mode, shown by SOD_replying_to_Lay. The next
        // entry goes to ADcomments_Reply under that comment, not to ADcomments.
        comment(screen, "Is this on Sunday too?").findViewById(R.id.CL_reply).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.SOD_replying_to_Lay).getVisibility());
        post(screen, "See you then");

        // The stored text has the "@name" prefix, replyName keeps the name, and replyCommentID
        // repeats the reply's own generated key.
        DataSnapshot reply = withText(read(SHOP + "ADcomments_Reply/post_sg_1/c_sg1_asha"), "@Asha See you then");
        assertEquals("Asha", reply.child("replyName").getValue());
        assertEquals(uid, reply.child("userID").getValue());
        assertEquals(reply.getKey(), reply.child("replyCommentID").getValue());
        // A reply adds no top-level comment, so two remain. The reply bar hides after sending.
        assertEquals(2, read(SHOP + "ADcomments/post_sg_1").getChildrenCount());
        assertEquals(View.GONE, screen.findViewById(R.id.SOD_replying_to_Lay).getVisibility());
        // a user's reply notifies the shop
        assertEquals(1, read(SHOP + "Notifications").getChildrenCount());
    }

    @Test
    public void aShopReplyNotifiesTheUserRepliedTo() {
        // signIn returns the shop key owned by the signed-in account, so the replies below come
        // from the shop itself.
        String shop = TestData.signIn("+919800000001");
        // The seeded customer comment is copied under the shop's own post p1, giving the shop a
        // comment to answer.
        FirebaseDatabase.getInstance().getReference("business/" + shop + "/ADcomments/p1/c1")
                .setValue(read(SHOP + "ADcomments/post_sg_1/c_sg1_asha").getValue());
        View screen = open(shop, "p1");
        comment(screen, "Is this on Sunday too?").findViewById(R.id.CL_reply).performClick();
        post(screen, "Yes");

        // A shop's reply writes nothing to its own Notifications. It goes to the commenter's USER
        // node instead.
        assertFalse(read("business/" + shop + "/Notifications").exists());
        DataSnapshot notifications = read("USER/u919800000011/Notifications");
        assertEquals(1, notifications.getChildrenCount());
        assertEquals("p1", notifications.getChildren().iterator().next().child("postID").getValue());
    }

    @Test
    public void aShopReplyOnAReplyNotifiesTheReplysAuthor() {
        String shop = TestData.signIn("+919800000001");
        FirebaseDatabase.getInstance().getReference("business/" + shop + "/ADcomments/p1/c1")
                .setValue(read(SHOP + "ADcomments/post_sg_1/c_sg1_asha").getValue());
        // A reply by the demo user is seeded under that comment. Answering this reply row, not the
        // comment, must notify the reply's author.
        FirebaseDatabase.getInstance().getReference("business/" + shop + "/ADcomments_Reply/p1/c_sg1_asha/r1").setValue(Map.of(
                "commentID", "c_sg1_asha", "replyCommentID", "r1", "commentText", "@Asha Me too", "replyName", "Asha",
                "postID", "p1", "shopID", shop, "userID", uid, "time", "2025-01-11 09:30:00"));
        View screen = open(shop, "p1");
        View replies = comment(screen, "Is this on Sunday too?").findViewById(R.id.CL_Replycomments_rcw);
        row(replies, R.id.RCL_comment, "@Asha Me too").findViewById(R.id.RCL_reply).performClick();
        post(screen, "Sure");
        boolean notified = false;
        // Any notification for p1 counts, whatever else the user's node holds.
        for (DataSnapshot n : read("USER/" + uid + "/Notifications").getChildren()) notified |= "p1".equals(n.child("postID").getValue());
        assertTrue(notified);
    }

    @Test
    public void theShopsOwnCommentCanBeDeleted() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        // CL_Delete is shown only on the shop's own comment and stays hidden on the customer's.
        assertEquals(View.GONE, comment(screen, "Is this on Sunday too?").findViewById(R.id.CL_Delete).getVisibility());
        View delete = comment(screen, "Book a table by phone.").findViewById(R.id.CL_Delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();

        assertFalse(read(SHOP + "ADcomments/post_sg_1/c_sg1_shop").exists());
        assertTrue(read(SHOP + "ADcomments/post_sg_1/c_sg1_asha").exists());
        // With one comment left, the count uses the singular "1 Comment".
        assertEquals("1 Comment", text(screen, R.id.SOD_commentCount));
    }

    @Test
    public void anEmptyCommentIsNotPosted() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        // Sending with nothing typed writes no comment and no notification.
        post(screen, "");
        assertEquals(2, read(SHOP + "ADcomments/post_sg_1").getChildrenCount());
        assertFalse(read(SHOP + "Notifications").exists());
    }

    @Test
    public void opensTheSamePostFromANotificationInOtherActivity() {
        // a cold start from the notification: no other screen has set up the image loader
        ImageLoader.getInstance().destroy();
        // OtherActivity chooses its screen from cat_name. ADComment, with ItemID as the post and
        // CommenID as the comment, builds the post screen tagged show_post_details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class)
                .putExtra("cat_name", "ADComment").putExtra("ItemID", "post_sg_1")
                .putExtra("ShopID", "shop_pune_restaurant").putExtra("CommenID", "c_sg1_asha");
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        TestData.idle();
        View screen = activity.getSupportFragmentManager().findFragmentByTag("show_post_details").getView();
        assertEquals("Spice Garden", text(screen, R.id.SOD_name));
        assertEquals("1", text(screen, R.id.SOD_like_count));
        assertEquals("2 Comments", text(screen, R.id.SOD_commentCount));
        assertTrue(comment(screen, "Is this on Sunday too?") != null);
        // the caption comes from the post itself
        assertEquals("Weekend thali at 20% off", text(screen, R.id.SOD_detail_header));
        // The toolbar back button finishes OtherActivity.
        screen.findViewById(R.id.tbt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstReplyShowsUnderItsComment() {
        View screen = open("shop_pune_restaurant", "post_sg_1");
        // The shop's own comment starts with no replies. A first reply must make its reply list
        // visible, with the new row prefixed by "@" and the shop's name.
        comment(screen, "Book a table by phone.").findViewById(R.id.CL_reply).performClick();
        post(screen, "Done, thanks");
        View replies = comment(screen, "Book a table by phone.").findViewById(R.id.CL_Replycomments_rcw);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertTrue(row(replies, R.id.RCL_comment, "@Spice Garden Done, thanks") != null);
    }
}
