/*
 * Checks DetectConnection.checkInternetConnection against three states set through Robolectric's
 * ConnectivityManager shadow: the default active network, a disconnected Wi-Fi network, and no
 * active network at all.
 */
package in.quasatix.offersoffer.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DetectConnectionTest {

    @Test
    public void reportsOnlineOnlyWithAConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow starts with a connected active network, so the first call has to
        // report online.
        assertTrue(DetectConnection.checkInternetConnection(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(DetectConnection.checkInternetConnection(context));

        // A null active network is the no-network case, and the method has to return false for it.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(DetectConnection.checkInternetConnection(context));
    }
}
