package com.dorrolia.hcim.entity;

import org.json.JSONObject;

/**
 * This session was kicked off by another device of the same user.
 */
public class KickoffCommand extends BaseCommand {
    private OnlineDevice kickerDevice;

    private KickoffCommand() {
        // The body is empty; the kicking device is the command's only data.
        super("");
    }

    /**
     * Reads the kicking device from "device"; returns null when it is missing.
     */
    public static KickoffCommand fill(JSONObject jsonObject) {
        JSONObject device = jsonObject.optJSONObject("device");
        if (device == null) {
            return null;
        }
        KickoffCommand command = new KickoffCommand();
        command.kickerDevice = OnlineDevice.fill(device);
        return command;
    }

    public OnlineDevice getKickerDevice() {
        return kickerDevice;
    }
}
