/*
 * Turns a remote's learned infrared codes into air-conditioner control data. buildControlState
 * reports the available modes, temperature ranges, fan steps and swing options, either copied from
 * the mode features in an AcInfo or inferred from which key ids occur in deviceCodeList.
 * buildKeyMap walks the fixed acStatus483 template table and pairs each template with the first
 * learned code that fits. It renumbers that code by its table position and puts a hex header
 * describing the state in front of its irData. findPowerOnCode and findPowerOffCode return the raw
 * irData of the first learned power key. Only the two final constructor fields are kept, so calls
 * need no particular order.
 */
package aircon;

import firmware.image.CollectionsKt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance serves one remote: remoteId is written into every code buildKeyMap builds from
 * templates, and deviceCodeList is the only source of learned codes that the methods search.
 */
public final class AcCodeGenerator {
    /**
     * Template states, one per output key. buildKeyMap gives the template at 0-based index i the
     * key number i + 1, so entry order is part of the output: inserting, removing or moving an
     * entry renumbers every later key. Each template names a learned key id with the power, mode,
     * temperature, fan and swing it stands for. Keys 8 to 11 pair with auto, low, mid and hi fan,
     * keys 13 and 14 are listed per temperature, and the swing-OFF block repeats most of the
     * swing-ON block. The list is public, static and mutable, and every instance reads the same
     * one.
     */
    public static final ArrayList<DeviceCode> acStatus483 = kotlin.collections.CollectionsKt.arrayListOf(new DeviceCode[]{
        DeviceCode.DeviceCodeFactory.create(1, "ON", "AUTO", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "DRY", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "FAN", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(2, "OFF", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(3, "ON", "AUTO", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(4, "ON", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(5, "ON", "DRY", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(6, "ON", "FAN", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(7, "ON", "HEAT", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "16", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "16", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "16", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "17", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "17", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "17", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "18", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "18", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "18", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "19", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "19", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "19", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "20", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "20", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "20", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "21", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "21", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "21", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "22", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "22", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "22", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "23", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "23", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "23", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "24", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "24", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "24", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "25", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "25", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "25", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "26", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "26", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "26", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "27", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "27", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "27", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "28", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "28", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "28", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "29", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "29", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "29", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "30", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "30", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "30", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "31", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "31", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "31", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "16", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "16", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "16", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "17", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "17", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "17", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "18", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "18", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "18", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "19", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "19", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "19", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "20", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "20", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "20", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "21", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "21", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "21", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "22", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "22", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "22", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "23", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "23", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "23", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "24", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "24", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "24", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "25", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "25", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "25", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "25", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "26", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "26", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "26", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "27", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "27", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "27", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "28", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "28", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "28", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "29", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "29", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "29", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "30", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "30", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "30", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "31", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "31", "FAN MID", "ON"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "31", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "16", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "17", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "18", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "19", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "20", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "21", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "22", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "23", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "24", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "26", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "27", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "28", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "29", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "30", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "31", "FAN AUTO", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "AUTO", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "DRY", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "FAN", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(2, "OFF", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(3, "ON", "AUTO", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(4, "ON", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(5, "ON", "DRY", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(6, "ON", "FAN", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(7, "ON", "HEAT", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "COOL", "31", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "COOL", "16", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "31", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "16", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "16", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "16", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "16", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "16", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "17", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "17", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "17", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "18", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "18", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "18", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "19", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "19", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "19", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "20", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "20", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "20", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "21", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "21", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "21", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "22", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "22", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "22", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "23", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "23", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "23", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "24", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "24", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "24", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "25", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "25", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "25", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "26", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "26", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "26", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "27", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "27", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "27", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "28", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "28", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "28", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "29", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "29", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "29", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "30", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "30", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "30", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "COOL", "31", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "COOL", "31", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "COOL", "31", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "COOL", "31", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "16", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "16", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "16", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "16", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "17", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "17", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "17", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "17", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "18", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "18", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "18", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "18", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "19", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "19", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "19", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "19", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "20", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "20", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "20", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "20", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "21", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "21", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "21", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "21", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "22", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "22", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "22", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "22", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "23", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "23", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "23", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "23", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "24", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "24", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "24", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "24", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "25", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "25", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "25", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "25", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "26", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "26", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "26", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "26", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "27", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "27", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "27", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "27", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "28", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "28", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "28", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "28", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "29", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "29", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "29", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "29", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "30", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "30", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "30", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "30", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(8, "ON", "HEAT", "31", "FAN AUTO", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(9, "ON", "HEAT", "31", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(10, "ON", "HEAT", "31", "FAN MID", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(11, "ON", "HEAT", "31", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(12, "ON", "COOL", "25", "FAN LOW", "ON"), 
        DeviceCode.DeviceCodeFactory.create(12, "ON", "COOL", "25", "FAN LOW", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "8", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "10", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "10", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "8", "FAN HI", "ON"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "8", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(1, "ON", "HEAT", "10", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(13, "ON", "HEAT", "10", "FAN HI", "OFF"), 
        DeviceCode.DeviceCodeFactory.create(14, "ON", "HEAT", "8", "FAN HI", "OFF")});
    /**
     * Learned codes, searched in list order by every method, so when several codes qualify the
     * earliest one wins.
     */
    public final ArrayList<DeviceCode> deviceCodeList;
    /**
     * Written into codeNum of every template-derived code buildKeyMap returns, matched or not; the
     * constructor does not null-check it, so it may be null.
     */
    public final String remoteId;

    public AcCodeGenerator(String remoteId, ArrayList<DeviceCode> deviceCodeList) {
        // Only the list is checked, so a null list fails at construction rather than inside a
        // later lookup.
        Intrinsics.checkNotNullParameter(deviceCodeList, "deviceCodeList");
        // The caller's list is kept by reference, not copied: codes the caller adds or removes
        // later are seen by the next call.
        this.deviceCodeList = deviceCodeList;
        this.remoteId = remoteId;
    }

    /**
     * Looks for the key that the templates pair with power OFF (key "2") and returns its learned
     * irData, or an empty string when deviceCodeList holds no such code; callers must test for the
     * empty result rather than for null.
     */
    public final String findPowerOffCode() {
        int len = this.deviceCodeList.size();
        for (int i = 0; i < len; i++) {
            DeviceCode item = this.deviceCodeList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "deviceCodeList[i]");
            DeviceCode item2 = item;
            // areEqual accepts null on either side, so codes lacking keyId or stPower are simply
            // skipped instead of throwing.
            if (Intrinsics.areEqual(item2.keyId, "2") && Intrinsics.areEqual(item2.stPower, "OFF")) {
                String result = item2.irData;
                // The search stops at the first qualifying code even when its irData is null; the
                // check then throws instead of moving on to later codes.
                Intrinsics.checkNotNull(result);
                return result;
            }
        }
        // Reached only when no code qualified; the empty string, not null, reports that no
        // power-off code was learned.
        return "";
    }

    /**
     * Same first-match search as findPowerOffCode, but for key "1" with power ON. It has the same
     * empty-string result when nothing qualifies and the same failure on null irData.
     */
    public final String findPowerOnCode() {
        int len = this.deviceCodeList.size();
        for (int i = 0; i < len; i++) {
            DeviceCode item = this.deviceCodeList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "deviceCodeList[i]");
            DeviceCode item2 = item;
            // Mode, temperature, fan and swing are ignored, so whichever key-1 ON code was learned
            // first is returned, whatever state it was learned in.
            if (Intrinsics.areEqual(item2.keyId, "1") && Intrinsics.areEqual(item2.stPower, "ON")) {
                String result = item2.irData;
                Intrinsics.checkNotNull(result);
                return result;
            }
        }
        // Empty string when no key-1 ON code exists.
        return "";
    }

    /**
     * Builds an AcSummary of what the remote can do. Both paths copy the five AcInfo strings
     * unchanged, and each checkNotNullParameter throws if one of them is null, so every one must
     * be set. full tells callers which path ran: 1 when AcInfo already listed mode features, 0
     * when they were inferred from deviceCodeList.
     */
    public final AcSummary buildControlState(AcInfo ACInfo) {
        Intrinsics.checkNotNullParameter(ACInfo, "ACInfo");
        List<ModeFeature> modeFeatures = ACInfo.modeFeatures;
        // Any listed mode feature makes AcInfo the only source for modes; deviceCodeList is then
        // not read at all.
        boolean hasModeFeatures = !modeFeatures.isEmpty();
        String tempUnit = ACInfo.tempUnit;
        String powerToggle = ACInfo.powerToggle;
        String powerKf = ACInfo.powerKf;
        String modeKf = ACInfo.modeKf;
        String swingToggle = ACInfo.swingToggle;
        if (hasModeFeatures) {
            // The mode features are already known: copy them over
            AcSummary summary = new AcSummary();
            // full = 1 marks a summary copied from AcInfo.
            summary.full = 1;
            Intrinsics.checkNotNullParameter(modeKf, "<set-?>");
            summary.modeKF = modeKf;
            Intrinsics.checkNotNullParameter(powerKf, "<set-?>");
            summary.powerKF = powerKf;
            Intrinsics.checkNotNullParameter(powerToggle, "<set-?>");
            summary.powerTog = powerToggle;
            Intrinsics.checkNotNullParameter(swingToggle, "<set-?>");
            summary.swingTog = swingToggle;
            Intrinsics.checkNotNullParameter(tempUnit, "<set-?>");
            summary.tempUnit = tempUnit;
            // Starting value only. The loop may overwrite it for each feature, so the final value
            // comes from the last feature that lists at least one swing mode.
            summary.swingKF = "0";
            int count = modeFeatures.size();
            for (int i = 0; i < count; i++) {
                ModeFeature modeFeature = modeFeatures.get(i);
                // Fan and swing entries are appended to this new feature's lists one by one, while
                // name, range and temps are assigned directly.
                ModeFeature copy = new ModeFeature();
                String keyId = modeFeature.name;
                Intrinsics.checkNotNullParameter(keyId, "<set-?>");
                copy.name = keyId;
                copy.maxTemperature = modeFeature.maxTemperature;
                copy.minTemperature = modeFeature.minTemperature;
                ArrayList<String> stableIds = modeFeature.temps;
                Intrinsics.checkNotNullParameter(stableIds, "<set-?>");
                // temps is shared with the AcInfo feature rather than copied, so later edits to
                // either list show in both.
                copy.temps = stableIds;
                int fanCount = modeFeature.fanModes.size();
                for (int f = 0; f < fanCount; f++) {
                    String fan = modeFeature.fanModes.get(f);
                    // A null fan entry throws here, whereas an empty one is skipped just below.
                    Intrinsics.checkNotNullExpressionValue(fan, "modeFeature.fan[f]");
                    // Empty fan names are dropped, so the copied fanModes can be shorter than the
                    // source; the rest keep their order.
                    if (!Intrinsics.areEqual(fan, "")) {
                        copy.fanModes.add(fan);
                    }
                }
                ArrayList<String> powerStates = modeFeature.swingModes;
                // Two or more swing modes set "2", exactly one sets "0", and none leaves swingKF
                // as it was. Example: features with 2 then 1 swing modes end at "0", while
                // features with 2 then 0 end at "2".
                if (powerStates.size() >= 2) {
                    summary.swingKF = "2";
                } else if (powerStates.size() >= 1) {
                    summary.swingKF = "0";
                }
                // Swing lists are copied in full, empty strings included, unlike fan modes.
                copy.swingModes.addAll(modeFeature.swingModes);
                copy.swingHModes.addAll(modeFeature.swingHModes);
                // supportModes keeps the order of AcInfo's features, one entry per feature.
                summary.supportModes.add(copy);
            }
            return summary;
        }
        // No mode features known: derive them from the learned device codes
        AcSummary summary = new AcSummary();
        // full = 0 marks a summary inferred from learned codes.
        summary.full = 0;
        Intrinsics.checkNotNullParameter(modeKf, "<set-?>");
        summary.modeKF = modeKf;
        Intrinsics.checkNotNullParameter(powerKf, "<set-?>");
        summary.powerKF = powerKf;
        Intrinsics.checkNotNullParameter(powerToggle, "<set-?>");
        summary.powerTog = powerToggle;
        Intrinsics.checkNotNullParameter(swingToggle, "<set-?>");
        summary.swingTog = swingToggle;
        Intrinsics.checkNotNullParameter(tempUnit, "<set-?>");
        summary.tempUnit = tempUnit;
        // Swing support is inferred by priority: any learned key "47" gives "1"; failing that, any
        // key "39" or "40" gives "2"; otherwise it stays "0". Example: a list holding keys 40 and
        // 47, in either order, gives "1".
        summary.swingKF = "0";
        ArrayList<DeviceCode> deviceCodeList = this.deviceCodeList;
        int size = deviceCodeList.size();
        for (int i = 0; i < size; i++) {
            DeviceCode item = deviceCodeList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "deviceCodeList[i]");
            // The scan stops at the first key-47 code; its position does not affect the outcome.
            if (kotlin.collections.CollectionsKt.arrayListOf(new String[]{"47"}).contains(item.keyId)) {
                summary.swingKF = "1";
                break;
            }
        }
        // This second scan runs only when no key 47 was found, which is what ranks key 47 above
        // keys 39 and 40.
        if (Intrinsics.areEqual(summary.swingKF, "0")) {
            int count = deviceCodeList.size();
            for (int i = 0; i < count; i++) {
                DeviceCode item = deviceCodeList.get(i);
                Intrinsics.checkNotNullExpressionValue(item, "deviceCodeList[i]");
                if (kotlin.collections.CollectionsKt.arrayListOf(new String[]{"39", "40"}).contains(item.keyId)) {
                    summary.swingKF = "2";
                    break;
                }
            }
        }
        // One pass fills two lists for the per-mode loop. modeKeyIds gets each of the mode keys 3
        // to 7 once, in the order first seen. tempCodes gets every key-13 code, which later
        // supplies the temperature range of modes 4 and 7.
        ArrayList<String> modeKeyIds = new ArrayList<>();
        ArrayList<DeviceCode> tempCodes = new ArrayList<>();
        int count = deviceCodeList.size();
        for (int i = 0; i < count; i++) {
            DeviceCode item = deviceCodeList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "deviceCodeList[i]");
            // Key-13 codes go only to tempCodes and never count as a mode; a mode key seen again
            // is not added a second time.
            if (Intrinsics.areEqual(item.keyId, "13")) {
                tempCodes.add(item);
            } else if (kotlin.collections.CollectionsKt.arrayListOf(new String[]{"3", "4", "5", "6", "7"}).contains(item.keyId)
                    && !modeKeyIds.contains(item.keyId)) {
                String keyId = item.keyId;
                Intrinsics.checkNotNull(keyId);
                modeKeyIds.add(keyId);
            }
        }
        // One ModeFeature per distinct mode key, in first-seen order; its name is the key id
        // itself, such as "4", which is the value modeToCode gives for COOL.
        int modeCount = modeKeyIds.size();
        for (int j = 0; j < modeCount; j++) {
            ModeFeature feature = new ModeFeature();
            String modeKeyId = modeKeyIds.get(j);
            Intrinsics.checkNotNullExpressionValue(modeKeyId, "modeKeyIds[j]");
            feature.name = modeKeyId;
            // Only keys 4 and 7, which modeToCode gives for COOL and HEAT, receive a temperature
            // range here; keys 3, 5 and 6 keep the range values a new ModeFeature is created with.
            if (kotlin.collections.CollectionsKt.arrayListOf(new String[]{"4", "7"}).contains(modeKeyId)) {
                // Collected fresh for each mode, so COOL and HEAT temperatures never mix.
                ArrayList<DeviceCode> modeTempCodes = new ArrayList<>();
                for (DeviceCode code : tempCodes) {
                    // A key-13 code joins this mode when modeToCode of its stMode equals the key,
                    // so COOL codes count for 4 and HEAT codes for 7; codes in any other mode are
                    // used for neither.
                    if (Intrinsics.areEqual(modeToCode(code.stMode), modeKeyId)) {
                        modeTempCodes.add(code);
                    }
                }
                // Ordered by TemperatureComparator. Example: COOL key-13 codes at "20", "17" and
                // "31" give minTemperature 17 and maxTemperature 31.
                List<DeviceCode> sorted = CollectionsKt.sortedWith(modeTempCodes, new TemperatureComparator<>());
                // Cool and heat modes without temperature codes are left out
                if (sorted.isEmpty()) {
                    // Skipping here also skips the fan and swing steps, so no partial feature is
                    // added.
                    continue;
                }
                // The sort is ascending: maxTemp is read from the last sorted element and minTemp
                // from the first. A missing temperature on either element falls back to 25. A
                // temperature that is not a number throws NumberFormatException here.
                String lastTemp = sorted.get(kotlin.collections.CollectionsKt.getLastIndex(sorted)).stTemp;
                // Default for minTemp when the first sorted code has no temperature.
                int firstValue = 25;
                feature.maxTemperature = lastTemp != null ? Integer.parseInt(lastTemp) : 25;
                // TemperatureComparator puts a null temperature before any number, so one null in
                // the group lands first and minTemperature falls back to 25 even when lower
                // temperatures were learned.
                String firstTemp = sorted.get(0).stTemp;
                if (firstTemp != null) {
                    firstValue = Integer.parseInt(firstTemp);
                }
                feature.minTemperature = firstValue;
            }
            // Fan support comes from every learned code with fan key 8 to 11 whose stMode maps to
            // this mode key. A fan code with mode AUTO, null or any unknown name counts toward key
            // 3, because modeToCode falls back to "3".
            ArrayList<DeviceCode> fanCodes = new ArrayList<>();
            Iterator<DeviceCode> iterator = deviceCodeList.iterator();
            while (iterator.hasNext()) {
                DeviceCode item = iterator.next();
                if (kotlin.collections.CollectionsKt.arrayListOf(new String[]{"8", "9", "10", "11"}).contains(item.keyId)
                        && Intrinsics.areEqual(modeToCode(item.stMode), modeKeyId)) {
                    fanCodes.add(item);
                }
            }
            // fanModes receives the fan key ids themselves, for example "8" and "10", in
            // learned-list order. Each is added only when containsElement does not already find
            // it. The copied path instead keeps whatever fan strings AcInfo supplied.
            for (Iterator<?> fanIterator = CollectionsKt.toList(fanCodes).iterator(); fanIterator.hasNext();) {
                DeviceCode item = (DeviceCode) fanIterator.next();
                if (!CollectionsKt.containsElement(feature.fanModes, item.keyId)) {
                    ArrayList<String> fan = feature.fanModes;
                    String keyId = item.keyId;
                    Intrinsics.checkNotNull(keyId);
                    fan.add(keyId);
                }
            }
            // swingToggle "0" leaves swingModes as created. Otherwise swingKF "2" (key 39 or 40
            // learned, key 47 not) offers ON and OFF, and any other swingKF, including "1" from
            // key 47, offers only ON.
            if (!Intrinsics.areEqual(swingToggle, "0")) {
                ArrayList<String> powerStates;
                ArrayList<String> states;
                if (Intrinsics.areEqual(summary.swingKF, "2")) {
                    powerStates = feature.swingModes;
                    states = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"ON", "OFF"});
                } else {
                    powerStates = feature.swingModes;
                    states = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"ON"});
                }
                powerStates.addAll(states);
            }
            // Modes 4 and 7 reach this point only with at least one temperature code, so
            // supportModes can hold fewer entries than modeKeyIds.
            summary.supportModes.add(feature);
        }
        return summary;
    }

    /**
     * Returns a map with a single entry under key. When some learned code has keyId "100001", the
     * value is a one-element list with the first such code. Otherwise the value holds one code per
     * acStatus483 template, in template order, with key numbers 1, 2, 3 and so on.
     */
    public final HashMap<String, ArrayList<DeviceCode>> buildKeyMap(String key) {
        HashMap<String, ArrayList<DeviceCode>> hashMap = new HashMap<>();
        ArrayList<DeviceCode> deviceCodeList = this.deviceCodeList;
        int size = deviceCodeList.size();
        int index = 0;
        ArrayList<DeviceCode> result;
        // Each pass first checks whether the end is reached and only then tests for "100001", so
        // the template mapping runs only after the whole list was scanned without finding that
        // key.
        while (true) {
            if (index >= size) {
                // Map every standard AC state to a learned code and build its IR data
                result = new ArrayList<>();
                // The shared static table is only read here.
                ArrayList<DeviceCode> statusCodes = acStatus483;
                int statusCount = statusCodes.size();
                int keyNumber;
                // keyNumber is set to s + 1 at the top of the body and also serves as the loop
                // step, so template s always yields key number s + 1.
                for (int s = 0; s < statusCount; s = keyNumber) {
                    keyNumber = s + 1;
                    DeviceCode status = statusCodes.get(s);
                    Intrinsics.checkNotNullExpressionValue(status, "acStatus483[i]");
                    // Each template rescans deviceCodeList from its start, so one learned code can
                    // serve several templates; a key-1 COOL swing-ON code, for example, fits every
                    // key-1 COOL swing-ON template, one per temperature.
                    int codeCount = deviceCodeList.size();
                    int j = 0;
                    DeviceCode match;
                    while (true) {
                        // Reaching the end without a fit leaves match null, which selects the
                        // placeholder entry below.
                        if (j >= codeCount) {
                            match = null;
                            break;
                        }
                        DeviceCode code = deviceCodeList.get(j);
                        Intrinsics.checkNotNullExpressionValue(code, "deviceCodeList[j]");
                        // keyId, power, mode and swing must always agree. Fan and temperature must
                        // also agree, but only when the learned code is in COOL or HEAT and its
                        // key is not 1, 2, 4 or 7. Example: template (13, ON, COOL, 22, FAN AUTO,
                        // ON) needs a key-13 COOL code learned at "22" with auto fan. Template (4,
                        // ON, COOL, 25, FAN AUTO, ON) accepts a key-4 COOL swing-ON code learned
                        // at any temperature and fan.
                        boolean matches = Intrinsics.areEqual(status.keyId, code.keyId)
                                && Intrinsics.areEqual(status.stPower, code.stPower)
                                && Intrinsics.areEqual(status.stMode, code.stMode)
                                && Intrinsics.areEqual(status.stSwing, code.stSwing)
                                && !((Intrinsics.areEqual(code.stMode, "COOL") || Intrinsics.areEqual(code.stMode, "HEAT"))
                                        && !Intrinsics.areEqual(code.keyId, "1") && !Intrinsics.areEqual(code.keyId, "2")
                                        && !Intrinsics.areEqual(code.keyId, "4") && !Intrinsics.areEqual(code.keyId, "7")
                                        && (!Intrinsics.areEqual(status.stFan, code.stFan)
                                                || !Intrinsics.areEqual(status.stTemp, code.stTemp)));
                        if (matches) {
                            // The fields below are written on the value copy() returns, not on the
                            // list entry.
                            match = code.copy();
                            break;
                        }
                        j++;
                    }
                    // The learned key id is saved before keyId is replaced by the key number,
                    // because the header encodes both. With no match this string is "null", but it
                    // is never used.
                    String keyId = new StringBuilder().append("").append(match != null ? match.keyId : null).toString();
                    if (match != null) {
                        // From here on the code carries its template position as keyId and the
                        // template's fan, temperature and swing. Example: a key-4 code learned at
                        // "20" is reported with the template's "25".
                        match.keyId = String.valueOf(keyNumber);
                    }
                    String remoteId = this.remoteId;
                    if (match != null) {
                        match.codeNum = remoteId;
                    }
                    if (match != null) {
                        match.stFan = status.stFan;
                    }
                    if (match != null) {
                        match.stTemp = status.stTemp;
                    }
                    if (match != null) {
                        match.stSwing = status.stSwing;
                    }
                    // irData becomes a 14-character hex header followed by the learned irData. The
                    // header holds the key number as two bytes with the low byte first, then "00",
                    // the learned key id as one byte, a power digit, a mode digit, a temperature
                    // byte, a fan digit and a swing digit. Example: template 20, (13, ON, COOL,
                    // 25, FAN AUTO, ON), gives 1400, 00, 0D, 0, 1, 19, 0, 0, that is
                    // "1400000D011900".
                    if (match != null) {
                        DeviceCode state = match.copy();
                        Intrinsics.checkNotNullParameter(keyId, "keyId");
                        StringBuilder stringBuilder = new StringBuilder();
                        String stateKeyId = state.keyId;
                        if (stateKeyId == null) {
                            // A missing key id is encoded as key number 0.
                            stateKeyId = "0000";
                        }
                        // Padded to four hex digits; example: key number 300 gives "12c", padded
                        // to "012c".
                        String hex = Integer.toHexString(Integer.parseInt(stateKeyId));
                        int length = hex.length();
                        if (length < 4) {
                            StringBuilder padded = new StringBuilder(hex);
                            for (; length < 4; length = padded.length()) {
                                padded.insert(0, "0");
                            }
                            hex = padded.toString();
                        }
                        // Key number as two little-endian bytes
                        String swapped = "" + hex.charAt(2) + hex.charAt(3) + hex.charAt(0) + hex.charAt(1);
                        // Continuing the example, "012c" becomes "2c01" and then "2C01".
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                        String upper = swapped.toUpperCase(locale);
                        Intrinsics.checkNotNullExpressionValue(upper, "this as java.lang.String).toUpperCase(locale)");
                        // The learned key id becomes one hex byte, for example "13" as "0D"; the
                        // power digit is "1" for OFF and "0" for anything else, null included.
                        StringBuilder stringBuilder2 = stringBuilder.append(upper).append("00").append(toHexByte(keyId))
                                .append(Intrinsics.areEqual(state.stPower, "OFF") ? "1" : "0");
                        String mode = state.stMode;
                        String modeCode;
                        // Mode digit, numbered differently from modeToCode: COOL 1, DRY 2, FAN 3,
                        // HEAT 4, and 0 for AUTO, null or any other name.
                        if (mode != null) {
                            switch (mode) {
                                case "DRY":
                                    modeCode = "2";
                                    break;
                                case "FAN":
                                    modeCode = "3";
                                    break;
                                case "COOL":
                                    modeCode = "1";
                                    break;
                                case "HEAT":
                                    modeCode = "4";
                                    break;
                                default:
                                    modeCode = "0";
                                    break;
                            }
                        } else {
                            modeCode = "0";
                        }
                        StringBuilder stringBuilder3 = stringBuilder2.append(modeCode);
                        String temp = state.stTemp;
                        // A missing temperature is encoded as 25, hex "19"; one that is not a
                        // number makes toHexByte throw NumberFormatException.
                        if (temp == null) {
                            temp = "25";
                        }
                        StringBuilder stringBuilder4 = stringBuilder3.append(toHexByte(temp));
                        String fan = state.stFan;
                        String fanCode;
                        // Fan digit: LOW 1, MID 2, HI 3; FAN AUTO, null and any other value give
                        // 0.
                        if (fan != null) {
                            switch (fan) {
                                case "FAN LOW":
                                    fanCode = "1";
                                    break;
                                case "FAN MID":
                                    fanCode = "2";
                                    break;
                                case "FAN HI":
                                    fanCode = "3";
                                    break;
                                default:
                                    fanCode = "0";
                                    break;
                            }
                        } else {
                            fanCode = "0";
                        }
                        StringBuilder stringBuilder5 = stringBuilder4.append(fanCode);
                        // Swing OFF gives "1" and anything else "0"; the learned irData follows
                        // the header unchanged.
                        match.irData = stringBuilder5.append(Intrinsics.areEqual(state.stSwing, "OFF") ? "1" : "0")
                                .append(state.irData).toString();
                    }
                    // A template with no matching code still gets an entry carrying only the key
                    // number and remoteId. The mapping result therefore has exactly one entry per
                    // template, and the key numbers have no gaps.
                    if (match == null) {
                        match = new DeviceCode();
                        match.keyId = String.valueOf(keyNumber);
                        match.codeNum = remoteId;
                    }
                    // Entries are appended in template order, so list index i holds key number i +
                    // 1.
                    result.add(match);
                }
                break;
            }
            // The first code with this key id replaces the whole mapping.
            if (Intrinsics.areEqual(deviceCodeList.get(index).keyId, "100001")) {
                // That code is returned as the list element itself, with no copy, renumbering,
                // remoteId or header.
                result = kotlin.collections.CollectionsKt.arrayListOf(new DeviceCode[]{deviceCodeList.get(index)});
                break;
            }
            index++;
        }
        // Either branch leaves exactly one map entry, under the caller's key.
        hashMap.put(key, result);
        return hashMap;
    }

    /**
     * Formats a decimal string as one uppercase two-digit hex byte, keeping only the low 8 bits:
     * "8" gives "08", "25" gives "19", "300" gives "2C" and "-1" gives "FF". A null or non-numeric
     * string throws NumberFormatException from parseInt.
     */
    public static String toHexByte(String value) {
        int intVal = Integer.parseInt(value);
        // Masking with 255 keeps only the low byte, so the text is at most two digits and never
        // has a minus sign.
        String hex = Integer.toString(intVal & 255, 16);
        int n = hex.length();
        if (n < 2) {
            StringBuilder sb = new StringBuilder(hex);
            // A one-digit result gets a leading zero, for example "5" becomes "05".
            while (n < 2) {
                sb.insert(0, "0");
                n = sb.length();
            }
            hex = sb.toString();
        }
        Intrinsics.checkNotNullExpressionValue(hex, "str");
        // Hex letters from toString are lowercase, so "2c" becomes "2C" here.
        String upper = hex.toUpperCase();
        Intrinsics.checkNotNullExpressionValue(upper, "this as java.lang.String).toUpperCase()");
        return upper;
    }

    /**
     * Maps a mode name to the key id the templates pair with that mode: 3 AUTO, 4 COOL, 5 DRY, 6
     * FAN, 7 HEAT. buildControlState uses it to assign key-13 and fan codes to mode keys. Any
     * other name, including null and "AUTO", gives "3".
     */
    public static String modeToCode(String modeName) {
        if (modeName != null) {
            switch (modeName) {
                case "DRY":
                    return "5";
                case "FAN":
                    return "6";
                case "COOL":
                    return "4";
                case "HEAT":
                    return "7";
                default:
                    break;
            }
        }
        return "3";
    }
}
