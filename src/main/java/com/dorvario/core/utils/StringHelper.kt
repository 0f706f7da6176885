package com.dorvario.core.utils

import android.content.Context
import android.content.pm.PackageManager

import com.dorvario.system.StringHelper as SharedStringHelper

/**
 * String helpers of the Android modules. What the shared StringHelper has is handed on to it.
 */
object StringHelper {
    private val bbcodeTags = listOf(
        Regex("\\[b](.*?)\\[/b]", RegexOption.DOT_MATCHES_ALL) to "<b>$1</b>",
        Regex("\\[i](.*?)\\[/i]", RegexOption.DOT_MATCHES_ALL) to "<i>$1</i>",
        Regex("\\[u](.*?)\\[/u]", RegexOption.DOT_MATCHES_ALL) to "<u>$1</u>",
        Regex("\\[url=(.*?)](.*?)\\[/url]", RegexOption.DOT_MATCHES_ALL) to "<a href=\"$1\">$2</a>",
        Regex("\\[url](.*?)\\[/url]", RegexOption.DOT_MATCHES_ALL) to "<a href=\"$1\">$1</a>",
        Regex("\\[img](.*?)\\[/img]", RegexOption.DOT_MATCHES_ALL) to "<img src=\"$1\"/>",
        Regex("\\[audio](.*?)\\[/audio]", RegexOption.DOT_MATCHES_ALL) to "<audio controls src=\"$1\"></audio>",
        Regex("\\[video](.*?)\\[/video]", RegexOption.DOT_MATCHES_ALL) to "<video controls src=\"$1\"></video>",
    )

    fun removeHtmlTags(text: String): String = SharedStringHelper.removeHtmlTags(text)

    fun findFromStartToEndString(baseContent: String?, startFrame: String?, endFrame: String?): ArrayList<String> =
        SharedStringHelper.findFromStartToEndString(baseContent, startFrame, endFrame)

    @JvmStatic
    fun getRandomString(length: Int): String = SharedStringHelper.getRandom(length)

    /**
     * Turns BBCode tags ([b], [i], [u], [url], [img], [audio], [video]) into their HTML.
     */
    fun bbcode(text: String): String =
        bbcodeTags.fold(text) { html, (tag, replacement) -> html.replace(tag, replacement) }

    /**
     * The version name of the installed app, "" if it cannot be read.
     */
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /**
     * The value of the static field [name] of an R class, e.g. R.drawable::class.java; null if
     * there is none.
     */
    fun getResourceIdByName(name: String, resourceClass: Class<*>): Int? = try {
        resourceClass.getField(name).getInt(null)
    } catch (e: NoSuchFieldException) {
        null
    }
}
