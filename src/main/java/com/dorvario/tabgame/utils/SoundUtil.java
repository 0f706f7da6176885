/*
 * Plays four short raw sound resources through one lazily created static MediaPlayer per sound.
 * Each public createAndStart method first builds the player for its sound if that sound's static
 * slot is empty, then starts whatever the slot holds. When playback completes, a listener stops
 * and releases the player and clears the slot, so the next call builds a fresh player. The slots
 * are shared class state; if creation fails, the slot stays null and the start step does nothing.
 */
package com.dorvario.tabgame.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorvario.tabgame.R;

public class SoundUtil {
    private static final String LOG_TAG = SoundUtil.class.getName();
    /**
     * Each slot is null until its create method runs and again after its sound completes; a
     * non-null slot is reused rather than recreated.
     */
    private static MediaPlayer messageSound = null;
    private static MediaPlayer questSolvedSound = null;
    private static MediaPlayer questFinalFail = null;
    private static MediaPlayer questTryAgainSound = null;

    /**
     * Order matters: create must run before start, because start only acts on a non-null slot.
     */
    public static void createAndStartMessageSound(Context context) {
        createMessageSound(context);
        startMessageSound();
    }

    public static void createAndStartQuestSolvedSound(Context context) {
        createQuestSolvedSound(context);
        startQuestSolvedSound();
    }

    public static void createAndStartQuestTryAgainSound(Context context) {
        createQuestTryAgainSound(context);
        startQuestTryAgainSound();
    }

    public static void createAndStartQuestFinalFail(Context context) {
        createQuestFinalFail(context);
        startQuestFinalFail();
    }

    private static void createQuestSolvedSound(Context context) {
        if (questSolvedSound == null) {
            // The application context is used so the static player does not keep the caller's
            // Context, such as an Activity, reachable; MediaPlayer.create returns null when the
            // resource cannot be prepared.
            MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), R.raw.right_answer);
            questSolvedSound = player;
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Works on the static slot rather than the callback argument and checks it
                        // for null first, so a slot that is already cleared is left alone.
                        if (SoundUtil.questSolvedSound != null) {
                            SoundUtil.questSolvedSound.stop();
                            SoundUtil.questSolvedSound.release();
                            // Clearing the slot is what lets createQuestSolvedSound build a new
                            // player on the next call, since a released player cannot be started
                            // again.
                            SoundUtil.questSolvedSound = null;
                        }
                    }
                });
            }
        }
    }

    private static void startQuestSolvedSound() {
        MediaPlayer mediaPlayer = questSolvedSound;
        // Null when creation failed, in which case the call is silently skipped.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Same lazy-create and release-on-completion pattern as the solved sound, here for the
     * final-fail resource.
     */
    private static void createQuestFinalFail(Context context) {
        if (questFinalFail == null) {
            MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), R.raw.final_fail);
            questFinalFail = player;
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (SoundUtil.questFinalFail != null) {
                            SoundUtil.questFinalFail.stop();
                            SoundUtil.questFinalFail.release();
                            SoundUtil.questFinalFail = null;
                        }
                    }
                });
            }
        }
    }

    private static void startQuestFinalFail() {
        MediaPlayer mediaPlayer = questFinalFail;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private static void createQuestTryAgainSound(Context context) {
        if (questTryAgainSound == null) {
            MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), R.raw.try_again);
            questTryAgainSound = player;
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (SoundUtil.questTryAgainSound != null) {
                            SoundUtil.questTryAgainSound.stop();
                            SoundUtil.questTryAgainSound.release();
                            SoundUtil.questTryAgainSound = null;
                        }
                    }
                });
            }
        }
    }

    private static void startQuestTryAgainSound() {
        MediaPlayer mediaPlayer = questTryAgainSound;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private static void createMessageSound(Context context) {
        if (messageSound == null) {
            MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), R.raw.message);
            messageSound = player;
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (SoundUtil.messageSound != null) {
                            SoundUtil.messageSound.stop();
                            SoundUtil.messageSound.release();
                            SoundUtil.messageSound = null;
                        }
                    }
                });
            }
        }
    }

    private static void startMessageSound() {
        MediaPlayer mediaPlayer = messageSound;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
