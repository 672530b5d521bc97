/*
 * Watches the Firebase Realtime Database connection flag and reacts to every change. A true value
 * is only logged. A false value shows a dialog that back presses and outside touches cannot close;
 * its Retry button closes it and starts Main2Activity. The listener stays registered, so each
 * later false value builds and shows a new dialog.
 */
package in.quasatix.offersoffer.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.main_freg.Main2Activity;

public class ConnectionState {
    private void getConnectionState(Context context){

        // .info/connected is a location the Firebase client itself keeps at true or false as its
        // link to the database server comes and goes.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.d("ContentValues", "connected");
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle("no Internet!");
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Retry relaunches Main2Activity from the given context, and the
                            // dialog returns only if the flag is delivered as false again.
                            Intent intent = new Intent(context,Main2Activity.class);
                            context.startActivity(intent);
                        }
                    });
                    progressDialog.show();

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("ContentValues", "Listener was cancelled");
            }
        });

    }
}
