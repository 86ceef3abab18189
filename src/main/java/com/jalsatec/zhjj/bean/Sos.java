package com.jalsatec.zhjj.bean;

import java.util.List;

/**
 * A call for help. sourceType names what raised it (APP, EPB, CONSOLE or QRCODE) and sourceId is
 * the id of that device. completed is a primitive, so an unset value reads as false (pending).
 */
public class Sos {
    private Long id;
    private String sourceType;
    private Long sourceId;
    private boolean completed;
    private List<SopTask> sopTasks;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public List<SopTask> getSopTasks() {
        return sopTasks;
    }

    public void setSopTasks(List<SopTask> sopTasks) {
        this.sopTasks = sopTasks;
    }
}
