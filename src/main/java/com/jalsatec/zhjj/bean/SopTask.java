package com.jalsatec.zhjj.bean;

/**
 * One task of an SOS's procedure. A task with an account id (the user who completed it) counts as
 * done; null means still open.
 */
public class SopTask {
    private Long id;
    private String summary;
    private Long accountId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
