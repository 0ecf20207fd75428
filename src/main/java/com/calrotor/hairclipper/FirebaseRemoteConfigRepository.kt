/*
 * Wraps Firebase Remote Config for this app. init must run first: it reads a stale flag from
 * shared preferences to choose the fetch interval, clears that flag, sets defaults from XML, then
 * fetches and activates on success. Each getter reads the current activated value on every access,
 * so callers see the XML defaults or earlier values until a fetch activates.
 */
package com.calrotor.hairclipper

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseRemoteConfigRepository {
    private val instance: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()




    private lateinit var preferences: SharedPreferences


    fun init(context: Context) {
        preferences = context.getSharedPreferences("Haircut prank", Context.MODE_PRIVATE)
        val doUpdate = preferences.getBoolean("CONFIG_STALE", false)
        // A stale config is fetched right away, otherwise the cached values live for 12 hours
        val seconds = if (doUpdate) 0 else 60 * 60 * 12
        if (doUpdate) {
            // Clearing the flag means only this launch skips the cache; the next launch goes back
            // to the 12-hour interval.
            preferences.edit { it.putBoolean("CONFIG_STALE", false) }
        }
        instance.setDefaultsAsync(R.xml.remote_config_defaults)

        // The fetch is asynchronous. A failed fetch activates nothing, so the previously active
        // values stay in use.
        instance.fetch(seconds.toLong()).addOnCompleteListener {
            if(it.isSuccessful) {
                instance.activate()
            }
        }
    }

    /**
     * Commits the edits with apply, which writes asynchronously.
     */
    private fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }


    val timeTakenToLoadInterstitials get() = instance.getLong("time_taken_to_load_interstitials")

    val prankListFeatureEnabled get() = instance.getBoolean("prank_list_feature_enabled")
    val bannersAdsEnabled get() = instance.getBoolean("banners_ads_enabled")
    val allowFreeFirstMode get() = instance.getBoolean("allow_free_first_mode")
    val interstitialsAdsEnabled get() = instance.getBoolean("interstitials_ads_enabled")
    val showInterstitialsOnLaunch get() = instance.getBoolean("show_interstitials_on_launch")

    val showInterstitialOnSettingsPage get() = instance.getBoolean("show_interstitial_on_settings_page")

    val defaultRating get() = instance.getBoolean("default_rating")

    val rateEnabled get() = instance.getBoolean("rate_enabled")
    val subscriptionEnabled get() = instance.getBoolean("subscription_enabled")

    val prankModeCount get() = instance.getLong("prank_modes_count")
    val adSwitch get() = instance.getLong("ad_switch")

    fun adLoadCount() = instance.getLong("ad_load_count")
}
