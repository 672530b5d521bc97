/*
 * Shows one shop post: its image, caption, relative posting time, shop name and category, like and
 * comment counts, and a two-level comment thread kept in Firebase Realtime Database. The post's
 * identifiers come from the fragment arguments or from saved state in onCreate. onCreateView then
 * reads the user's details from default shared preferences, finds the views and starts the
 * listeners that read the business/ShopID and USER nodes. One input box serves both new comments
 * and replies. The CommentType field, with hidden TextViews that hold the target comment ID, reply
 * name and earlier author's ID, decides which write the post button makes. Each comment row builds
 * its own Firebase adapter for its replies, and sharing sends the image and caption through a
 * chooser.
 */
package in.quasatix.offersoffer.main_freg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Most fields are view references found in onCreateView and read later by click handlers, database
 * callbacks and row binders, so they are only usable once that method has run.
 */
public class Show_Offer_details extends Fragment {
    View Dview;
    LinearLayout CL_user_Layout;
    /**
     * SOD_CommentID, SOD_ReplyName and SOD_preComment_UserIDTXT hold the reply target: the reply
     * buttons in comment and reply rows write them, and the post button reads them back to build
     * the reply.
     */
    TextView SOD_comment_header, SOD_name, SOD_time, SOD_preComment_UserIDTXT, SOD_Post_category, SOD_ReplyName, SOD_CommentID, SOD_ApdaterPosition;
    ImageView SOD_image, SOD_Text_image, SOD_main_profile_image;
    LinearLayout SOD_replying_to_Lay, SOD_detail_layout,
            SOD_comment_MainLay;
    FrameLayout SOD_Close_replying_to_Lay;
    TextView SOD_replying_to, SOD_VisitProfile;
    private FirebaseAuth auth;
    /**
     * ref is the database root, and every path in this class is built from it with child calls.
     * ref.push().getKey() is used only to create unique, time-ordered keys; it writes nothing by
     * itself.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    /**
     * CommentType is either "Comment" or "reply". It starts as "Comment", a row's reply button
     * sets "reply", and closing the reply bar or finishing a reply sets it back.
     */
    String UserID, ShopID, CommenID, cityName, stateName, Profilepath, S_downloadUrl, name,
            CommentType = "Comment", postCaption, postID, base64Image;
    EditText SOD_ADD_comments;
    Button SOD_ADD_PostButton;
    /**
     * imgByte holds encoded image bytes passed by the caller. When present they are decoded
     * straight into SOD_image; when null, the image is loaded by URL from the post's database
     * record.
     */
    byte[] imgByte, bytes;
    Bitmap imagebitmap;
    StorageReference storageRef;
    String HTI_imageTittle, Tittle_text1, Tittle_text2, Tittle_text3, odertime, shop_categoryName, shop_sub_categoryName;
    FirebaseStorage storage;
    RecyclerView SOD_comments_rcw;
    double latitude, longitude;
    private CheckBox SOD_like_checkbox;
    TextView SOD_detail_header;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imgByte = getArguments().getByteArray("imgByte");
            ShopID = getArguments().getString("ShopID");
            postID = getArguments().getString("postID");
            odertime = getArguments().getString("odertime");
            CommenID = getArguments().getString("CommenID");
            postCaption = getArguments().getString("postCaption");
            // The arguments are cleared after being copied; a fragment recreated after a rotation
            // or a restored process gets these fields back from the state onSaveInstanceState keeps.
            getArguments().clear();
        }
        if (savedInstanceState != null) {
            imgByte = savedInstanceState.getByteArray("imgByte");
            ShopID = savedInstanceState.getString("ShopID");
            postID = savedInstanceState.getString("postID");
            odertime = savedInstanceState.getString("odertime");
            CommenID = savedInstanceState.getString("CommenID");
            postCaption = savedInstanceState.getString("postCaption");
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByteArray("imgByte", imgByte);
        outState.putString("ShopID", ShopID);
        outState.putString("postID", postID);
        outState.putString("odertime", odertime);
        outState.putString("CommenID", CommenID);
        outState.putString("postCaption", postCaption);
    }

    String Banner_cat;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dview = inflater.inflate(R.layout.fragment_show__offer_details, container, false);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Configures the global Universal Image Loader with memory and disk caching; the
        // downloader's timeouts are in milliseconds, 5000 to connect and 20000 to read.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000)).defaultDisplayImageOptions(defaultOptions).build());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = (prefs.getString("cityName", ""));
        stateName = (prefs.getString("stateName", ""));
        name = (prefs.getString("name", ""));
        // The coordinates are stored in preferences as strings. Because the default is an empty
        // string, Double.parseDouble throws when either key is missing, so both must be saved
        // before this fragment is shown.
        latitude = Double.parseDouble(prefs.getString("latitude", ""));
        longitude = Double.parseDouble(prefs.getString("longitude", ""));


        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user: the UID keys this user's like node, marks the author of new
        // comments and replies, and selects the profile that SetOwnIntro reads.
        UserID = auth.getCurrentUser().getUid();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        SOD_CommentID = Dview.findViewById(R.id.SOD_CommentID);
        SOD_ApdaterPosition = Dview.findViewById(R.id.SOD_ApdaterPosition);
        SOD_ReplyName = Dview.findViewById(R.id.SOD_ReplyName);
        SOD_comments_rcw = Dview.findViewById(R.id.SOD_comments_rcw);
        SOD_ADD_comments = Dview.findViewById(R.id.SOD_ADD_comments);
        SOD_replying_to_Lay = Dview.findViewById(R.id.SOD_replying_to_Lay);
        SOD_replying_to = Dview.findViewById(R.id.SOD_replying_to);
        SOD_preComment_UserIDTXT = Dview.findViewById(R.id.SOD_preComment_UserIDTXT);
        SOD_Close_replying_to_Lay = Dview.findViewById(R.id.SOD_Close_replying_to_Lay);
        SOD_Close_replying_to_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a reply hides the bar, returns to comment mode and strips the
                // mention. replaceAll reads its first argument as a regular expression, so
                // characters such as '.' or '(' in the name act as pattern syntax. Example: "@Cafe
                // thanks" becomes " thanks", because the space after the mention stays.
                SOD_replying_to_Lay.setVisibility(View.GONE);
                CommentType = "Comment";
                String commentString = SOD_ADD_comments.getText().toString();
                String nwString = commentString.replaceAll("@" + SOD_ReplyName.getText().toString(), "");
                SOD_ADD_comments.setText(nwString);
            }
        });
        SOD_Post_category = Dview.findViewById(R.id.SOD_Post_category);
        SOD_ADD_PostButton = Dview.findViewById(R.id.SOD_ADD_PostButton);
        SOD_ADD_PostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In comment mode a fresh push key becomes the new comment's ID. In reply mode the
                // answered comment supplies the ID, and AddNew_Reply makes the reply's own key.
                if (CommentType.equals("Comment")) {
                    String comment = SOD_ADD_comments.getText().toString();
                    // An empty box sends nothing, so tapping the button with no text has no effect
                    // in either mode.
                    if (!TextUtils.isEmpty(comment) && !comment.equals(null)) {
                        String CommentID = ref.push().getKey();
                        AddNew_comment(comment, CommentID, postID, ShopID, UserID);
                    }
                } else if (CommentType.equals("reply")) {
                    String comment = SOD_ADD_comments.getText().toString();
                    if (!comment.equals("") && !comment.equals(null)) {
                        // The target comment ID, display name and earlier author's ID come from
                        // the hidden views a row's reply button filled in.
                        String CommentID = SOD_CommentID.getText().toString();
                        String NAme = SOD_ReplyName.getText().toString();
                        String preUserID = SOD_preComment_UserIDTXT.getText().toString();
                        AddNew_Reply(comment, CommentID, postID, ShopID, NAme, preUserID, UserID);
                    }
                }
            }
        });
        SOD_detail_layout = Dview.findViewById(R.id.SOD_detail_layout);
        SOD_image = Dview.findViewById(R.id.SOD_image);
        SOD_time = Dview.findViewById(R.id.SOD_time);


        // Bytes passed in are shown at once. Without them, getADdetails loads the image by URL.
        // setOfferTiming runs only on that path, so the posting time is filled only when no bytes
        // were passed.
        if (imgByte == null) {
            getADdetails(postID);
        } else {
            SOD_image.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length));
            // Drawing cache is turned on so the share handler can later read the displayed bitmap
            // back from the view.
            SOD_image.setDrawingCacheEnabled(true);
        }
        SOD_comment_header = Dview.findViewById(R.id.SOD_comment_header);
        SOD_name = Dview.findViewById(R.id.SOD_name);
        SOD_Post_category = Dview.findViewById(R.id.SOD_Post_category);
        SOD_comment_MainLay = Dview.findViewById(R.id.SOD_comment_MainLay);
        SOD_Text_image = Dview.findViewById(R.id.SOD_Text_image);
        SOD_main_profile_image = Dview.findViewById(R.id.SOD_main_profile_image);

        LinearLayout SOD_Shop_profile_Lay = Dview.findViewById(R.id.SOD_Shop_profile_Lay);
        SOD_Shop_profile_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShopProfile();
            }
        });
        SOD_detail_header = Dview.findViewById(R.id.SOD_detail_header);
        // An empty or null caption hides the header; getADdetails may still fill it from the
        // database later when no caption came in.
        if (!TextUtils.isEmpty(postCaption)) {
            SOD_detail_header.setText(postCaption);
            SOD_detail_header.setVisibility(View.VISIBLE);
        } else {
            SOD_detail_header.setVisibility(View.GONE);
        }
        // Each of these calls registers its own database listener. The results arrive
        // asynchronously and fill the views found above, in whatever order the reads complete.
        SetOwnIntro(UserID, SOD_Text_image);
        getADsComment_RCW(SOD_comments_rcw, ShopID, postID);
        setNxt_toolbar(Dview);
        middleToolbar(Dview);
        SetShopIntro(ShopID, SOD_name, SOD_main_profile_image);
        return Dview;
    }


    /**
     * Builds a round letter avatar for the signed-in user from the first character of the profile
     * name. This is a single read, so later name changes do not update it. An empty name makes
     * substring(0, 1) throw.
     */
    private void SetOwnIntro(String UserID, ImageView SOD_Text_image) {
        ref.child("USER").child(UserID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel usermodel = dataSnapshot.getValue(ShopCategoryModel.class);
                    String userName = usermodel.getName();
                    String initial = userName.substring(0, 1);
                    TextDrawable drawable = TextDrawable.builder().buildRound(initial, getTextColor(initial));
                    SOD_Text_image.setImageDrawable(drawable);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Sets the toolbar title, and makes the back arrow go back as the system back does.
     */
    public void setNxt_toolbar(View dview) {
        TextView name = dview.findViewById(R.id.tbt_txt);
        name.setText("Post");
        ImageView backbtn = dview.findViewById(R.id.tbt_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    /**
     * Wires the like, comment-count and share bar. Countlikes and CountComments attach lasting
     * listeners, so both counts follow the database. The like row toggles the checkbox, and the
     * checkbox listener writes or removes this user's like.
     */
    public void middleToolbar(View dview) {
        TextView SOD_like_count = dview.findViewById(R.id.SOD_like_count);
        CheckBox SOD_like_checkbox = dview.findViewById(R.id.SOD_like_checkbox);
        TextView SOD_commentCount = dview.findViewById(R.id.SOD_commentCount);
        LinearLayout SOD_like_Lay = dview.findViewById(R.id.SOD_like_Lay);
        Countlikes(SOD_like_count, ShopID, postID);
        CountComments(SOD_commentCount, ShopID, postID);
        // Tapping anywhere on the like row flips the checkbox, which in turn fires the change
        // listener below; the row itself writes nothing.
        SOD_like_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SOD_like_checkbox.isChecked()) {
                    SOD_like_checkbox.setChecked(false);
                } else {

                    SOD_like_checkbox.setChecked(true);
                }
            }
        });
        // setChecked fires this listener only when the state actually changes. When
        // User_Liked_OrNot ticks the box for a like that already exists, IntrestedCounter_plus
        // rewrites the same record.
        SOD_like_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {

                    Countlikes(SOD_like_count, ShopID, postID);
                    // Red marks a liked post and the subtext color an unliked one, matching the
                    // colors User_Liked_OrNot applies when it restores the state.
                    SOD_like_count.setTextColor(getResources().getColor(R.color.red));
                    IntrestedCounter_plus(ShopID, postID);
                } else {

                    Countlikes(SOD_like_count, ShopID, postID);
                    SOD_like_count.setTextColor(getResources().getColor(R.color.subtext));
                    IntrestedCounter_minus(ShopID, postID);
                }
            }
        });
        // Runs after the checkbox listener is attached, so the state restored from the database
        // also passes through that listener.
        User_Liked_OrNot(SOD_like_checkbox, SOD_like_count, ShopID, postID);
        LinearLayout SOD_Share = dview.findViewById(R.id.SOD_Share);
        SOD_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop name is whatever SetShopIntro has written into SOD_name by the time of
                // the tap.
                String shopName = SOD_name.getText().toString();
                Toast.makeText(getActivity(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
                String message = "\n Here is a offfer for you by " + shopName + " , on Offer-Soffer App, download now \n " +
                        " https://download.example/app";
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the caption followed by the invitation text, and the same
                // text goes into the share intent below.
                ClipData clip = ClipData.newPlainText("Offer Soffer", (postCaption + "" + message));
                clipboard.setPrimaryClip(clip);
                // Reads the displayed bitmap back from the image view's drawing cache, so the
                // shared image is the one on screen, not a fresh download.
                SOD_image.buildDrawingCache();
                Bitmap bitmap = SOD_image.getDrawingCache();
                BitMapTobyte(bitmap);
                Sharedata(bitmap, postCaption + message);
            }
        });
    }

    private void Sharedata(Bitmap bitmap, String title) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss");
        String currentDateandTime = sdf.format(new Date());
        // The stored image's title is "Share image" followed by the current time's toString, so
        // shares made at different seconds get different titles.
        String title1 = "Share image" + Calendar.getInstance().getTime();
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, title1, null);

        // A failed insert returns null, and the text is shared alone.
        Uri imageUri = path == null ? null : Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(android.content.Intent.EXTRA_TEXT, title);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * Compresses the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect. The
     * method returns the raw PNG bytes, not Base64 text.
     */
    public byte[] BitMapTobyte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encoded = Base64.encodeToString(b, Base64.DEFAULT);
        return b;
    }

    /**
     * A like is one child per user under business/ShopID/Adlikes/postID, keyed by the UID. Liking
     * twice overwrites the same child, so the child count that Countlikes shows equals the number
     * of distinct likers.
     */
    private void IntrestedCounter_plus(String ShopID, String postID) {
        ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
        shopCategoryModel.setUserID(UserID);
        shopCategoryModel.setAdID(postID);
        ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID).setValue(shopCategoryModel);
    }

    /**
     * Unliking removes that same child, since setValue(null) deletes the node.
     */
    public void IntrestedCounter_minus(String ShopID, String postID) {
        ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID).setValue(null);
    }

    /**
     * Loads the post's image URL and timing, and its caption when none was passed in, from
     * ADbanner/postID under the shop.
     */
    public void getADdetails(String postID) {
        // Unlike the single reads elsewhere, this listener stays attached, so any change to the
        // post record runs it again: the image is displayed again and the relative time
        // recomputed.
        ref.child("business").child(ShopID).child("ADbanner").child(postID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel usermodel = dataSnapshot.getValue(ShopCategoryModel.class);
                    String imageURL = usermodel.getImageURL();
                    String odertiming = usermodel.getOrdertiming();
                    setOfferTiming(odertiming, SOD_time);
                    ImageLoader.getInstance().displayImage(imageURL, SOD_image);
                    SOD_image.buildDrawingCache();
                    // The database caption is used only when none was passed in, so a caption from
                    // the caller always wins.
                    if (TextUtils.isEmpty(postCaption)) {
                        postCaption = usermodel.getPostCaption();
                        SOD_detail_header.setText(postCaption);
                        SOD_detail_header.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's zone and shows the largest unit under
     * its limit: under 60 s "now", under 60 minutes minutes, under 24 hours hours, otherwise days.
     * TimeUnit truncates, so 90 minutes gives hour 1 and the text "1h ". A future time gives a
     * negative difference and also shows "now". A string that fails to parse ends in the catch and
     * leaves the text unchanged.
     */
    public void setOfferTiming(String strDate, TextView Startime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance(); // creates calendar
            Date postedTime = simpleDateFormat.parse(strDate);

            Date now = new Date();
            long second = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - postedTime.getTime());
            long minute = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - postedTime.getTime());
            long hour = TimeUnit.MILLISECONDS.toHours(now.getTime() - postedTime.getTime());
            long day = TimeUnit.MILLISECONDS.toDays(now.getTime() - postedTime.getTime());

            if (second < 60) {
                Startime.setText("now");
            } else if (minute < 60) {
                Startime.setText(minute + " m ");

            } else if (hour < 24) {
                Startime.setText(hour + "h ");
            } else {
                Startime.setText(day + "d ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds the top-level comments under business/ShopID/ADcomments/postID through a FirebaseUI
     * adapter. The adapter keeps listening and rebinds rows as comments are added, changed or
     * removed.
     */
    public void getADsComment_RCW(RecyclerView rcwID, String ShopID, String postID) {
        rcwID.setHasFixedSize(true);
        rcwID.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Nested scrolling is off, so this list does not take scroll gestures for itself and moves
        // with the page around it.
        rcwID.setNestedScrollingEnabled(false);
        FirebaseRecyclerAdapter ads4adapter = new FirebaseRecyclerAdapter<ShopCategoryModel, Show_Offer_details.AdcommentHolder>(ShopCategoryModel.class, R.layout.comment_lay_rcw, Show_Offer_details.AdcommentHolder.class,
                ref.child("business").child(ShopID).child("ADcomments").child(postID)) {
            @Override
            protected void populateViewHolder(final Show_Offer_details.AdcommentHolder viewHolder, final ShopCategoryModel model, final int i) {

                final String tittle = model.getName();
                final String getuserID = model.getUserID();
                final String shopID = model.getShopID();
                final String time = model.getTime();
                final String commentID = model.getCommentID();
                final String commentText = model.getCommentText();
                // A comment whose author ID equals its shop ID was written by the shop. It is
                // shown with the shop's name and picture, and only such comments get a visible
                // delete button.
                if (shopID.equals(getuserID)) {
                    viewHolder.CL_Delete.setVisibility(View.VISIBLE);
                    // The shop intro uses the fragment's ShopID field, not the shopID stored in
                    // the comment record.
                    SetShopIntro(Show_Offer_details.this.ShopID, viewHolder.CL_username, viewHolder.CL_profile_image);
                } else {
                    SetUserIntro(getuserID, viewHolder.CL_username, viewHolder.CL_profile_image, viewHolder.CL_Text_image);
                    viewHolder.CL_Delete.setVisibility(View.GONE);
                }
                viewHolder.CL_Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Delete this comment?").setCancelable(false).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the comment node is removed; its replies live under
                                // ADcomments_Reply and are not touched by this delete.
                                ref.child("business").child(ShopID).child("ADcomments").child(postID).child(commentID).setValue(null);
                            }
                        }).setNegativeButton("Cancle", null).show();
                    }
                });
                viewHolder.CL_comment.setText(commentText);
                SetTimedifference(viewHolder.CL_date, time);
                viewHolder.CL_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the input to reply mode. The comment ID, the row's displayed
                        // name and the author ID go into the hidden views that the post button
                        // reads, and the box is pre-filled with the colored mention.
                        CommentType = "reply";
                        SOD_CommentID.setText(commentID);
                        // The name comes from the row's text view, so it is whatever SetShopIntro
                        // or SetUserIntro has written there by the time of the tap; it is blank if
                        // that read has not finished yet.
                        String Atsymb = "@" + viewHolder.CL_username.getText().toString() + " ";
                        SOD_replying_to.setText("repling to " + Atsymb);
                        SOD_replying_to_Lay.setVisibility(View.VISIBLE);
                        SOD_ReplyName.setText(viewHolder.CL_username.getText().toString());
                        SOD_preComment_UserIDTXT.setText(getuserID);
                        // The name is HTML-encoded before being wrapped in the font tag, so markup
                        // in a name is shown literally instead of being rendered.
                        SOD_ADD_comments.setText(Html.fromHtml("<font color='#00008B'>" + TextUtils.htmlEncode(Atsymb) + "</font>"));
                        SOD_ADD_comments.setFocusable(true);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The soft keyboard is forced open with toggleSoftInput, and showSoftInput
                        // then asks for it on the comment box itself.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        imm.showSoftInput(SOD_ADD_comments, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                viewHolder.CL_View_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ViewrplyCount = viewHolder.CL_View_reply.getText().toString();
                        String ViewrplecountString = viewHolder.CL_View_reply_count.getText().toString();
                        int ViewrplyINt = Integer.parseInt(ViewrplecountString);
                        // Opens the row's reply list and hides the bar that offered to show the
                        // replies.
                        viewHolder.CL_Replycomments_rcw.setVisibility(View.VISIBLE);
                        viewHolder.CL_View_reply_Lay.setVisibility(View.GONE);
                    }
                });
                // Every bind of a comment row starts a one-time reply count and builds a new reply
                // adapter for that row's nested list.
                CountReplies(viewHolder.CL_View_reply, viewHolder.CL_View_reply_count, ShopID, postID, commentID, viewHolder.CL_View_reply_Lay, viewHolder.CL_Replycomments_rcw);
                getADsReply_RCW(viewHolder.CL_Replycomments_rcw, shopID, postID, commentID, i);
            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }
        };
        rcwID.setAdapter(ads4adapter);

        ads4adapter.notifyDataSetChanged();
        // Every range event is answered with a full notifyDataSetChanged. That call reports
        // through onChanged, which is not overridden here, so it does not loop back into these
        // methods. Each full refresh rebinds all rows and so rebuilds their reply adapters.
        ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
        });
        ItemClickSupport.addTo(rcwID).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
            }
        });

    }

    /**
     * Writes a comment record with its text, IDs, author, shop and local time at
     * ADcomments/postID/CommentID. The time uses the same pattern that SetTimedifference parses
     * later.
     */
    private void AddNew_comment(String comment, String CommentID, String postID, String ShopID, String UserID) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Time = simpleDateFormat.format(cal.getTime());
        ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
        shopCategoryModel.setCommentText(comment);
        shopCategoryModel.setCommentID(CommentID);
        shopCategoryModel.setPostID(postID);
        shopCategoryModel.setUserID(UserID);
        shopCategoryModel.setShopID(ShopID);
        shopCategoryModel.setTime(Time);
        ref.child("business").child(ShopID).child("ADcomments").child(postID).child(CommentID).setValue(shopCategoryModel, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        SOD_ADD_comments.getWindowToken(), 0);
                SOD_ADD_comments.setText(null);
                // The last position is the newest comment, since the adapter lists children in key
                // order and push keys sort by creation time.
                SOD_comments_rcw.smoothScrollToPosition(SOD_comments_rcw.getAdapter().getItemCount() - 1);
                String message = " add a comment on your post : " + comment;
                // The shop commenting on its own post sends no notification to itself.
                if (!ShopID.equals(UserID)) {
                    sendNotification(CommentID, postID, ShopID, message, UserID);
                }
            }
        });

    }

    /**
     * Stores a reply at ADcomments_Reply/postID/CommentID/reply_ID. CommentID is the parent
     * comment and reply_ID a fresh push key, so all replies of a comment sit under one parent node
     * that CountReplies and getADsReply_RCW read.
     */
    private void AddNew_Reply(String comment, String CommentID, String postID, String ShopID, String NAme, String preUserID, String UserID) {
        String reply_ID = ref.push().getKey();
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Time = simpleDateFormat.format(cal.getTime());
        ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
        shopCategoryModel.setCommentText(comment);
        shopCategoryModel.setCommentID(CommentID);
        shopCategoryModel.setReplyCommentID(reply_ID);
        shopCategoryModel.setPostID(postID);
        shopCategoryModel.setUserID(UserID);
        shopCategoryModel.setShopID(ShopID);
        // ReplyName holds the mentioned name; the reply list uses it to find and color the mention
        // inside the text.
        shopCategoryModel.setReplyName(NAme);
        shopCategoryModel.setTime(Time);
        ref.child("business").child(ShopID).child("ADcomments_Reply").child(postID).child(CommentID).child(reply_ID).setValue(shopCategoryModel, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        SOD_ADD_comments.getWindowToken(), 0);
                SOD_ADD_comments.setText(null);
                SOD_replying_to_Lay.setVisibility(View.GONE);
                CommentType = "Comment";
                // Rebinds the comment rows, so each row reads its reply count again.
                SOD_comments_rcw.getAdapter().notifyDataSetChanged();

                String message = " mentioned you in a comment: " + comment;
                // When a user replies, the shop is notified. When the shop replies, the author of
                // the answered comment or reply is notified, unless that author is the shop.
                // Example: shop S answering user U gives ShopID equal to UserID and preUserID U,
                // so U gets the notice.
                if (!ShopID.equals(UserID)) {
                    sendNotification(CommentID, postID, ShopID, message, UserID);
                } else {
                    if (!preUserID.equals(UserID)) {
                        sendNotificationtoUser(CommentID, postID, ShopID, message, preUserID);
                    }
                }
            }
        });
    }

    /**
     * Writes a "PostComment" notification to a user's Notifications node under USER, marked
     * "unseen" for both badge and status.
     */
    public void sendNotificationtoUser(String commentID, String postID, String ShopID, String notification_message, String preUserID) {

        // The key is generated from a UserData path but used as a node name under USER; push keys
        // do not depend on the path they are made from, so it is still unique.
        String NotificationID = ref.child("UserData").child(ShopID).child("Notifications").push().getKey();
        Random rnd = new Random();
        // The record's NotificationID is a random zero-padded four-digit string from "0000" to
        // "9999", separate from the node key; for example 7 becomes "0007", and two notices can
        // get the same value.
        int orderidNum = rnd.nextInt(10000);
        String orderID = String.format("%04d", orderidNum);
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Time = simpleDateFormat.format(cal.getTime());

        ShopCategoryModel model = new ShopCategoryModel();
        model.setNotification_message(notification_message);
        model.setCommentID(commentID);
        model.setPostID(postID);
        model.setShopID(ShopID);
        // The sender is the signed-in user from the UserID field, and the name is the one read
        // from preferences in onCreateView.
        model.setUserID(UserID);
        model.setName(name);
        model.setNotificationID(orderID);
        model.setTime(Time);
        model.setNotificationBadgeStatus("unseen");
        model.setNotification_Status("unseen");
        model.setNotification_Type("PostComment");
        ref.child("USER").child(preUserID).child("Notifications").child(NotificationID).setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {

            }
        });
    }

    /**
     * Builds the same "PostComment" record as sendNotificationtoUser but stores it under
     * business/ShopID/Notifications, so the shop receives it; here the UserID parameter names the
     * sender.
     */
    public void sendNotification(String commentID, String postID, String ShopID, String message, String UserID) {

        String NotificationID = ref.child("UserData").child(ShopID).child("Notifications").push().getKey();
        Random rnd = new Random();
        int orderidNum = rnd.nextInt(10000);
        String orderID = String.format("%04d", orderidNum);
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Time = simpleDateFormat.format(cal.getTime());

        ShopCategoryModel model = new ShopCategoryModel();
        model.setNotification_message(message);
        model.setCommentID(commentID);
        model.setPostID(postID);
        model.setShopID(ShopID);
        model.setUserID(UserID);
        model.setName(name);
        model.setNotificationID(orderID);
        model.setTime(Time);
        model.setNotificationBadgeStatus("unseen");
        model.setNotification_Status("unseen");
        model.setNotification_Type("PostComment");
        ref.child("business").child(ShopID).child("Notifications").child(NotificationID).setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {

            }
        });
    }

    /**
     * Reads once whether this user's like node exists and sets the checkbox and count color to
     * match. The listener removes itself after its first callback, which makes this a one-time
     * read.
     */
    private void User_Liked_OrNot(CheckBox SOD_like_checkbox, TextView SOD_like_count, String ShopID, String postID) {
        ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    SOD_like_count.setTextColor(getResources().getColor(R.color.red));
                    SOD_like_checkbox.setChecked(true);
                } else {

                    SOD_like_count.setTextColor(getResources().getColor(R.color.subtext));
                    SOD_like_checkbox.setChecked(false);
                }
                // Removal works on a new reference to the same path, because listeners are matched
                // by path and listener object.
                ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID).removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Binds one comment row's nested list to that comment's replies under
     * ADcomments_Reply/postID/CommentID, with the same shop-author and delete rules as top-level
     * comments.
     */
    public void getADsReply_RCW(RecyclerView rcwID, String shopID, String postID, String CommentID, int i) {
        rcwID.setHasFixedSize(true);
        rcwID.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rcwID.setNestedScrollingEnabled(false);
        FirebaseRecyclerAdapter ads4adapter = new FirebaseRecyclerAdapter<ShopCategoryModel, Post_ReplycommentHolder>(ShopCategoryModel.class, R.layout.reply_comment_lay_rcw, Post_ReplycommentHolder.class,
                ref.child("business").child(ShopID).child("ADcomments_Reply").child(postID).child(CommentID)) {
            @Override
            protected void populateViewHolder(final Show_Offer_details.Post_ReplycommentHolder viewHolder, final ShopCategoryModel model, final int i) {

                final String tittle = model.getName();
                final String getuserID = model.getUserID();
                final String shopID = model.getShopID();
                final String time = model.getTime();
                final String commentID = model.getCommentID();
                final String commentText = model.getCommentText();
                final String replyName = model.getReplyName();
                final String replyCommentID = model.getReplyCommentID();
                if (shopID.equals(getuserID)) {
                    viewHolder.RCL_Delete.setVisibility(View.VISIBLE);
                    // As with comments, the shop intro here uses the fragment's ShopID field
                    // rather than the ID stored in the reply.
                    SetShopIntro(ShopID, viewHolder.RCL_username, viewHolder.RCL_profile_image);
                } else {
                    SetUserIntro(getuserID, viewHolder.RCL_username, viewHolder.RCL_profile_image, viewHolder.RCL_Text_image);
                    viewHolder.RCL_Delete.setVisibility(View.GONE);
                }
                viewHolder.RCL_Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Delete this comment?").setCancelable(false).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes only this reply; the parent comment and its other
                                // replies remain.
                                ref.child("business").child(ShopID).child("ADcomments_Reply").
                                        child(postID).child(CommentID).child(replyCommentID).setValue(null);
                            }
                        }).setNegativeButton("Cancle", null).show();
                    }
                });
                String Atsymb = TextUtils.htmlEncode("@" + replyName);
                // Both the text and the mention are HTML-encoded before matching, so the encoded
                // mention is found inside the encoded text. For replyName "A&B", "@A&amp;B" is
                // matched and wrapped in the dark-blue font tag, and any markup typed by the user
                // stays literal.
                String nwstring = TextUtils.htmlEncode(commentText).replace(Atsymb, "<font color='#00008B'>" + Atsymb + "</font>");

                // Html.fromHtml renders the font tag, so only the mention appears colored and the
                // rest of the text is shown as typed.
                viewHolder.RCL_comment.setText(Html.fromHtml(nwstring));
                viewHolder.RCL_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replying to a reply keeps the parent comment's ID from the reply record,
                        // so the answer is stored in the same flat list under that comment and the
                        // thread never nests deeper. Only the mention and the notified user
                        // change.
                        CommentType = "reply";
                        SOD_CommentID.setText(commentID);
                        // Stores the row's adapter position as text in a hidden view.
                        SOD_ApdaterPosition.setText("" + i);
                        String Atsymb = "@" + viewHolder.RCL_username.getText().toString() + " ";
                        SOD_replying_to.setText("repling to " + Atsymb);
                        SOD_replying_to_Lay.setVisibility(View.VISIBLE);
                        SOD_ReplyName.setText(viewHolder.RCL_username.getText().toString());
                        // The reply's author is the one a shop's answer notifies.
                        SOD_preComment_UserIDTXT.setText(getuserID);
                        SOD_ADD_comments.setText(Html.fromHtml("<font color='#00008B'>" + TextUtils.htmlEncode(Atsymb) + "</font>"));
                        SOD_ADD_comments.setFocusable(true);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        imm.showSoftInput(SOD_ADD_comments, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                SetTimedifference(viewHolder.RCL_date, time);
            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }
        };
        ads4adapter.notifyDataSetChanged();
        // The comment row is bound again on every change: the reply list it had stops listening.
        if (rcwID.getAdapter() != null) ((FirebaseRecyclerAdapter) rcwID.getAdapter()).cleanup();
        rcwID.setAdapter(ads4adapter);
        // Same full-refresh observer as the comment list: every range event becomes
        // notifyDataSetChanged, which reports through onChanged and so does not reenter these
        // methods.
        ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                ads4adapter.notifyDataSetChanged();
            }
        });
        ItemClickSupport.addTo(rcwID).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
            }
        });

    }

    /**
     * Reads a user's profile once, writes the name into the row and shows a round letter avatar in
     * the text image view. An empty name makes substring(0, 1) throw.
     */
    private void SetUserIntro(final String getuserID, final TextView Name, final ImageView image, final ImageView SOD_Text_image) {
        ref.child("USER").child(getuserID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel usermodel = dataSnapshot.getValue(ShopCategoryModel.class);
                    String userName = usermodel.getName();
                    Name.setText(userName);
                    SOD_Text_image.setVisibility(View.VISIBLE);
                    String initial = userName.substring(0, 1);
                    TextDrawable drawable = TextDrawable.builder().buildRound(initial, getTextColor(initial));
                    SOD_Text_image.setImageDrawable(drawable);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Maps a first letter, lowercased, to one of five colors: a, d, g, p red; j, s, r, u
     * bg_screen1; v, m, f bg_screen2; k, l, o, i bg_screen3; anything else, digits included,
     * bg_screen4. Example: "S" becomes "s" and gets bg_screen1. toLowerCase follows the default
     * locale, so under Turkish rules "I" becomes a dotless i and falls to the default color.
     */
    private int getTextColor(String userProfileTxt) {
        String pos = userProfileTxt.toLowerCase();
        int girdColor;
        switch (pos) {
            case "a":
            case "d":
            case "g":
            case "p":
                girdColor = ContextCompat.getColor(getActivity(), R.color.red);
                break;
            case "j":
            case "s":
            case "r":
            case "u":
                girdColor = ContextCompat.getColor(getActivity(), R.color.bg_screen1);
                break;
            case "v":
            case "m":
            case "f":
                girdColor = ContextCompat.getColor(getActivity(), R.color.bg_screen2);
                break;
            case "k":
            case "l":
            case "o":
            case "i":
                girdColor = ContextCompat.getColor(getActivity(), R.color.bg_screen3);
                break;
            default:
                girdColor = ContextCompat.getColor(getActivity(), R.color.bg_screen4);
        }
        return girdColor;
    }

    /**
     * Same steps as setOfferTiming up to one day, then "1d " for the second day, and from two days
     * on the posting date as weekday, short month, day and year in the default locale. Example: 30
     * hours gives day 1 and "1d "; 50 hours gives day 2 and the date.
     */
    public void SetTimedifference(TextView time, String strDate) {
        try {


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("E, MMM d, yyyy");
            Calendar cal = Calendar.getInstance(); // creates calendar
            Date postedTime = simpleDateFormat.parse(strDate);
            String DateString = simpleDateFormat1.format(postedTime);

            Date now = new Date();
            long second = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - postedTime.getTime());
            long minute = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - postedTime.getTime());
            long hour = TimeUnit.MILLISECONDS.toHours(now.getTime() - postedTime.getTime());
            long day = TimeUnit.MILLISECONDS.toDays(now.getTime() - postedTime.getTime());

            if (second < 60) {
                time.setText("now");
            } else if (minute < 60) {
                time.setText(minute + " m ");
            } else if (hour < 24) {
                time.setText(hour + "h ");
            } else if (day < 2) {
                time.setText(day + "d ");
            } else {
                time.setText(DateString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a shop profile once, shows its picture in the given view and stores its category and
     * subcategory in fields; no text view is set here.
     */
    public void SetmainShopIntro(final String shopID, final ImageView image) {

        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel shopmodel = dataSnapshot.getValue(ShopCategoryModel.class);
                    String ShopName = shopmodel.getName();
                    String profileURL = shopmodel.getImageURL();
                    String Address = shopmodel.getAddress();
                    String phone = shopmodel.getPhone();
                    shop_categoryName = shopmodel.getShop_category();
                    shop_sub_categoryName = shopmodel.getShop_sub_category();
                    ImageLoader.getInstance().displayImage(profileURL, image);
                    image.setDrawingCacheEnabled(true);
                    image.buildDrawingCache();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads a shop profile once and fills the given name and image views. It also writes the
     * shop's category into SOD_Post_category on every call, including calls made for comment rows.
     */
    public void SetShopIntro(final String shopID, final TextView nameView, final ImageView imageView) {

        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel shopmodel = dataSnapshot.getValue(ShopCategoryModel.class);
                    String ShopName = shopmodel.getName();
                    String profileURL = shopmodel.getImageURL();
                    String Address = shopmodel.getAddress();
                    String phone = shopmodel.getPhone();
                    shop_categoryName = shopmodel.getShop_category();
                    SOD_Post_category.setText(shop_categoryName);
                    shop_sub_categoryName = shopmodel.getShop_sub_category();
                    nameView.setText(ShopName);
                    ImageLoader.getInstance().displayImage(profileURL, imageView);
                    // The drawing cache is built after displayImage is called, which may be before
                    // the image has finished loading.
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Holds the two text views of a detail row layout.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView OFSO_detail_Textview, OFSO_detail_TextviewID;

        public ShopCategoryModelHolder(View itemView) {
            super(itemView);
            OFSO_detail_Textview = itemView.findViewById(R.id.OFSO_detail_Textview);
            OFSO_detail_TextviewID = itemView.findViewById(R.id.OFSO_detail_TextviewID);
        }
    }

    /**
     * View holder for one top-level comment row. FirebaseUI creates holders by reflection from the
     * class given to the adapter, so the class must stay public and static and keep a public
     * constructor that takes a single View.
     */
    public static class AdcommentHolder extends RecyclerView.ViewHolder {
        private TextView CL_username, CL_date, CL_reply,
                CL_comment, CL_Delete, CL_View_reply, CL_View_reply_count;
        private ImageView CL_profile_image, CL_Text_image;
        /**
         * Each comment row owns its own nested list for replies, plus the bar that offers to open
         * that list.
         */
        RecyclerView CL_Replycomments_rcw;
        FrameLayout CL_View_reply_Lay;

        public AdcommentHolder(View itemView) {
            super(itemView);
            CL_View_reply_count = itemView.findViewById(R.id.CL_View_reply_count);
            CL_profile_image = itemView.findViewById(R.id.CL_profile_image);
            CL_Text_image = itemView.findViewById(R.id.CL_Text_image);
            CL_Replycomments_rcw = itemView.findViewById(R.id.CL_Replycomments_rcw);
            CL_View_reply_Lay = itemView.findViewById(R.id.CL_View_reply_Lay);
            CL_username = itemView.findViewById(R.id.CL_username);
            CL_date = itemView.findViewById(R.id.CL_date);
            CL_reply = itemView.findViewById(R.id.CL_reply);
            CL_comment = itemView.findViewById(R.id.CL_comment);
            CL_Delete = itemView.findViewById(R.id.CL_Delete);
            CL_View_reply = itemView.findViewById(R.id.CL_View_reply);

        }
    }

    /**
     * View holder for one reply row, created by reflection the same way as AdcommentHolder, so it
     * has the same constructor rule.
     */
    public static class Post_ReplycommentHolder extends RecyclerView.ViewHolder {
        private TextView RCL_username, RCL_date, RCL_reply, RCL_comment, RCL_Delete;
        private ImageView RCL_profile_image, RCL_Text_image;

        public Post_ReplycommentHolder(View itemView) {
            super(itemView);
            RCL_username = itemView.findViewById(R.id.RCL_username);
            RCL_date = itemView.findViewById(R.id.RCL_date);
            RCL_profile_image = itemView.findViewById(R.id.RCL_profile_image);
            RCL_Text_image = itemView.findViewById(R.id.RCL_Text_image);
            RCL_reply = itemView.findViewById(R.id.RCL_reply);
            RCL_comment = itemView.findViewById(R.id.RCL_comment);
            RCL_Delete = itemView.findViewById(R.id.RCL_Delete);

        }
    }

    /**
     * Reads a comment's reply count once and decides whether the row shows its replies openly or
     * behind a "View N replies" bar. When the signed-in user is the shop, the list is always open.
     * For anyone else, one reply is shown openly, and more are hidden behind the bar. Example: 3
     * replies give "View 3 replies" with the list hidden.
     */
    public void CountReplies(TextView View_reply, TextView View_reply_count, String shopID, String postID, String commentID, FrameLayout CL_View_reply_Lay, RecyclerView CL_Replycomments_rcw) {
        ref.child("business").child(ShopID).child("ADcomments_Reply").child(postID).child(commentID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int count = (int) dataSnapshot.getChildrenCount();
                    // shopID here is the post's shop, so this test is true only when the shop
                    // owner is the one viewing.
                    if (shopID.equals(UserID)) {
                        CL_Replycomments_rcw.setVisibility(View.VISIBLE);
                        View_reply.setVisibility(View.GONE);
                        CL_View_reply_Lay.setVisibility(View.GONE);
                    } else {
                        View_reply_count.setText(count + "");
                        if (count == 0) {
                            View_reply.setVisibility(View.GONE);
                            CL_View_reply_Lay.setVisibility(View.GONE);
                            CL_Replycomments_rcw.setVisibility(View.GONE);
                        }
                        if (count == 1) {
                            CL_Replycomments_rcw.setVisibility(View.VISIBLE);
                            View_reply.setVisibility(View.GONE);
                            CL_View_reply_Lay.setVisibility(View.GONE);
                        } else {
                            View_reply.setVisibility(View.VISIBLE);
                            CL_Replycomments_rcw.setVisibility(View.GONE);
                            CL_View_reply_Lay.setVisibility(View.VISIBLE);
                            if (!View_reply.equals("Hide replies")) {
                                View_reply.setText("View " + count + " replies");
                            }
                        }

                    }
                } else {
                    // With no reply node at all, the row hides both the bar and the list.
                    View_reply.setVisibility(View.GONE);
                    CL_View_reply_Lay.setVisibility(View.GONE);
                    CL_Replycomments_rcw.setVisibility(View.GONE);
                }
                // Because the listener detaches after one reading, fresh counts come only from
                // rebinding the row. The adapter observer and AddNew_Reply both trigger that
                // rebinding.
                ref.child("business").child(shopID).child("ADcomments_Reply").child(postID).child(commentID).removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Keeps the comment count and header in step with ADcomments/postID through a lasting
     * listener. Example: 4 children give "4 Comments" and show the comment section; 1 child gives
     * "1 Comment"; no node gives "0" and "No Comments yet:".
     */
    public void CountComments(final TextView Count_TxtView, final String ShopID, final String postID) {
        ref.child("business").child(ShopID).child("ADcomments").child(postID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int count = (int) dataSnapshot.getChildrenCount();
                    if (count == 0) {
                        Count_TxtView.setText("0 Comment");
                        SOD_comment_header.setText("No Comments yet");
                    }
                    if (count == 1) {
                        Count_TxtView.setText(count + " Comment");
                        SOD_comment_header.setText(count + " Comment");
                        SOD_comment_MainLay.setVisibility(View.VISIBLE);
                    } else {
                        Count_TxtView.setText(count + " Comments");
                        SOD_comment_header.setText(count + " Comments");
                        SOD_comment_MainLay.setVisibility(View.VISIBLE);

                    }
                } else {
                    Count_TxtView.setText("0");
                    SOD_comment_header.setText("No Comments yet:");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows the number of children under the post's Adlikes node, which is one per liking user; a
     * missing node shows "0". The listener stays attached, so the count follows every like and
     * unlike.
     */
    public void Countlikes(final TextView couter, final String ShopID, final String postID) {
        ref.child("business").child(ShopID).child("Adlikes").child(postID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int count = (int) dataSnapshot.getChildrenCount();


                    couter.setText(count + "");
                } else {
                    couter.setText("0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Moves focus to the view and, if it took focus, asks the window to keep the soft keyboard
     * visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Opens the shop's profile screen, passing ShopID as an intent extra under the key "ShopID".
     */
    public void gotoShopProfile() {
        Bundle bundle = new Bundle();
        bundle.putString("ShopID", ShopID);
        Intent singleclub_intent = new Intent(getContext(), Business_ptofile_activity.class);
        singleclub_intent.putExtras(bundle);
        startActivity(singleclub_intent);
    }

}
