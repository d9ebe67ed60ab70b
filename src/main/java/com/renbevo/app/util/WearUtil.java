package com.renbevo.app.util;

import com.google.gson.Gson;
import com.renbevo.app.protocol.model.WearAudio;

public class WearUtil {

    public static WearAudio toWearAudio(String json) {
        return new Gson().fromJson(json, WearAudio.class);
    }

    public static int getRandomColor() {
        // Truncation yields -65535 to 0, i.e. opaque ARGB colours with full red.
        return (int) (Math.random() * -0x10000);
    }
}
