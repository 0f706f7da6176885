/*
 * Backs the settings screen by building the menu and language lists from SettingsManager and
 * EventManager flags each time they are read. It also starts the offline media download, unzipping
 * each downloaded archive, and applies a language change. The result of a language change is
 * published through reLoadEventAndTaskListState, which only this class can write.
 * clearReCheckinEventController returns that state to not loaded, no error and an empty message.
 */
package com.dorvario.tabgame.viewmodels

import android.util.Log
import com.dorvario.Logger
import com.dorvario.client.download.Unzip
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.R.drawable
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tag for both the android.util.Log and Logger calls in this class.
 */
private const val LOG_TAG = "SettingsViewModel"

class SettingsViewModel : OldSharedViewModel() {

  /**
   * Starts from a default ReLoadEventAndTaskListState and is written only through its update
   * extension, while observers see the read-only reLoadEventAndTaskListState.
   */
  private val _reLoadEventAndTaskListState = MutableStateFlow(ReLoadEventAndTaskListState())
  val reLoadEventAndTaskListState: StateFlow<ReLoadEventAndTaskListState> = _reLoadEventAndTaskListState.asStateFlow()

  /**
   * Asks EventManager for the offline data and extracts each delivered archive from its
   * absolutePath into its filePath. A null file list is skipped, and onDone runs from
   * EventManager's own completion callback.
   */
  fun onOfflineMediaDownload(onDone: () -> Unit) {
    EventManager.downloadOfflineData(onDownload = { files ->
      Log.d(LOG_TAG, "onDownload onUnzipFiles: $files")
      files?.forEach { file ->
        Unzip(file.dorvarioFile.absolutePath, file.dorvarioFile.filePath).unpack()
      }
    }, onDone = {
      onDone.invoke()
    })
  }

  override fun onCleared() {
    Logger.d(LOG_TAG, "onCleared")
    super.onCleared()
  }

  /**
   * Rebuilt on every read, so it follows the current flags. The order is more events, the optional
   * Pack and Go, language, device information, imprint and privacy policy.
   */
  val menuList: List<SettingMenu>
    get() {
      val settings = mutableListOf<SettingMenu>()

      settings.add(SettingMenu(MenuType.MORE_EVENT, LocalizationManager.settingsMoreEvents()))

      // Pack and Go is listed only when it is not hidden, offline media is allowed and offline
      // media is not downloaded automatically.
      if (!SettingsManager.hidePackAndGo() && EventManager.allowUseOfflineMedia() && EventManager.shouldDownloadOfflineMediaAuto().not()) {
        settings.add(SettingMenu(MenuType.PACK_AND_GO, LocalizationManager.settingsPackAndGo()))
      }
      settings.add(SettingMenu(MenuType.LANGUAGE, LocalizationManager.settingsLanguage()))
      settings.add(SettingMenu(MenuType.DEVICE_INFO, LocalizationManager.settingsDeviceInformation()))
      settings.add(SettingMenu(MenuType.IMPRINT, LocalizationManager.imprint()))
      settings.add(SettingMenu(MenuType.PRIVACY_POLICY, LocalizationManager.privacyPolicy()))
      return settings
    }

  /**
   * The whole menu in one list: the settings entries, then back to the event and the account.
   */
  val settingMenu: List<SettingMenu>
    get() = menuList + menuLogoutList

  val menuLogoutList: List<SettingMenu>
    get() {
      return listOf(
        SettingMenu(MenuType.BACK_TO_EVENT, LocalizationManager.settingsBackToEvent()),
        SettingMenu(MenuType.MY_ACCOUNT, LocalizationManager.myAccount())
      )
    }

  /**
   * Adds a flag, a localized name and a language code for each language SettingsManager supports,
   * always in this fixed order. The list is empty when no language is supported.
   */
  val languagesList: List<Language>
    get() {
      val languageList: MutableList<Language> = mutableListOf()
      if (SettingsManager.supportEnglish()) {
        languageList.add(Language(drawable.language_flag_englishipad2x, LocalizationManager.langEN(), "en"))
      }
      if (SettingsManager.supportGerman()) {
        languageList.add(Language(drawable.language_flag_germanipad2x, LocalizationManager.langDE(), "de"))
      }
      if (SettingsManager.supportCzech()) {
        languageList.add(Language(drawable.language_flag_czechipad2x, LocalizationManager.langCZ(), "cs"))
      }
      if (SettingsManager.supportDanish()) {
        languageList.add(Language(drawable.language_flag_danishipad2x, LocalizationManager.langDA(), "da"))
      }
      if (SettingsManager.supportDutch()) {
        languageList.add(Language(drawable.language_flag_dutchipad2x, LocalizationManager.langNL(), "nl"))
      }
      if (SettingsManager.supportFrench()) {
        languageList.add(Language(drawable.language_flag_frenchipad2x, LocalizationManager.langFR(), "fr"))
      }
      if (SettingsManager.supportHungarian()) {
        languageList.add(Language(drawable.language_flag_hungarianipad2x, LocalizationManager.langHU(), "hu"))
      }
      if (SettingsManager.supportItalian()) {
        languageList.add(Language(drawable.language_flag_italianipad2x, LocalizationManager.langIT(), "it"))
      }
      if (SettingsManager.supportSpanish()) {
        languageList.add(Language(drawable.language_flag_spanishipad2x, LocalizationManager.langES(), "es"))
      }
      return languageList
    }

  /**
   * The outcome is published through state: success sets isEventDataLoaded, failure sets isError
   * with the message from errorHandler.
   */
  fun reCheckinEventController(language: String) {
    // The trailing lambda is the failure callback, and its argument is passed to errorHandler to
    // build the message.
    SettingsManager.updateSelectedLanguage(language = language, successCallback = {
      with(ReLoadEventAndTaskListState) { _reLoadEventAndTaskListState.update(isEventDataLoaded = true) }
    }) {
      with(ReLoadEventAndTaskListState) { _reLoadEventAndTaskListState.update(isEventDataLoaded = false, isError = true, message = errorHandler(it)) }
    }
  }

  fun clearReCheckinEventController() {
    with(ReLoadEventAndTaskListState) { _reLoadEventAndTaskListState.update(isEventDataLoaded = false, isError = false, message = "") }
  }
}
