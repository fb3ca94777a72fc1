/*
 * Holds the identifiers, one-time keys, display settings and status of one form sent within a
 * conversation. The constructor copies the routing ids from its arguments, starts the status at
 * READY, and reads language, logo visibility and font name from shared locale and configuration
 * settings. The submission id and both OTK fields are not set here and stay null until assigned
 * directly, while setFormStatus logs each status change together with the invitation id.
 */
package com.evdedex.messaging.model;

import app.crawler.LocaleConfig;

import com.jalvador.android.youraccount.R;

import app.logging.EvdeDex;

/**
 *
 * The pci form representation
 */
public class Form {

    /**
     * Status moves only through setFormStatus or direct assignment, and nothing in this class
     * limits which transition may follow which.
     */
    public enum FormStatus {
        READY, VIEWED, SUBMITTED, ERROR, ABORTED, EXPIRED, COMPLETED
    }

    /**
     * Not set by the constructor, so it stays null until a caller assigns it, as do the two OTK
     * fields below.
     */
    public String mSubmissionId;
    public String mReadOTK;
    public String mWriteOTK;
    public String mDialogId;
    public String mConversationId;
    public String mInvitationId;
    public String mFormId;
    public String mFormTitle;
    public String mTokenizer;
    public String mSiteId;
    public int mSeqId;
    public FormStatus mFormStatus;
    public String mEventId;
    public String mLang;
    public boolean mHideLogo;
    public String mFontName;

    /**
     * Creates a new form in the READY state.
     */
    public Form(String dialogId, String conversationId, String invitationId, String formId, String formTitle, String tokenizer, String siteId, int seqId, String eventId) {
        mDialogId = dialogId;
        mConversationId = conversationId;
        mInvitationId = invitationId;
        mFormId = formId;
        mFormTitle = formTitle;
        mTokenizer = tokenizer;
        mSiteId = siteId;
        mSeqId = seqId;
        mFormStatus = FormStatus.READY;
        mEventId = eventId;
        // Captured once as a string, so a later locale change does not reach forms that already
        // exist.
        mLang = LocaleConfig.getInstance().getLocaleString();
        // Logo and font settings are also read only once, when the form is created.
        mHideLogo = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.pci_form_hide_logo);
        mFontName = com.evdedex.infra.configuration.Configuration.getString(R.string.pci_form_font_name);

        // Logged before any caller can set the submission id or OTKs, so those show as null in
        // this message.
        EvdeDex.debug("Form", "New form was created: " + this);
    }
    /**
     * Assigns without any check, so a null or a repeated status is stored as given.
     */
    public void setFormStatus(FormStatus formStatus) {
        EvdeDex.debug("Form","dana setFormStatus: " + formStatus + " invId: " + mInvitationId);
        mFormStatus = formStatus;
    }

    @Override
    public String toString() {
        // Leaves out the conversation id, the logo flag and the font name.
        return "Form {" +
                "mDialogId='" + mDialogId + '\'' +
                ", mInvitationId='" + mInvitationId + '\'' +
                ", mSubmissionId='" + mSubmissionId + '\'' +
                ", mReadOTK='" + mReadOTK + '\'' +
                ", mWriteOTK='" + mWriteOTK + '\'' +
                ", mFormId='" + mFormId + '\'' +
                ", mEventId='" + mEventId + '\'' +
                ", mSeqId=" + mSeqId +
                ", mSiteId='" + mSiteId + '\'' +
                ", mFormTitle='" + mFormTitle + '\'' +
                ", mFormStatus=" + mFormStatus +
                ", mTokenizer='" + mTokenizer + '\'' +
                ", mLang='" + mLang + '\'' +
                '}';
    }
}
