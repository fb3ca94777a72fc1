/*
 * Bundles the arguments of one participant lookup so that a StoreTask can hand the stored profile
 * back to onResult. There, kind picks which utils object the update request goes through. The
 * target field holds either utils object as a plain Object, so onResult casts it according to
 * kind. Both branches follow the same steps and differ only in the target type and the log tag.
 */
package app.account;

import app.logging.EvdeDex;
import app.network2.ResultCallback;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.DialogUtils;

import async.StoreTask;

/**
 * Handles the participant loaded from the database.
 * <ul>
 * <li> <b>0</b> - for {@link ConversationUtils}
 * <li> <b>1</b> - for {@link DialogUtils}
 * </ul>
 * A missing participant is stored and requested, a stale one (or any one when forced) is requested again,
 * otherwise the callback receives it.
 */
public final class ParticipantCallback implements StoreTask.EventListener {

	/**
	 * Set to 0 or 1 by the constructors; onResult treats every value other than 0 as the
	 * DialogUtils case.
	 */
	public final int kind;

	/**
	 * Holds the ConversationUtils or DialogUtils passed in, so its real type always agrees with
	 * kind.
	 */
	public final Object target;

	public final UserProfile.UserType userType;
	public final String userId;
	public final String sourceId;
	public final String participantId;
	public final boolean notify;
	public final ResultCallback resultCallback;
	public final boolean forceRefresh;


	public ParticipantCallback(
        ConversationUtils utils,
        UserProfile.UserType userType,
        String userId,
        String sourceId,
        String participantId,
        boolean notify, ResultCallback resultCallback,
        boolean forceRefresh) {
	    
		this.kind = 0;
		this.target = utils;
		this.userType = userType;
        this.userId = userId;
        this.sourceId = sourceId;
        this.participantId = participantId;
		this.notify = notify;
        this.resultCallback = resultCallback;
		this.forceRefresh = forceRefresh;
	}

	public ParticipantCallback(DialogUtils utils,
                               UserProfile.UserType userType,
                               String userId,
                               String sourceId,
                               String participantId,
                               boolean notify, ResultCallback resultCallback,
                               boolean forceRefresh) {
		this.kind = 1;
		this.target = utils;
		this.userType = userType;
        this.userId = userId;
        this.sourceId = sourceId;
        this.participantId = participantId;
		this.notify = notify;
        this.resultCallback = resultCallback;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void onResult(Object o) {
		switch(this.kind) {
		case 0:
            ConversationUtils utils0 = (ConversationUtils) this.target;
            // A result that is not a ConversationEvent throws ClassCastException here.
            ConversationEvent participant0 = (ConversationEvent) o;
            if (participant0 == null) {
                // The placeholder starts with empty strings and the requested userType, gets the
                // userId, and is saved before the request goes out.
                participant0 = new ConversationEvent("", "", this.userType);
                participant0.userId = userId;
                utils0.services.formsManager.saveProfile(participant0);
                EvdeDex.logInfoFallback("ConversationUtils", "First time bringing information for another participant that joined conversation " + this.sourceId);
                // On this path the result callback is passed on to sendUpdateUserRequest rather
                // than being called here.
                utils0.sendUpdateUserRequest(this.participantId, this.userId, this.sourceId, this.notify, this.resultCallback);
            } else if (participant0.isStale()|| this.forceRefresh){
                utils0.sendUpdateUserRequest(this.participantId, this.userId, this.sourceId, this.notify, this.resultCallback);
            } else {
                // A null result callback is allowed, and the fresh profile is then delivered
                // nowhere.
                if (this.resultCallback != null) {
                    this.resultCallback.onSuccess(participant0);
                }
            }
			break;
		default:
            // Same steps as kind 0, but sent through DialogUtils and logged under its tag.
            DialogUtils utils = (DialogUtils) this.target;
            ConversationEvent participant1 = (ConversationEvent) o;
            if (participant1 == null) {
                participant1 = new ConversationEvent("", "", this.userType);
                participant1.userId = userId;
                utils.services.formsManager.saveProfile(participant1);
                EvdeDex.logInfoFallback("DialogUtils", "First time bringing information for another participant that joined dialog " + this.sourceId);
                utils.sendUpdateUserRequest(participantId, userId, sourceId, notify, this.resultCallback);
            } else if (participant1.isStale() || this.forceRefresh){
                utils.sendUpdateUserRequest(participantId, userId, sourceId, notify, this.resultCallback);
            }else {
                if (this.resultCallback != null) {
                    this.resultCallback.onSuccess(participant1);
                }
            }
			break;
		}
	
	}

}
