package com.quavolor.statusdownloader

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.adapters.AdapterMediaItem
import com.quavolor.statusdownloader.view.fragment.FragmentMedia
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.karumi.dexter.Dexter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Plays the device around the app: WhatsApp's status folder, the user's permission answer and
 * the main looper that the app's Rx chains report to.
 */
object Device {

    val statusFolder: File
        get() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    /**
     * Starts the app's process as Android does: the libraries' per-process state is new (tests share
     * one class loader), and the manifest's content provider runs.
     */
    fun startProcess() {
        // FileProvider caches path settings in a static map; a new empty map gives each test the
        // cache a new process would have.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        // Dexter keeps its single instance in a static field; clearing it stops one test's
        // permission request from leaking into the next.
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Firebase is set up through this provider, as at a real app start; the authority is the
        // package name plus the provider's suffix.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.quavolor.statusdownloader.firebaseinitprovider")
    }

    /** Copies sample statuses from stubs/whatsapp-statuses into WhatsApp's status folder. */
    fun postStatuses(vararg names: String) {
        statusFolder.mkdirs()
        // Source paths are relative to the test's working directory; overwrite lets a test post a
        // file that is already there.
        names.forEach { File("stubs/whatsapp-statuses", it).copyTo(File(statusFolder, it), overwrite = true) }
    }

    fun grantStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Runs the main looper, letting background work reach it, until [done] holds. */
    fun runUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The check comes after idling and done, so a condition met right at the deadline
            // still passes; the sleep gives background threads time.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The next activity the app starts, once background work has started it. */
    fun nextStarted(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        runUntil { app.peekNextStartedActivity() != null }
        // peek leaves the intent queued, so this call then takes it off the queue.
        return app.nextStartedActivity
    }

    /** Opens the main screen as the splash does, with the Images tab filled once discovery ends. */
    fun launchMain(intent: Intent? = null): ActivityMain {
        val main = Robolectric.buildActivity(ActivityMain::class.java, intent).setup().get()
        runUntil { main.mediaTabs().isNotEmpty() && main.mediaTabs()[0].discovered() }
        return main
    }

    fun ActivityMain.mediaTabs() = supportFragmentManager.fragments.filterIsInstance<FragmentMedia>()

    fun FragmentMedia.list(): RecyclerView = requireView().findViewById(R.id.fragmentMediaRecyclerView)

    fun FragmentMedia.items(): List<MediaItem> = (list().adapter as AdapterMediaItem).mediaItemList

    /** Discovery has ended: the list holds items or the message shows. */
    fun FragmentMedia.discovered() = items().isNotEmpty() ||
            requireView().findViewById<View>(R.id.fragmentMediaMessageTextView).visibility == View.VISIBLE

    /** Every text shown under [view], snackbars included. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
