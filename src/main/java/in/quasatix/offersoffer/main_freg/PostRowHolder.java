package in.quasatix.offersoffer.main_freg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * A post or ad row of the offer lists. It keeps the listeners it added for the post it shows, and
 * where they listen, so that a row bound again or recycled can stop listening to its old post.
 */
abstract class PostRowHolder extends RecyclerView.ViewHolder {
    DatabaseReference likesRef, commentsRef, likedRef;
    ValueEventListener likesListener, commentsListener, likedListener;

    PostRowHolder(View itemView) {
        super(itemView);
    }

    void removeListeners() {
        if (likesListener != null) likesRef.removeEventListener(likesListener);
        if (commentsListener != null) commentsRef.removeEventListener(commentsListener);
        if (likedListener != null) likedRef.removeEventListener(likedListener);
    }
}
