/*
 * Wraps Android resource ids from the app's R class, plus five string ids from
 * com.dorvario.core.R, in moko-resources types. Callers then hold a typed PluralsResource or
 * StringResource instead of a bare Int. MR is a namespace of nested singleton objects, one per
 * resource kind, each declared as a ResourceContainer of that kind. Only plurals and strings carry
 * entries; colors, assets, fonts, files and images are empty. No text is looked up here: a wrapper
 * holds only an id, and the text is chosen later when it is resolved against the current
 * configuration, with a quantity for plurals. Each nested object builds all of its wrappers
 * together the first time it is touched.
 */
package resources.generated

import com.dorvario.espotoproject.R
import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.FontResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * MR holds no state of its own and only scopes the containers, so references read as MR.strings.x
 * or MR.plurals.y. Each container is a separate object, so the JVM initializes each one
 * independently: reading MR.plurals does not build the string wrappers, and reading MR.strings
 * does not build the plural ones. Class initialization runs once per object even when several
 * threads touch it first at the same moment. After that, every read of a property returns the same
 * wrapper instance.
 */
object MR {
    /**
     * Each entry stores only a plural resource id; the quantity arrives when the text is resolved,
     * and Android's plural rules for the active locale pick the form. With days, for example,
     * English rules put a quantity of 1 in "one" and 3 in "other", while Czech rules put 3 in
     * "few". Every translation must therefore supply the categories its language uses, and a
     * category missing from the resource falls back to "other". Under English rules 0 also lands
     * in "other", so a "zero" item in an English plurals resource is never chosen for 0.
     */
    object plurals : ResourceContainer<PluralsResource> {
        /**
         * These six time units are plurals and always need a quantity when resolved. The
         * yearsShort to secondsShort entries in strings are separate StringResource ids that take
         * no quantity. Switching a display from one set to the other therefore changes the
         * resolving call as well as the wrapper.
         */
        val years: PluralsResource = PluralsResource(R.plurals.years)
        val months: PluralsResource = PluralsResource(R.plurals.months)
        val days: PluralsResource = PluralsResource(R.plurals.days)
        val hours: PluralsResource = PluralsResource(R.plurals.hours)
        val minutes: PluralsResource = PluralsResource(R.plurals.minutes)
        val seconds: PluralsResource = PluralsResource(R.plurals.seconds)
        /**
         * event and eventInLine are separate plural ids, and a quantity passed to one says nothing
         * about the other. Each one needs its own full set of plural categories in every
         * translation that uses it.
         */
        val event: PluralsResource = PluralsResource(R.plurals.event)
        val eventInLine: PluralsResource = PluralsResource(R.plurals.eventInLine)
        /**
         * In every entry the property name equals the R key, and R.plurals.x is an ordinary field
         * reference. If a key is renamed or removed in the plurals XML without the same change
         * here, the build fails at this line rather than at runtime. Because Kotlin forbids two
         * properties with the same name in one object, adding an entry whose name already exists
         * also fails to compile.
         */
        val solveMcFull: PluralsResource = PluralsResource(R.plurals.solveMcFull)
        val solveMcMissingAnswers: PluralsResource = PluralsResource(R.plurals.solveMcMissingAnswers)
        val solveVotingMissingMinVote: PluralsResource = PluralsResource(R.plurals.solveVotingMissingMinVote)
        val solveVotingMissingStars: PluralsResource = PluralsResource(R.plurals.solveVotingMissingStars)
        val solveVotingMissingVotes: PluralsResource = PluralsResource(R.plurals.solveVotingMissingVotes)
        val solveVotingStarsFull: PluralsResource = PluralsResource(R.plurals.solveVotingStarsFull)
        val solveVotingVotesFull: PluralsResource = PluralsResource(R.plurals.solveVotingVotesFull)
        /**
         * triesLeft is a plural, while triesLeftMany in strings is a plain string. They are
         * independent ids, and nothing in this file links them or decides which one is shown.
         */
        val triesLeft: PluralsResource = PluralsResource(R.plurals.triesLeft)
        /**
         * The three synchronize plurals sit beside the plain synchronize, synchronizeAll,
         * synchronizeAuthenticate and synchronizeTitle strings. Plurals and strings live in
         * different nested R classes, so a plural and a string could share one key name without
         * clashing. Here, though, they are kept apart by their suffixes.
         */
        val synchronizeChat: PluralsResource = PluralsResource(R.plurals.synchronizeChat)
        val synchronizeMedia: PluralsResource = PluralsResource(R.plurals.synchronizeMedia)
        val synchronizeSolutions: PluralsResource = PluralsResource(R.plurals.synchronizeSolutions)
    }

    /**
     * colors declares no members, so there is nothing to reference through MR.colors. A color
     * added to the app's resources is not reachable from here until a property wrapping its
     * R.color id is added, in the same way as the plural and string entries.
     */
    object colors : ResourceContainer<ColorResource>

    /**
     * assets is empty, like colors. MR.assets still compiles and yields the singleton, but it
     * offers no entry to pick.
     */
    object assets : ResourceContainer<AssetResource>

