package com.dorrolia.hcim.entity;

/**
 * The server asks this client to upload its log.
 */
public class UploadCommand extends BaseCommand {
    public UploadCommand() {
        // Carries no body; the command type alone is the request.
        super("");
    }
}
