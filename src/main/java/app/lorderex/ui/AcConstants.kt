/*
 * Keeps one set of AV key ids for every remote screen. Each id is declared once as a base
 * constant, and every other name is an alias of one, so names that share a value send the same
 * key. All members live on the companion and are static to Java. Nothing here holds per-device
 * state; the only logic turns an id into a label or a category into an icon.
 */
package app.lorderex.ui

import android.content.Context
import com.app.lorderex.R

/**
 * Category and key constants of the remotes: the AV key ids (as the IR-code library and the
 * learned-key store give them) under the names each screen uses, their labels and the category
 * icons.
 */
class AcConstants {
    companion object {
        /**
         * Ids are strings matched exactly, so "01" is not POWER. Every alias copies its value at
         * compile time, so a changed id reaches callers only when they are rebuilt.
         */
        const val POWER = "1"
        const val INPUT = "25"
        const val HOME = "55"
        const val REW = "23"
        const val VOL_UP = "5"
        const val VOL_DOWN = "4"
        const val UP = "43"
        const val DOWN = "42"
        const val LEFT = "44"
        const val RIGHT = "46"
        const val OK = "45"
        const val CH_UP = "3"
        const val CH_DOWN = "2"
        const val MUTE = "6"
        const val SKIP = "76"
        const val BACK = "-2"
        const val MENU = "-5"
        const val INFO = "-6"
        const val NUM_0 = "13"
        const val NUM_1 = "14"
        const val NUM_2 = "15"
        const val NUM_3 = "16"
        const val NUM_4 = "17"
        const val NUM_5 = "18"
        const val NUM_6 = "19"
        const val NUM_7 = "20"
        const val NUM_8 = "21"
        const val NUM_9 = "22"
        const val DASH = "35"
        const val ENTER = "24"
        const val RED = "51"
        const val GREEN = "52"
        const val YELLOW = "53"
        const val BLUE = "54"
        const val PLAY = "7"
        const val STOP = "8"
        const val PAUSE = "9"
        const val RECORD = "34"
        const val FAST_FORWARD = "10"
        const val REWIND = "11"
        const val GUIDE = "12"
        const val SUB = "33"

        // The same keys under the other screens' names.
        const val VOLUME_UP = VOL_UP
        const val VOLUME_DOWN = VOL_DOWN
        const val CHANNEL_UP = CH_UP
        const val CHANNEL_DOWN = CH_DOWN
        const val NUM_DASH = DASH
        const val NUM_ENTER = ENTER
        const val KEY_POWER = POWER
        const val KEY_INPUT = INPUT
        const val KEY_HOME = HOME
        const val KEY_REW = REW
        const val KEY_BACK = BACK
        const val KEY_VOL_UP = VOL_UP
        const val KEY_VOL_DOWN = VOL_DOWN
        const val KEY_CH_UP = CH_UP
        const val KEY_CH_DOWN = CH_DOWN
        const val KEY_MUTE = MUTE
        const val KEY_WITHOUT_BUTTON = SKIP
        const val KEY_UP = UP
        const val KEY_DOWN = DOWN
        const val KEY_LEFT = LEFT
        const val KEY_RIGHT = RIGHT
        const val KEY_OK = OK
        /**
         * Pad numbering is shifted by one: NUMPAD_KEY_1 is NUM_0 ("13") and NUMPAD_KEY_10 is NUM_9
         * ("22"). NUMPAD_KEY_11 and NUMPAD_KEY_12 are dash and Enter, giving twelve keys.
         */
        const val NUMPAD_KEY_1 = NUM_0
        const val NUMPAD_KEY_2 = NUM_1
        const val NUMPAD_KEY_3 = NUM_2
        const val NUMPAD_KEY_4 = NUM_3
        const val NUMPAD_KEY_5 = NUM_4
        const val NUMPAD_KEY_6 = NUM_5
        const val NUMPAD_KEY_7 = NUM_6
        const val NUMPAD_KEY_8 = NUM_7
        const val NUMPAD_KEY_9 = NUM_8
        const val NUMPAD_KEY_10 = NUM_9
        const val NUMPAD_KEY_11 = DASH
        const val NUMPAD_KEY_12 = ENTER
        /**
         * MEDIA_n follows a position order, not id order: MEDIA_1 is PLAY ("7"), MEDIA_2 is GUIDE
         * ("12"), MEDIA_3 is RED ("51") and MEDIA_12 is STOP ("8").
         */
        const val MEDIA_1 = PLAY
        const val MEDIA_2 = GUIDE
        const val MEDIA_3 = RED
        const val MEDIA_4 = BLUE
        const val MEDIA_5 = GREEN
        const val MEDIA_6 = RECORD
        const val MEDIA_7 = FAST_FORWARD
        const val MEDIA_8 = REWIND
        const val MEDIA_9 = SUB
        const val MEDIA_10 = INFO
        const val MEDIA_11 = PAUSE
        const val MEDIA_12 = STOP
        /**
         * Each MEDIA_KEY_n equals MEDIA_n, so both spellings reach the same id.
         */
        const val MEDIA_KEY_1 = MEDIA_1
        const val MEDIA_KEY_2 = MEDIA_2
        const val MEDIA_KEY_3 = MEDIA_3
        const val MEDIA_KEY_4 = MEDIA_4
        const val MEDIA_KEY_5 = MEDIA_5
        const val MEDIA_KEY_6 = MEDIA_6
        const val MEDIA_KEY_7 = MEDIA_7
        const val MEDIA_KEY_8 = MEDIA_8
        const val MEDIA_KEY_9 = MEDIA_9
        const val MEDIA_KEY_10 = MEDIA_10
        const val MEDIA_KEY_11 = MEDIA_11
        const val MEDIA_KEY_12 = MEDIA_12
        /**
         * Several c names resolve to a differently named key: cBack is MUTE ("6"), cMenu is BACK
         * ("-2"), cCancel is MENU ("-5") and cLight is YELLOW ("53"). cRew is REWIND ("11"), while
         * KEY_REW is REW ("23"), so check the base constant before reusing a c name.
         */
        const val cPower = POWER
        const val cTvInput = INPUT
        const val cChPlus = CH_UP
        const val cChMinus = CH_DOWN
        const val cVolPlus = VOL_UP
        const val cVolMinus = VOL_DOWN
        const val cRew = REWIND
        const val cPlay = PLAY
        const val cFf = FAST_FORWARD
        const val cStop = STOP
        const val cPause = PAUSE
        const val cRecord = RECORD
        const val cNum0 = NUM_0
        const val cNum1 = NUM_1
        const val cNum2 = NUM_2
        const val cNum3 = NUM_3
        const val cNum4 = NUM_4
        const val cNum5 = NUM_5
        const val cNum6 = NUM_6
        const val cNum7 = NUM_7
        const val cNum8 = NUM_8
        const val cNum9 = NUM_9
        const val cBack = MUTE
        const val cEnter = ENTER
        const val cCancel = MENU
        const val cInfo = INFO
        const val cSub = SUB
        const val cDash = DASH
        const val cUp = UP
        const val cDown = DOWN
        const val cOk = OK
        const val cLeft = LEFT
        const val cRight = RIGHT
        const val cRed = RED
        const val cGuide = GUIDE
        const val cBlue = BLUE
        const val cGreen = GREEN
        const val cLight = YELLOW
        const val cMenu = BACK

        /**
         * Keyed by id, so every alias shows its base key's label: cBack ("6") reads "Mute" and
         * cMenu ("-2") reads "Back". REW's "Return" and REWIND's "Rew" differ because their ids
         * differ.
         */
        private val keyNames = mapOf(
            POWER to "Power", INPUT to "Input", HOME to "Home", REW to "Return", VOL_UP to "Vol +",
            VOL_DOWN to "Vol -", UP to "Up", DOWN to "Down", LEFT to "Left", RIGHT to "Right", OK to "OK",
            CH_UP to "CH +", CH_DOWN to "CH -", MUTE to "Mute", SKIP to "Skip", BACK to "Back", MENU to "Menu",
            INFO to "Info", NUM_0 to "0", NUM_1 to "1", NUM_2 to "2", NUM_3 to "3", NUM_4 to "4", NUM_5 to "5",
            NUM_6 to "6", NUM_7 to "7", NUM_8 to "8", NUM_9 to "9", DASH to "-", ENTER to "Enter", RED to "Red",
            GREEN to "Green", YELLOW to "Yellow", BLUE to "Blue", PLAY to "Play", STOP to "Stop", PAUSE to "Pause",
            RECORD to "Record", FAST_FORWARD to "FF", REWIND to "Rew", GUIDE to "Guide", SUB to "Sub"
        )

        /** Category ids whose code sets are air-conditioner sets. */
        @JvmField
        val supported = arrayListOf("0")

        /** Label of an AV key; a key without a name shows its id. */
        @JvmStatic
        fun describe(context: Context, category: String?, keyId: String?): String = keyNames[keyId] ?: keyId ?: ""

        /**
         * Delegates to describe, so the result is a label: getCode(ctx, "0", "5") is "Vol +". An
         * id missing from keyNames, such as "99", comes back as "99", and null gives "". context
         * and category are never read.
         */
        @JvmStatic
        fun getCode(context: Context, category: String?, keyId: String?) = describe(context, category, keyId)

        /**
         * getKeyName, and send on the next line, return exactly what describe returns for the same
         * keyId.
         */
        @JvmStatic
        fun getKeyName(context: Context, category: String?, keyId: String?) = describe(context, category, keyId)
        @JvmStatic fun send(context: Context, category: String?, keyId: String?) = describe(context, category, keyId)

        /** Icon of a device category. */
        @JvmStatic
        fun getIcon(categoryId: String?): Int = if (categoryId in supported) R.drawable.ic_device_ac else R.drawable.ic_device_av

        /**
         * Same result as getIcon. Only an id in supported (initially just "0") gets the AC icon;
         * null and every other id get the AV icon. Because supported is a mutable list, ids added
         * to it at run time switch to the AC icon too.
         */
        @JvmStatic
        fun getIconRes(categoryId: String?) = getIcon(categoryId)
    }
}
