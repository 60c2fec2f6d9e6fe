/*
 * Runs the app's main screen, with a view model deciding what happens and the activity carrying it
 * out on screen and in the system. After injection in onCreate, onPostCreate wires the toolbar,
 * subscribes to the view model's streams and only builds the three-page tab pager once the view
 * model reports disk permission granted. Toolbar clicks go to the view model and come back on
 * menuItemClicks as id and payload pairs. Delete and share clicks are re-emitted on public
 * streams, tagged image or video by the current page. The view model's daily-notification events
 * schedule or cancel a repeating alarm.
 */
package com.quavolor.statusdownloader.view.activity

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavolor.statusdownloader.AlarmNotificationReceiver
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.database.PreferenceKeys
import com.quavolor.statusdownloader.managers.Utils
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.view.fragment.FragmentMedia
import com.quavolor.statusdownloader.view.fragment.FragmentSettings
import com.quavolor.statusdownloader.viewmodel.MainViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import timber.log.Timber

class ActivityMain : ActivityBase() {

    @Inject
    lateinit var viewModelFactory: MainViewModel.Factory

    private lateinit var viewModel: MainViewModel
    /**
     * Set and cancel use this same request code, so the PendingIntent built in
     * cancelNotificationAlarm matches the one scheduled in setNotificationAlarm.
     */
    private val dailyNotificationRequestCode = 1010

    /**
     * The subject stays private and hide() exposes a read-only Observable, so subscribers can
     * listen but only this activity can emit.
     */
    private val multipleSelectionDeleteClicksSubject = PublishSubject.create<ContentType>()
    val multipleSelectionDeleteClicks = multipleSelectionDeleteClicksSubject.hide()

    private val multipleSelectionShareClicksSubject = PublishSubject.create<ContentType>()
    val multipleSelectionShareClicks = multipleSelectionShareClicksSubject.hide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Injection must run before the next line reads viewModelFactory; reading the lateinit
        // earlier would throw.
        StatusDownloaderApplication.appComponent.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The three menu items are looked up once and captured by the closures below; findItem
        // gives null for a missing id, hence the safe calls.
        activityMainToolbar.inflateMenu(R.menu.menu_main)
        val giftItem = activityMainToolbar.menu.findItem(R.id.menu_item_gift)
        val shareItem = activityMainToolbar.menu.findItem(R.id.menu_item_share)
        val deleteItem = activityMainToolbar.menu.findItem(R.id.menu_item_delete)

        activityMainToolbar.setOnMenuItemClickListener {
            // Returning true marks the click handled; the actual action arrives later through
            // menuItemClicks.
            viewModel.menuItemClicked(it.itemId)
            true
        }

        viewModel.mainViewCreated()
        autoDispose(viewModel.dailyNotificationSets.subscribe {
            setNotificationAlarm()
        })

        autoDispose(viewModel.dailyNotificationCancels.subscribe {
            cancelNotificationAlarm()
        })

        autoDispose(viewModel.permissionCheckInvokes.subscribe {
            // When permission is already held the Dexter prompt is skipped and the grant is
            // reported directly, so diskPermissionGrants fires on both paths.
            if (hasDiskPermission()) {
                viewModel.diskPermissionGranted()
            } else {
                askDiskPermission()
            }
        })

        autoDispose(viewModel.diskPermissionGrants.subscribe {
            // The tab count comes from the string array's length; MainPageAdapter has dedicated
            // pages only for positions 0 to 2.
            val tabs = resources.getStringArray(R.array.main_tabs).toList()
            val adapter = MainPageAdapter(this, tabs.size)
            activityMainViewPager.adapter = adapter
            // With three pages a limit of 2 keeps every page alive whichever is shown, so no
            // fragment is torn down on swipes.
            activityMainViewPager.offscreenPageLimit = 2


            TabLayoutMediator(activityMainTabLayout, activityMainViewPager) { tab, position ->
                tab.text = tabs[position]
            }.attach()
        })

        // Gift and the share/delete pair are mutually exclusive: show true shows gift and hides
        // share and delete, false does the opposite.
        autoDispose(viewModel.giftMenuItemToggles.subscribe { show ->
            giftItem?.isVisible = show
            shareItem?.isVisible = show.not()
            deleteItem?.isVisible = show.not()
        })

        // The inverse mapping of the gift toggle: allowing selection hides gift and shows share
        // and delete.
        autoDispose(viewModel.multipleSelectionToggles.subscribe { selectionAllowed ->
            giftItem?.isVisible = selectionAllowed.not()
            shareItem?.isVisible = selectionAllowed
            deleteItem?.isVisible = selectionAllowed
        })

        autoDispose(viewModel.menuItemClicks.subscribe {
            val contentType =
                if (activityMainViewPager.currentItem == 0) ContentType.IMAGE else ContentType.VIDEO

            when (it.first) {
                // For the gift item the pair's second value is used as the link to open.
                R.id.menu_item_gift -> Utils.openLink(this, it.second)

                R.id.menu_item_delete -> multipleSelectionDeleteClicksSubject.onNext(contentType)

                R.id.menu_item_share -> multipleSelectionShareClicksSubject.onNext(contentType)

            }
        })

