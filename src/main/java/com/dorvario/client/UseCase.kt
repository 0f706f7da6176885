/*
 * Maps each kind of client request to a relative server path and a name string by having every
 * enum constant implement the methods of IUseCase. Each constant supplies url() and requestName().
 * A few constants also override unique() or lazySending() to return true, and the rest keep
 * whatever IUseCase provides. Several constants share one path and differ only in these flags, so
 * the constant, not the path, is what tells those requests apart.
 */
package com.dorvario.client

import com.dorvario.client.interfaces.IUseCase

/**
 * Each constant's requestName() returns exactly its own constant name, so any rename has to change
 * both to keep them matching.
 */
enum class UseCase: IUseCase{
    LOGIN{
        // Paths are relative and have no leading slash, and most begin with a segment such as
        // appuser, appevent or appwaypoint.
        override fun url(): String = "appuser/login"
        override fun requestName(): String = "LOGIN"
    },
    QR_LOGIN{
        override fun url(): String = "appuser/qrlogin"
        override fun requestName(): String = "QR_LOGIN"
    },
    PIN_LOGIN{
        override fun url(): String = "appuser/pinlogin"
        override fun requestName(): String = "PIN_LOGIN"
    },
    REGISTER{
        override fun url(): String = "appuser/register"
        override fun requestName(): String = "REGISTER"
    },
    REQUEST_PASSWORD_RESET{
        override fun url(): String = "appuser/requestpasswordreset"
        override fun requestName(): String = "REQUEST_PASSWORD_RESET"
    },
    DELETE_ACCOUNT{
        override fun url(): String = "appuser/deleteaccount"
        override fun requestName(): String = "DELETE_ACCOUNT"
    },
    /**
     * The path ends in getplayer, which is a different endpoint from GET_PLAYER_INFO's
     * getplayerinfo below.
     */
    GET_USER{
        override fun url(): String = "appuser/getplayer"
        override fun requestName(): String = "GET_USER"
    },
    GET_PLAYER_INFO{
        override fun url(): String = "appuser/getplayerinfo"
        override fun requestName(): String = "GET_PLAYER_INFO"
    },
    UPDATE_USER{
        override fun url(): String = "appuser/updateuser"
        override fun requestName(): String = "UPDATE_USER"
    },
    READ_NEW_EVENT{
        override fun url(): String = "appuser/readnewevent"
        override fun requestName(): String = "READ_NEW_EVENT"
    },
    PLAYER_EVENTS{
        override fun url(): String = "appevent/getplayerevents"
        override fun requestName(): String = "PLAYER_EVENTS"
    },
    EVENT_CHECKIN{
        override fun url(): String = "appevent/checkinevent"
        override fun requestName(): String = "EVENT_CHECKIN"
    },
    /**
     * The path sits under appuser/addtransaction, not under appevent like the neighbouring event
     * entries.
     */
    EVENT_PURCHASE{
        override fun url(): String = "appuser/addtransaction"
        override fun requestName(): String = "EVENT_PURCHASE"
    },
    /**
     * Shares its path with EVENT_CHECKIN but returns true from lazySending(). It is the only
     * constant that overrides unique().
     */
    EVENT_UPDATE{
        override fun url(): String = "appevent/checkinevent"
        override fun unique(): Boolean = true
        override fun requestName(): String = "EVENT_UPDATE"
        override fun lazySending(): Boolean = true
    },
    GET_OFFLINE_FILES{
        override fun url(): String = "appevent/getofflinedata"
        override fun requestName(): String = "GET_OFFLINE_FILES"
    },
    GET_BRANDING_FILES{
        override fun url(): String = "appevent/getbranding"
        override fun requestName(): String = "GET_BRANDING_FILES"
    },
    GET_CUSTOM_COINS{
        override fun url(): String = "appevent/getcustomspoticons"
        override fun requestName(): String = "GET_CUSTOM_COINS"
    },
    GET_ALL_WP{
        override fun url(): String = "appwaypoint/getallwaypoints"
        override fun requestName(): String = "GET_ALL_WP"
    },
    /**
     * The prefix here is appusers, plural, unlike the appuser prefix used by the account entries
     * above.
     */
    GET_ALL_USERS{
        override fun url(): String = "appusers/get"
        override fun requestName(): String = "GET_ALL_USERS"
    },
    GET_HIGHSCORE{
        override fun url(): String = "apphighscore/getnewhighscore"
        override fun requestName(): String = "GET_HIGHSCORE"
    },
    GET_STATISTICS{
        override fun url(): String = "appuser/getplayerstats"
        override fun requestName(): String = "GET_STATISTICS"
    },
    /**
     * From here on, the team setters, uploads and non-forced check-in and solve entries return
     * true from lazySending(). Above this point only EVENT_UPDATE does.
     */
    SET_TEAM_NAME{
        override fun url(): String = "appuser/setteamname"
        override fun requestName(): String = "SET_TEAM_NAME"
        override fun lazySending(): Boolean = true
    },
    SET_TEAM_EMAIL{
        override fun url(): String = "appuser/setteammail"
        override fun requestName(): String = "SET_TEAM_EMAIL"
        override fun lazySending(): Boolean = true
    },
    SET_TEAM_PARTICIPANT{
        override fun url(): String = "appuser/createparticipants"
        override fun requestName(): String = "SET_TEAM_PARTICIPANT"
        override fun lazySending(): Boolean = true
    },
    UPLOAD_TEAM_PHOTO{
        override fun url(): String = "appfileupload/uploadteamfoto"
        override fun requestName(): String = "UPLOAD_TEAM_PHOTO"
        override fun lazySending(): Boolean = true
    },
    CHECKIN_WP{
        override fun url(): String = "appwaypoint/checkin"
        override fun requestName(): String = "CHECKIN_WP"
        override fun lazySending(): Boolean = true
    },
    /**
     * Same path as CHECKIN_WP but with no lazySending() override, so the pair differs only in that
     * flag and in its name.
     */
    CHECKIN_WP_FORCE{
        override fun url(): String = "appwaypoint/checkin"
        override fun requestName(): String = "CHECKIN_WP_FORCE"
    },
    SOLVE_TASK{
        override fun url(): String = "appwaypoint/solve"
        override fun requestName(): String = "SOLVE_TASK"
        override fun lazySending(): Boolean = true
    },
    /**
     * Same path as SOLVE_TASK but keeps the default lazySending(), which mirrors the CHECKIN_WP
     * and CHECKIN_WP_FORCE pair.
     */
    SOLVE_TASK_FORCE{
        override fun url(): String = "appwaypoint/solve"
        override fun requestName(): String = "SOLVE_TASK_FORCE"
    },
    UPLOAD_IMAGE{
        override fun url(): String = "appfileupload/upload"
        override fun requestName(): String = "UPLOAD_IMAGE"
        override fun lazySending(): Boolean = true
    },
    UPLOAD_VIDEO{
        override fun url(): String = "appfileupload/uploadvideo"
        override fun requestName(): String = "UPLOAD_VIDEO"
        override fun lazySending(): Boolean = true
    },
    /**
     * Like the other get requests, it overrides neither flag.
     */
    GET_GADGETS{
        override fun url(): String = "appevent/getgadgets"
        override fun requestName(): String = "GET_GADGETS"
    },
    /**
     * Returns an empty string instead of a path. It and DOWNLOAD_OTHER_FILES are the only
     * constants whose url() returns no path.
     */
    DOWNLOAD_SOLUTION_MEDIA{
        override fun url(): String = ""
        override fun requestName(): String = "DOWNLOAD_SOLUTION_MEDIA"
    },
    DOWNLOAD_OTHER_FILES{
        override fun url(): String = ""
        override fun requestName(): String = "DOWNLOAD_OTHER_FILES"
    }
}