    /**
     * Every property here wraps an R.string id. All of them come from the app's R except the last
     * five. All wrappers are created in one pass when MR.strings is first read, so that first read
     * pays for every entry and later reads are plain field loads. Format arguments are not stored
     * here; they go with the call that resolves the text. For a text such as "%1$d / %2$d",
     * passing 3 and 10 at resolution yields "3 / 10".
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Resource ids are assigned when the app is built and can change from one build to the
         * next. An Int taken out of one of these wrappers only has meaning inside the same build,
         * so persisting the property name keeps a reference stable where the raw id would not.
         */
        val langId: StringResource = StringResource(R.string.langId)
        /**
         * A translated strings file that lacks one of these keys does not break lookup: Android
         * uses the default resource's text for that key in that locale. A missing translation
         * therefore shows up as untranslated text rather than as a crash.
         */
        val agree: StringResource = StringResource(R.string.agree)
        val accept: StringResource = StringResource(R.string.accept)
        val attention: StringResource = StringResource(R.string.attention)
        val back: StringResource = StringResource(R.string.back)
        val cancel: StringResource = StringResource(R.string.cancel)
        val close: StringResource = StringResource(R.string.close)
        val continueMy: StringResource = StringResource(R.string.continueMy)
        val done: StringResource = StringResource(R.string.done)
        val dots: StringResource = StringResource(R.string.dots)
        val edit: StringResource = StringResource(R.string.edit)
        val end: StringResource = StringResource(R.string.end)
        val exit: StringResource = StringResource(R.string.exit)
        val later: StringResource = StringResource(R.string.later)
        val loading: StringResource = StringResource(R.string.loading)
        val more: StringResource = StringResource(R.string.more)
        val next: StringResource = StringResource(R.string.next)
        val no: StringResource = StringResource(R.string.no)
        val ofMy: StringResource = StringResource(R.string.ofMy)
        /**
         * These are read-only vals without custom getters. Each access returns the instance built
         * during initialization, so MR.strings.ok === MR.strings.ok is true.
         */
        val ok: StringResource = StringResource(R.string.ok)
        val previous: StringResource = StringResource(R.string.previous)
        val readText: StringResource = StringResource(R.string.readText)
        val reload: StringResource = StringResource(R.string.reload)
        val show: StringResource = StringResource(R.string.show)
        val showMore: StringResource = StringResource(R.string.showMore)
        val showLess: StringResource = StringResource(R.string.showLess)
        val sorry: StringResource = StringResource(R.string.sorry)
        val start: StringResource = StringResource(R.string.start)
        val success: StringResource = StringResource(R.string.success)
        val synchronize: StringResource = StringResource(R.string.synchronize)
        val tryAgain: StringResource = StringResource(R.string.tryAgain)
        val version: StringResource = StringResource(R.string.version)
        val yes: StringResource = StringResource(R.string.yes)
        val imprint: StringResource = StringResource(R.string.imprint)
        val licenses: StringResource = StringResource(R.string.licenses)
        val privacyPolicy: StringResource = StringResource(R.string.privacyPolicy)
        val termsAndConditions: StringResource = StringResource(R.string.termsAndConditions)
        /**
         * These short unit labels are plain strings, so resolving one never consults plural rules.
         * A count of 1 and a count of 5 get the same text, unlike the years to seconds plurals.
         */
        val yearsShort: StringResource = StringResource(R.string.yearsShort)
        val monthsShort: StringResource = StringResource(R.string.monthsShort)
        val daysShort: StringResource = StringResource(R.string.daysShort)
        val hoursShort: StringResource = StringResource(R.string.hoursShort)
        val minutesShort: StringResource = StringResource(R.string.minutesShort)
        val secondsShort: StringResource = StringResource(R.string.secondsShort)
        val timeCountdownTitle: StringResource = StringResource(R.string.timeCountdownTitle)
        val timeStartIn: StringResource = StringResource(R.string.timeStartIn)
        val timeRemaining: StringResource = StringResource(R.string.timeRemaining)
        /**
         * distanceM and distanceKM are two separate ids. Nothing here converts or compares
         * distances, so the choice of unit is made wherever one of the two wrappers is chosen.
         */
        val distanceM: StringResource = StringResource(R.string.distanceM)
        val distanceKM: StringResource = StringResource(R.string.distanceKM)
        val city: StringResource = StringResource(R.string.city)
        val female: StringResource = StringResource(R.string.female)
        val firstname: StringResource = StringResource(R.string.firstname)
        val gender: StringResource = StringResource(R.string.gender)
        val lastname: StringResource = StringResource(R.string.lastname)
        val male: StringResource = StringResource(R.string.male)
        val number: StringResource = StringResource(R.string.number)
        val street: StringResource = StringResource(R.string.street)
        val zipcode: StringResource = StringResource(R.string.zipcode)
        /**
         * Entries in a group share a prefix only by naming. Each is an independent property with
         * its own key, so two keys may hold identical text and still be translated separately.
         * loginEmail and registerEmail, for example, are distinct resources whatever their texts
         * are.
         */
        val registerTitle: StringResource = StringResource(R.string.registerTitle)
        val registerBtn: StringResource = StringResource(R.string.registerBtn)
        val registerMessage: StringResource = StringResource(R.string.registerMessage)
        val registerUsername: StringResource = StringResource(R.string.registerUsername)
        val registerEmail: StringResource = StringResource(R.string.registerEmail)
        val registerPassword: StringResource = StringResource(R.string.registerPassword)
        val registerPasswordConfirm: StringResource = StringResource(R.string.registerPasswordConfirm)
        val registerAccept: StringResource = StringResource(R.string.registerAccept)
        val registerAcceptContinue: StringResource = StringResource(R.string.registerAcceptContinue)
        val registerAcceptGTC: StringResource = StringResource(R.string.registerAcceptGTC)
        val registerAcceptPP: StringResource = StringResource(R.string.registerAcceptPP)
        val registerGTC: StringResource = StringResource(R.string.registerGTC)
        val registerPP: StringResource = StringResource(R.string.registerPP)
        val registerMemberNumber: StringResource = StringResource(R.string.registerMemberNumber)
        val registerMsgOk: StringResource = StringResource(R.string.registerMsgOk)
        val profileAppVersion: StringResource = StringResource(R.string.profileAppVersion)
        val profileHere: StringResource = StringResource(R.string.profileHere)
        val profileImprint: StringResource = StringResource(R.string.profileImprint)
        val profileLicenses: StringResource = StringResource(R.string.profileLicenses)
        val profilePrivacyPolicy: StringResource = StringResource(R.string.profilePrivacyPolicy)
        val profileSave: StringResource = StringResource(R.string.profileSave)
        val profileSentOk: StringResource = StringResource(R.string.profileSentOk)
        val profileToDelete: StringResource = StringResource(R.string.profileToDelete)
        val demoAlreadyUsed: StringResource = StringResource(R.string.demoAlreadyUsed)
        val demoAlreadyUsedDelete: StringResource = StringResource(R.string.demoAlreadyUsedDelete)
        val demoQuestion: StringResource = StringResource(R.string.demoQuestion)
        val demoQuestionRetry: StringResource = StringResource(R.string.demoQuestionRetry)
        val demoLoginUnauthorizedEvent: StringResource = StringResource(R.string.demoLoginUnauthorizedEvent)
        val loginTitle: StringResource = StringResource(R.string.loginTitle)
        val loginBtn: StringResource = StringResource(R.string.loginBtn)
        val loginWith: StringResource = StringResource(R.string.loginWith)
        val loginMessage: StringResource = StringResource(R.string.loginMessage)
        val loginUsername: StringResource = StringResource(R.string.loginUsername)
        val loginEmail: StringResource = StringResource(R.string.loginEmail)
        val loginPassword: StringResource = StringResource(R.string.loginPassword)
        val loginWithoutRegistration: StringResource = StringResource(R.string.loginWithoutRegistration)
        val forgotPwRequest: StringResource = StringResource(R.string.forgotPwRequest)
        val forgotPwMessage: StringResource = StringResource(R.string.forgotPwMessage)
        val forgotPwAnswer: StringResource = StringResource(R.string.forgotPwAnswer)
        /**
         * This string and the eventInLine plural share a stem but not a type. One is resolved with
         * a quantity and plural rules and the other without, so swapping them also means changing
         * the resolving call.
         */
        val eventInLineWith: StringResource = StringResource(R.string.eventInLineWith)
        val eventList: StringResource = StringResource(R.string.eventList)
        val eventListInLine: StringResource = StringResource(R.string.eventListInLine)
        val eventChanged: StringResource = StringResource(R.string.eventChanged)
        val eventCheckin: StringResource = StringResource(R.string.eventCheckin)
        val eventDistance: StringResource = StringResource(R.string.eventDistance)
        val eventDuration: StringResource = StringResource(R.string.eventDuration)
        val eventFree: StringResource = StringResource(R.string.eventFree)
        val eventName: StringResource = StringResource(R.string.eventName)
        val eventNew: StringResource = StringResource(R.string.eventNew)
        val eventPrice: StringResource = StringResource(R.string.eventPrice)
        val eventPurchaseSuccess: StringResource = StringResource(R.string.eventPurchaseSuccess)
        val eventPurchaseCancel: StringResource = StringResource(R.string.eventPurchaseCancel)
        val eventPurchaseError: StringResource = StringResource(R.string.eventPurchaseError)
        val eventStartTime: StringResource = StringResource(R.string.eventStartTime)
        val eventTimeLeft: StringResource = StringResource(R.string.eventTimeLeft)
        val eventWillEnd: StringResource = StringResource(R.string.eventWillEnd)
        val eventWillStart: StringResource = StringResource(R.string.eventWillStart)
        val easyEventTitle: StringResource = StringResource(R.string.easyEventTitle)
        val easyEventMessage: StringResource = StringResource(R.string.easyEventMessage)
        val easyEventContinue: StringResource = StringResource(R.string.easyEventContinue)
        val easyEventAlternative: StringResource = StringResource(R.string.easyEventAlternative)
        val easyEventGoToList: StringResource = StringResource(R.string.easyEventGoToList)
        val eventsActive: StringResource = StringResource(R.string.eventsActive)
        val eventsExpired: StringResource = StringResource(R.string.eventsExpired)
        val eventsMy: StringResource = StringResource(R.string.eventsMy)
        val eventsPublic: StringResource = StringResource(R.string.eventsPublic)
        val eventsPremium: StringResource = StringResource(R.string.eventsPremium)
        /**
         * The welcome sets are not uniform. Team, participants and email each have Title, Message,
         * Placeholder and Error. The photo set has welcomePhotoSelect instead of a Placeholder.
         * welcomeTeamAndPhoto has only a Title and a Message.
         */
        val welcomeTeamTitle: StringResource = StringResource(R.string.welcomeTeamTitle)
        val welcomeTeamMessage: StringResource = StringResource(R.string.welcomeTeamMessage)
        val welcomeTeamPlaceholder: StringResource = StringResource(R.string.welcomeTeamPlaceholder)
        val welcomeTeamError: StringResource = StringResource(R.string.welcomeTeamError)
        val welcomeTeamAndPhotoTitle: StringResource = StringResource(R.string.welcomeTeamAndPhotoTitle)
        val welcomeTeamAndPhotoMessage: StringResource = StringResource(R.string.welcomeTeamAndPhotoMessage)
        val welcomeParticipantsTitle: StringResource = StringResource(R.string.welcomeParticipantsTitle)
        val welcomeParticipantsMessage: StringResource = StringResource(R.string.welcomeParticipantsMessage)
        val welcomeParticipantsPlaceholder: StringResource = StringResource(R.string.welcomeParticipantsPlaceholder)
        val welcomeParticipantsError: StringResource = StringResource(R.string.welcomeParticipantsError)
        val welcomeEmailTitle: StringResource = StringResource(R.string.welcomeEmailTitle)
        val welcomeEmailMessage: StringResource = StringResource(R.string.welcomeEmailMessage)
        val welcomeEmailPlaceholder: StringResource = StringResource(R.string.welcomeEmailPlaceholder)
        val welcomeEmailError: StringResource = StringResource(R.string.welcomeEmailError)
        val welcomePhotoTitle: StringResource = StringResource(R.string.welcomePhotoTitle)
        val welcomePhotoMessage: StringResource = StringResource(R.string.welcomePhotoMessage)
        val welcomePhotoSelect: StringResource = StringResource(R.string.welcomePhotoSelect)
        val welcomePhotoError: StringResource = StringResource(R.string.welcomePhotoError)
        val welcomeListTotal: StringResource = StringResource(R.string.welcomeListTotal)
        val welcomeDone: StringResource = StringResource(R.string.welcomeDone)
        val menuInformation: StringResource = StringResource(R.string.menuInformation)
        val menuChat: StringResource = StringResource(R.string.menuChat)
        val menuChatNewRoom: StringResource = StringResource(R.string.menuChatNewRoom)
        val menuChatEditRoom: StringResource = StringResource(R.string.menuChatEditRoom)
        val menuEmergency: StringResource = StringResource(R.string.menuEmergency)
        val menuGallery: StringResource = StringResource(R.string.menuGallery)
        val menuGadgets: StringResource = StringResource(R.string.menuGadgets)
        val menuHighScore: StringResource = StringResource(R.string.menuHighScore)
        val menuLogin: StringResource = StringResource(R.string.menuLogin)
        val menuMap: StringResource = StringResource(R.string.menuMap)
        val menuOpCall: StringResource = StringResource(R.string.menuOpCall)
        val menuProfile: StringResource = StringResource(R.string.menuProfile)
        val menuStatistics: StringResource = StringResource(R.string.menuStatistics)
        val menuTask: StringResource = StringResource(R.string.menuTask)
        val menuTaskList: StringResource = StringResource(R.string.menuTaskList)
        val menuTutorial: StringResource = StringResource(R.string.menuTutorial)
        val menuPhoto: StringResource = StringResource(R.string.menuPhoto)
        val menuQR: StringResource = StringResource(R.string.menuQR)
        val menuAR: StringResource = StringResource(R.string.menuAR)
        val menuPassword: StringResource = StringResource(R.string.menuPassword)
        val menuOption: StringResource = StringResource(R.string.menuOption)
        val menuDisabled: StringResource = StringResource(R.string.menuDisabled)
        val gameInfo: StringResource = StringResource(R.string.gameInfo)
        val demoTitle: StringResource = StringResource(R.string.demoTitle)
        val demoMessage: StringResource = StringResource(R.string.demoMessage)
        val dialogExitReally: StringResource = StringResource(R.string.dialogExitReally)
        val dialogNewEventMessage: StringResource = StringResource(R.string.dialogNewEventMessage)
        val dialogNoMagnetSensorMessage: StringResource = StringResource(R.string.dialogNoMagnetSensorMessage)
        val dialogNoMagnetSensorTitle: StringResource = StringResource(R.string.dialogNoMagnetSensorTitle)
        val gpsContinue: StringResource = StringResource(R.string.gpsContinue)
        val gpsEnable: StringResource = StringResource(R.string.gpsEnable)
        val gpsNoSignal: StringResource = StringResource(R.string.gpsNoSignal)
        val gpsNotEnabled: StringResource = StringResource(R.string.gpsNotEnabled)
        val task: StringResource = StringResource(R.string.task)
        val taskCategory: StringResource = StringResource(R.string.taskCategory)
        val taskDistance: StringResource = StringResource(R.string.taskDistance)
        val taskIcon: StringResource = StringResource(R.string.taskIcon)
        val taskName: StringResource = StringResource(R.string.taskName)
        val taskNameWithNr: StringResource = StringResource(R.string.taskNameWithNr)
        val taskNr: StringResource = StringResource(R.string.taskNr)
        val taskPoints: StringResource = StringResource(R.string.taskPoints)
        val taskTaskName: StringResource = StringResource(R.string.taskTaskName)
        val taskTime: StringResource = StringResource(R.string.taskTime)
        val taskType: StringResource = StringResource(R.string.taskType)
        val taskNext: StringResource = StringResource(R.string.taskNext)
        val taskPrevious: StringResource = StringResource(R.string.taskPrevious)
        val taskListHide: StringResource = StringResource(R.string.taskListHide)
        val taskListNormal: StringResource = StringResource(R.string.taskListNormal)
        val taskListTiles: StringResource = StringResource(R.string.taskListTiles)
        val taskListSortBy: StringResource = StringResource(R.string.taskListSortBy)
        val taskListPresentedAs: StringResource = StringResource(R.string.taskListPresentedAs)
        val taskActive: StringResource = StringResource(R.string.taskActive)
        val taskActiveVoting: StringResource = StringResource(R.string.taskActiveVoting)
        val taskCheckin: StringResource = StringResource(R.string.taskCheckin)
        val taskInfo: StringResource = StringResource(R.string.taskInfo)
        val taskFeedback: StringResource = StringResource(R.string.taskFeedback)
        val taskSolution: StringResource = StringResource(R.string.taskSolution)
        val taskEventNotActive: StringResource = StringResource(R.string.taskEventNotActive)
        val taskFailed: StringResource = StringResource(R.string.taskFailed)
        val taskInactive: StringResource = StringResource(R.string.taskInactive)
        val taskInRange: StringResource = StringResource(R.string.taskInRange)
        val taskNotInRange: StringResource = StringResource(R.string.taskNotInRange)
        val taskNotInRangeMsg: StringResource = StringResource(R.string.taskNotInRangeMsg)
        val taskSolve: StringResource = StringResource(R.string.taskSolve)
        val taskSolvePreviousFirst: StringResource = StringResource(R.string.taskSolvePreviousFirst)
        val taskSolveVoting: StringResource = StringResource(R.string.taskSolveVoting)
        val taskSolved: StringResource = StringResource(R.string.taskSolved)
        val taskSolvedVoting: StringResource = StringResource(R.string.taskSolvedVoting)
        val taskTimeWarning: StringResource = StringResource(R.string.taskTimeWarning)
        val taskTooFar: StringResource = StringResource(R.string.taskTooFar)
        val password: StringResource = StringResource(R.string.password)
        val passwordEnter: StringResource = StringResource(R.string.passwordEnter)
        val passwordWrong: StringResource = StringResource(R.string.passwordWrong)
        val solveCorrectSolution: StringResource = StringResource(R.string.solveCorrectSolution)
        val solveCorrectVoting: StringResource = StringResource(R.string.solveCorrectVoting)
        val solveMcEmpty: StringResource = StringResource(R.string.solveMcEmpty)
        val solveMcMissingAnswerExact: StringResource = StringResource(R.string.solveMcMissingAnswerExact)
        val solveTextEmpty: StringResource = StringResource(R.string.solveTextEmpty)
        val solveTextEmptyVoting: StringResource = StringResource(R.string.solveTextEmptyVoting)
        val solveTitle: StringResource = StringResource(R.string.solveTitle)
        val solveVotingEmptyDialog: StringResource = StringResource(R.string.solveVotingEmptyDialog)
        val solveWrongSolution: StringResource = StringResource(R.string.solveWrongSolution)
        val correctWas: StringResource = StringResource(R.string.correctWas)
        val correctWasMedia: StringResource = StringResource(R.string.correctWasMedia)
        val triesLeftMany: StringResource = StringResource(R.string.triesLeftMany)
        val sortByName: StringResource = StringResource(R.string.sortByName)
        val sortByNumber: StringResource = StringResource(R.string.sortByNumber)
        val sortByIcon: StringResource = StringResource(R.string.sortByIcon)
        val sortByType: StringResource = StringResource(R.string.sortByType)
        val sortByDistance: StringResource = StringResource(R.string.sortByDistance)
        val sortByPrice: StringResource = StringResource(R.string.sortByPrice)
        val sortByDuration: StringResource = StringResource(R.string.sortByDuration)
        val sortByStartTime: StringResource = StringResource(R.string.sortByStartTime)
        val sortByCheckin: StringResource = StringResource(R.string.sortByCheckin)
        val qrCode: StringResource = StringResource(R.string.qrCode)
        val qrAnotherQr: StringResource = StringResource(R.string.qrAnotherQr)
        val qrTaskNotFound: StringResource = StringResource(R.string.qrTaskNotFound)
        val arDidNotFinishLoading: StringResource = StringResource(R.string.arDidNotFinishLoading)
        val statsTeam: StringResource = StringResource(R.string.statsTeam)
        val statsTeamName: StringResource = StringResource(R.string.statsTeamName)
        val statsRank: StringResource = StringResource(R.string.statsRank)
        val statsSolved: StringResource = StringResource(R.string.statsSolved)
        val statsFailed: StringResource = StringResource(R.string.statsFailed)
        val statsAverage: StringResource = StringResource(R.string.statsAverage)
        val statsProgress: StringResource = StringResource(R.string.statsProgress)
        val statsUnfinished: StringResource = StringResource(R.string.statsUnfinished)
        val statsTaskType: StringResource = StringResource(R.string.statsTaskType)
        /**
         * Both the stats and the statistic prefixes are in use. A search for one prefix misses the
         * entries that use the other.
         */
        val statisticCompare: StringResource = StringResource(R.string.statisticCompare)
        val statisticMyTeam: StringResource = StringResource(R.string.statisticMyTeam)
        val statisticOtherTeam: StringResource = StringResource(R.string.statisticOtherTeam)
        val statisticDistance: StringResource = StringResource(R.string.statisticDistance)
        val statisticOpen: StringResource = StringResource(R.string.statisticOpen)
        val statisticNoData: StringResource = StringResource(R.string.statisticNoData)
        val statisticNoHighScore: StringResource = StringResource(R.string.statisticNoHighScore)
        val statisticNoStatistic: StringResource = StringResource(R.string.statisticNoStatistic)
        val statisticNotInHighScore: StringResource = StringResource(R.string.statisticNotInHighScore)
        val statisticTeamNotInHighScore: StringResource = StringResource(R.string.statisticTeamNotInHighScore)
        /**
         * operator is a soft keyword in Kotlin, as is open further down, so both are legal
         * property names here without backticks. Using a hard keyword, such as continue, as a
         * property name would need backticks.
         */
        val operator: StringResource = StringResource(R.string.operator)
        val operatorSend: StringResource = StringResource(R.string.operatorSend)
        val operatorMe: StringResource = StringResource(R.string.operatorMe)
        val operatorTitle: StringResource = StringResource(R.string.operatorTitle)
        val operatorIsSending: StringResource = StringResource(R.string.operatorIsSending)
        val chatActivated: StringResource = StringResource(R.string.chatActivated)
        val chatActivatedLocal: StringResource = StringResource(R.string.chatActivatedLocal)
        val chatAddChatroom: StringResource = StringResource(R.string.chatAddChatroom)
        val chatAddChatroomAlreadyExists: StringResource = StringResource(R.string.chatAddChatroomAlreadyExists)
        val chatAddName: StringResource = StringResource(R.string.chatAddName)
        val chatAddRoomSelect: StringResource = StringResource(R.string.chatAddRoomSelect)
        val chatAddSelect: StringResource = StringResource(R.string.chatAddSelect)
        val chatConnecting: StringResource = StringResource(R.string.chatConnecting)
        val chatCreate: StringResource = StringResource(R.string.chatCreate)
        val chatCreateMessage: StringResource = StringResource(R.string.chatCreateMessage)
        val chatCreateFilter: StringResource = StringResource(R.string.chatCreateFilter)
        val chatDeactivated: StringResource = StringResource(R.string.chatDeactivated)
        val chatDeactivatedLocal: StringResource = StringResource(R.string.chatDeactivatedLocal)
        val chatDeactivatedText: StringResource = StringResource(R.string.chatDeactivatedText)
        val chatEdit: StringResource = StringResource(R.string.chatEdit)
        val chatEmpty: StringResource = StringResource(R.string.chatEmpty)
        val chatEmptyDeactivated: StringResource = StringResource(R.string.chatEmptyDeactivated)
        val chatLeave: StringResource = StringResource(R.string.chatLeave)
        val chatLeaveSure: StringResource = StringResource(R.string.chatLeaveSure)
        val chatNew: StringResource = StringResource(R.string.chatNew)
        val chatNewMessage: StringResource = StringResource(R.string.chatNewMessage)
        val chatPlaceholder: StringResource = StringResource(R.string.chatPlaceholder)
        val chatRemoveChatroom: StringResource = StringResource(R.string.chatRemoveChatroom)
        val chatRoomName: StringResource = StringResource(R.string.chatRoomName)
        val chatSend: StringResource = StringResource(R.string.chatSend)
        val chatUserAdded: StringResource = StringResource(R.string.chatUserAdded)
        val chatUserAddedLocal: StringResource = StringResource(R.string.chatUserAddedLocal)
        val chatUserLeft: StringResource = StringResource(R.string.chatUserLeft)
        val chatUserLeftLocal: StringResource = StringResource(R.string.chatUserLeftLocal)
        val gadgetsEmpty: StringResource = StringResource(R.string.gadgetsEmpty)
        val gadgetsDescription: StringResource = StringResource(R.string.gadgetsDescription)
        val gadgetDepleted: StringResource = StringResource(R.string.gadgetDepleted)
        val gadgetTextBombHint: StringResource = StringResource(R.string.gadgetTextBombHint)
        val gadgetReceived: StringResource = StringResource(R.string.gadgetReceived)
        val gadgetPointsStolenMsg: StringResource = StringResource(R.string.gadgetPointsStolenMsg)
        val gadgetSent: StringResource = StringResource(R.string.gadgetSent)
        val gadgetTaskDeactivatedTitle: StringResource = StringResource(R.string.gadgetTaskDeactivatedTitle)
        val gadgetTaskDeactivated: StringResource = StringResource(R.string.gadgetTaskDeactivated)
        /**
         * photoUploadSuccessful and photoUploadSuccessfulGallery are two separate ids. The video
         * pair has no Gallery variant.
         */
        val photoUploadError: StringResource = StringResource(R.string.photoUploadError)
        val photoUploadSuccessful: StringResource = StringResource(R.string.photoUploadSuccessful)
        val photoUploadSuccessfulGallery: StringResource = StringResource(R.string.photoUploadSuccessfulGallery)
        val videoUploadError: StringResource = StringResource(R.string.videoUploadError)
        val videoUploadSuccessful: StringResource = StringResource(R.string.videoUploadSuccessful)
        val settings: StringResource = StringResource(R.string.settings)
        val settingsMoreEvents: StringResource = StringResource(R.string.settingsMoreEvents)
        val settingsPackAndGo: StringResource = StringResource(R.string.settingsPackAndGo)
        val settingsPackAndGoMessage: StringResource = StringResource(R.string.settingsPackAndGoMessage)
        val settingsPackAndGoDownloaded: StringResource = StringResource(R.string.settingsPackAndGoDownloaded)
        val settingsPackAndGoNotDownloaded: StringResource = StringResource(R.string.settingsPackAndGoNotDownloaded)
        val settingsLanguage: StringResource = StringResource(R.string.settingsLanguage)
        val settingsDeviceInformation: StringResource = StringResource(R.string.settingsDeviceInformation)
        val settingsBackToEvent: StringResource = StringResource(R.string.settingsBackToEvent)
        val settingsLogout: StringResource = StringResource(R.string.settingsLogout)
        val settingsNotSynchronized: StringResource = StringResource(R.string.settingsNotSynchronized)
        val synchronizeAll: StringResource = StringResource(R.string.synchronizeAll)
        val synchronizeAuthenticate: StringResource = StringResource(R.string.synchronizeAuthenticate)
        val synchronizeTitle: StringResource = StringResource(R.string.synchronizeTitle)
        /**
         * Each language label is an ordinary string resolved in the current locale like any other
         * entry. Nothing in this file ties one of these entries to a locale or switches the app's
         * language.
         */
        val langEN: StringResource = StringResource(R.string.langEN)
        val langDE: StringResource = StringResource(R.string.langDE)
        val langBG: StringResource = StringResource(R.string.langBG)
        val langCZ: StringResource = StringResource(R.string.langCZ)
        val langDA: StringResource = StringResource(R.string.langDA)
        val langNL: StringResource = StringResource(R.string.langNL)
        val langFI: StringResource = StringResource(R.string.langFI)
        val langFR: StringResource = StringResource(R.string.langFR)
        val langHE: StringResource = StringResource(R.string.langHE)
        val langHU: StringResource = StringResource(R.string.langHU)
        val langIT: StringResource = StringResource(R.string.langIT)
        val langES: StringResource = StringResource(R.string.langES)
        val langSV: StringResource = StringResource(R.string.langSV)
        val langNotAvailable: StringResource = StringResource(R.string.langNotAvailable)
        /**
         * deviceSynchronisation is spelled with an s, while settingsNotSynchronized and the
         * synchronize entries use a z. Because every property name must match its R key exactly, a
         * search for one spelling misses the other.
         */
        val deviceSystemVersion: StringResource = StringResource(R.string.deviceSystemVersion)
        val deviceAppVersion: StringResource = StringResource(R.string.deviceAppVersion)
        val deviceSynchronisation: StringResource = StringResource(R.string.deviceSynchronisation)
        val deviceUnsent: StringResource = StringResource(R.string.deviceUnsent)
        val deviceUnsentResults: StringResource = StringResource(R.string.deviceUnsentResults)
        val deviceUnsentMedia: StringResource = StringResource(R.string.deviceUnsentMedia)
        val deviceUnsentChat: StringResource = StringResource(R.string.deviceUnsentChat)
        val myAccount: StringResource = StringResource(R.string.myAccount)
        val myAccountDelete: StringResource = StringResource(R.string.myAccountDelete)
        val myAccountDeleteMsg: StringResource = StringResource(R.string.myAccountDeleteMsg)
        val myAccountDeleteConfirm: StringResource = StringResource(R.string.myAccountDeleteConfirm)
        val myAccountDeleteSuccess: StringResource = StringResource(R.string.myAccountDeleteSuccess)
        val permissionTitle: StringResource = StringResource(R.string.permissionTitle)
        val permissionDenied: StringResource = StringResource(R.string.permissionDenied)
        val permissionCamera: StringResource = StringResource(R.string.permissionCamera)
        val permissionStorage: StringResource = StringResource(R.string.permissionStorage)
        val permissionRecordAudio: StringResource = StringResource(R.string.permissionRecordAudio)
        val permissionLocation: StringResource = StringResource(R.string.permissionLocation)
        val permissionTracking: StringResource = StringResource(R.string.permissionTracking)
        /**
         * loadingMessagePurchaseEvent breaks the loadMessage prefix used by the rest of this
         * group. A search by that prefix misses it.
         */
        val loadMessageGetEventBranding: StringResource = StringResource(R.string.loadMessageGetEventBranding)
        val loadMessageGetEventCoins: StringResource = StringResource(R.string.loadMessageGetEventCoins)
        val loadMessageGetEventData: StringResource = StringResource(R.string.loadMessageGetEventData)
        val loadMessageGetEventFiles: StringResource = StringResource(R.string.loadMessageGetEventFiles)
        val loadMessageGetEventMaps: StringResource = StringResource(R.string.loadMessageGetEventMaps)
        val loadMessageGetEventOffline: StringResource = StringResource(R.string.loadMessageGetEventOffline)
        val loadMessageGetPlayerEvents: StringResource = StringResource(R.string.loadMessageGetPlayerEvents)
        val loadingMessagePurchaseEvent: StringResource = StringResource(R.string.loadingMessagePurchaseEvent)
        val loadMessageGetPlayer: StringResource = StringResource(R.string.loadMessageGetPlayer)
        val loadMessageGetPlayerInfo: StringResource = StringResource(R.string.loadMessageGetPlayerInfo)
        val loadMessageLogin: StringResource = StringResource(R.string.loadMessageLogin)
        val loadMessageRegister: StringResource = StringResource(R.string.loadMessageRegister)
        val loadMessageRequestPasswordReset: StringResource = StringResource(R.string.loadMessageRequestPasswordReset)
        val loadMessageUpdateUser: StringResource = StringResource(R.string.loadMessageUpdateUser)
        val loadMessageTeamIcon: StringResource = StringResource(R.string.loadMessageTeamIcon)
        val loadMessageGetTasks: StringResource = StringResource(R.string.loadMessageGetTasks)
        val loadMessageGetGadgets: StringResource = StringResource(R.string.loadMessageGetGadgets)
        val loadMessageCheckInTask: StringResource = StringResource(R.string.loadMessageCheckInTask)
        val loadMessageMediaGet: StringResource = StringResource(R.string.loadMessageMediaGet)
        val loadMessageSolve: StringResource = StringResource(R.string.loadMessageSolve)
        val loadMessageGetHighScore: StringResource = StringResource(R.string.loadMessageGetHighScore)
        val loadMessageReadNewEvent: StringResource = StringResource(R.string.loadMessageReadNewEvent)
        val loadMessageMediaUpload: StringResource = StringResource(R.string.loadMessageMediaUpload)
        val loadMessageSetTeamEmail: StringResource = StringResource(R.string.loadMessageSetTeamEmail)
        val loadMessageSetTeamName: StringResource = StringResource(R.string.loadMessageSetTeamName)
        val loadMessageSetTeamParticipants: StringResource = StringResource(R.string.loadMessageSetTeamParticipants)
        val loadMessageSetTeamPhoto: StringResource = StringResource(R.string.loadMessageSetTeamPhoto)
        val loadMessageUnpacking: StringResource = StringResource(R.string.loadMessageUnpacking)
        val loadMessageUploadImage: StringResource = StringResource(R.string.loadMessageUploadImage)
        val loadMessageUploadVideo: StringResource = StringResource(R.string.loadMessageUploadVideo)
        /**
         * error, errorOccurred, errorCodeError and msgTechnicalError are four separate ids.
         * Nothing in this file maps server codes or exceptions to them or to any errorCode entry,
         * so that choice is made wherever the wrappers are used.
         */
        val error: StringResource = StringResource(R.string.error)
        val errorOccurred: StringResource = StringResource(R.string.errorOccurred)
        val errorAlertConnectionProblems: StringResource = StringResource(R.string.errorAlertConnectionProblems)
        val errorAlertNoWritableSdcard: StringResource = StringResource(R.string.errorAlertNoWritableSdcard)
        val errorCodeAlreadyExists: StringResource = StringResource(R.string.errorCodeAlreadyExists)
        val errorCodeCantPlayAgain: StringResource = StringResource(R.string.errorCodeCantPlayAgain)
        val errorCodeCombatSpotAlreadySolvedTitle: StringResource = StringResource(R.string.errorCodeCombatSpotAlreadySolvedTitle)
        val errorCodeCombatSpotAlreadySolved: StringResource = StringResource(R.string.errorCodeCombatSpotAlreadySolved)
        val errorCodeEmailAddressInvalidFormat: StringResource = StringResource(R.string.errorCodeEmailAddressInvalidFormat)
        val errorCodeEmailExists: StringResource = StringResource(R.string.errorCodeEmailExists)
        val errorCodeEmailUnknown: StringResource = StringResource(R.string.errorCodeEmailUnknown)
        val errorCodeError: StringResource = StringResource(R.string.errorCodeError)
        val errorCodeEventIsInactive: StringResource = StringResource(R.string.errorCodeEventIsInactive)
        val errorCodeEventIsPaused: StringResource = StringResource(R.string.errorCodeEventIsPaused)
        val errorCodeInvalidCredentials: StringResource = StringResource(R.string.errorCodeInvalidCredentials)
        val errorCodeIsEmpty: StringResource = StringResource(R.string.errorCodeIsEmpty)
        val errorCodeMaxPointsReached: StringResource = StringResource(R.string.errorCodeMaxPointsReached)
        val errorCodeNoAccessForPhotographers: StringResource = StringResource(R.string.errorCodeNoAccessForPhotographers)
        val errorCodeNoEventAccess: StringResource = StringResource(R.string.errorCodeNoEventAccess)
        val errorCodeNoEventFound: StringResource = StringResource(R.string.errorCodeNoEventFound)
        val errorCodeNoWaypointId: StringResource = StringResource(R.string.errorCodeNoWaypointId)
        val errorCodeNoWaypointMatching: StringResource = StringResource(R.string.errorCodeNoWaypointMatching)
        val errorCodeNotActive: StringResource = StringResource(R.string.errorCodeNotActive)
        val errorCodeNotAlnum: StringResource = StringResource(R.string.errorCodeNotAlnum)
        val errorCodeNotAlpha: StringResource = StringResource(R.string.errorCodeNotAlpha)
        val errorCodeNotDigits: StringResource = StringResource(R.string.errorCodeNotDigits)
        val errorCodeNotSame: StringResource = StringResource(R.string.errorCodeNotSame)
        val errorCodeOutOfMemory: StringResource = StringResource(R.string.errorCodeOutOfMemory)
        val errorCodePhoneNumberError: StringResource = StringResource(R.string.errorCodePhoneNumberError)
        val errorCodeQrNotAllowedByEventOwner: StringResource = StringResource(R.string.errorCodeQrNotAllowedByEventOwner)
        val errorCodeQrNotValid: StringResource = StringResource(R.string.errorCodeQrNotValid)
        val errorCodeQrOverused: StringResource = StringResource(R.string.errorCodeQrOverused)
        val errorCodeQrRequired: StringResource = StringResource(R.string.errorCodeQrRequired)
        val errorCodeSolvingAsPhotographer: StringResource = StringResource(R.string.errorCodeSolvingAsPhotographer)
        val errorCodeTeamIsPlayer: StringResource = StringResource(R.string.errorCodeTeamIsPlayer)
        val errorCodeWaypointPassed: StringResource = StringResource(R.string.errorCodeWaypointPassed)
        val noInternetConnection: StringResource = StringResource(R.string.noInternetConnection)
        val noInternetConnectionOk: StringResource = StringResource(R.string.noInternetConnectionOk)
        val noInternetConnectionTryAgain: StringResource = StringResource(R.string.noInternetConnectionTryAgain)
        val waypointPassed: StringResource = StringResource(R.string.waypointPassed)
        val operationNotAllowed: StringResource = StringResource(R.string.operationNotAllowed)
        val eventErrorLoading: StringResource = StringResource(R.string.eventErrorLoading)
        val msgTechnicalError: StringResource = StringResource(R.string.msgTechnicalError)
        /**
         * Added after the committed R class, so these are read from the generated core R.
         */
        val open: StringResource = StringResource(com.dorvario.core.R.string.open)
        /**
         * This entry and its neighbours name com.dorvario.core.R in full because the import at the
         * top brings in only com.dorvario.espotoproject.R. Written as a plain R.string reference,
         * the key would be looked up in the app's R, and the build would fail unless that class
         * also defined it.
         */
        val openWeb: StringResource = StringResource(com.dorvario.core.R.string.openWeb)
        /**
         * of and the earlier ofMy are different properties backed by different R classes, so their
         * ids and their texts are independent of each other.
         */
        val of: StringResource = StringResource(com.dorvario.core.R.string.of)
        val reading_buffered: StringResource = StringResource(com.dorvario.core.R.string.reading_buffered)
        /**
         * Underscores stay in this name because each property name matches its key exactly. A
         * mixed naming style here is carried over from the keys, not added by this object.
         */
        val blocked_by_missing_key: StringResource = StringResource(com.dorvario.core.R.string.blocked_by_missing_key)
    }

    /**
     * fonts declares no members, so MR.fonts offers no entry. A font reaches this object only
     * through a property added the same way as the entries above.
     */
    object fonts : ResourceContainer<FontResource>

    /**
     * files is empty as well. Any file wrapper must be added as a property before MR.files can
     * refer to it.
     */
    object files : ResourceContainer<FileResource>

    /**
     * images declares no members either. Drawables in the app's resources are not reachable
     * through MR.images until a property wrapping each one is added.
     */
    object images : ResourceContainer<ImageResource>

}
