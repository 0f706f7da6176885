/*
 * Classifies a DorvarioFile as image, video or audio by passing its extension to StringHelper;
 * Java callers see these under DorvarioFileKt.
 */
@file:JvmName("DorvarioFileKt")

package com.dorvario

import com.dorvario.system.StringHelper

private const val TAG = "DorvarioFile"

fun DorvarioFile.isImage(): Boolean = StringHelper.isImageFileName(this.extension)

fun DorvarioFile.isVideo(): Boolean = StringHelper.isVideoFileName(this.extension)

fun DorvarioFile.isAudio(): Boolean = StringHelper.isAudioFileName(this.extension)
