/*
 * Records one exchange with its type, request, response, user, msisdn, message and identifiers,
 * and defaults client to ANDROID and protocol to http. Identity rests on id alone: equals and
 * hashCode both use only id. Two records with the same id are therefore equal even when every
 * other field differs. Most setters return this so calls can be chained.
 */
package org.elvatro.mss.msau.sdk.network.dto.common;

import java.io.Serializable;
import java.util.Objects;

public class Transaction implements Serializable {

    public Long id;

    public String client = "ANDROID";

    public String protocol = "http";

    public String creationDate;

    public String type;

    public String request;

    public String response;

    public String userName;

    public String msisdn;

    public String message;

    public String messageID;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain Transaction.
        if (o == null || Transaction.class != o.getClass()) return false;

        Transaction that = (Transaction) o;

        // Objects.equals treats two null ids as equal, so any two records whose ids are both null
        // compare equal.
        return Objects.equals(id, that.id);
    }

    public String getClient() {
        return client;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode yields 0 for a null id, which keeps the hash consistent with equals on
        // id.
        return Objects.hashCode(id);
    }

    public Transaction setClient(String client) {
        this.client = client;
        return this;
    }

    public Transaction setCreationDate(String creationDate) {
        this.creationDate = creationDate;
        return this;
    }

    /**
     * Changing id changes both equals and hashCode, so set it before putting the instance into a
     * hash-based collection.
     */
    public Transaction setId(Long id) {
        this.id = id;
        return this;
    }

    public Transaction setMessage(String message) {
        this.message = message;
        return this;
    }

    public Transaction setMessageID(String messageID) {
        this.messageID = messageID;
        return this;
    }

    public Transaction setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it must be called as a separate statement rather
     * than inside a chain.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Transaction setRequest(String request) {
        this.request = request;
        return this;
    }

    public Transaction setResponse(String response) {
        this.response = response;
        return this;
    }

    public Transaction setType(String type) {
        this.type = type;
        return this;
    }

    public Transaction setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
