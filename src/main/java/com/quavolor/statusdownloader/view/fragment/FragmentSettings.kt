/*
 * Shows the settings screen: a list of setting items from SettingsViewModel is shown in a
 * RecyclerView, and taps on items are passed back to the view model. The view model's event
 * streams are turned into UI actions: contact, share and rate helpers, a cache-clear confirmation
 * dialog and a toast. The view model is built in onCreate, so the view callbacks that follow
 * depend on that order. Successful cache clears and daily-notification toggles are sent on through
 * two public observables, so outside code can react to them.
 */
package com.quavolor.statusdownloader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.managers.Utils
import com.quavolor.statusdownloader.view.adapters.AdapterSettings
import com.quavolor.statusdownloader.viewmodel.SettingsViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class FragmentSettings : FragmentBase() {

    private lateinit var viewModel: SettingsViewModel
    @Inject
    lateinit var viewModelFactory: SettingsViewModel.Factory

    /**
     * Each subject stays private. hide() exposes it as a plain Observable, so subscribers can
     * listen but cannot push events.
     */
    private val dailyNotificationTogglesSubject = PublishSubject.create<Unit>()
    val dailyNotificationToggles: Observable<Unit> = dailyNotificationTogglesSubject.hide()
    private val appCacheClearsSubject = PublishSubject.create<Unit>()
    val appCacheClears: Observable<Unit> = appCacheClearsSubject.hide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before the next line reads the lateinit factory. Without it, that
        // read throws.
        StatusDownloaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs each time the view is created, before the layout is inflated.
        viewModel.mainViewCreated()
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val settings = AdapterSettings(requireContext())

        // Item taps from the adapter go straight to the view model. The view model then answers
        // through the streams subscribed below.
        settings
            .settingItemSelects
            .subscribe { viewModel.settingItemSelected(it) }

        val manager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView).layoutManager =
            manager
        requireView().findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView).adapter =
            settings

        // Each list the view model emits replaces the adapter's items wholesale.
        viewModel
            .settingItemsLoads
            .subscribe { settings.listOfSettingItems = it }
            .autoDispose()
        viewModel
            .contactSupportStarts
            .subscribe {
                Utils.contactUs(
                    context,
                    getString(R.string.settings_contact_us)
                )
            }
            .autoDispose()
        viewModel
            .clearCacheDialogConfirms
            .subscribe { cacheClearConfirmation() }
            .autoDispose()
        viewModel
            .clearCacheSuccessful
            .subscribe {
                // The toast is shown first, and then subscribers to appCacheClears are told that
                // the clear succeeded.
                Utils.showToast(
                    context,
                    getString(R.string.settings_cache_cleared)
                )
                appCacheClearsSubject.onNext(Unit)
            }.autoDispose()
        viewModel
            .shareAppStarts
            .subscribe { Utils.shareApp(context) }
            .autoDispose()
        viewModel
            .rateAppStarts
            .subscribe { Utils.rateApp(context) }
            .autoDispose()
        // Only the fact of a toggle is passed on. No on or off state is carried.
        viewModel
            .dailyNotificationToggles
            .subscribe { dailyNotificationTogglesSubject.onNext(Unit) }
            .autoDispose()
    }

    /**
     * Does nothing when the fragment has no context. Only Continue reaches
     * clearCacheConfirmClicked, and Cancel just dismisses the dialog. lifecycleOwner binds the
     * dialog to this fragment's lifecycle.
     */
    private fun cacheClearConfirmation() {
        context?.also {
            MaterialDialog(it)
                .title(R.string.label_remove_all_from_cache_title)
                .message(R.string.label_remove_all_from_cache_message)
                .negativeButton(R.string._cancel) { dialog -> dialog.dismiss() }
                .positiveButton(R.string._continue) {
                    viewModel.clearCacheConfirmClicked()
                }
                .lifecycleOwner(this)
                .show()
        }

    }

    companion object {
        /**
         * Takes no arguments, so there is no Bundle to restore.
         */
        fun instantiate() = FragmentSettings()
    }

}