        if (intent != null && intent.hasExtra(START_WHATS_APP)) {
            // Both checks must pass: the extra must exist and be true, since getBooleanExtra
            // defaults to false.
            if (intent.getBooleanExtra(START_WHATS_APP, false)) {
                Snackbar.make(
                    activityMainRootLayout,
                    getString(R.string.message_start_whats_app),
                    Snackbar.LENGTH_LONG
                )
                    .setAction(R.string._continue) {
                        try {
                            startActivity(
                                packageManager.getLaunchIntentForPackage(
                                    "com.whatsapp"
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // A launch failure is only logged; the user sees no message.
                            Timber.e(e)
                        }
                    }
                    .setActionTextColor(ContextCompat.getColor(this, R.color.app_white))
                    .show()
            }
        }

        activityMainAdvertView?.loadAd()
    }

    /**
     * A grant reports to the view model just as the direct path above does. A denial does nothing,
     * so the pager stays unbuilt until the check is retried.
     */
    private fun askDiskPermission() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    viewModel.diskPermissionGranted()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {

                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    // Continuing lets the system permission dialog appear again without any custom
                    // explanation.
                    token.continuePermissionRequest()
                }

            })
            .check()
    }

    private fun hasDiskPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    override fun onBackPressed() {
        // Until the RATE_APP preference is true, back opens the rate dialog instead of leaving the
        // screen.
        if (tinyDB.getBoolean(PreferenceKeys.RATE_APP)) {
            super.onBackPressed()
        } else {
            showRateDialog(this)
        }
    }

    private fun showRateDialog(context: Context) {
        MaterialDialog(context)
            .title(R.string.label_rate_app)
            .message(R.string.label_rate_app_message)
            .negativeButton(R.string._cancel) {
                // Cancelling does not store the preference, so the dialog shows again on the next
                // back press.
                finishActivity()
            }
            .positiveButton(R.string._continue) {
                Utils.rateApp(this)
                // Storing true makes later back presses exit directly through super.onBackPressed.
                tinyDB.putBoolean(PreferenceKeys.RATE_APP, true)
                finish()
            }
            .lifecycleOwner(this)
            .show()
    }

    override fun onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        activityMainAdvertView?.destroyAd()
        super.onDestroy()
    }

    private fun cancelNotificationAlarm() {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, AlarmNotificationReceiver::class.java)
        // The intent and request code equal those used when scheduling, so this PendingIntent
        // matches the scheduled alarm and cancel removes it.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            dailyNotificationRequestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        alarmManager.cancel(pendingIntent)
    }

    private fun setNotificationAlarm() {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // Only hour and minute are replaced; the date, seconds and milliseconds stay from now.
        // Called at 08:00:42, the trigger is 09:30:42 today. Called at 14:00, 09:30 today is
        // already past, and AlarmManager delivers an alarm whose time has passed right away.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 30
        val intent = Intent(this, AlarmNotificationReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            dailyNotificationRequestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats the alarm
        // every 24 hours from the first trigger.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    /**
     * All three fragments are created when the adapter is constructed. createFragment hands back
     * these same instances and subscribes the activity to their streams.
     */
    private class MainPageAdapter(
        private val fragmentActivity: FragmentActivity,
        private val itemCount: Int
    ) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = itemCount

        val fragmentMediaImage = FragmentMedia.instantiate(ContentType.IMAGE)
        val fragmentMediaVideo = FragmentMedia.instantiate(ContentType.VIDEO)
        val fragmentSettings = FragmentSettings.instantiate()

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // The as? cast yields null if the host is not an ActivityMain, and the event
                    // is then dropped.
                    fragmentMediaImage.permissionDialogInvokes.subscribe {
                        (fragmentActivity as? ActivityMain)?.askDiskPermission()
                    }

                    // A selection change on the image page is forwarded to the view model, which
                    // drives the menu toggles above.
                    fragmentMediaImage.multipleSelectionToggles.subscribe {
                        (fragmentActivity as? ActivityMain)?.viewModel?.multipleSelectionToggled(it)
                    }
                    fragmentMediaImage
                }
                1 -> {
                    fragmentMediaVideo.permissionDialogInvokes.subscribe {
                        (fragmentActivity as? ActivityMain)?.askDiskPermission()
                    }
                    fragmentMediaVideo.multipleSelectionToggles.subscribe {
                        (fragmentActivity as? ActivityMain)?.viewModel?.multipleSelectionToggled(it)
                    }
                    fragmentMediaVideo
                }
                2 -> {
                    fragmentSettings.dailyNotificationToggles.subscribe {
                        (fragmentActivity as? ActivityMain)?.viewModel?.dailyNotificationToggles()
                    }

                    // Clearing the cache on the settings page notifies both media fragments held
                    // by this adapter.
                    fragmentSettings.appCacheClears.subscribe {
                        fragmentMediaImage.cacheCleared()
                        fragmentMediaVideo.cacheCleared()
                    }

                    fragmentSettings
                }
                else -> FragmentSettings.instantiate()
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent whose START_WHATS_APP extra onPostCreate reads to decide
         * whether to offer opening WhatsApp.
         */
        fun getIntent(context: Context, startWhatsApp: Boolean): Intent {
            return Intent(context, ActivityMain::class.java).apply {
                putExtra(START_WHATS_APP, startWhatsApp)
            }
        }
    }
}
