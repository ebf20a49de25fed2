/*
 * Drives the settings tab's SmartShare row end to end under Robolectric. Before each test, a
 * loopback TransferServer offers two WAV files under key k42, the smartshare_server_url preference
 * is pointed at its port, and MainActivity opens on pager page 4. enterKey clicks the row, types a
 * key into the dialog and confirms; when that starts a service, it runs ReceiverService by hand
 * and waits for its toast to change. The tests check the toasts, the files saved under the
 * SendAnywhere folder, the songs tab's count, and the no-network path where no dialog opens.
 */
package com.soltazo.music.ui.settings;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppHost;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.utils.sendanywheresdk.ReceiverService;
import com.sun.net.httpserver.HttpServer;
import com.utility.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import butterknife.internal.DebouncingOnClickListener;
import sendanywhere.TransferServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SmartShare receive against the stub transfer server, started here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SmartShareTest {
    /**
     * Created afresh in each setup and stopped in stopServer, so every test binds its own port.
     */
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The debounce flag is static and outlives a single test; a click that set it false
        // without its re-enable runnable running would make every later performClick in the JVM do
        // nothing.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Both files go into the same key folder, offered/k42, so listing key k42 returns two
        // names.
        File offered = Files.createTempDirectory("offered").toFile();
        AppHost.writeWav(new File(offered, "k42"), "first", 1);
        AppHost.writeWav(new File(offered, "k42"), "second", 1);
        // Port 0 lets the OS pick a free port; the port actually bound is read back on the next
        // line.
        server = TransferServer.start(offered, 0);
        SharedPreference.setString(RuntimeEnvironment.getApplication(), "smartshare_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = AppHost.launchMain();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        // Lets the pager settle on page 4 before clickSmartShare looks up the row.
        AppHost.idle();
        // Forgets any services started while the activity launched, so getNextStartedService in
        // enterKey sees only the one the dialog starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void clickSmartShare() {
        activity.findViewById(R.id.ll_settings_smartshareshare).performClick();
        // Runs posted work, such as showing the dialog or a toast, before the caller inspects it.
        AppHost.idle();
    }

    /** Enters the key in the dialog and, when it is taken, runs the receiver it starts until it reports. */
    private void enterKey(String key) throws Exception {
        clickSmartShare();
        // The dialog the click just opened is the latest one Robolectric recorded.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_smartshare_key)).setText(key);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.idle();
        // No started service means the key was refused before any transfer, as with the blank key,
        // so there is nothing to run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null)
            return;
        // Robolectric does not run services handed to startService, so the service is built from
        // the recorded intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(ReceiverService.class, started).create().startCommand(0, 1);
        // The toast shown on start marks the processing state; the loop below waits for a
        // different one.
        String processing = ShadowToast.getTextOfLatestToast();
        // Polls at most 250 times 20 ms, about 5 s, idling the main looper each round so toasts
        // posted by the receiver's background work appear; on timeout the loop just ends and the
        // caller's assertion fails.
        for (int i = 0; i < 250 && processing.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
    }

    @Test
    public void keyBringsBothFilesIntoTheSongsTab() throws Exception {
        enterKey("k42");
        // The receiver reports how many files it got; k42 holds two.
        assertEquals("Received 2 files", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        // Received files land in SendAnywhere under external storage, keeping their names.
        assertTrue(new File(folder, "first.wav").isFile() && new File(folder, "second.wav").isFile());
        // FragmentPagerAdapter tags page 0 as android:switcher:<pager id>:0, which is the songs
        // tab.
        RecyclerView songs = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView().findViewById(R.id.rv_songs);
        // Two items show that the received files were scanned into the songs list.
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void unknownAndEmptyKeysGiveTheirMessages() throws Exception {
        // The server answers 404 for a key with no folder, which the receiver turns into this
        // message.
        enterKey("nothing");
        assertEquals("No files for key nothing", ShadowToast.getTextOfLatestToast());
        // A key of only a space counts as empty: no service starts, so enterKey returns early.
        enterKey(" ");
        assertEquals(activity.getString(R.string.smartshare_empty_key), ShadowToast.getTextOfLatestToast());
        // After an empty key the dialog stays open for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkTheRowOnlyShowsItsToast() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the row's network check fails before any dialog or transfer.
        shadowOf(network).setActiveNetworkInfo(null);
        clickSmartShare();
        assertEquals(activity.getString(R.string.smartshare_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // No transfer ran, so the download folder was never created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SendAnywhere").exists());
    }
}
