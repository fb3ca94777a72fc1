package com.evdedex.infra.database.tables;

/**
 * The table of shared files: where each file of a message stands.
 */
public final class FilesTable {

    /**
     * A file's progress, kept by its order in the "loadStatus" column.
     */
    public enum LoadStatus {
        NOT_STARTED,
        REQUESTING_URL,
        PROCESSING,
        COMPLETED,
        FAILED,
        PREVIEW_ERROR
    }
}
