/*
 * Keeps a conversation's user ids grouped by role, plus an accumulated allParticipants array.
 * addParticipants prepends to consumers and controllers and replaces the other four role arrays.
 * For those four, rebuildAll prepends the new array to allParticipants. getAllParticipants merges
 * every array, the accumulated one included, into a set with empty entries dropped, so an id added
 * more than once appears there only once.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import app.logging.EvdeDex;

import com.evdedex.infra.errors.ErrorCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Participants {
    /**
     * Grows with each rebuildAll and is never cleared, so it can hold duplicates and ids that no
     * longer appear in any role array.
     */
    public String[] allParticipants;

    // The rest are seperated by Role
    public String[] consumers;
    public String[] assignedAgents;
    public String[] managers;
    public String[] readers;
    public String[] controllers;
    public String[] agents;

    public enum ParticipantRole {
        CONSUMER("CONSUMER"),
        ASSIGNED_AGENT("ASSIGNED_AGENT"),
        AGENT("AGENT"),
        MANAGER("MANAGER"),
        READER("READER"),
        CONTROLLER("CONTROLLER");

        /**
         * fromString matches against this string ignoring case, e.g. "reader" gives READER.
         */
        public String participantType;

        ParticipantRole(String participantType) {
            this.participantType = participantType;
        }

        /**
         * Unknown or null text logs an error and returns null, so callers must handle null.
         */
        public static ParticipantRole fromString(String text) {
            for (ParticipantRole b : ParticipantRole.values()) {
                if (b.participantType.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            EvdeDex.error("ParticipantRole", ErrorCode.ERR_0000005A, "Unknown 'ParticipantRole' named: "+text);
            return null;
        }
    }

    /**
     * All arrays start empty, never null, so length reads and merges work before any addition.
     */
    public Participants() {
        this.consumers = new String[0];
        this.assignedAgents = new String[0];
        this.managers = new String[0];
        this.readers = new String[0];
        this.controllers = new String[0];
        this.agents = new String[0];

        this.allParticipants = new String[0];
    }

    /**
     * role and participantsArray must be non-null: the switch throws on a null role, and the array
     * copies need the array.
     */
    public void addParticipants(String[] participantsArray, ParticipantRole role) {
        switch (role) {
            case CONSUMER:
                // New ids go first and duplicates are kept, e.g. consumers ["c1"] plus ["c2"]
                // gives ["c2","c1"].
                String[] newConsumers = new String[consumers.length + participantsArray.length];
                System.arraycopy(participantsArray, 0, newConsumers, 0, participantsArray.length);
                System.arraycopy(consumers, 0, newConsumers, participantsArray.length, consumers.length);
                consumers = newConsumers;
                break;
            case CONTROLLER:
                String[] newControllers = new String[controllers.length + participantsArray.length];
                System.arraycopy(participantsArray, 0, newControllers, 0, participantsArray.length);
                System.arraycopy(controllers, 0, newControllers, participantsArray.length, controllers.length);
                controllers = newControllers;
                break;
            case AGENT:
                // Stores the caller's array itself, so later changes the caller makes to it show
                // up here.
                agents = participantsArray;
                rebuildAll(ParticipantRole.AGENT);
                break;
            case ASSIGNED_AGENT : {
                assignedAgents = participantsArray;
                rebuildAll(ParticipantRole.ASSIGNED_AGENT);
                break;
            }
            case MANAGER:
                managers = participantsArray;
                rebuildAll(ParticipantRole.MANAGER);
                break;
            case READER:
                readers = participantsArray;
                rebuildAll(ParticipantRole.READER);
                break;

            default:
                EvdeDex.error("Participants", ErrorCode.ERR_0000005B, "Found new participant role: "+role+". Ignore it!");
                break;
        }
    }

    public String[] getAllParticipants() {
        // The result comes from a HashSet, so its order is unspecified.
        Set<String> set = new HashSet<>();
        List<String[]> all = new ArrayList<>();
        all.add(consumers);
        all.add(assignedAgents);
        all.add(agents);
        all.add(managers);
        all.add(readers);
        all.add(controllers);
        all.add(allParticipants);
        for(String[] arr: all) {
            for (String text: arr) {
                if (!TextUtils.isEmpty(text)) {
                    set.add(text);
                }
            }
        }
        return set.toArray(new String[0]);
    }

    /**
     * Only MANAGER, ASSIGNED_AGENT, AGENT and READER select an array. Any other role prepends
     * nothing, leaving allParticipants with the same contents in a new array.
     */
    public final void rebuildAll(ParticipantRole role) {
        String[] roleArray = new String[0];
        if (role == ParticipantRole.MANAGER) {
            roleArray = managers;
        } else if (role == ParticipantRole.ASSIGNED_AGENT) {
            roleArray = assignedAgents;
        } else if (role == ParticipantRole.AGENT) {
            roleArray = agents;
        } else if (role == ParticipantRole.READER) {
            roleArray = readers;
        }

        // e.g. allParticipants ["a"] with managers ["m1","m2"] gives ["m1","m2","a"].
        String[] newArray = new String[allParticipants.length + roleArray.length];
        String[] tempArr = allParticipants;
        System.arraycopy(roleArray, 0, newArray, 0, roleArray.length);
        System.arraycopy(tempArr, 0, newArray, roleArray.length, tempArr.length);
        allParticipants = newArray;
    }
}
