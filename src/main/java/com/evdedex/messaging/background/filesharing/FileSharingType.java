package com.evdedex.messaging.background.filesharing;

/**
 * The kinds of file the consumer and the agent can share, by file extension.
 */
public enum FileSharingType {
    JPG("jpg", CommonFileType.IMAGE),
    JPEG("jpeg", CommonFileType.IMAGE),
    PNG("png", CommonFileType.IMAGE),
    GIF("gif", CommonFileType.IMAGE),
    PDF("pdf", CommonFileType.DOCUMENT),
    DOCX("docx", CommonFileType.DOCUMENT),
    XLSX("xlsx", CommonFileType.DOCUMENT),
    PPTX("pptx", CommonFileType.DOCUMENT),
    VOICE("m4a", CommonFileType.AUDIO),
    UNKNOWN("", null);

    /**
     * What the screens show a file as.
     */
    public enum CommonFileType {
        IMAGE,
        DOCUMENT,
        AUDIO
    }

    public final String extension;
    public final CommonFileType commonFileType;

    FileSharingType(String extension, CommonFileType commonFileType) {
        this.extension = extension;
        this.commonFileType = commonFileType;
    }

    public CommonFileType getCommonFileType() {
        return commonFileType;
    }

    /**
     * The type of a file extension, in any case; UNKNOWN for others.
     */
    public static FileSharingType fromExtension(String extension) {
        for (FileSharingType type : values()) {
            if (type != UNKNOWN && type.extension.equalsIgnoreCase(extension)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
