/*
 * Holds just a participant role field, with no constructor or methods.
 */
package com.evdedex.api.response.model;

public class ParticipantEntry {
    public Participants.ParticipantRole role;
}
