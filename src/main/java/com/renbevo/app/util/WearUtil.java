/*
 * Small helpers that parse a JSON string into a WearAudio with Gson and produce a random fully
 * opaque color.
 */
package com.renbevo.app.util;

import com.google.gson.Gson;
import com.renbevo.app.protocol.model.WearAudio;

public class WearUtil {

    public static WearAudio toWearAudio(String json) {
        return new Gson().fromJson(json, WearAudio.class);
    }

    public static int getRandomColor() {
        // Any red, green and blue, fully opaque.
        return 0xFF000000 | (int) (Math.random() * 0x1000000);
    }
}
