package com.dorrolia.hcim.entity;

/**
 * A message was deleted; the body holds what the server sent.
 */
public class DeleteCommand extends BaseCommand {
    /**
     * The content is kept as the body exactly as it was received.
     */
    public DeleteCommand(String content) {
        super(content);
    }
}
